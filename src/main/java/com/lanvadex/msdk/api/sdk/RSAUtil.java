/*
 * Stateless helper: bad Base64 throws IllegalArgumentException and a key that is not PKCS#8 RSA
 * throws InvalidKeySpecException, and both pass to the caller through throws Exception.
 */
package com.lanvadex.msdk.api.sdk;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class RSAUtil {
	// SHA256WithRSA 签名, 私钥为 Base64 的 PKCS8, 结果 Base64
	public static String sha256WithRsa(byte[] data, String privateKey) throws Exception {
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey));
		Signature signature = Signature.getInstance("SHA256WithRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
		signature.update(data);
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
