package com.jalbeza.tgjhealth.interf;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库事务接口
 */
public interface OnTransaction {
	/**
	 * 数据库中执行具体操作
	 */
	public boolean executeTransaction(SQLiteDatabase db);
	

}
