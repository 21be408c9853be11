/*
 * Writes a debug line to logcat under the fixed tag ZHwan.
 */
package com.lanvadex.msdk;

import android.util.Log;

public class BaseZHwanCore {
	public static void sendLog(String msg) {
		Log.d("ZHwan", msg);
	}
}
