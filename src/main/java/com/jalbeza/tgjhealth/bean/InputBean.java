/*
 * Holds settings for one input item: a title, checkbox and unit flags with a unit string, the
 * entered info text, and an integer tag.
 */
package com.jalbeza.tgjhealth.bean;

public class InputBean {
	private String title;
	private boolean hasCheckbox;
	private boolean hasUnit;
	private String unit;
	private String info;
	/**
	 * Starts at 0 unless setTag is called, while the booleans start false and the strings null.
	 */
	private int tag = 0;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Accessor names spell CheckBox while the field is hasCheckbox, so callers use setHasCheckBox
	 * and getHasCheckBox.
	 */
	public void setHasCheckBox(boolean hasCheckBox) {
		this.hasCheckbox = hasCheckBox;
	}

	public boolean getHasCheckBox() {
		return hasCheckbox;
	}

	public void setHasUnit(boolean hasUnit) {
		this.hasUnit = hasUnit;
	}

	public boolean getHasUnit() {
		return hasUnit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
