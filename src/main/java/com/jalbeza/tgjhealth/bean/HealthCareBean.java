/*
 * Holds one title and detail pair as text. Both stay null until their setters are called, and
 * nothing here trims or checks them.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 健康调理项（health_care_info_*.xml 中的一项）：标题与说明
 */
public class HealthCareBean {

	private String health_care_title;
	private String health_care_detail;

	public void setHealth_care_title(String health_care_title) {
		this.health_care_title = health_care_title;
	}

	public void setHealth_care_detail(String health_care_detail) {
		this.health_care_detail = health_care_detail;
	}

	public String getHealth_care_title() {
		return health_care_title;
	}

	public String getHealth_care_detail() {
		return health_care_detail;
	}
}
