/*
 * Callbacks to the game; ZsPlatform routes login replies to LoginCallback or ChangeAccountCallback
 * and failed orders to payCallback.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

// 回调给游戏: 1 成功, 2 失败
public interface TgPlatFormListener {
	void InitCallback(int code, Bundle msg);

	void LoginCallback(int code, Bundle msg);

	void ChangeAccountCallback(int code, Bundle msg);

	void LoginOutCallback(int code, Bundle msg);

	void payCallback(int code, Bundle msg);
}
