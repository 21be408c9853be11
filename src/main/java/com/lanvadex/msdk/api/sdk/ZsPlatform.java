/*
 * Base class for the channels: init, login and pay from the game go to abstract per-channel hooks.
 * loginGetCallBack parses an SDK server login reply for subclasses, stores the account in the
 * single LoginInfomayi and tells the listener. pay first places an order on the SDK server with
 * the stored uid, and only a reply with status true reaches payPaltform; every other outcome
 * reports payCallback 2.
 */
package com.lanvadex.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 各渠道的基类, 游戏调用 init / login / pay
public abstract class ZsPlatform {
	protected Context context;
	protected InitBeanmayi init;
	protected RequestManager requestManager;
	protected boolean upingData25g;
	private TgPlatFormListener listener;
	/**
	 * Starts with an empty uid and token, so a pay before any successful login sends an empty uid;
	 * loginInfo() hands out this same object, and a successful login overwrites its fields in
	 * place.
	 */
	private LoginInfomayi loginInfo = new LoginInfomayi();

	public ZsPlatform(Context context, InitBeanmayi init, TgPlatFormListener listener) {
		this.context = context;
		this.init = init;
		this.listener = listener;
		requestManager = new RequestManager(context);
	}

	public void init(boolean isExit) {
		initPaltform(listener, isExit);
	}

	public void login() {
		loginPaltform(new RequestParams(), loginInfo(), 1);
	}

	public void pay(final Context ctx, final HashMap<String, String> info) {
		final RequestParams params = new RequestParams();
		// The game's fields go in first and uid after, so the stored uid replaces any uid in info;
		// post then overrides gid and pid in the same way. For example, {money=6, goodName=Gem}
		// after logging in as 100000 also sends uid=100000, gid and pid.
		info.forEach(params::put);
		params.put("uid", loginInfo.uid);
		requestManager.orderRequst(params, init, new RequestCallBack() {
			@Override
			public void onRequestTimeout(String message) {
				onRequestError(message);
			}

			@Override
			public void onRequestSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Invalid JSON, or a status that is missing or not a boolean, throws
					// JSONException and falls through to the failure report below, as status false
					// does.
					if (json.getBoolean("status")) {
						// params now also hold uid, gid and pid, because post added them to this
						// same object.
						payPaltform(params, ctx, info, json);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.payCallback(2, new Bundle());
			}

			@Override
			public void onRequestError(String message) {
				listener.payCallback(2, new Bundle());
			}
		});
	}

	protected LoginInfomayi loginInfo() {
		return loginInfo;
	}

	// 解析 SDK 服务器的登录结果, type 1 登录, 其他为切换账号
	protected void loginGetCallBack(String content, int type) {
		// The result stays a failure with an empty bundle unless status is true and both uid and
		// token can be read.
		int code = 2;
		Bundle bundle = new Bundle();
		try {
			JSONObject json = new JSONObject(content);
			if (json.getBoolean("status")) {
				JSONObject info = json.getJSONObject("info");
				loginInfo.uid = info.getString("uid");
				loginInfo.token = info.getString("token");
				bundle.putString("uid", loginInfo.uid);
				bundle.putString("token", loginInfo.token);
				code = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (type == 1) {
			listener.LoginCallback(code, bundle);
		} else {
			listener.ChangeAccountCallback(code, bundle);
		}
	}

	public void sendInfoAboutGame(String methodName, HashMap<String, String> gamMap) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	protected abstract void initPaltform(TgPlatFormListener listener, boolean isExit);

	protected abstract void loginPaltform(RequestParams params, LoginInfomayi info, int type);

	protected abstract void payPaltform(RequestParams params, Context ctx, HashMap<String, String> info, JSONObject json);

	public abstract void changeAccount1(Context context);

	protected abstract void game_more_realname();

	protected abstract void game_more_realname_login(Bundle msg, int i);

	protected abstract void overTimePlatfromDeal();

	protected abstract void polling_judge();

	public abstract void tgpla_qq_members(HashMap<String, String> params, TgQQvipListener login_listener);
}
