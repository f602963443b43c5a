/*
 * Keeps the paying activity in a static field. When a result arrives, it picks that activity
 * class's static handler and sends the code as the message's what.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.app.Activity;
import android.os.Handler;

import com.jalbeza.tgjhealth.utils.HandlerUtil;

/**
 * 记住发起微信支付的页面，微信回调页把支付结果交给该页面的 handler（what 为微信的 errCode）。
 */
public class WXUtilsActivity {

	/**
	 * Static, so the most recent setActivity wins, and the reference stays until it is replaced.
	 */
	private static Activity activity;

	public static void setActivity(Activity payActivity) {
		activity = payActivity;
	}

	/** errCode：0 成功，-1 错误，-2 用户取消 */
	public static void sendPayResult(int errCode) {
		Handler handler = null;
		// Only these three activity types are routed; any other activity, or null, drops the
		// result.
		if (activity instanceof DoctorPayActivity) {
			handler = DoctorPayActivity.handler;
		} else if (activity instanceof HospitalPayActivity) {
			handler = HospitalPayActivity.handler;
		} else if (activity instanceof MemberPayActivity) {
			handler = MemberPayActivity.handler;
		}
		if (handler != null) {
			HandlerUtil.sendMessage(handler, errCode, null);
		}
	}
}
