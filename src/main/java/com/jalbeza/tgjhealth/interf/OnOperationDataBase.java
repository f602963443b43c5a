package com.jalbeza.tgjhealth.interf;

import android.database.sqlite.SQLiteDatabase;

/**
 * [数据库更新接口]
 */
public interface OnOperationDataBase {
	/**
	 * 数据库升级
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void updateDataBase(SQLiteDatabase db, int oldVersion,
			int newVersion);
	
	/**
	 * [建表操作]
	 * @param db
	 */
	public void createTable(SQLiteDatabase db);
}
