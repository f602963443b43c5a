/*
 * A single SQLiteOpenHelper for "my.db" version 1. Its onCreate builds the newplan table with _id,
 * title, flag and difference. The insert, delete and update wrappers each take the writable
 * database and report success as a boolean. query returns the raw cursor.
 */
package com.jalbeza.tgjhealth.newplan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 单例的实现
 * @see 1、定义自己的东西
 * @see 2、定义自己的一个对象，并且变成静态的
 * @see 3、对外提供一个访问自己的static方法
 *
 */
public final class MySqlteOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "my.db";
	public static final int VERSION = 1;
	private  Context context;
	private MySqlteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	public  Context getContext() {
		return context;
	}

	/**
	 * Filled lazily by getInstance and read by closeSqliteHelper.
	 */
	public static MySqlteOpenHelper instance = null;
	//DCL：唯一的实例
	public static MySqlteOpenHelper  getInstance(Context context){
		//先判断实例化了没有
		if( instance == null ){
			synchronized( MySqlteOpenHelper.class ){
				// The second check inside the lock keeps two threads that both passed the first
				// check from each building a helper.
				if( instance == null ){
					// Only the first caller's context is kept; contexts passed in later calls are
					// ignored.
					instance = new MySqlteOpenHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file has no tables yet, so later schema changes here do not
		// reach existing installs.
		String sql = "create table newplan(" +
				"_id integer primary key autoincrement," +
				"title varchar(80), " +
				"flag integer(20)," +
				"difference varchar(80)" +
				")";
		db.execSQL(sql);
	}
	/**
	 * Empty, so raising VERSION would leave an existing schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	/* 关闭唯一的SQLiteOpenHelper实例
	 **/
	public  boolean closeSqliteHelper(){
		boolean ret = false;
		// Returns false only when getInstance has never been called.
		if( instance != null ){
			instance.close();
			ret = true;
		}
		return ret;
	}
	//执行建表等SQL语句
	public void createTable(String sql){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql);
	}

	//添加元素
	public boolean insert(String table,ContentValues  values){
		boolean ret = false;
		SQLiteDatabase db = getWritableDatabase();
		long rowid = db.insert(table,null,values);
		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		if( rowid != -1 ){
			ret = true;
		}
		return ret;
	}
	//删除元素
	public boolean delete(String table,String whereClause,String[] whereArgs){
		boolean ret = false;
		SQLiteDatabase db = getWritableDatabase();
		int count = db.delete(table,whereClause,whereArgs);
		// A clause that matches no rows deletes nothing and yields false.
		if( count >= 1 ){
			ret = true;
		}
		return ret;
	}
	//更改元素
	public boolean update(String table,ContentValues  values,String whereClause,String[] whereArgs){
		boolean ret = false;
		SQLiteDatabase db = getWritableDatabase();
		int count = db.update(table,values,whereClause,whereArgs);
		// As with delete, zero matched rows gives false even though the statement ran.
		if( count  >= 1 ){
			ret = true;
		}
		return ret;
	}
	//查询元素
	public Cursor query(String table,String[] columns,String selection, String[] selectionArgs, String orderBy){
		SQLiteDatabase db = getWritableDatabase();
		// No GROUP BY or HAVING is applied; the caller owns the returned cursor and must close it.
		Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
		return cursor;
	}
}
