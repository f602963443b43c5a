/*
 * Holds one level record for a patient as raw strings. mlpID, levelName, rate, mobile, createDate,
 * expireDate and duration can only be set. Only levelID, patientID, free, credNO and sysDate can
 * be read back.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 患者已开通的会员等级记录（GetMemLevPatInfo 的一行），SysDate 为应答中的服务器日期。
 */
public class GetMemLevPatInfoBean {

	private String mlpID;
	private String levelID;
	private String levelName;
	private String patientID;
	/**
	 * free and rate are kept as text; nothing here converts them to numbers, so callers must parse
	 * them before any comparison.
	 */
	private String free;
	private String rate;
	private String credNO;
	private String mobile;
	private String createDate;
	private String expireDate;
	private String duration;
	/**
	 * Kept in whatever text format the reply carries; nothing here parses it or compares it with
	 * the device clock.
	 */
	private String sysDate;

	public void setMlpID(String mlpID) {
		this.mlpID = mlpID;
	}

	public String getLevelID() {
		return levelID;
	}

	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getPatientID() {
		return patientID;
	}

	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getCredNO() {
		return credNO;
	}

	public void setCredNO(String credNO) {
		this.credNO = credNO;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}
}
