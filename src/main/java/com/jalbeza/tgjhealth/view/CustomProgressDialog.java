/*
 * Shows a spinner with a line of text beside it, in a LinearLayout left at its default horizontal
 * orientation. setMessage only changes that text, so it works before or after the dialog is shown.
 */
package com.jalbeza.tgjhealth.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	private TextView tv_message;

	public CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		layout.addView(tv_message);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
