/*
 * Blood-glucose reading: an identifier, the measured value, a period, remarks and a creation date,
 * all strings with plain setters and getters. Unlike the other reading beans, it carries no
 * patient id.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 血糖值体征model类
 */
public class BloodSugarBean {
	private String bloodSugarId;
	/**
	 * The reading value as text; callers parse it and must handle null before setVal runs.
	 */
	private String val;
	private String period;
	private String remarks;
	private String createDate;

	public void setBloodSugarId(String bloodSugarId) {
		this.bloodSugarId = bloodSugarId;
	}

	public String getBloodSugarId() {
		return this.bloodSugarId;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getVal() {
		return this.val;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod() {
		return this.period;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return this.createDate;
	}
}
