/*
 * Builds and shows the app's common dialogs: date and time pickers, CustomDialog prompts with one
 * or two buttons or an input field, and a soft-keyboard toggle. Each method shows its dialog at
 * once. OK clicks go to the caller's listener through addOkButton, and the cancel button built
 * here only dismisses.
 */
package com.jalbeza.tgjhealth.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.jalbeza.tgjhealth.view.CustomDialog;
import com.jalbeza.tgjhealth.view.CustomProgressDialog;

import java.util.Calendar;

/**
 * 常用对话框
 */
public class DialogUtil {

	/** date 为 yyyy-M-d，作为选择器的初始日期 */
	public static void showDatePickDialog(Context context, String date, DatePickerDialog.OnDateSetListener listener) {
		// The text needs three dash-separated numeric parts, or parsing throws. The month is
		// shifted to the picker's zero-based month, so 2016-3-5 opens on March 5.
		String[] ymd = date.split("-");
		new DatePickerDialog(context, listener, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
				Integer.parseInt(ymd[2])).show();
	}

	public static void showTimePickDialog(Context context, TimePickerDialog.OnTimeSetListener listener) {
		Calendar c = Calendar.getInstance();
		// With no time given, the picker opens at the current hour and minute.
		showTimePickDialog(context, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), listener);
	}

	public static void showTimePickDialog(Context context, int hour, int minute, TimePickerDialog.OnTimeSetListener listener) {
		// The last argument selects the 24-hour clock.
		new TimePickerDialog(context, listener, hour, minute, true).show();
	}

	/** 带确定、取消两个按钮的提示 */
	public static void showMessageDg(Context context, String title, String message, CustomDialog.OnClickListener listener) {
		showMessageDgWithDialog(context, title, message, listener, null);
	}

	/** 取消时一并关闭 progress */
	public static void showMessageDgWithDialog(Context context, String title, String message,
			CustomDialog.OnClickListener listener, final CustomProgressDialog progress) {
		final CustomDialog dialog = new CustomDialog(context, title);
		dialog.setMessage(message);
		dialog.addOkButton(listener, null);
		// addButton returns the new Button, so its handler is attached here. That handler closes
		// this dialog and, when one was given, the progress dialog as well.
		Button cancel = dialog.addButton("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (progress != null) {
					progress.dismiss();
				}
			}
		});
		dialog.show();
	}

	/** 只有确定按钮的提示 */
	public static void showMessageDgNoCancelBtn(Context context, String title, String message, CustomDialog.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context, title);
		dialog.setMessage(message);
		dialog.addOkButton(listener, null);
		// Back presses and touches outside the dialog don't close it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/** 只有确定按钮、可点外部关闭的提示 */
	public static void showSingleMessageDg(Context context, String title, String message, CustomDialog.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context, title);
		dialog.setMessage(message);
		dialog.addOkButton(listener, null);
		dialog.show();
	}

	/** 输入框对话框，输入内容随时交给 watcher */
	public static void showInputDg(Context context, TextWatcher watcher, CustomDialog.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context, "请输入");
		// The watcher sees every edit of the input, so the caller reads the typed text through the
		// watcher rather than through the dialog.
		dialog.addInput().addTextChangedListener(watcher);
		dialog.addOkButton(listener, null);
		dialog.show();
	}

	/** 显示或隐藏软键盘 */
	public static void showInput(View view, boolean show) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.showSoftInput(view, 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
