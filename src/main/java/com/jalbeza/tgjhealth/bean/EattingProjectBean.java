/*
 * Holds one meal plan entry: name, type id, picture, creation date, mealId and allotDate, plus
 * sp-prefixed and daily description fields. Every field is a String stored and returned unchanged,
 * so dates and ids keep whatever format the source gave them. The class is Serializable, so
 * instances can be passed whole.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class EattingProjectBean implements Serializable {

	/**
	 * Serialization version id fixed at 1; objects written under a different id will not
	 * deserialize against this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 餐单名字
	 */
	private String mealName;
	/**
	 * 餐单类型
	 */
	private String mealTypeId;
	/**
	 * 图片
	 */
	private String pic;
	/**
	 * 创建时间
	 */
	private String createDate;
	/**
	 * spName, dailyDescr and descr have the same names and String type as fields in
	 * EattingProjectItemBean, while dailySportDatas has no counterpart there.
	 */
	private String spName;
	private String dailyDescr;
	private String dailySportDatas;
	private String descr;
    //mealId
	private String mealId;
	private String allotDate;

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getDailyDescr() {
		return dailyDescr;
	}

	public void setDailyDescr(String dailyDescr) {
		this.dailyDescr = dailyDescr;
	}

	public String getDailySportDatas() {
		return dailySportDatas;
	}

	public void setDailySportDatas(String dailySportDatas) {
		this.dailySportDatas = dailySportDatas;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getMealName() {
		return mealName;
	}

	public void setMealName(String mealName) {
		this.mealName = mealName;
	}

	public String getMealTypeId() {
		return mealTypeId;
	}

	public void setMealTypeId(String mealTypeId) {
		this.mealTypeId = mealTypeId;
	}


	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMealId() {
		return mealId;
	}

	public void setMealId(String mealId) {
		this.mealId = mealId;
	}

	public String getAllotDate() {
		return allotDate;
	}

	public void setAllotDate(String allotDate) {
		this.allotDate = allotDate;
	}
	
}
