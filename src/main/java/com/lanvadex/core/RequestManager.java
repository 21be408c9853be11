/*
 * Builds SDK server requests: each public method adds its own fields to the caller's
 * RequestParams, then post adds the game id and platform, picks the host and passes the full URL
 * and callback to HuaweiPlugin.sendRequest.
 */
package com.lanvadex.core;

import android.content.Context;

import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.sdk.HuaweiPlugin;
import com.lanvadex.msdk.http.RequestParams;

// SDK 服务器请求, 配置 test=1 时请求测试服
public class RequestManager {
	private Context context;

	public RequestManager(Context context) {
		this.context = context;
	}

	public void loginPlatformRequst(RequestParams params, String uid, String token, String userName, LoginInfomayi info,
			RequestCallBack callBack, InitBeanmayi init, boolean isShowDialog) {
		params.put("uid", uid);
		params.put("token", token);
		params.put("username", userName);
		post("ApiLoginUnion.php", params, init, callBack);
	}

	public void orderRequst(RequestParams params, InitBeanmayi init, RequestCallBack callBack) {
		post("ApiOrderUnion.php", params, init, callBack);
	}

	private void post(String api, RequestParams params, InitBeanmayi init, RequestCallBack callBack) {
		params.put("gid", init.getGameid());
		params.put("pid", init.getplatform());
		// The assets config is read again on every request, and any value other than exactly "1",
		// or a missing file or key, selects the live host.
		String host = "1".equals(OutilTool.readPropertites(context, OutilString.CONFIG_FILE).get("test")) ? "dev.pay.example" : "pay.example";
		HuaweiPlugin.sendRequest(this, "https://" + host + "/app/main/api/" + api, params, callBack, true, false);
	}
}
