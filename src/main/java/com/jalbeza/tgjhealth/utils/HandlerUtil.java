/*
 * Sends a result to a Handler's thread using a Message taken from the handler's pool. The second
 * form also carries an int in arg1 and leaves arg2 at 0.
 */
package com.jalbeza.tgjhealth.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 工作线程向主线程发送结果
 */
public class HandlerUtil {

	public static void sendMessage(Handler handler, int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int what, int arg1, Object obj) {
		Message msg = handler.obtainMessage(what, arg1, 0, obj);
		handler.sendMessage(msg);
	}
}
