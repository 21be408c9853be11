// Huawei Mobile Services stand-in.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
	void onResult(int retCode, PayResultInfo payInfo);
}
