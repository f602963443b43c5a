/*
 * Keeps strings in the private preferences file acache, each beside a companion key, key#deadline,
 * that holds its expiry in epoch milliseconds; saveTime is in seconds, so 60 sets a deadline 60000
 * ms from now.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带有效期的字符串缓存，保存在 SharedPreferences 中。
 */
public class ACache {

	private SharedPreferences sp;

	public ACache(Context context) {
		sp = context.getSharedPreferences("acache", Context.MODE_PRIVATE);
	}

	public void put(String key, String value, int saveTime) {
		sp.edit().putString(key, value).putLong(key + "#deadline", System.currentTimeMillis() + saveTime * 1000L).commit();
	}

	public String getAsString(String key) {
		// A key that was never stored reads a deadline of 0, so it also comes back as null.
		if (sp.getLong(key + "#deadline", 0) < System.currentTimeMillis()) {
			return null;
		}
		return sp.getString(key, null);
	}
}
