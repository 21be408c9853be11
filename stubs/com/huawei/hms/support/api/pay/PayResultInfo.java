// Huawei Mobile Services stand-in.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
	public String amount;
	public String orderID;
	public String requestId;
	public String sign;
}
