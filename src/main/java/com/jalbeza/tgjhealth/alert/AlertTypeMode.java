/*
 * Type codes stored in AlertType and AlertBean. AlertManager and AlertReceiver compare against the
 * literal values 3, 10 and 13, so those must keep matching TYPE_SPORT, TYPE_DRUG and TYPE_CUSTOME.
 */
package com.jalbeza.tgjhealth.alert;

public class AlertTypeMode {
	
	/**
	 * 饮水锁定字段
	 */
	public static final int TYPE_WATER=1;
	
	/**
	 * 腰椎关节锁定字段
	 */
	public static final int TYPE_RELAX_ARTHROSIS=2;
	
	/**
	 * 运动锁定字段
	 */
	public static final int TYPE_SPORT=3;
	
	/**
	 * 睡觉锁定字段
	 */
	public static final int TYPE_SLEEP=4;
	
	/**
	 * 吸烟
	 */
	public static final int TYPE_SMOKING=5;
	
	public static final int TYPE_DRUNKING=6;
	
	public static final int TYPE_WEIGHT=7;
	
	public static final int TYPE_BP=8;
	/**
	 * 测量血糖锁定字段
	 */
	public static final int TYPE_BLOOD_SUGAR=9;
	/**
	 * 服药锁定字段
	 */
	public static final int TYPE_DRUG=10;
	/**
	 * 用眼
	 */
	public static final int TYPE_EYE=11;
	/**
	 * 戴口罩
	 */
	public static final int TYPE_MASK=12;
	/**
	 * 自定义锁定字段
	 */
	public static final int TYPE_CUSTOME=13;

}
