/*
 * Robolectric tests that drive the Huawei channel through ZsPlatform's public calls. The HMSAgent
 * stub's static fields choose the signed-in player and the pay outcome, and SdkServer is reached
 * through the HTTPS proxy settings. A dynamic-proxy listener records each callback under its
 * method name plus code, and await pumps the main looper until that key appears, then removes it
 * so the same key can be awaited again.
 */
package com.lanvadex.msdk.api.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;

import java.lang.reflect.Proxy;
import java.security.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HuaweiTest {
	// 与 ZSmultil 的 PAY_RSA_PUBLIC 成对, 为已支付结果签名
	static final String PAY_PRIVATE = "MIIBVQIBADANBgkqhkiG9w0YNBRSGABXZZ2uecN8ThYUXdBO9LtU9HuE08aOQ5m+KAbnWHexm4Q5tuTi0rnbqyUZF0bUqC8vXoGwuGhOi9kIklcNfdCHGACzExyCNGkP+xi40IGYCLKEHxRCvmixYAnaHzLGZq8ZcT0NQ4ep2sQ0Vv7dfsqN3aQfQi2Vp6IZTRxEVmdDEfe1Gu+XH7Hfy3Yd3o28T+EwLDpE/XHsZP7sZW+f4vRiMB4KhNl9gNzZ/PNo+/M8hnDoC8tS6hq6KnAM6joxYqC0o+TPFj003HFQ4KsiI/QHrhvn14sk+Jhn7SxASMREJ3E5tkm2PCUJxPReOMNYtChkjsj/caPFXvYE/UTJYbZysZq34d3YgUTeY8RfbyEt/6/N5lOgpKiVMU62xgPVC0KWIWveF3dXAza49WGQ0amG/snn3QzNT1LSbx0DHyfqkm+Z";
	/**
	 * Keys look like LoginCallback1 or payCallback2; a second callback with the same key, arriving
	 * before await, replaces the first.
	 */
	final Map<String, Bundle> calls = new HashMap<>();
	SdkServer server;
	Huawei huawei;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.start(0);
		// The JVM's HTTPS proxy properties route the SDK's requests through SdkServer's CONNECT
		// tunnel to its local HTTPS server.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.proxy.getLocalPort());
		// HMSAgent's static state outlives each test, so it is reset to no player, the unpaid code
		// and no result or request.
		HMSAgent.Game.player = null;
		HMSAgent.Pay.retCode = 30000;
		HMSAgent.Pay.result = null;
		HMSAgent.Pay.request = null;
		TgPlatFormListener listener = (TgPlatFormListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {TgPlatFormListener.class}, (p, m, a) -> calls.put(m.getName() + a[0], (Bundle) a[1]));
		huawei = new Huawei(Robolectric.buildActivity(Activity.class).setup().get(), new InitBeanmayi("77", "huawei"), listener);
		huawei.init(false);
	}

	@After
	public void tearDown() throws Exception {
		server.http.stop(0);
		server.proxy.close();
	}

	// 处理主线程消息直到回调到达, 最多 10 秒
	Bundle await(String call) throws Exception {
		// Each round runs the pending main-looper tasks, then sleeps so that background request
		// threads can deliver.
		for (int i = 0; i < 500 && !calls.containsKey(call); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(call + " not in " + calls.keySet(), calls.containsKey(call));
		return calls.remove(call);
	}

	String login() throws Exception {
		HMSAgent.Game.player = new GameUserData("hw-1", "Tom");
		huawei.login();
		return await("LoginCallback1").getString("uid");
	}

	void pay(String money, String goodName, String result) throws Exception {
		HashMap<String, String> info = new HashMap<>();
		info.put("money", money);
		info.put("goodName", goodName);
		huawei.pay(huawei.context, info);
		await(result);
	}

	// HMS 的已支付结果, 签名内容为 amount=6.00&requestId=o1
	void paidAs(String amount) {
		PayResultInfo paid = HMSAgent.Pay.result = new PayResultInfo();
		paid.amount = amount;
		paid.requestId = "o1";
		// PaySignUtil's content for this result, with orderID null and sign left out, equals that
		// text only when amount is 6.00, so paidAs("6.01") gives a result whose sign does not
		// verify.
		paid.sign = HuaweiPlugin.createGameSign("amount=6.00&requestId=o1", PAY_PRIVATE);
		HMSAgent.Pay.retCode = 0;
	}

	@Test
	public void init() throws Exception {
		// The default of true makes a missing isexit fail, so it must be present and false, as
		// passed to init(false).
		assertFalse(await("InitCallback1").getBoolean("isexit", true));
	}

	@Test
	public void loginGivesServerAccount() throws Exception {
		HMSAgent.Game.player = new GameUserData("hw-1", "Tom");
		huawei.login();
		Bundle account = await("LoginCallback1");
		// SdkServer issues a random UUID of 36 characters as the token and counts uids up from
		// 100000, so the early accounts start with 1000.
		assertEquals(36, account.getString("token").length());
		assertTrue(account.getString("uid").startsWith("1000"));
	}

	@Test
	public void changeAccountGivesSameAccount() throws Exception {
		String uid = login();
		// The stub player is unchanged, and SdkServer returns the uid it stored for the same pid
		// and channel uid.
		huawei.changeAccount1(huawei.context);
		assertEquals(uid, await("ChangeAccountCallback1").getString("uid"));
	}

	@Test
	public void payHandsHmsSignedRequest() throws Exception {
		// The amount 6 must still reach HMS as 6.00 with a dot, not as 6,00.
		Locale.setDefault(Locale.GERMANY); // 小数点为逗号的设备
		login();
		paidAs("6.00");
		pay("6", "Gem", "payCallback1");
		PayReq req = HMSAgent.Pay.request;
		assertEquals("6.00", req.amount);
		assertTrue(req.requestId.startsWith("77-"));
		// SdkServer creates this key on a sign-key request with gid 77 and pname huawei; the test
		// expects the PayReq to carry the signature computed with that key.
		assertEquals(PaySignUtil.calculateSignString(req, server.signKeys.get("77/huawei")), req.sign);
	}

	@Test
	public void enterGameViewSavesRole() {
		HashMap<String, String> role = new HashMap<>();
		role.put("serverName", "S1");
		role.put("roleLevel", "9");
		role.put("rolename", "Tom");
		huawei.sendInfoAboutGame("enterGameView", role);
		assertEquals("S1 9 Tom", HMSAgent.Game.playerInfo.area + " " + HMSAgent.Game.playerInfo.rank + " " + HMSAgent.Game.playerInfo.role);
	}

	@Test
	public void floatWindow() {
		huawei.onResume();
		assertTrue(HMSAgent.Game.floatWindowShown);
		huawei.onPause();
		assertFalse(HMSAgent.Game.floatWindowShown);
	}

	@Test
	public void createGameSignAndCpSign() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(512);
		KeyPair pair = g.generateKeyPair();
		String key = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		String sign = HuaweiPlugin.createGameSign("a=1&b=2", key);
		Signature s = Signature.getInstance("SHA256WithRSA");
		s.initVerify(pair.getPublic());
		s.update("a=1&b=2".getBytes("UTF-8"));
		assertTrue(s.verify(Base64.getDecoder().decode(sign)));
		assertNull(HuaweiPlugin.createGameSign("a=1", "not a key"));
		// SignHelper 按 key 排序, 与插入顺序无关
		Map<String, String> map = new LinkedHashMap<>();
		map.put("b", "2");
		map.put("a", "1");
		// The two signatures are equal because SHA256WithRSA uses PKCS#1 v1.5 padding, which is
		// deterministic: the same key and text give the same bytes.
		assertEquals(sign, SignHelper.generateCPSign(map, key));
	}

	@Test
	public void payChecksFail() throws Exception {
		pay("6", "Gem", "payCallback2"); // 未登录, 服务器拒绝下单
		login();
		pay("6.123", "Gem", "payCallback2");
		assertEquals("价格必填且精确到小数点后两位", ShadowToast.getTextOfLatestToast());
		pay("6", "", "payCallback2");
		assertEquals("道具名称必填", ShadowToast.getTextOfLatestToast());
		assertNull(HMSAgent.Pay.request);
		// retCode is still 30000 here, so if HMS is reached, its pay reports the unpaid code.
		pay("6", "Gem", "payCallback2"); // 已下单, 未支付
		huawei.payHuaWei(new HashMap<>(Map.of("money", "6", "goodName", "Gem")), new JSONObject()); // 无订单号, 不沿用上一单
		await("payCallback2");
		assertEquals("订单不能为空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidOrBadSignFails() throws Exception {
		login();
		pay("6", "Gem", "payCallback2");
		// HMS now reports success, but the sign fits 6.00 while the amount is 6.01, so the pay
		// must still fail after reaching HMS.
		paidAs("6.01");
		pay("6", "Gem", "payCallback2");
		assertNotNull(HMSAgent.Pay.request);
	}

	@Test
	public void loginFails() throws Exception {
		huawei.login(); // HMS 未登录
		await("LoginCallback2");
		// SdkServer refuses a login whose uid is empty.
		HMSAgent.Game.player = new GameUserData("", "Tom"); // 服务器返回 status false
		huawei.login();
		await("LoginCallback2");
	}
}
