/*
 * Loads a properties file from the app's assets; on an IOException it prints the trace and returns
 * whatever was loaded, which is empty if opening failed.
 */
package com.lanvadex.means;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OutilTool {
	// 读取 assets 下的配置文件
	public static Properties readPropertites(Context context, String file) {
		Properties prop = new Properties();
		try (InputStream in = context.getAssets().open(file)) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop;
	}
}
