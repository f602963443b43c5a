// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): its log helper.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
