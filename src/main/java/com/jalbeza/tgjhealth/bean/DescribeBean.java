/*
 * Description entry pairing a short describe text with a longer info text, plus an isSection flag
 * that stays false until setIsSection is called.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 介绍信息Bean
 * 
 */
public class DescribeBean {
	// 描述
	private String describe;
	// 详细
	private String info;
	
	private boolean isSection;

	public void setIsSection(boolean sec) {
		this.isSection = sec;
	}

	public boolean getIsSection() {
		return this.isSection;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return this.info;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDescribe() {
		return this.describe;
	}
}
