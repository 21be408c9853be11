// Huawei Mobile Services stand-in: real SHA256WithRSA over the non-empty fields but sign, sorted, as k=v&k=v.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lanvadex.msdk.api.sdk.RSAUtil;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class PaySignUtil {
	static byte[] content(Object o) throws Exception {
		TreeMap<String, String> fields = new TreeMap<String, String>();
		for (Field f : o.getClass().getFields()) {
			Object v = f.get(o);
			if (!"sign".equals(f.getName()) && v != null && !"".equals(v.toString())) {
				fields.put(f.getName(), v.toString());
			}
		}
		return fields.entrySet().stream().map(Object::toString).collect(Collectors.joining("&")).getBytes("UTF-8");
	}

	public static String calculateSignString(PayReq req, String privateKey) {
		try {
			return RSAUtil.sha256WithRsa(content(req), privateKey);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean checkSign(PayResultInfo info, String publicKey) {
		try {
			Signature s = Signature.getInstance("SHA256WithRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			s.update(content(info));
			return s.verify(Base64.getDecoder().decode(info.sign));
		} catch (Exception e) {
			return false;
		}
	}
}
