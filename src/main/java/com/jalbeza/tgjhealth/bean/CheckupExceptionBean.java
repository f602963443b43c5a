/*
 * Groups one checkup's anomaly summary: three free-text issue strings, a check time, and two
 * lists, one of major-index entries and one of exception-index entries. The lists are stored and
 * returned as the same references, so changes a caller makes after a set or get are visible
 * through this object.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.ArrayList;

/**
 * 体检异常返回Bean
 * 
 */
public class CheckupExceptionBean {
	private String majorIssue;
	private String minorIssue;
	private String otherIssue;
	private String checkTime;
	/**
	 * Null until setCheckupMajorIndexBeanList runs; the accessor names differ from the field
	 * names.
	 */
	private ArrayList<CheckupMajorIndexBean> majorIndexBeanList;
	/**
	 * Stays null, not empty, when no list has been set, so check for null before iterating.
	 */
	private ArrayList<CheckupExceptionIndexBean> exceptionIndexBeanList;

	public void setMajorIssue(String majorIssue) {
		this.majorIssue = majorIssue;
	}

	public String getMajorIssue() {
		return this.majorIssue;
	}

	public void setMinorIssue(String minorIssue) {
		this.minorIssue = minorIssue;
	}

	public String getMinorIssue() {
		return this.minorIssue;
	}

	public void setOtherIssue(String otherIssue) {
		this.otherIssue = otherIssue;
	}

	public String getOtherIssue() {
		return this.otherIssue;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckTime() {
		return this.checkTime;
	}

	public void setCheckupMajorIndexBeanList(
			ArrayList<CheckupMajorIndexBean> majorIndexBeanList) {
		this.majorIndexBeanList = majorIndexBeanList;
	}

	public ArrayList<CheckupMajorIndexBean> getCheckupMajorIndexBeanList() {
		return this.majorIndexBeanList;
	}

	public void setCheckupExceptionIndexBeanList(
			ArrayList<CheckupExceptionIndexBean> exceptionIndexBeanList) {
		this.exceptionIndexBeanList = exceptionIndexBeanList;
	}

	public ArrayList<CheckupExceptionIndexBean> getCheckupExceptionIndexBeanList() {
		return this.exceptionIndexBeanList;
	}

}
