package com.jalbeza.tgjhealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalbeza.tgjhealth.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the shown dialog, and the payment answers that only tests may give. */
class Screens {

	/** The latest dialog's view showing exactly this text, or null. */
	static TextView inDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
	}

	static void clickDialog(String text) {
		inDialog(text).performClick();
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the item at this position in the shown choice pop-up. */
	static void choose(int position) {
		android.widget.ListView lv = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.lv_choice);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Sets the date in the shown date picker, days from today, and confirms it. */
	static void pickDate(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Plays the WeChat client: opens the app's callback screen with this answer (0 = paid). */
	static void wechatAnswers(Intent started, int errCode) {
		Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(started).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)).setup();
	}

	/** Records what the app asks of the JPush stand-in, for tests run with this shadow. */
	@Implements(cn.jpush.android.api.JPushInterface.class)
	public static class RecordingJPush {
		static Boolean stopped;

		@Implementation
		protected static void stopPush(android.content.Context context) {
			stopped = true;
		}

		@Implementation
		protected static void resumePush(android.content.Context context) {
			stopped = false;
		}
	}

	/** Alipay answering paid, for tests run with this shadow. */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		@Implementation
		protected String pay(String orderInfo, boolean showLoading) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
	}
}
