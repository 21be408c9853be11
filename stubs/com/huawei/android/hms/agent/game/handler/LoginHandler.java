// Huawei Mobile Services stand-in.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
	void onResult(int retCode, GameUserData data);

	void onChange();
}
