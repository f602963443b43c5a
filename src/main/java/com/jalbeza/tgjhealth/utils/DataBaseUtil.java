/*
 * Reads and writes two per-patient SQLite tables: tb_alert_type, which holds reminder categories,
 * and tb_alert_item, which holds individual timed reminders. Every method first reads patient_id
 * from the "userinfo_share" preferences (default "0") and uses it to obtain an
 * OperationDataBaseUtil, so all reads and writes go to the current patient's database.
 * getDefaultAlertType and getDefaultAlerts build the seed rows in memory, and the insert methods
 * write them, so seeding is a build-then-insert pair. The type codes in tb_alert_item rows match
 * the type codes of tb_alert_type rows, and getLastAlertId depends on the id ordering of
 * getAlertListByType.
 */
package com.jalbeza.tgjhealth.utils;

import android.database.Cursor;

import com.jalbeza.tgjhealth.alert.AlertBean;
import com.jalbeza.tgjhealth.alert.AlertType;
import com.jalbeza.tgjhealth.interf.HApplication;

import java.util.ArrayList;

/**
 * Database access for alert types and alert items of the current patient.
 */
public class DataBaseUtil {

	/**
	 * Clears the alert type and alert item tables.
	 */
	public static void clearAlertTable() {
		// Resolves the patient's database from the stored patient id, the same lookup every other
		// method repeats. If no patient id is stored, the key "0" is used.
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
		// Both tables are emptied, so seeded and user-added types and items are all lost; the
		// boolean argument differs between the two calls.
		oprDataBase.clear(false, "tb_alert_type");
		oprDataBase.clear(true, "tb_alert_item");
	}

	/**
	 * Returns the built-in alert types.
	 */
	public static ArrayList<AlertType> getDefaultAlertType() {
		// Builds the seed types in memory only; nothing is written until
		// insertAlertType(ArrayList) is called with the result.
		ArrayList<AlertType> alertTypeArr = new ArrayList<AlertType>();

		// Arguments in order: type code, name, is_open 0, empty next_alert, empty alert_repeat,
		// then sub_title. Codes run 1 to 13 in list order, and each must match the first argument
		// of the matching entries in getDefaultAlerts.
		AlertType bean = new AlertType(1, "\u6bcf\u5929\u516b\u676f\u6c34\u63d0\u9192", 0, "", "",
				"\u83ab\u5fd8\u6d47\u704c\uff0c\u522b\u8ba9\u7f8e\u4e3d\u67af\u840e\u54e6");
		alertTypeArr.add(bean);

		bean = new AlertType(2, "\u653e\u677e\u9888\u8170\u80a9", 0, "", "",
				"\u6309\u65f6\u505a\u653e\u677e\u64cd\uff0c\u4fdd\u62a4\u8170\u9888\u690e");
		alertTypeArr.add(bean);

		bean = new AlertType(3, "\u79ef\u6781\u8fd0\u52a8", 0, "", "", "\u751f\u547d\u5728\u4e8e\u8fd0\u52a8");
		alertTypeArr.add(bean);

		bean = new AlertType(4, "\u6309\u65f6\u5c31\u5bdd", 0, "", "",
				"\u4f11\u606f\u6709\u89c4\u5f8b\uff0c\u8eab\u4f53\u80fd\u66f4\u597d");
		alertTypeArr.add(bean);

		bean = new AlertType(5, "\u63a7\u70df", 0, "", "", "\u5438\u70df\u6709\u5bb3\u5065\u5eb7");
		alertTypeArr.add(bean);

		bean = new AlertType(6, "\u9650\u9152", 0, "", "", "\u4fdd\u5065\u5eb7");
		alertTypeArr.add(bean);

		bean = new AlertType(7, "\u4f53\u91cd\u68c0\u6d4b", 0, "", "",
				"\u76d1\u6d4b\u53d8\u5316\uff0c\u505a\u597d\u4f53\u91cd\u63a7\u5236");
		alertTypeArr.add(bean);

		bean = new AlertType(8, "\u5b9a\u671f\u91cf\u8840\u538b", 0, "", "",
				"\u76d1\u6d4b\u8840\u538b\uff0c\u4fdd\u62a4\u5fc3\u8111\u8840\u7ba1");
		alertTypeArr.add(bean);

		bean = new AlertType(9, "\u5b9a\u671f\u6d4b\u8840\u7cd6", 0, "", "",
				"\u76d1\u6d4b\u53d8\u5316\uff0c\u6709\u6548\u63a7\u7cd6");
		alertTypeArr.add(bean);

		bean = new AlertType(10, "\u7528\u836f\u63d0\u9192", 0, "", "",
				"\u8d76\u8d70\u5c0f\u75c5\u83cc\uff0c\u4e0d\u8981\u6797\u59b9\u59b9");
		alertTypeArr.add(bean);

		bean = new AlertType(11, "\u4fdd\u62a4\u89c6\u529b", 0, "", "",
				"\u6309\u65f6\u7528\u6ef4\u773c\u6db2\uff0c\u7f13\u89e3\u773c\u75b2\u52b3");
		alertTypeArr.add(bean);

		bean = new AlertType(12, "\u6577\u9762\u819c\u63d0\u9192", 0, "", "",
				"\u8d34\u8d34\u66f4\u6c34\u6da6\uff0c\u62b9\u62b9\u597dQ\u5f39");
		alertTypeArr.add(bean);

		// Code 13 has an empty sub_title and no seed items in getDefaultAlerts. getLastAlertId
		// looks up this code.
		bean = new AlertType(13, "\u81ea\u5b9a\u4e49\u63d0\u9192", 0, "", "", "");
		alertTypeArr.add(bean);
		return alertTypeArr;
	}

	/**
	 * Inserts the given alert types.
	 */
	public static void insertAlertType(ArrayList<AlertType> alertTypeArr) {
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		// Column names pair with the values array by position, so both must change together. The
		// same six-column order appears in the single insert and in updateAlertType.
		String[] names = { "type", "type_name", "is_open", "next_alert",
				"alert_repeat", "sub_title" };
		// Inserts one row per element and closes the database once after the loop. An empty list
		// only opens and closes the database.
		for (int i = 0; i < alertTypeArr.size(); i++) {
			AlertType alertTypeBean = alertTypeArr.get(i);
			// Numeric fields are turned into strings by concatenating with an empty string,
			// because insert takes String values. For example, type 3 becomes "3".
			String[] values = { alertTypeBean.getType() + "",
					alertTypeBean.getTypeName(),
					alertTypeBean.getIsOpen() + "",
					alertTypeBean.getNextAlert(),
					alertTypeBean.getAlertRepeat(), alertTypeBean.getSubTitle() };
			oprDataBase.insert(true, "tb_alert_type", names, values);
		}
		oprDataBase.close();
	}

	/**
	 * Inserts a single alert type.
	 */
	public static void insertAlertType(AlertType alertTypeBean) {
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		String[] names = { "type", "type_name", "is_open", "next_alert",
				"alert_repeat", "sub_title" };
		// Same six columns and order as the list overload; the result of insert is discarded here.
		String[] values = { alertTypeBean.getType() + "",
				alertTypeBean.getTypeName(), alertTypeBean.getIsOpen() + "",
				alertTypeBean.getNextAlert(), alertTypeBean.getAlertRepeat(),
				alertTypeBean.getSubTitle() };
		oprDataBase.insert(true, "tb_alert_type", names, values);
		oprDataBase.close();
	}

	/**
	 * Updates an alert type by its id.
	 * 
	 * @return whether the update succeeded
	 */
	public static boolean updateAlertType(AlertType alertTypeBean) {
		String tableName = "tb_alert_type";
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		String[] names = { "type", "type_name", "is_open", "next_alert",
				"alert_repeat", "sub_title" };
		// The type column is also rewritten from the bean, so changing getType on a bean moves its
		// row to another type code.
		String[] values = { alertTypeBean.getType() + "",
				alertTypeBean.getTypeName(), alertTypeBean.getIsOpen() + "",
				alertTypeBean.getNextAlert(), alertTypeBean.getAlertRepeat(),
				alertTypeBean.getSubTitle() };

		// Rows are matched by the id column, not by type, so the bean must carry the database id
		// it was read with.
		String whereClause = "id = ? ";
		boolean flag = oprDataBase.update(true, tableName, names, values,
				whereClause, new String[] { Long.toString(alertTypeBean.getId()) });
		oprDataBase.close();
		return flag;
	}

	/**
	 * Returns all alert types.
	 */
	public static ArrayList<AlertType> getAlertType() {
		String tableName = "tb_alert_type";
		ArrayList<AlertType> beanList = new ArrayList<AlertType>();
		AlertType bean;
		// No WHERE clause is given, so every type row is returned.
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil.getOperationDataBaseUtil(SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
		oprDataBase.getRead();
		// Sorting by is_open ascending puts rows with is_open 0 before rows with larger values.
		// Order within the same is_open value is left to SQLite.
		final String DEFAULT_SORT_ORDER = "is_open ASC";
		final String WHERE_ENABLED = null;

		Cursor mCursor = oprDataBase.select(tableName, new String[] { "*" },
				WHERE_ENABLED, null, null, null, DEFAULT_SORT_ORDER, null);

		// Each cursor row is turned into a bean by the AlertType(Cursor) constructor. If the table
		// is empty, the list is returned empty rather than null.
		while (mCursor.moveToNext()) {
			bean = new AlertType(mCursor);
			beanList.add(bean);
		}
		mCursor.close();
		oprDataBase.close();
		return beanList;
	}

	/**
	 * Returns the alert type with the given type code, or null.
	 */
	public static synchronized AlertType getAlertType(int type) {
		AlertType bean = null;
		String tableName = "tb_alert_type";
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
		final String WHERE_ENABLED = "type=?";
		// No sort order is given, so if several rows share the type code, which one moveToFirst
		// picks is left to SQLite.
		Cursor mCursor = oprDataBase.select(tableName, new String[] { "*" },
				WHERE_ENABLED, new String[] { type + "" }, null, null, null,
				null);
		// When no row matches, bean stays null and null is returned.
		if (mCursor != null) {

			if (mCursor.moveToFirst()) {
				bean = new AlertType(mCursor);
			}

			mCursor.close();
			oprDataBase.close();
		}

		return bean;
	}

	/**
	 * Returns the built-in alerts and records the drug reminder start date.
	 */
	public static ArrayList<AlertBean> getDefaultAlerts() {
		// Builds the seed items in memory. The first constructor argument is a type code from
		// getDefaultAlertType, and the next two are hour and minutes; for example, (1, 11, 30,
		// ...) is a type-1 item at 11:30.
		ArrayList<AlertBean> alertArr = new ArrayList<AlertBean>();

		// All eight type-1 items share the same flag values (0x7F, 0L, 1, 1) and differ only in
		// time and text. They are listed in time order from 8:00 to 20:30.
		AlertBean bean = new AlertBean(1, 8, 0, 0x7F, 0L, 1, 1, "\u7b2c\u4e00\u676f\u6c34",
				"\u8d77\u5e8a\u559d\u676f\u6c34\uff0c\u6709\u52a9\u4e8e\u6e05\u7406\u80a0\u80c3", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 9, 0, 0x7F, 0L, 1, 1, "\u7b2c\u4e8c\u676f\u6c34",
				"\u5de5\u4f5c\u524d\u559d\u676f\u6c34\uff0c\u63d0\u524d\u9884\u5b58\u4e0a\u5348\u6240\u9700\u6c34\u5206", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 11, 30, 0x7F, 0L, 1, 1, "\u7b2c\u4e09\u676f\u6c34",
				"\u5348\u996d\u524d\u6765\u4e00\u676f\uff0c\u8865\u5145\u4e0a\u5348\u7f3a\u5931\u6c34\u5206", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 13, 30, 0x7F, 0L, 1, 1, "\u7b2c\u56db\u676f\u6c34",
				"\u996d\u540e\u6765\u676f\u6c34\uff0c\u8865\u5145\u6c34\u5206\u6709\u52a9\u6d88\u5316", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 15, 30, 0x7F, 0L, 1, 1, "\u7b2c\u4e94\u676f\u6c34",
				"\u4e0b\u5348\u8336\u65f6\u95f4\u559d\u676f\u8336\uff0c\u8ba9\u4f60\u4e0b\u5348\u6709\u7cbe\u795e", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 17, 30, 0x7F, 0L, 1, 1, "\u7b2c\u516d\u676f\u6c34",
				"\u4e0b\u73ed\u524d\u559d\u676f\u6c34\uff0c\u7f13\u89e3\u5de5\u4f5c\u7684\u75b2\u52b3", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 19, 0, 0x7F, 0L, 1, 1, "\u7b2c\u4e03\u676f\u6c34",
				"\u65b0\u9648\u4ee3\u8c22\u5dc5\u5cf0\u65f6\u95f4\u6765\u4e00\u676f\uff0c\u5e2e\u52a9\u8eab\u4f53\u6392\u6bd2", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(1, 20, 30, 0x7F, 0L, 1, 1, "\u7b2c\u516b\u676f\u6c34",
				"\u7761\u524d2\u5c0f\u65f6\u6765\u4e00\u676f\uff0c\u4e3a\u591c\u665a\u7684\u8eab\u4f53\u9884\u5b58\u6c34\u5206", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(2, 10, 30, 0x7F, 0L, 1, 1, "\u4e0a\u5348\u505a\u64cd",
				"\u8eab\u4f53\u5c3d\u91cf\u540e\u4ef0,\u524d\u540e\u5de6\u53f3\u8f6c\u52a8\u5934\u9888\u540410\u6b21", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(2, 15, 30, 0x7F, 0L, 1, 1, "\u4e0b\u5348\u505a\u64cd",
				"\u8eab\u4f53\u5c3d\u91cf\u540e\u4ef0,\u524d\u540e\u5de6\u53f3\u8f6c\u52a8\u5934\u9888\u540410\u6b21", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(2, 21, 0, 0x7F, 0L, 1, 1, "\u665a\u4e0a\u505a\u64cd",
				"\u8eab\u4f53\u5c3d\u91cf\u540e\u4ef0,\u524d\u540e\u5de6\u53f3\u8f6c\u52a8\u5934\u9888\u540410\u6b21", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(3, 7, 45, 0x7f, 0L, 1, 1, "\u8fd0\u52a8\u4e00\u4e0b",
				"\u751f\u547d\u5728\u4e8e\u8fd0\u52a8\uff0c\u51fa\u95e8\u6563\u6b65\u54e6\uff0c\u8fde\u7eed\u8fd0\u52a830\u5206\u949f\u4ee5\u4e0a\u66f4\u6709\u6548\u679c", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(4, 22, 0, 0x7f, 0L, 1, 1, "\u51c6\u5907\u7761\u89c9\u4e86",
				"11\u70b9\u51c6\u65f6\u4e0a\u5e8a\u54e6\uff0c\u4f11\u606f\u6709\u89c4\u5f8b\uff0c\u8eab\u4f53\u80fd\u66f4\u597d", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(4, 23, 0, 0x7f, 0L, 1, 1, "\u8be5\u7761\u89c9\u4e86", "\u7761\u89c9\u7684\u65f6\u95f4\u5230\u4e86",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(5, 7, 0, 0x7f, 0L, 1, 1, "\u65e9\u8d77\u4e0d\u62bd\u70df",
				"\u8d77\u5e8a\u540e30\u5206\u949f\u8bf7\u52ff\u62bd\u70df,\u7a7a\u8179\u5438\u70df,\u70df\u6c14\u4f1a\u523a\u6fc0\u652f\u6c14\u7ba1\u5206\u6ccc\u6db2\u4f53,\u5f15\u53d1\u6162\u6027\u652f\u6c14\u7ba1\u708e",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(5, 7, 30, 0x7f, 0L, 1, 1, "\u65e9\u996d\u540e\u4e0d\u62bd\u70df",
				"\u996d\u540e30\u5206\u949f\u8bf7\u52ff\u5438\u70df.\u996d\u540e\u5438\u70df\u7684\u5371\u5bb3\u6bd4\u5e73\u65f6\u592710\u500d:\u8fdb\u98df\u540e\u6d88\u5316\u9053\u8840\u6db2\u5faa\u73af\u91cf\u589e\u591a,\u6709\u5bb3\u6210\u5206\u88ab\u5927\u91cf\u5438\u6536", null,
				0);
		alertArr.add(bean);

		bean = new AlertBean(5, 12, 35, 0x7f, 0L, 1, 1, "\u5348\u996d\u540e\u4e0d\u62bd\u70df",
				"\u996d\u540e30\u5206\u949f\u8bf7\u52ff\u5438\u70df.\u996d\u540e\u5438\u70df\u7684\u5371\u5bb3\u6bd4\u5e73\u65f6\u592710\u500d:\u8fdb\u98df\u540e\u6d88\u5316\u9053\u8840\u6db2\u5faa\u73af\u91cf\u589e\u591a,\u6709\u5bb3\u6210\u5206\u88ab\u5927\u91cf\u5438\u6536", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(5, 18, 30, 0x7f, 0L, 1, 1, "\u665a\u996d\u540e\u4e0d\u62bd\u70df",
				"\u996d\u540e30\u5206\u949f\u8bf7\u52ff\u5438\u70df.\u996d\u540e\u5438\u70df\u7684\u5371\u5bb3\u6bd4\u5e73\u65f6\u592710\u500d:\u8fdb\u98df\u540e\u6d88\u5316\u9053\u8840\u6db2\u5faa\u73af\u91cf\u589e\u591a,\u6709\u5bb3\u6210\u5206\u88ab\u5927\u91cf\u5438\u6536", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(5, 21, 0, 0x7f, 0L, 1, 1, "\u7761\u524d\u4e0d\u62bd\u70df",
				"\u7761\u524d1\u5c0f\u65f6\u8bf7\u52ff\u5438\u70df.\u5c3c\u53e4\u4e01\u4f1a\u8ba9\u5927\u8111\u5904\u4e8e\u5174\u594b\u72b6\u6001,\u5f71\u54cd\u4f60\u7684\u7761\u7720\u8d28\u91cf", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(6, 17, 45, 0x7f, 0L, 1, 1, "\u63d0\u9192\u4e00\u6b21",
				"\u8bf7\u4fdd\u6301\u6bcf\u65e5\u996e\u9152\u9002\u91cf\uff08\u4e0d\u8d85\u8fc71\u74f6\u5564\u9152\u62161\u676f\u7ea2\u9152\u9ec4\u9152\u62161\u4e24\u767d\u9152\uff09\u957f\u671f\u8fc7\u91cf\u996e\u9152\u4f1a\u635f\u4f24\u80a0\u7c98\u819c\u4e0e\u80c3\u7c98\u819c\u3001\u809d\u7ec6\u80de,\u8fd8\u53ef\u5bfc\u81f4\u8102\u80aa\u809d\u3001\u809d\u786c\u5316\u3001\u9ad8\u8840\u538b\u3001\u80c3\u75c5\u3001\u80c3\u6e83\u75a1\u7b49\u5404\u79cd\u75be\u75c5\u3002\u6212\u9152\u9650\u9152\u4fdd\u62a4\u60a8\u7684\u5065\u5eb7",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(7, 21, 45, 0x7f, 0L, 1, 1, "\u79f0\u4f53\u91cd", "\u79f0\u4e0b\u4f53\u91cd\u5662",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(8, 7, 45, 0x7f, 0L, 1, 1, "\u4e0a\u5348\u6d4b\u4e00\u6b21", "\u6d4b\u8840\u538b\u7684\u65f6\u95f4\u5230\u4e86",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(8, 15, 45, 0x7f, 0L, 1, 1, "\u4e0b\u5348\u6d4b\u4e00\u6b21", "\u6d4b\u8840\u538b\u7684\u65f6\u95f4\u5230\u4e86",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(9, 7, 30, 0x7f, 0L, 1, 1, "\u7a7a\u8179\u8840\u7cd6", "\u6d4b\u8840\u7cd6\u7684\u65f6\u95f4\u5230\u4e86", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(9, 8, 50, 0x7f, 0L, 1, 1, "\u9910\u540e\u4e00\u5c0f\u65f6\u8840\u7cd6", "\u6d4b\u8840\u7cd6\u7684\u65f6\u95f4\u5230\u4e86",
				null, 0);
		alertArr.add(bean);

		bean = new AlertBean(9, 15, 45, 0x7f, 0L, 1, 1, "\u9910\u540e\u4e8c\u5c0f\u65f6\u8840\u7cd6", "\u6d4b\u8840\u7cd6\u7684\u65f6\u95f4\u5230\u4e86",
				null, 0);
		alertArr.add(bean);

		// The three type-10 items pass 0 in the fourth position and 4 in the last position, where
		// every other seed item passes 0x7F and 0.
		bean = new AlertBean(10, 8, 0, 0, 0L, 1, 1, "\u7b2c\u4e00\u6b21", "\u5403\u836f\u65f6\u95f4\u5230\u4e86",
				null, 4);
		alertArr.add(bean);

		bean = new AlertBean(10, 12, 30, 0, 0L, 1, 1, "\u7b2c\u4e8c\u6b21", "\u5403\u836f\u65f6\u95f4\u5230\u4e86",
				null, 4);
		alertArr.add(bean);

		bean = new AlertBean(10, 18, 30, 0, 0L, 1, 1, "\u7b2c\u4e09\u6b21", "\u5403\u836f\u65f6\u95f4\u5230\u4e86",
				null, 4);
		alertArr.add(bean);

		bean = new AlertBean(11, 11, 0, 0x7f, 0L, 1, 1, "\u62a4\u773c\u65f6\u95f4",
				"\u4f7f\u7528\u6ef4\u773c\u6db2,\u6216\u505a\u4e2a\u773c\u4fdd\u5065\u64cd,\u7f13\u89e3\u4e00\u4e0b\u773c\u75b2\u52b3", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(11, 15, 0, 0x7f, 0L, 1, 1, "\u62a4\u773c\u65f6\u95f4",
				"\u4f7f\u7528\u6ef4\u773c\u6db2,\u6216\u505a\u4e2a\u773c\u4fdd\u5065\u64cd,\u7f13\u89e3\u4e00\u4e0b\u773c\u75b2\u52b3", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(11, 17, 0, 0x7f, 0L, 1, 1, "\u62a4\u773c\u65f6\u95f4",
				"\u4f7f\u7528\u6ef4\u773c\u6db2,\u6216\u505a\u4e2a\u773c\u4fdd\u5065\u64cd,\u7f13\u89e3\u4e00\u4e0b\u773c\u75b2\u52b3", null, 0);
		alertArr.add(bean);

		bean = new AlertBean(11, 20, 45, 0x7f, 0L, 1, 1, "\u62a4\u773c\u65f6\u95f4",
				"\u4f7f\u7528\u6ef4\u773c\u6db2,\u6216\u505a\u4e2a\u773c\u4fdd\u5065\u64cd,\u7f13\u89e3\u4e00\u4e0b\u773c\u75b2\u52b3", null, 0);
		alertArr.add(bean);

		// No seed item is built for code 13. getLastAlertId therefore returns -1 until an item of
		// that type is added.
		bean = new AlertBean(12, 21, 0, 0x7F, 0L, 1, 1, "\u8be5\u6577\u9762\u819c\u4e86",
				"\u8be5\u6577\u9762\u819c\u4e86", null, 0);
		alertArr.add(bean);

		// Side effect: writes "start_drug" into the preference file named by the patient id, not
		// into "userinfo_share". The value is the current date string, then "#", then 5. This runs
		// on every call, so calling the method again overwrites the earlier date.
		SpUtil.putSPValue(
				HApplication.context,
				SpUtil.getSPValue(HApplication.context,
						"userinfo_share", 0, "patient_id", "0"),
				0, "start_drug", DateUtil.getDateJustDate() + "#"
						+ 5);

		// The list holds 36 items, including the one-item type-6, type-7 and type-12 groups.
		return alertArr;
	}

	/**
	 * Inserts each seed or user item as one tb_alert_item row and closes the database once at the
	 * end. An empty list writes nothing.
	 */
	public static void insertAlerts(ArrayList<AlertBean> alertArr) {
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		// These eleven column names pair by position with the values built below. insertAlertBean
		// and updateAlertBean repeat the same order, so a column change must be made in all three
		// places.
		String[] names = { "type", "hour", "minutes", "daysofweek",
				"alerttime", "enable", "vibrate", "title", "message", "alert",
				"lengthofdays" };
		// Row ids are assigned by the database in insert order, and getAlertListByType later sorts
		// by that id.
		for (int i = 0; i < alertArr.size(); i++) {
			AlertBean alertBean = alertArr.get(i);
			String[] values = { Integer.toString(alertBean.getType()), // type
					Integer.toString(alertBean.getHour()),// hour
					Integer.toString(alertBean.getMinutes()),// minutes
					Integer.toString(alertBean.getDaysOfWeekCode()),// daysofweek
					Long.toString(alertBean.getAlertTime()),// alerttime
					Integer.toString(alertBean.getEnable()),// enable
					Integer.toString(alertBean.getVibrate()),// vibrate
					alertBean.getTitle(),// title
					alertBean.getMessage(),// message
					alertBean.getAlert(),// alert
					Integer.toString(alertBean.getLengthOfDays())// lengthofdays
			};

			oprDataBase.insert(true, "tb_alert_item", names, values);
		}
		oprDataBase.close();
	}

	/**
	 * Inserts a single alert item.
	 * 
	 * @return whether the insert succeeded
	 */
	public static boolean insertAlertBean(AlertBean alertBean) {
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		String[] names = { "type", "hour", "minutes", "daysofweek",
				"alerttime", "enable", "vibrate", "title", "message", "alert",
				"lengthofdays" };
		// Same eleven columns as insertAlerts; title, message and alert are passed as the bean
		// holds them, including null.
		String[] values = { Integer.toString(alertBean.getType()), // type
				Integer.toString(alertBean.getHour()),// hour
				Integer.toString(alertBean.getMinutes()),// minutes
				Integer.toString(alertBean.getDaysOfWeekCode()),// daysofweek
				Long.toString(alertBean.getAlertTime()),// alerttime
				Integer.toString(alertBean.getEnable()),// enable
				Integer.toString(alertBean.getVibrate()),// vibrate
				alertBean.getTitle(),// title
				alertBean.getMessage(),// message
				alertBean.getAlert(),// alert
				Integer.toString(alertBean.getLengthOfDays())// lengthofdays
		};
		// Unlike insertAlerts, this returns the insert result, so callers can tell whether the row
		// was written.
		boolean isSuccess = oprDataBase.insert(true, "tb_alert_item", names,
				values);
		oprDataBase.close();
		return isSuccess;
	}

	/**
	 * Returns the id of the last custom alert (type 13), or -1 if there is none.
	 */
	public static int getLastAlertId() {
		// Relies on getAlertListByType sorting by id ascending, so the last element has the
		// highest id. For example, code-13 ids 14, 20 and 25 give 25.
		ArrayList<AlertBean> alertBeanArr = getAlertListByType(13);
		// getAlertListByType returns a new list, so in practice only the empty case reaches -1.
		if (alertBeanArr != null && !alertBeanArr.isEmpty()) {
			return alertBeanArr.get(alertBeanArr.size() - 1).getId();
		} else {
			return -1;
		}
	}

	/**
	 * Returns only rows whose enable column is 1, ordered by time of day for scheduling.
	 */
	public static ArrayList<AlertBean> getAlertListEnabled() {
		String tableName = "tb_alert_item";
		ArrayList<AlertBean> beanList = new ArrayList<AlertBean>();
		AlertBean bean;
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
		oprDataBase.getRead();
		// The sort order leaves hour without a direction, which SQLite treats as ascending, so
		// both keys ascend. For example, 8:30, 8:00 and 11:30 come back as 8:00, 8:30, 11:30.
		final String DEFAULT_SORT_ORDER = "hour, minutes ASC";
		final String WHERE_ENABLED = "enable=?";

		// The value 1 is bound as a string argument; SQLite compares it against the stored enable
		// value.
		Cursor mCursor = oprDataBase.select(tableName, new String[] { "*" },
				WHERE_ENABLED, new String[] { "1" }, null, null,
				DEFAULT_SORT_ORDER, null);

		while (mCursor.moveToNext()) {
			bean = new AlertBean(mCursor);
			beanList.add(bean);
		}
		mCursor.close();
		oprDataBase.close();
		return beanList;
	}

	/**
	 * Returns the alert items of the given type, ordered by id.
	 */
	public static synchronized ArrayList<AlertBean> getAlertListByType(int type) {
		String tableName = "tb_alert_item";
		ArrayList<AlertBean> beanList = new ArrayList<AlertBean>();
		AlertBean bean;
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
		oprDataBase.getRead();
		// Ascending id is insertion order, which getLastAlertId depends on to find the newest item
		// of a type.
		final String DEFAULT_SORT_ORDER = "id ASC";
		final String WHERE_ENABLED = "type=?";

		Cursor mCursor = oprDataBase.select(tableName, new String[] { "*" },
				WHERE_ENABLED, new String[] { type + "" }, null, null,
				DEFAULT_SORT_ORDER, null);

		// If no row has the type, the list is returned empty, not null.
		while (mCursor.moveToNext()) {
			bean = new AlertBean(mCursor);
			beanList.add(bean);
		}
		mCursor.close();
		oprDataBase.close();
		return beanList;
	}

	public static boolean updateAlertBean(AlertBean alertBean) {
		String tableName = "tb_alert_item";
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		String[] names = { "type", "hour", "minutes", "daysofweek",
				"alerttime", "enable", "vibrate", "title", "message", "alert",
				"lengthofdays" };
		// All eleven columns are overwritten from the bean, including type and enable, so a partly
		// filled bean would blank the stored fields.
		String[] values = { Integer.toString(alertBean.getType()), // type
				Integer.toString(alertBean.getHour()),// hour
				Integer.toString(alertBean.getMinutes()),// minutes
				Integer.toString(alertBean.getDaysOfWeekCode()),// daysofweek
				Long.toString(alertBean.getAlertTime()),// alerttime
				Integer.toString(alertBean.getEnable()),// enable
				Integer.toString(alertBean.getVibrate()),// vibrate
				alertBean.getTitle(),// title
				alertBean.getMessage(),// message
				alertBean.getAlert(),// alert
				Integer.toString(alertBean.getLengthOfDays())// lengthofdays
		};

		// Matches on the primary id only; flag reports what OperationDataBaseUtil.update returns
		// for that row.
		String whereClause = "id = ? ";
		boolean flag = oprDataBase.update(true, tableName, names, values,
				whereClause, new String[] { Long.toString(alertBean.getId()) });
		oprDataBase.close();
		return flag;
	}

	/**
	 * Deletes the alert item with the given id.
	 */
	public static void deleteAlertBean(int alertId) {
		String tableName = "tb_alert_item";
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));

		// Removes a single row by id. A missing id deletes nothing, and no result is returned.
		String whereClause = "id= ?";
		oprDataBase.delete(true, tableName, whereClause, new String[] { Integer
				.toString(alertId) });
	}

	/**
	 * Returns the alert item with the given id, or null.
	 */
	public static AlertBean getAlertBeanById(int alertId) {
		AlertBean bean = null;
		String tableName = "tb_alert_item";
		OperationDataBaseUtil oprDataBase = DataBaseManagerUtil
				.getOperationDataBaseUtil(SpUtil.getSPValue(
						HApplication.context, "userinfo_share", 0,
						"patient_id", "0"));
		final String WHERE_ENABLED = "id=?";
		// The id is bound as a string argument, so the query compares it with the id column
		// through SQLite's type affinity.
		Cursor mCursor = oprDataBase.select(tableName, new String[] { "*" },
				WHERE_ENABLED, new String[] { alertId + "" }, null, null, null, null);
		if (mCursor != null) {

			// Only the first matching row is read. If no row matches, bean stays null and null is
			// returned.
			if (mCursor.moveToFirst()) {
				bean = new AlertBean(mCursor);
			}

			mCursor.close();
			oprDataBase.close();
		}

		return bean;
	}
}
