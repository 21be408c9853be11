/*
 * Adapts the shared ZsPlatform flow to the HMSAgent game and pay services. initPaltform reads app
 * credentials from an asset properties file, connects to HMS, then reports init on the UI thread.
 * Login goes through HMSAgent.Game.login, and loginToMy signs the player data with buoy_secret and
 * forwards it to the backend through requestManager. Payment validates price, order and product
 * name in payHuaWei, fetches a sign value through HuaweiPlugin.requestSign, builds a PayReq in
 * createPayReq and verifies the result with pay_pub_key. The pay fields are instance state shared
 * by payHuaWei and createPayReq, so createPayReq relies on payHuaWei having set them first.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.BaseZHwanCore;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Huawei extends ZsPlatform {
	/**
	 * Filled from the asset properties in initPaltform; each stays null if the asset cannot be
	 * opened and becomes empty when its key is absent.
	 */
	private String appId;
	private String cpId;
	private String pay_pub_key;
	private String buoy_secret;
	/**
	 * Set in initPaltform and used by every later callback, so login and pay assume init has
	 * already run.
	 */
	private TgPlatFormListener tgPlatFormListener;
	/**
	 * State for the payment in progress, written by payHuaWei and read later from the asynchronous
	 * sign callback and createPayReq.
	 */
	private String price;
	private String order;
	private String temperature;
	private String productName;
	private String productDesc;
	/**
	 * Taken from the "info" field of the sign response and fed to PaySignUtil.calculateSignString.
	 */
	private String sign;

	public Huawei(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
		super(cxt, bean, initListener);
	}

	@Override
	protected void initPaltform(final TgPlatFormListener listener, final boolean isExit) {

		// The update check result is only printed; init does not wait for it.
		HMSAgent.checkUpdate((Activity) context, new CheckUpdateHandler() {
			@Override
			public void onResult(int rst) {
				System.out.println("版本信息—---" + rst);
			}
		});
		tgPlatFormListener = listener;

		// 读取配置文件
		Properties properties = new Properties();
		// The asset name is built from two literals; a missing asset throws IOException, which is
		// only printed, so init goes on with null credentials.
		try (InputStream inputStream = context.getAssets().open("ZS" + "multil")) {
			// 加载属性文件
			properties.load(inputStream);
			appId = properties.getProperty("APP_ID", "");
			cpId = properties.getProperty("CP_ID", "");
			pay_pub_key = properties.getProperty("PAY_RSA_PUBLIC", "");
			buoy_secret = properties.getProperty("BUOY_SECRET","");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 连接华为游戏平台服务，连接结束后回调初始化结果
		HMSAgent.connect((Activity) context, new ConnectHandler() {
			@Override
			public void onConnect(int rst) {
				System.out.println("HMS connect end:" + rst);
				((Activity) context).runOnUiThread(new Runnable() {	    			   
		   			@Override
		   			public void run() {
		   				// Init is reported as success (code 1) whatever rst is, with isExit passed
		   				// back under "isexit"; runOnUiThread makes the listener run on the UI
		   				// thread.
		   				Bundle bundle = new Bundle();
		   				bundle.putBoolean("isexit", isExit);
		   		        tgPlatFormListener.InitCallback(1, bundle);
		   			}
		   		 });
			}
		});
	}

	@Override
	protected void loginPaltform(final RequestParams params, final LoginInfomayi info, final int type) {
		upingData25g = false;
		//带登录页面的登录是调用华为的登录接口来解决
		HMSAgent.Game.login(new LoginHandler() {
			@Override
			public void onResult(int retCode, GameUserData data) {
				BaseZHwanCore.sendLog("华为登陆返回码 retCode = " + retCode);
				// Only retCode 0 with non-null data goes on, and only users with isAuth 1 reach
				// loginToMy; other isAuth values get no callback here.
				if(retCode == 0 && null != data) {
					int isAuth = data.getIsAuth(); //实名认证的标识 isauth 为 1 进行认证
					if(isAuth == 1) {
						loginToMy(params, data, info, type, isAuth);
					} 
				} else {
			   		 // type selects the callback: 1 reports to LoginCallback, any other value
			   		 // (changeAccount1 passes 2) to ChangeAccountCallback; 2 is the failure code
			   		 // used throughout.
			   		 if(type == 1){
			   			 tgPlatFormListener.LoginCallback(2, new Bundle());
			   		 }else{
			   			tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
			   		 }
				}
			}
			@Override
			public void onChange() {
				// An account change notice from HMS is reported as a failed login or switch.
				if(type == 1){
		   			 tgPlatFormListener.LoginCallback(2, new Bundle());
		   		 }else{
		   			tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
		   		 }
			}
		} , 1);
	}
	
	/**
	 * With isAuth 1, copies the player's signed fields into params and adds cpSign, made by
	 * SignHelper.generateCPSign from the method name, appId, cpId, ts, playerId, playerLevel and
	 * playerSSign with buoy_secret. The request callback routes success by isAuth and sends every
	 * timeout or error to the type-selected failure callback.
	 */
	private void loginToMy (RequestParams params, GameUserData data, LoginInfomayi info, final int type, final int isAuth) {
		if(isAuth == 1) {
			params.put("playerId", data.getPlayerId());
			params.put("appId", appId);
			params.put("cpId", cpId);
			params.put("playerSSign", data.getGameAuthSign());
			params.put("ts", data.getTs());
			params.put("playerLevel", data.getPlayerLevel());
			Map<String ,String> map =new HashMap<String, String>();
			map.put("method", "external.hms.gs.checkPlayerSign");
			map.put("appId", appId);
			map.put("cpId", cpId);
			map.put("ts", data.getTs());
			map.put("playerId", data.getPlayerId());
			// Concatenated with an empty string so the level is stored as a String in the sign
			// map.
			map.put("playerLevel", data.getPlayerLevel()+"");
			map.put("playerSSign", data.getGameAuthSign());
			params.put("cpSign", SignHelper.generateCPSign(map, buoy_secret));
		}
		requestManager.loginPlatformRequst(params, data.getPlayerId(), "", data.getDisplayName(), info, new RequestCallBack() {
			@Override
			public void onRequestTimeout(String message) {
				if(type == 1){
		   			 tgPlatFormListener.LoginCallback(2, new Bundle());
		   		 }else{
		   			tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
		   		 }
			}
			@Override
			public void onRequestSuccess(String content) {
				// isAuth 1 hands the body to loginGetCallBack; otherwise a body whose status is
				// false triggers LoginOutCallback, and a parse failure is only printed.
				if(isAuth == 1) {
					loginGetCallBack(content, type);
				} else {
					try {
						JSONObject json = new JSONObject(content);
						if(!json.getBoolean("status")) {
							tgPlatFormListener.LoginOutCallback(1, new Bundle());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onRequestError(String message) {
				if(type == 1){
		   			 tgPlatFormListener.LoginCallback(2, new Bundle());
		   		 }else{
		   			tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
		   		 }
			}
		}, init, false);
	}

	@Override
	protected void payPaltform(RequestParams params, Context ctx,HashMap<String, String> info, JSONObject json) {
		// params and ctx are not used; payment reads money and goodName from info and order from
		// json.
		payHuaWei(info, json);
	}
   @Override
   public void changeAccount1(Context context) {
		upingData25g = false;
		// Reruns the HMS login with type 2 so its results go to ChangeAccountCallback.
		loginPaltform(new RequestParams(), loginInfo(), 2);
	}

	@Override
	protected void game_more_realname() {

	}

	@Override
	protected void game_more_realname_login(Bundle msg, int i) {

	}

@Override
protected void overTimePlatfromDeal() {
}
@Override
protected void polling_judge() {
}
@Override
public void tgpla_qq_members(HashMap<String, String> params,
		TgQQvipListener login_listener) {


}
	@Override
	public void sendInfoAboutGame(String methodName,HashMap<String, String> gamMap) {
	// Parent reporting runs first; then a missing serverName, rolename or roleLevel becomes an
	// empty string, with the keys matched case-sensitively as written.
	super.sendInfoAboutGame(methodName,gamMap);
		String serverName; //游戏区服名称
		String roleName;   //游戏角色名称
		String roleLevel;  //玩家等级
		if(gamMap.get("serverName")==null) {
			serverName = "";
		}else {
			serverName = gamMap.get("serverName");
		}
		if(gamMap.get("rolename")==null) {
			roleName = "";
		}else {
			roleName = gamMap.get("rolename");
		}
		if(gamMap.get("roleLevel")==null) {
			roleLevel = "";
		}else {
			roleLevel = gamMap.get("roleLevel");
		}


		// Only enterGameView reports to HMS; the other method names fall through with no platform
		// work.
		if("loginServer".equals(methodName)){
		}else if("createRoleInfo".equals(methodName)){
		}else if("postRoleLevel".equals(methodName)){
		}else if("enterGameView".equals(methodName)){
			// 进入游戏主场景时上报角色信息
			GamePlayerInfo gpi = new GamePlayerInfo();
			gpi.area = serverName;
			gpi.rank = roleLevel;
			gpi.role = roleName;
			gpi.sociaty = "";
			HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
				@Override
				public void onResult(int rst) {
					// A nonzero result is only printed; no listener is told.
					if (rst != 0) {
						System.out.println("统计角色信息错误码：" + rst);
					}
				}
			});
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// The float window is shown on every resume and hidden again in onPause, following the
		// activity lifecycle.
		HMSAgent.Game.showFloatWindow((Activity) context);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		HMSAgent.Game.hideFloatWindow((Activity) context);
	}


	/**
	 * Checks money, order and goodName in turn, stopping at the first failure with a toast and
	 * payCallback(2). When all pass it asks HuaweiPlugin.requestSign for the sign value and, in
	 * that callback, builds the PayReq and starts HMSAgent.Pay.pay.
	 */
	public void payHuaWei(HashMap<String,String> info_,JSONObject jsonObject){
		//价格必填且精确到小数点后两位
		price = String.valueOf(info_.get("money"));
		// money is normalized through Float: "12" becomes "12.0" and "12.5" stays "12.5"; a
		// missing money gives "null", and parseFloat then throws NumberFormatException, which is
		// not caught here.
		price = Float.parseFloat(price) +"";//转成浮点数字符串
		// One decimal digit is padded with a zero, so "12.0" becomes "12.00".
		if(Pattern.matches("^\\d+.\\d{1}$", price)){
			price = price +"0";
		}
		// Anything still without exactly two decimals is rejected: "12.34" passes, "0.001" fails,
		// and large amounts that Float prints as "1.0E7" fail too.
		if(!Pattern.matches("^\\d+.\\d{2}$", price)){
			Toast.makeText(context, "价格必填且精确到小数点后两位", Toast.LENGTH_SHORT).show();
			tgPlatFormListener.payCallback(2, new Bundle());
			return ;
		}
		//订单号
		try {
			// A missing order key leaves order null, which the empty check below rejects.
			order = jsonObject.getString("order");
		} catch (JSONException e1) {
			e1.printStackTrace();
			order = null;
		}
		if(TextUtils.isEmpty(order) || order.equals("")) {
			Toast.makeText(context, "订单不能为空!", Toast.LENGTH_LONG).show();
			tgPlatFormListener.payCallback(2, new Bundle());
			return ;
		}
		//道具名称
		productName = info_.get("goodName");
		// Only an empty string is rejected here; a null goodName reaches the matcher below, which
		// throws NullPointerException.
		if("".equals(productName)) {
			Toast.makeText(context, "道具名称必填", Toast.LENGTH_SHORT).show();
			tgPlatFormListener.payCallback(2, new Bundle());
			return ;
		}
		
		// Rejects a name containing any character in the listed set.
		if(Pattern.compile("[#\\$\\^&*)=|\",/<>\\?:]").matcher(productName).find()){
			Toast.makeText(context, "道具名称不能存在  #$^&*)=|\",/<>\\?:", Toast.LENGTH_LONG).show();
			tgPlatFormListener.payCallback(2, new Bundle());
			return ;
		}
		//道具描述
		productDesc = info_.get("goodName");

		if("".equals(productDesc)) {
			Toast.makeText(context, "道具描述必填", Toast.LENGTH_SHORT).show();
			tgPlatFormListener.payCallback(2, new Bundle());
			return ;
		}
		// This set also contains a backslash, so a backslash fails the description check while the
		// name check allows it.
		if(Pattern.compile("[#\\$\\^&*)=|\",/<>\\\\?\\^:]").matcher(productDesc).find()){
			Toast.makeText(context, "道具描述不能存在  #$^&*)=|\",/<>\\?:", Toast.LENGTH_LONG).show();
			tgPlatFormListener.payCallback(2, new Bundle());
			return ;
		}

			// Every failure path of the sign request, timeout or error alike, ends in
			// payCallback(2).
			HuaweiPlugin.requestSign(requestManager,context, init, "huawei", new RequestCallBack() {
                @Override
                public void onRequestTimeout(String message) {
                    tgPlatFormListener.payCallback(2, new Bundle());
                }

                @Override
                public void onRequestSuccess(String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing "info" field throws JSONException, which the catch below turns
                        // into a failed payment.
                        sign = jsonObject.getString("info");

                        /**
                         * 实例化支付请求对象PayReq,传入支付参数
                         */
                        PayReq payReq = createPayReq(Float.parseFloat(price));

                        /**
                         * 调用HMSAgent的支付接口，传入支付请求对象
                         */
                        HMSAgent.Pay.pay(payReq, new PayHandler() {
                            @Override
                            public void onResult(int retCode, PayResultInfo payInfo) {
                                if (retCode == 0 && payInfo != null) {

                                    // A success code alone is not treated as paid: the result must
                                    // verify against pay_pub_key, or it is reported as failure
                                    // code 2.
                                    boolean checkRst = PaySignUtil.checkSign(payInfo, pay_pub_key);

                                    System.out.print("game pay: onResult: pay success and checksign=" + checkRst);

                                    if (checkRst) {
                                        tgPlatFormListener.payCallback(1,new Bundle());
                                    } else {
                                        BaseZHwanCore.sendLog("order---"+order);
                                        BaseZHwanCore.sendLog("支付成功，验签失败");
                                        // 验签失败按支付失败回调
                                        tgPlatFormListener.payCallback(2,new Bundle());
                                    }
                                } else if ((retCode == 30002) || (retCode == 30005) || (retCode == -1005)) {
                                    // These three codes get the same failure callback as other
                                    // errors, with the code printed.
                                    tgPlatFormListener.payCallback(2,new Bundle());
                                    System.out.print("支付结果码：" + retCode);
                                } else {
                                    // 支付失败
                                    System.out.print("game pay: onResult: pay fail=" + retCode);
                                    tgPlatFormListener.payCallback(2,new Bundle());
                                }
                            }
                        });




                    } catch (JSONException e) {
                        e.printStackTrace();
                        tgPlatFormListener.payCallback(2, new Bundle());
                    }
                }

                @Override
                public void onRequestError(String message) {
                    tgPlatFormListener.payCallback(2, new Bundle());
                }
            });


	}

	/**
	 * Fills a PayReq from the fields set by payHuaWei plus fixed country, currency, catalog,
	 * channel and version values. The amount is formatted with Locale.US so the decimal separator
	 * is always a dot, e.g. 12.5f gives "12.50". Signing comes last, after every field is set.
	 */
	private PayReq createPayReq(float totalAmount) {
		PayReq payReq = new PayReq();

		// 商品名称
		payReq.productName = productName == null ? "" : productName;

		// 商品描述
		payReq.productDesc = productDesc == null ? "":productDesc;


		// CP证书对应的merchantId
		payReq.merchantId = cpId;

		// GAID申请的appId
		payReq.applicationID = appId;

		// 支付金额，保留2位小数点，单位：元
		payReq.amount = String.format(Locale.US, "%.2f", totalAmount);

		// 订单ID，由您的服务器提供
		payReq.requestId = order;

		//华为固定值：CN
		payReq.country = "CN";

		//华为固定值：CNY
		payReq.currency = "CNY";

		// 商户名
		payReq.merchantName = "示例商户";

		//华为固定值：X6
		payReq.serviceCatalog = "X6";

		payReq.sdkChannel = 3;

        payReq.urlVer = "2";

        payReq.extReserved = "2";

		/**
		 * 参数SIGN 为签名数据, 调用 PaySignUtil 的calculateSignString函数生成签名数据
		 */
		payReq.sign = PaySignUtil.calculateSignString(payReq, sign);

		return payReq;
	}

}
