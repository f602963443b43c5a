/*
 * Glycated-hemoglobin reading for a patient: an identifier, the HbA1c value, remarks and a
 * creation date, each stored as a string with a matching setter and getter.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 糖化血红蛋白值体征model类
 */
public class BloodProteninBean {

	private String BloodProteinId;
	private String PatientId;
	/**
	 * HbA1c is kept as text, so numeric comparisons need parsing first; it is null until set.
	 */
	private String HbA1c;
	private String Remarks;
	private String CreateDate;

	public void setBloodProteinId(String BloodProteinId) {
		this.BloodProteinId = BloodProteinId;
	}

	public String getBloodProteinId() {
		return this.BloodProteinId;
	}

	public void setPatientId(String PatientId) {
		this.PatientId = PatientId;
	}

	public String getPatientId() {
		return this.PatientId;
	}

	public void setHbA1c(String HbA1c) {
		this.HbA1c = HbA1c;
	}

	public String getHbA1c() {
		return this.HbA1c;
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

}
