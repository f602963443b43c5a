/*
 * A SQLiteOpenHelper over one patient database with three tables: alert types, alert items and a
 * plan table. The write methods open the writable database on each call and close the helper
 * afterwards when asked. select leaves the database open, because the Cursor it returns still
 * reads from it. Values arrive as parallel name and value arrays of strings, and SQLite's column
 * affinity turns numeric text into numbers in INTEGER columns.
 */
package com.jalbeza.tgjhealth.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalbeza.tgjhealth.interf.DataBaseFields;

/**
 * 本地数据库：提醒类型表、提醒项表和健康计划表。各操作的第一个参数为 true 时操作后关闭数据库。
 */
public class OperationDataBaseUtil extends SQLiteOpenHelper {

	public OperationDataBaseUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file doesn't exist yet. AUTOINCREMENT keys mean the ids of
	 * deleted rows aren't reused.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列顺序与 AlertType.Columns、AlertBean.Columns 的下标一致
		db.execSQL("CREATE TABLE " + DataBaseFields.TB_ALERT_TYPE + " (" + DataBaseFields.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DataBaseFields.ALERT_TYPE_TYPE + " INTEGER, "
				+ DataBaseFields.ALERT_TYPE_NAME + " TEXT, " + DataBaseFields.ALERT_TYPE_OPEN + " INTEGER, "
				+ DataBaseFields.ALERT_TYPE_NEXT_ALERT + " TEXT, " + DataBaseFields.ALERT_TYPE_REPEAT + " TEXT, "
				+ DataBaseFields.ALERT_TYPE_SUBTITLE + " TEXT)");
		db.execSQL("CREATE TABLE " + DataBaseFields.TB_ALERT_ITEM + " (" + DataBaseFields.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DataBaseFields.ALERT_ITEM_TYPE + " INTEGER, "
				+ DataBaseFields.ALERT_ITEM_HOUR + " INTEGER, " + DataBaseFields.ALERT_ITEM_MINUTES + " INTEGER, "
				+ DataBaseFields.ALERT_ITEM_DAYS_OF_WEEK + " INTEGER, " + DataBaseFields.ALERT_ITEM_ALERT_TIME
				+ " INTEGER, " + DataBaseFields.ALERT_ITEM_ENABLE + " INTEGER, " + DataBaseFields.ALERT_ITEM_VIBRATE
				+ " INTEGER, " + DataBaseFields.ALERT_ITEM_TITLE + " TEXT, " + DataBaseFields.ALERT_ITEM_MESSAGE
				+ " TEXT, " + DataBaseFields.ALERT_ITEM_ALERT + " TEXT, " + DataBaseFields.ALERT_ITEM_LENGTH_OF_DAYS
				+ " INTEGER)");
		db.execSQL("CREATE TABLE newplan (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, flag INTEGER, difference TEXT)");
	}

	/**
	 * With this empty upgrade, changes to onCreate only reach databases created afterwards, and
	 * existing files keep their tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void getRead() {
		// Opening the database here creates it if needed, without handing it back.
		getReadableDatabase();
	}

	public boolean insert(boolean close, String table, String[] names, String[] values) {
		long id = getWritableDatabase().insert(table, null, toValues(names, values));
		closeIf(close);
		// SQLite's insert returns -1 on failure, such as a constraint violation.
		return id != -1;
	}

	public boolean update(boolean close, String table, String[] names, String[] values, String whereClause,
			String[] whereArgs) {
		int rows = getWritableDatabase().update(table, toValues(names, values), whereClause, whereArgs);
		closeIf(close);
		// Matching zero rows counts as a failure, and a null whereClause updates every row.
		return rows > 0;
	}

	public void delete(boolean close, String table, String whereClause, String[] whereArgs) {
		getWritableDatabase().delete(table, whereClause, whereArgs);
		closeIf(close);
	}

	public void clear(boolean close, String table) {
		// A null where clause deletes every row while keeping the table.
		getWritableDatabase().delete(table, null, null);
		closeIf(close);
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		// The helper must not be closed while the returned cursor is still being read.
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	private ContentValues toValues(String[] names, String[] values) {
		ContentValues cv = new ContentValues();
		// Names and values are paired by index, so values needs at least as many entries as names,
		// or this throws. A null value is stored as SQL NULL.
		for (int i = 0; i < names.length; i++) {
			cv.put(names[i], values[i]);
		}
		return cv;
	}

	private void closeIf(boolean close) {
		if (close) {
			// close shuts the database this helper opened, and the next call reopens it.
			close();
		}
	}
}
