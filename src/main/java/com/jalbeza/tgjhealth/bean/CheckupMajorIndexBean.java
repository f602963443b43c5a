/*
 * One major checkup index entry carrying a healthStatusRptID alongside its own majorIndexRptID,
 * plus item ids, name, result and target values, reference bounds, unit and a validity flag. Every
 * field is a string with a setter and a getter and starts as null. Nothing here compares
 * resultValue with targetValue or with the bounds.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 体检大项返回Bean
 * 
 */
public class CheckupMajorIndexBean {

	private String majorIndexRptID;
	private String healthStatusRptID;
	private String itemID;
	private String majorName;
	/**
	 * fromItemID is separate from itemID; both are plain strings, and neither is checked against
	 * the other.
	 */
	private String fromItemID;
	/**
	 * Result and target are both text, so any difference or ratio has to be computed after
	 * parsing.
	 */
	private String resultValue;
	private String targetValue;
	private String reUpper;
	private String reLower;
	private String unit;
	private String invalid;// 0：有效、1：无意义

	public void setMajorIndexRptID(String majorIndexRptID) {
		this.majorIndexRptID = majorIndexRptID;
	}

	public String getMajorIndexRptID() {
		return this.majorIndexRptID;
	}

	public void setHealthStatusRptID(String healthStatusRptID) {
		this.healthStatusRptID = healthStatusRptID;
	}

	public String getHealthStatusRptID() {
		return this.healthStatusRptID;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getMajorName() {
		return this.majorName;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemID() {
		return this.itemID;
	}

	public void setFromItemID(String fromItemID) {
		this.fromItemID = fromItemID;
	}

	public String getFromItemID() {
		return this.fromItemID;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}

	public String getResultValue() {
		return this.resultValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public String getTargetValue() {
		return this.targetValue;
	}

	public void setReLower(String reLower) {
		this.reLower = reLower;
	}

	public String getReLower() {
		return this.reLower;
	}

	public void setReUpper(String reUpper) {
		this.reUpper = reUpper;
	}

	public String getReUpper() {
		return this.reUpper;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return this.unit;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public String getInvalid() {
		return this.invalid;
	}

}
