/*
 * Holds a finished check report record: its file path, id and number, patient id and name,
 * hospital, check time, summary, advice and the XB value. The class is Serializable, and every
 * value is a String passed through the setters and getters unchanged.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class ExaminationBean implements Serializable {

	/**
	 * Fixed serialization version id; keep it while the fields stay compatible, so serialized
	 * reports still load.
	 */
	private static final long serialVersionUID = -6662041109123639612L;

	/**
	 * Each setter parameter has the same name as its field, which is why the setters assign
	 * through this; without it, the assignment would only overwrite the parameter.
	 */
	private String CheckRptPath;
	private String CheckRptID;
	private String CheckRptNO;
	private String PatientID;
	private String PatientName;
	private String Hospital;
	private String CheckTime;
	private String Summarize;
	private String Advice;
	private String XB;

	public void setXB(String XB) {
		this.XB = XB;
	}

	public String getXB() {
		return XB;
	}

	public void setCheckRptPath(String CheckRptPath) {
		this.CheckRptPath = CheckRptPath;
	}

	public String getCheckRptPath() {
		return CheckRptPath;
	}

	public void setCheckRptID(String CheckRptID) {
		this.CheckRptID = CheckRptID;
	}

	public String getCheckRptID() {
		return CheckRptID;
	}

	public void setCheckRptNO(String CheckRptNO) {
		this.CheckRptNO = CheckRptNO;
	}

	public String getCheckRptNO() {
		return CheckRptNO;
	}

	public void setPatientID(String PatientID) {
		this.PatientID = PatientID;
	}

	public String getPatientID() {
		return PatientID;
	}

	public void setPatientName(String PatientName) {
		this.PatientName = PatientName;
	}

	public String getPatientName() {
		return PatientName;
	}

	public void setHospital(String Hospital) {
		this.Hospital = Hospital;
	}

	public String getHospital() {
		return Hospital;
	}

	public void setCheckTime(String CheckTime) {
		this.CheckTime = CheckTime;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setSummarize(String Summarize) {
		this.Summarize = Summarize;
	}

	public String getSummarize() {
		return Summarize;
	}

	public void setAdvice(String Advice) {
		this.Advice = Advice;
	}

	public String getAdvice() {
		return Advice;
	}

}
