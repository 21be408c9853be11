// Huawei Mobile Services stand-in.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
	void onResult(int rst);
}
