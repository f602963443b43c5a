/*
 * Blood-pressure reading for a patient: two pressure values, a rate, a period, remarks, a creation
 * date and a HasRate value, all stored as strings. Each value is passed through unchanged, so
 * numbers must be parsed by callers.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 血压阈值体征（血压、脉率、脉搏)指标体征
 */
public class BPBean {

	/**
	 * The record identifier is kept in EcgId; every field stays null until it is written.
	 */
	private String EcgId;
	private String PatientId;
	/**
	 * InPressure and OutPressure are separate strings, and nothing here checks how they relate to
	 * each other.
	 */
	private String InPressure;
	private String OutPressure;
	private String Rate;
	private String Period;
	private String Remarks;
	private String CreateDate;
	private String HasRate;

	public void setEcgId(String EcgId) {
		this.EcgId = EcgId;
	}

	public String getEcgId() {
		return this.EcgId;
	}

	public void setPatientId(String PatientId) {
		this.PatientId = PatientId;
	}

	public String getPatientId() {
		return this.PatientId;
	}

	public void setInPressure(String InPressure) {
		this.InPressure = InPressure;
	}

	public String getInPressure() {
		return this.InPressure;
	}

	public void setOutPressure(String OutPressure) {
		this.OutPressure = OutPressure;
	}

	public String getOutPressure() {
		return this.OutPressure;
	}

	public void setRate(String Rate) {
		this.Rate = Rate;
	}

	public String getRate() {
		return this.Rate;
	}

	public void setPeriod(String Period) {
		this.Period = Period;
	}

	public String getPeriod() {
		return this.Period;
	}

	public void setRemarks(String Remarks) {
		this.Remarks = Remarks;
	}

	public String getRemarks() {
		return this.Remarks;
	}

	public void setCreateDate(String CreateDate) {
		this.CreateDate = CreateDate;
	}

	public String getCreateDate() {
		return this.CreateDate;
	}

	// 设置HasRate（名为get，实为setter）
	public void getHasRate(String HasRate) {
		this.HasRate = HasRate;
	}

	public String getHasRate() {
		return this.HasRate;
	}

}
