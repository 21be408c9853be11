/*
 * Form fields kept in insertion order; putting a key again replaces its value but keeps its first
 * position. toString URL-encodes keys and values as UTF-8 and joins them as k=v&k=v, so a key "a
 * b" with value "x&y" gives a+b=x%26y.
 */
package com.lanvadex.msdk.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

// 表单参数
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
