/*
 * Writes the contact list to the local table, replacing everything the table held before.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalbeza.tgjhealth.hx.chatuidemo.domain.User;

import java.util.List;

/**
 * 聊天联系人的本地保存
 */
public class UserDao {

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clearing first makes the table match contactList exactly; an empty list leaves the table
		// empty.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, user.getUsername());
			values.put(COLUMN_NAME_NICK, user.getNick());
			values.put(COLUMN_NAME_HEADER, user.getHeader());
			// With username as the primary key, a username that appears twice in the list keeps
			// only its last entry.
			db.replace(TABLE_NAME, null, values);
		}
	}
}
