/*
 * Body-measurement record for one patient: height, weight, waist, remarks and a creation date,
 * each kept as an unparsed string with a plain setter and getter. No BMI is computed here; any
 * derived value must be calculated by callers from height and weight after parsing.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * BMI(身高、体重、腰围）值体征
 */
public class BMIBean {

	/**
	 * No field is initialized, so every getter returns null until its setter runs.
	 */
	private String BMIId;
	private String CreateDate;
	private String Height;
	private String PatientId;
	private String Remarks;
	private String Waist;
	private String Weight;

	public void setBMIId(String BMIId) {
		this.BMIId = BMIId;
	}

	public String getBMIId() {
		return this.BMIId;
	}

	public void setPatientId(String PatientId) {
		this.PatientId = PatientId;
	}

	public String getPatientId() {
		return this.PatientId;
	}

	public void setHeight(String Height) {
		this.Height = Height;
	}

	public String getHeight() {
		return this.Height;
	}

	public void setWeight(String Weight) {
		this.Weight = Weight;
	}

	public String getWeight() {
		return this.Weight;
	}

	public void setWaist(String Waist) {
		this.Waist = Waist;
	}

	public String getWaist() {
		return this.Waist;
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
