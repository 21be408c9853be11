/*
 * Helpers for the pay flow. requestSign posts the channel name, game id and platform id to a test
 * or production endpoint chosen by the config file's test flag. sendRequest delivers the answer to
 * a RequestCallBack through a main-looper Handler. createGameSign wraps RSAUtil's SHA256withRSA
 * signing of UTF-8 bytes.
 */
package com.lanvadex.msdk.api.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvadex.core.AppClientmayi;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.BaseZHwanCore;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.http.RequestParams;

import java.util.Properties;

public class HuaweiPlugin {

	/**
	 * Used when the config's test property is "1"; Url_office is used otherwise.
	 */
	private static String Url_test = "https://dev.pay.example/app/main/api/ApiGetSignKeyUnion.php";
	private static String Url_office = "https://pay.example/app/main/api/ApiGetSignKeyUnion.php";


	/**
	 * 用私钥对数据做SHA256WithRSA签名
	 * @param data  待签名数据
	 * @param buoyPrivateKey  签名私钥
	 * @return 签名结果，失败时为null
	 */
	public static String createGameSign(String data ,String buoyPrivateKey ) {
		// Any exception, including a malformed key, is printed and null is returned, so callers
		// must check for null.
		String gameSign = null;
		try {
			gameSign = RSAUtil.sha256WithRsa(data.getBytes("UTF-8"), buoyPrivateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameSign;
	}

	/**
	 * 获取华为支付所需sign字段
	 */
	public static void requestSign(RequestManager requestManager,Context context,InitBeanmayi init, String pname,RequestCallBack reqestCallback) {
		Properties prop = OutilTool.readPropertites(context, OutilString.CONFIG_FILE);
		RequestParams params = new RequestParams();
		params.put("pname", pname);
		params.put("osid", "1");
		params.put("key", "PAY_KEY_PLACEHOLDER");
		params.put("gid",init.getGameid());
		params.put("pid",init.getplatform());

		BaseZHwanCore.sendLog("请求Sign值：" + pname);
		// prop.get("test") throws NullPointerException if the config has no test key; any value
		// other than "1" selects the production endpoint.
		if (prop.get("test").equals("1")) {
			sendRequest(requestManager,Url_test, params, reqestCallback, true, false);
		} else {
			sendRequest(requestManager,Url_office, params, reqestCallback, true, false);
		}
	}
	/**
	 * 发送网络请求
	 * @param reqeustUrl
	 * @param reqestCallback
	 */
	public static void sendRequest(final RequestManager requestManager,final String reqeustUrl,
			final RequestParams params, final RequestCallBack reqestCallback, final Boolean isShowDialog, final Boolean islogin) {

		// The main-looper Handler makes both callbacks run on the UI thread: what -1 goes to
		// onRequestError and 1 to onRequestSuccess with msg.obj as text, while any other code is
		// dropped with no callback.
		AppClientmayi.postAbsoluterUrl(reqeustUrl, params, new Handler(Looper.getMainLooper()) {
			// 处理请求结果
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case -1: // 失败
						reqestCallback.onRequestError("网络异常，请稍候再试");
						break;
					case 1: // 成功
						try {
							BaseZHwanCore.sendLog("平台 response: > " + reqeustUrl + " <结束");
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						reqestCallback.onRequestSuccess(msg.obj.toString());
						break;

				}
			}
		});
	}

}
