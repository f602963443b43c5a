/*
 * Holds one family member record, filled through setters with every value kept as a raw string.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 家庭成员（GetFamilyRelation 的一行）；photoName 为服务端的 PicturePath。
 */
public class FamilyMemberBean {

	private String patientId;
	private String patientName;
	private String patientSex;
	/**
	 * Stored exactly as received; nothing here parses or checks its format.
	 */
	private String birthday;
	private String credNO;
	private String photoName;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientSex() {
		return patientSex;
	}

	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * credNO has a setter but no getter here, so it cannot be read back from this class.
	 */
	public void setCredNO(String credNO) {
		this.credNO = credNO;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
}
