/*
 * Holds one membership level with its yearly fee as text. rate can be set but not read back here.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 会员等级及年费（GetMemLevInfo 的一行）。
 */
public class JoinMemberBean {

	private String levelName;
	/**
	 * The fee is a raw string; callers must parse it before doing any arithmetic.
	 */
	private String oneYearFee;
	private String levelID;
	private String rate;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getOneYearFee() {
		return oneYearFee;
	}

	public void setOneYearFee(String oneYearFee) {
		this.oneYearFee = oneYearFee;
	}

	public String getLevelID() {
		return levelID;
	}

	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
