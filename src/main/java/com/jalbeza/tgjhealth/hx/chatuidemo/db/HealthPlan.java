/*
 * Reads and writes the heaplan table, mapping its pid, planname and sonid columns to a
 * Helathplanbean's plid, plname and userid. The static methods use a database the caller passes in
 * and build on getAllPointListFromDatabase: insertion scans its result for a duplicate pid, paging
 * reverses it, and bulk delete walks it. deleteContact instead opens a writable database through
 * the shared DbOpenHelper.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康计划的数据库操作
 */
public class HealthPlan {

    private DbOpenHelper dbHelper;

    public static final String TABLE_NAME = "heaplan";
    public static final String COLUMN_NAME_ID = "pid";
    public static final String COLUMN_NAME_NAME = "planname";
    public static final String COLUMN_NAME_SON_ID = "sonid";


    public HealthPlan(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    public static List<Helathplanbean> getAllPointListFromDatabase(SQLiteDatabase db) {
        List<Helathplanbean> PointList = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME;
        Helathplanbean temppoint;
        // Reads every row with no ORDER BY, so the list keeps whatever order the query returns;
        // each row becomes one bean, and an empty table gives an empty list.
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                temppoint = new Helathplanbean();
                temppoint.setPlid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                temppoint.setPlname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME)));
                temppoint.setUserid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SON_ID)));
                PointList.add(temppoint);
            }
            cursor.close();
        }
        return PointList;
    }

    public static long insertPointContentToDatabase(SQLiteDatabase db, Helathplanbean pointBean) {

        // Returns 0 when a row with the same pid already exists, otherwise the id from
        // SQLiteDatabase.insert, which is -1 if the insert fails.
        long rowId = -1;
        List<Helathplanbean> list = getAllPointListFromDatabase(db);
        if (list.size() != 0) {
            // 如果表中已经有该条数据了，就直接返回过去
            for (int i = 0; i < list.size(); i++) {
                // TextUtils.equals treats two null ids as equal, so a bean without a pid is
                // refused once any stored row also lacks one.
                if (TextUtils.equals(pointBean.getPlid(), list.get(i).getPlid())) {
                    return 0L;
                }
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ID, pointBean.getPlid());
            values.put(COLUMN_NAME_NAME, pointBean.getPlname());
            values.put(COLUMN_NAME_SON_ID, pointBean.getUserid());
            rowId = db.insert(TABLE_NAME, null, values);
        } else {

            // 如果表中没有数据直接插入
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ID, pointBean.getPlid());
            values.put(COLUMN_NAME_NAME, pointBean.getPlname());
            values.put(COLUMN_NAME_SON_ID, pointBean.getUserid());
            rowId = db.insert(TABLE_NAME, null, values);
        }
        return rowId;
    }

    /**
     * 获取指定数目的健康计划记录（按倒序）
     *
     * @param db
     * @param pageSize
     * @return
     */

    public static List<Helathplanbean> getPointListFromDatabase(SQLiteDatabase db, int pageSize) {
        List<Helathplanbean> List = getAllPointListFromDatabase(db);
        // When pageSize covers the whole table, every row comes back in reverse query order.
        if (List.size() <= pageSize) {
            List<Helathplanbean> list = new ArrayList<>();
            for (int i = List.size() - 1; i >= 0; i--) {
                list.add(List.get(i));
            }
            return list;
        }
        List<Helathplanbean> list = new ArrayList<>();
        // Takes the last pageSize rows backwards: with 5 rows and pageSize 3, i runs 4, 3, 2 and
        // stops at 1 = 5 - 3 - 1. A pageSize of 0 on a non-empty table gives an empty list.
        for (int i = List.size() - 1; i > List.size() - pageSize - 1; i--) {
            list.add(List.get(i));
        }
        return list;

    }

    /**
     * 删除所有的健康计划记录
     * @param db
     * @return
     */

    public static boolean deleteAllChatFromSearch(SQLiteDatabase db) {
        // Returns true whatever each delete reports; Integer.parseInt throws NumberFormatException
        // on a null or non-integer pid, stopping the loop partway.
        List<Helathplanbean> List = getAllPointListFromDatabase(db);
        if (List.size() != 0) {
            for (int i = 0; i < List.size(); i++) {
                deleteOneSearchFromSearch(db, Integer.parseInt(List.get(i).getPlid()));
            }
        }
        return true;
    }

    /**
     * 删除指定id的健康计划记录
     * @param db
     * @param id
     * @return
     */
    public static long deleteOneSearchFromSearch(SQLiteDatabase db, int id) {
        return db.delete(TABLE_NAME, COLUMN_NAME_ID + "=?", new String[]{id + ""});

    }

    /**
     * 按id删除健康计划记录
     * @param username
     */
    public void deleteContact(String username) {
        // Matches the argument against the pid column and does nothing when the database is not
        // open.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
        }
    }
}
