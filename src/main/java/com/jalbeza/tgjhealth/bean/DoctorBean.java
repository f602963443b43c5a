/*
 * Carries the profile of one doctor or expert: picture, title, department, specialty, profile
 * text, id, name, account, avatar, unread message count, rating text, fees and hospital. Every
 * value except the unread count is a String stored exactly as set, fee amounts included, so any
 * parsing happens in callers. The class is Serializable and has a toString for logging.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class DoctorBean implements Serializable {

	/**
	 * Fixed serialization version id; keep it unchanged while the field layout stays compatible,
	 * so stored or passed objects still deserialize.
	 */
	private static final long serialVersionUID = -980005516001212277L;
	// 专家照片
	private String expertPicture;
	// 专家头衔
	private String expertTitle;
	// 专家所属科室
	private String expertDepartment;
	// 专家所长
	private String expertGoodAt;
	// 专家简介
	private String expertProfile;
	// 专家id
	private String drID;
	// 专家姓名
	private String drName;
	// 专家账户
	private String drAccount;
	// 头像
	private String header;
	// 未读消息数
	private int unreadMsg;
	// 获取关注的医生评分信息
	private String judgeString;
	// 绿色通道费用
	private String greenMedicalFee;
	// 医院名称
	private String hospitalName;

	/**
	 * Held as text like greenMedicalFee, and, like it, left out of toString.
	 */
	private String discountFee;

	public String getJudgeString() {
		return judgeString;
	}

	public void setJudgeString(String judgeString) {
		this.judgeString = judgeString;
	}

	public String getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(String discountFee) {
		this.discountFee = discountFee;
	}

	public String getDrID() {
		return drID;
	}

	public void setDrID(String drID) {
		this.drID = drID;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getGreenMedicalFee() {
		return greenMedicalFee;
	}

	public void setGreenMedicalFee(String greenMedicalFee) {
		this.greenMedicalFee = greenMedicalFee;
	}

	/**
	 * The accessor names use UnReadMsg while the field is unreadMsg, so callers must use these
	 * exact method names. The count defaults to 0.
	 */
	public void setUnReadMsg(int unreadMsg) {
		this.unreadMsg = unreadMsg;
	}

	public int getUnReadMsg() {
		return this.unreadMsg;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return this.header;
	}

	public void setDrAccount(String drAccount) {
		this.drAccount = drAccount;
	}

	public String getDrAccount() {
		return this.drAccount;
	}

	public void setExpertPicture(String ep) {
		this.expertPicture = ep;
	}

	public String getExpertPicture() {
		return this.expertPicture;
	}

	public void setExpertTitle(String et) {
		this.expertTitle = et;
	}

	public String getExpertTitle() {
		return this.expertTitle;
	}

	public void setExpertDepartment(String ed) {
		this.expertDepartment = ed;
	}

	public String getExpertDepartment() {
		return this.expertDepartment;
	}

	public void setExpertGoodAt(String ego) {
		this.expertGoodAt = ego;
	}

	public String getExpertGoodAt() {
		return this.expertGoodAt;
	}

	public void setExpertProfile(String ep) {
		this.expertProfile = ep;
	}

	public String getExpertProfile() {
		return this.expertProfile;
	}

	public void setDrName(String drName) {
		this.drName = drName;
	}

	public String getDrName() {
		return this.drName;
	}

	/**
	 * Prints only the profile, id, name, account, header and unread fields. judgeString,
	 * greenMedicalFee, hospitalName and discountFee do not appear in the output.
	 */
	@Override
	public String toString() {
		return "DoctorBean [expertPicture=" + expertPicture + ", expertTitle="
				+ expertTitle + ", expertDepartment=" + expertDepartment
				+ ", expertGoodAt=" + expertGoodAt + ", expertProfile="
				+ expertProfile + ", drID=" + drID + ", drName=" + drName
				+ ", drAccount=" + drAccount + ", header=" + header
				+ ", unreadMsg=" + unreadMsg + "]";
	}
}
