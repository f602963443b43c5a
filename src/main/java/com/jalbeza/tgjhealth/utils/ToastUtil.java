/*
 * Shows toasts through one instance that remembers its last toast and cancels it before showing
 * the next, so rapid calls replace each other rather than queue.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具，新的提示替换正在显示的提示
 */
public class ToastUtil {

	private Context context;
	private Toast toast;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void show(String text, int duration) {
		cancel();
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public void show(int resId, int duration) {
		// Resolves the string resource, then goes through the same cancel-and-show path.
		show(context.getString(resId), duration);
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
