/*
 * Each call gets its own thread and connection; the reply or failure is posted to the caller's
 * Handler, so it is handled on that Handler's Looper thread rather than on the network thread.
 */
package com.lanvadex.core;

import android.os.Handler;

import com.lanvadex.msdk.http.RequestParams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AppClientmayi {
	// 后台线程 POST 表单, 结果: what 1 成功 (obj 为返回内容), -1 失败
	public static void postAbsoluterUrl(final String url, final RequestParams params, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(params.toString().getBytes(StandardCharsets.UTF_8));
					}
					// getInputStream throws on an HTTP status of 400 or above, so error replies,
					// like a connect or read that takes longer than 10 s, end in what -1 with no
					// body.
					try (InputStream in = conn.getInputStream()) {
						handler.obtainMessage(1, new String(in.readAllBytes(), StandardCharsets.UTF_8)).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
}
