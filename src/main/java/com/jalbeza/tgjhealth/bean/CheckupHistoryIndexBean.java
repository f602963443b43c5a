/*
 * One historical checkup result item: item id and name, the result, the doctor, its major index id
 * and name, a unit, a check time, upper and lower reference bounds, a state code and a validity
 * flag, all stored as strings. It contains no logic; interpreting the bounds or codes is left to
 * callers.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 历史体检明细返回Bean
 * 
 */
public class CheckupHistoryIndexBean {

	private String itemID;
	private String itemName;
	private String result;
	private String doctor;
	private String majorIndexID;
	private String majorName;
	private String unit;
	private String checkTime;
	/**
	 * The reference bounds are text, so comparing result against them needs numeric parsing, and
	 * either bound may be null if unset.
	 */
	private String reUpper;
	private String reLower;
	/**
	 * The code is a string, so match it against "2" for high; the int 2 would never equal it.
	 */
	private String checkState;// 0：正常、1：偏低、2：偏高、3：异常
	/**
	 * Read independently of checkState; the bean does not tie the two together.
	 */
	private String invalid;// 0：有效、1：无意义

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemID() {
		return this.itemID;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return this.itemName;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return this.result;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getDoctor() {
		return this.doctor;
	}

	public void setMajorIndexID(String majorIndexID) {
		this.majorIndexID = majorIndexID;
	}

	public String getMajorIndexID() {
		return this.majorIndexID;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getMajorName() {
		return this.majorName;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return this.unit;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckTime() {
		return this.checkTime;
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

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public String getCheckState() {
		return this.checkState;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public String getInvalid() {
		return this.invalid;
	}
}
