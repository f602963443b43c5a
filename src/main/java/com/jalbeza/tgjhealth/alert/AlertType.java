/*
 * Holds one row of the alert-type table. Each row has a type code shared with its AlertBeans, a
 * master is_open switch, and the cached next-alert and repeat texts written by
 * AlertManager.updateNextAlertAndRepeat. The Cursor constructor reads columns by the fixed indexes
 * in Columns, so any query must select them in that order.
 */
package com.jalbeza.tgjhealth.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class AlertType implements Parcelable {

	/**
	 * 本定自递增，由底层数据库负责
	 */
	private int id;
	/**
	 * 锁定，代表本记录的种类
	 */
	private int type;
	/**
	 * 标题文字
	 */
	private String typeName;
	/**
	 * 是否开启本类型代表的全部提醒
	 */
	private int isOpen;
	/**
	 * 下个提醒距离当前的时间
	 */
	private String nextAlert;
	/**
	 * 设定的提醒时间
	 */
	private String alertRepeat;

	private String subTitle;
	
	/**
	 * Leaves id at 0 until the database assigns one.
	 */
	public AlertType(int type, String typeName, int isOpen,
			String nextAlert, String alertRepeat,String subTitle) {
		super();
		this.type = type;
		this.typeName = typeName;
		this.isOpen = isOpen;
		this.nextAlert = nextAlert;
		this.alertRepeat = alertRepeat;
		this.subTitle=subTitle;
	}
	/**
	 * Reads by position, not by name: index 0 is the id, followed by type, type_name, is_open,
	 * next_alert, alert_repeat and sub_title.
	 */
	public AlertType(Cursor c){
		this.id=c.getInt(AlertType.Columns.ALERT_ID_INDEX);
		this.type=c.getInt(AlertType.Columns.ALERT_TYPE_INDEX);
		this.typeName=c.getString(AlertType.Columns.ALERT_TYPE_NAME_INDEX);
		this.isOpen=c.getInt(AlertType.Columns.ALERT_IS_OPEN_INDEX);
		this.nextAlert=c.getString(AlertType.Columns.ALERT_NEXT_ALERT_INDEX);
		this.alertRepeat=c.getString(AlertType.Columns.ALERT_ALERT_REPEAT_INDEX);
		this.subTitle=c.getString(Columns.ALERT_SUB_TITLE_INDEX);
	}

	
	public int getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setNextAlert(String nextAlert) {
		this.nextAlert = nextAlert;
	}

	public String getNextAlert() {
		return nextAlert;
	}

	public void setAlertRepeat(String alertRepeat) {
		this.alertRepeat = alertRepeat;
	}

	public String getAlertRepeat() {
		return alertRepeat;
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitle=subTitle;
	}
	
	public String getSubTitle() {
		return subTitle;
	}
	
	 @Override
	public String toString() {
		return "AlertType [id=" + id + ", type=" + type + ", typeName="
				+ typeName + ", isOpen=" + isOpen + ", nextAlert=" + nextAlert
				+ ", alertRepeat=" + alertRepeat + ", subTitle=" + subTitle
				+ "]";
	}

	public static class Columns implements BaseColumns {
	        public static final String TYPE="type";
	
	        public static final String TYPE_NAME="type_name";
	
	        public static final String IS_OPEN="is_open";
	
	        public static final String NEXT_ALERT="next_alert";
	
	        public static final String ALERT_REPEAT="alert_repeat";
	        
	        public static final String SUB_TITLE="sub_title";
	        
	        /**
	         * These positions must follow the query's column order; _id comes from BaseColumns and
	         * sits at index 0.
	         */
	        public static final int ALERT_ID_INDEX=0;
	        
	        public static final int ALERT_TYPE_INDEX=1;
	        
	        public static final int ALERT_TYPE_NAME_INDEX=2;
	        
	        public static final int ALERT_IS_OPEN_INDEX=3;
	        
	        public static final int ALERT_NEXT_ALERT_INDEX=4;
	        
	        public static final int ALERT_ALERT_REPEAT_INDEX=5;
	        
	        public static final int ALERT_SUB_TITLE_INDEX=6;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	

}
