/*
 * Carries a doctor's account, id, name, title, department, specialty, profile, picture, green
 * medical fee and hospital as Strings stored unchanged. These are the same names as fields in
 * DoctorBean. The static replace helper does not touch these fields: it turns a missing value into
 * an empty string and passes anything else through, for callers that need text instead of null.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class GreenTreatmentBean implements Serializable {

	// 关注医生账户
	private String drAccount;
	// 医生的id
	private String drID;
	// 医生的姓名
	private String drName;
	// 医生的职称
	private String expertTitle;
	// 医生所属科室
	private String expertDepartment;
	// 医生所长
	private String expertGoodAt;
	// 专家简介
	private String expertProfile;
	// 专家照片
	private String expertPicture;
	// 绿色通道价格
	private String greenMedicalFee;
	// 业务开通医院
	private String hospitalName;

	public String getDrAccount() {
		return drAccount;
	}

	public void setDrAccount(String drAccount) {
		this.drAccount = drAccount;
	}

	public String getGreenMedicalFee() {
		return greenMedicalFee;
	}

	public void setGreenMedicalFee(String greenMedicalFee) {
		this.greenMedicalFee = greenMedicalFee;
	}

	public String getExpertDepartment() {
		return expertDepartment;
	}

	public void setExpertDepartment(String expertDepartment) {
		this.expertDepartment = expertDepartment;
	}

	public String getExpertGoodAt() {
		return expertGoodAt;
	}

	public void setExpertGoodAt(String expertGoodAt) {
		this.expertGoodAt = expertGoodAt;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDrID() {
		return drID;
	}

	public void setDrID(String drID) {
		this.drID = drID;
	}

	public String getDrName() {
		return drName;
	}

	public void setDrName(String drName) {
		this.drName = drName;
	}

	public String getExpertProfile() {
		return expertProfile;
	}

	public void setExpertProfile(String expertProfile) {
		this.expertProfile = expertProfile;
	}

	public String getExpertPicture() {
		return expertPicture;
	}

	public void setExpertPicture(String expertPicture) {
		this.expertPicture = expertPicture;
	}

	public String getExpertTitle() {
		return expertTitle;
	}

	public void setExpertTitle(String expertTitle) {
		this.expertTitle = expertTitle;
	}

	// 空值（包括 equals(null) 为真的对象）替换为空串
	public static Object replace(Object info) {
		// The null check must come first, because calling equals on a null reference would throw
		// NullPointerException. For example, replace(null) gives "" while replace(5) gives 5 back
		// unchanged. The return type is Object, so callers must cast the result.
		if (info == null || info.equals(null)) {
			return "";
		}
		return info;
	}

}
