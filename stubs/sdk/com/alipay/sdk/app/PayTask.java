// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a billing service no registry serves:
// every payment comes back unpaid (resultStatus 4000, "订单支付失败").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs on a worker thread; answers with Alipay's result text. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
