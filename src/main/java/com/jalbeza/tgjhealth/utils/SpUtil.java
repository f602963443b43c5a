/*
 * Reads and writes single string, boolean or int values in a named SharedPreferences file, with
 * the overload chosen by the type of the default or value. Each write opens an editor and commits.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.Context;

/**
 * SharedPreferences 读写工具
 */
public class SpUtil {

	public static String getSPValue(Context context, String name, int mode, String key, String defValue) {
		return context.getSharedPreferences(name, mode).getString(key, defValue);
	}

	public static boolean getSPValue(Context context, String name, int mode, String key, boolean defValue) {
		return context.getSharedPreferences(name, mode).getBoolean(key, defValue);
	}

	public static int getSPValue(Context context, String name, int mode, String key, int defValue) {
		// getInt throws ClassCastException when the key holds a value of another type, such as a
		// string.
		return context.getSharedPreferences(name, mode).getInt(key, defValue);
	}

	public static void putSPValue(Context context, String name, int mode, String key, String value) {
		// commit writes to disk before returning, so each put blocks the calling thread until the
		// write finishes.
		context.getSharedPreferences(name, mode).edit().putString(key, value).commit();
	}

	public static void putSPValue(Context context, String name, int mode, String key, boolean value) {
		context.getSharedPreferences(name, mode).edit().putBoolean(key, value).commit();
	}

	public static void putSPValue(Context context, String name, int mode, String key, int value) {
		context.getSharedPreferences(name, mode).edit().putInt(key, value).commit();
	}
}
