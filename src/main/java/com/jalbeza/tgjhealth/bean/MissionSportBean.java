/*
 * Holds one sport's name and its per-minute energy use as text. id and category can only be set.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 运动项目（mission_sport_info.xml 中的一项）：kcal 为每分钟消耗的热量
 */
public class MissionSportBean {

	private String id;
	private String name;
	private String category;
	/**
	 * Text, so a caller parses it first. A value of 5 over 30 minutes gives 150.
	 */
	private String kcal;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKcal(String kcal) {
		this.kcal = kcal;
	}

	public String getKcal() {
		return kcal;
	}
}
