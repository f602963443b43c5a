/*
 * Opens one database per patient, named CHYHealth_ plus the id. createDataBase opens it writable
 * once, so the helper's onCreate builds the tables, and then closes it.
 */
package com.jalbeza.tgjhealth.utils;

import com.jalbeza.tgjhealth.interf.HApplication;

/**
 * 每个病人一个数据库
 */
public class DataBaseManagerUtil {

	public static void createDataBase(String patientId) {
		OperationDataBaseUtil db = getOperationDataBaseUtil(patientId);
		db.getWritableDatabase();
		db.close();
	}

	public static OperationDataBaseUtil getOperationDataBaseUtil(String patientId) {
		return new OperationDataBaseUtil(HApplication.context, "CHYHealth_" + patientId, null, 1);
	}
}
