/*
 * One abnormal checkup indicator: id, name, medical description, result, advice, problem type and
 * a description, all strings. It is Serializable, so instances can be passed as serialized
 * objects, and it holds no logic beyond setters and getters.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

/**
 * 体检异常返回Bean
 * 
 */
public class CheckupExceptionIndexBean implements Serializable {
	/**
	 * The fixed id lets serialized instances deserialize across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6332685028207659961L;
	private String anomalyIndexID;
	private String anomalyName;
	private String medicalDesc;
	private String result;
	private String advice;
	/**
	 * Kept as a string code, so compare it with "0", "1" or "2" rather than with ints.
	 */
	private String problemType;// 0：主要问题、1：一般问题2：其他异常
	private String descr;

	public void setAnomalyIndexID(String anomalyIndexID) {
		this.anomalyIndexID = anomalyIndexID;
	}

	public String getAnomalyIndexID() {
		return this.anomalyIndexID;
	}

	public void setAnomalyName(String anomalyName) {
		this.anomalyName = anomalyName;
	}

	public String getAnomalyName() {
		return this.anomalyName;
	}

	public void setMedicalDesc(String medicalDesc) {
		this.medicalDesc = medicalDesc;
	}

	public String getMedicalDesc() {
		return this.medicalDesc;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return this.result;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public String getAdvice() {
		return this.advice;
	}

	public void setProblemType(String problemType) {
		this.problemType = problemType;
	}

	public String getProblemType() {
		return this.problemType;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getDescr() {
		return this.descr;
	}

}
