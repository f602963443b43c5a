/*
 * Holds one plan row as three strings. flag is text, so callers compare it with "0" as a string,
 * not as a number.
 */
package com.jalbeza.tgjhealth.newplan;

/**
 * 健康计划表 newplan 的一行：标题、是否已添加（"0" 为未添加）、所属分类
 */
public class NewPlanBean {

	private String title;
	private String flag;
	private String difference;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}
}
