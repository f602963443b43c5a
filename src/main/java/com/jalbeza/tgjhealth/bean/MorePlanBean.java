/*
 * Holds one row of a plan list: a section flag, an expandable flag, a title and an integer tag,
 * which default to false, false, null and 0 until set.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

/**
 * 添加计划的列表实体类
 */
public class MorePlanBean implements Serializable {
	// 是否是段
	private boolean isSection;
	// 是否可扩展
	private boolean isCanExpanded;
	// 文字
	private String title;
	// TAG
	private int tag;

	public void setIsSection(boolean isSection) {
		this.isSection = isSection;
	}

	/**
	 * Boolean accessors use get rather than is, so callers use getIsSection and getIsCanExpanded.
	 */
	public boolean getIsSection() {
		return isSection;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIsCanExpanded(boolean isCanExpanded) {
		this.isCanExpanded = isCanExpanded;
	}

	public boolean getIsCanExpanded() {
		return isCanExpanded;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
