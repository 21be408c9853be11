/*
 * For example {b=2, a=1}, in any insertion order, is signed as a=1&b=2; keys and values are joined
 * raw, without URL-encoding.
 */
package com.lanvadex.msdk.api.sdk;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class SignHelper {
	// 按 key 排序拼成 k=v&k=v 后签名
	public static String generateCPSign(Map<String, String> params, String key) {
		String content = new TreeMap<String, String>(params).entrySet().stream().map(Object::toString).collect(Collectors.joining("&"));
		return HuaweiPlugin.createGameSign(content, key);
	}
}
