/*
 * Holds one food task's name, title and text. type can be set but has no getter, so it cannot be
 * read back from this class.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 饮食任务（mission_food_info.xml 中的一项）
 */
public class MissionFoodBean {

	private String type;
	private String name;
	private String title;
	private String info;

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
