/*
 * Provides one shared helper for the hx_chat.db file at version 1. On first open it creates the
 * contact table from UserDao's names and the plan table from HealthPlan's names.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天联系人与健康计划的本地数据库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, "hx_chat.db", null, 1);
	}

	/**
	 * synchronized so that two threads calling at once cannot build two helpers.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context lets the singleton outlive whichever activity was
			// passed in.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, so the contact table holds at most one row per user.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_HEADER + " TEXT)");
		db.execSQL("CREATE TABLE " + HealthPlan.TABLE_NAME + " (" + HealthPlan.COLUMN_NAME_ID + " TEXT, "
				+ HealthPlan.COLUMN_NAME_NAME + " TEXT, " + HealthPlan.COLUMN_NAME_SON_ID + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
