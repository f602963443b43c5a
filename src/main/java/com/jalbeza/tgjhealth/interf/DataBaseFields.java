/*
 * Holds the table and column names for an alert-type table, an alert-item table and a user-info
 * table, with ID as a shared column name outside any one group.
 */
package com.jalbeza.tgjhealth.interf;

/**
 * 数据库表名与字段名常量
 */
public class DataBaseFields {
	
	public static final String ID = "id";
	//闹钟相关表，字段
	public static final String TB_ALERT_TYPE = "tb_alert_type";
	public static final String ALERT_TYPE_NAME = "type_name";
	public static final String ALERT_TYPE_TYPE = "type";
	public static final String ALERT_TYPE_SUBTITLE = "sub_title";
	public static final String ALERT_TYPE_OPEN = "is_open";
	public static final String ALERT_TYPE_REPEAT = "alert_repeat";
	public static final String ALERT_TYPE_NEXT_ALERT = "next_alert";
	
	public static final String TB_ALERT_ITEM = "tb_alert_item";
	/**
	 * ALERT_ITEM_TYPE and ALERT_TYPE_TYPE hold the same string, so both tables name that column
	 * type and either constant yields the same SQL.
	 */
	public static final String ALERT_ITEM_TYPE = "type";
	public static final String ALERT_ITEM_MESSAGE = "message";
	public static final String ALERT_ITEM_ALERT_TIME = "alerttime";
	public static final String ALERT_ITEM_HOUR = "hour";
	public static final String ALERT_ITEM_MINUTES = "minutes";
	public static final String ALERT_ITEM_DAYS_OF_WEEK = "daysofweek";
	public static final String ALERT_ITEM_ALERT = "alert";
	public static final String ALERT_ITEM_ENABLE = "enable";
	public static final String ALERT_ITEM_VIBRATE = "vibrate";
	public static final String ALERT_ITEM_TITLE = "title";
	public static final String ALERT_ITEM_LENGTH_OF_DAYS = "lengthofdays";
	
	//用户信息相关
	public static final String TB_USERINFO = "tb_userinfo";
	public static final String USER_NAME = "name";
	public static final String USER_PHONE_NUM = "phone";
	public static final String USER_ACCOUNT = "account";
	public static final String USER_BIRTHDAY = "birthday";
	public static final String USER_GENDER = "gender";
	public static final String USER_MARRIAGE = "marriage";
	public static final String USER_EMAIL = "email";
	public static final String USER_ID_CARD_NUM = "id_num";
	

}
