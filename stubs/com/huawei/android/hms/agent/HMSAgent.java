// Stand-in for Huawei Mobile Services (HMS), which cannot be had here: no sign-in, game service or pay is done.
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public class HMSAgent {
	public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
		handler.onResult(0);
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		handler.onConnect(0);
	}

	public static class Game {
		public static GameUserData player; // 在 stand-in 上登录的玩家
		public static GamePlayerInfo playerInfo;
		public static boolean floatWindowShown;

		public static void login(LoginHandler handler, int forceLogin) {
			// In this stub the handler is called at once on the caller's thread, with -1 and null
			// when no player is set; in HMS, sign-in instead runs on the device and the answer
			// comes later.
			handler.onResult(player == null ? -1 : 0, player);
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
			playerInfo = info;
			handler.onResult(0);
		}

		public static void showFloatWindow(Activity activity) {
			floatWindowShown = true;
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindowShown = false;
		}
	}

	public static class Pay {
		public static PayReq request;
		// 未支付 (30000 用户取消), 只有测试可设为已支付
		public static int retCode = 30000;
		public static PayResultInfo result;

		public static void pay(PayReq req, PayHandler handler) {
			request = req;
			handler.onResult(retCode, result);
		}
	}
}
