/*
 * Consultation message row: a doctor flag, user name, date and content, all supplied together to
 * the single constructor and changeable later through setters. Because the only constructor takes
 * four arguments, code that needs a no-argument constructor cannot create instances.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 咨询Model
 * 
 */
public class CommunicationBean {
	// 是否医生咨询
	private boolean isDoctor;
	// 姓名
	private String userName;
	// 日期
	private String comDate;
	// 内容
	private String comContent;

	public CommunicationBean(boolean isDoctor, String userName, String comDate,
			String comContent) {
		super();
		this.isDoctor = isDoctor;
		this.userName = userName;
		this.comDate = comDate;
		this.comContent = comContent;
	}

	public void setIsDoctor(boolean isDoctor) {
		this.isDoctor = isDoctor;
	}

	public boolean getIsDoctor() {
		return isDoctor;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setComDate(String comDate) {
		this.comDate = comDate;
	}

	public String getComDate() {
		return comDate;
	}

	public void setComContent(String comContent) {
		this.comContent = comContent;
	}

	public String getComContent() {
		return comContent;
	}

}
