/*
 * Models one row of a health task list. A row is either a section header or a task carrying
 * mission and detail text, link and task codes, an index, a tag and a selection state. Selection
 * is held in two fields: a checked flag that starts false and a checkId that starts at 1. A free
 * Object slot lets callers attach any extra data to the row.
 */
package com.jalbeza.tgjhealth.bean;

public class HealthMissionBean {

	// 是否为section
	private boolean isSection;
	// 索引
	private int index;
	// 是否选中
	private boolean isChecked = false;
	// 选择项的id
	private int checkId = 1;
	// item标识
	private int tag;
	// 链接代码
	private String linkCode;
	// 任务代码
	private String taskCode;
	// 目标项
	private String missionText;
	// 目标项细节
	private String detailText;
	// 备用object
	private Object obj;

	public void setLinkCode(String linkCode) {
		this.linkCode = linkCode;
	}

	public String getLinkCode() {
		return this.linkCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public String getTaskCode() {
		return this.taskCode;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean getIsChecked() {
		return this.isChecked;
	}

	/**
	 * The accessors are named CheckedId while the field is checkId; a new bean returns 1 here
	 * until this setter is called.
	 */
	public void setCheckedId(int checkId) {
		this.checkId = checkId;
	}

	public int getCheckedId() {
		return this.checkId;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return this.tag;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIsSection(boolean isSection) {
		this.isSection = isSection;
	}

	public boolean getIsSection() {
		return this.isSection;
	}

	public void setMissionText(String missionText) {
		this.missionText = missionText;
	}

	public String getMissionText() {
		return this.missionText;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}

	public String getDetailText() {
		return this.detailText;
	}

	/**
	 * Stores any object without a type check, so readers must cast the result of getObject to
	 * whatever type was stored.
	 */
	public void setObject(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return this.obj;
	}
}
