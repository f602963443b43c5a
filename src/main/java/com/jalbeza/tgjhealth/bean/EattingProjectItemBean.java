/*
 * Holds one sub-entry of an eating plan as four strings: a description, a data id, a name and a
 * daily description, each stored and returned unchanged. Unlike EattingProjectBean, it is not
 * Serializable.
 */
package com.jalbeza.tgjhealth.bean;

public class EattingProjectItemBean {

	private String descr;
	private String spDataID;
	private String spName;
	private String dailyDescr;
	
	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getSpDataID() {
		return spDataID;
	}

	public void setSpDataID(String spDataID) {
		this.spDataID = spDataID;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getDailyDescr() {
		return dailyDescr;
	}

	public void setDailyDescr(String dailyDescr) {
		this.dailyDescr = dailyDescr;
	}

}
