/*
 * Models one row in a check-up date list: either a section row carrying a date title, or an item
 * row carrying info text under it. isChecked starts false and marks whether that row was picked as
 * the check-up day.
 */
package com.jalbeza.tgjhealth.bean;

public class HealthPlanBean {

	// 判断是否为section
	private boolean isSection;
	// section 体检日期
	private String titleText;
	// item 体检日期下面的item
	private String info;
	// 标记是否选上为体检日
	private boolean isChecked = false;

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return this.info;
	}

	public void setIsSection(boolean isSection) {
		this.isSection = isSection;
	}

	public boolean getIsSection() {
		return this.isSection;
	}

	public void setTitleText(String title) {
		this.titleText = title;
	}

	public String getTitleText() {
		return this.titleText;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
