/*
 * Category record holding catId, upId and catName as strings, each with a setter and a getter;
 * nothing here links entries together.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 栏目
 * 
 */
public class CategoryBean {
	private String catId;
	private String upId;
	private String catName;

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatId() {
		return this.catId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public String getUpId() {
		return this.upId;
	}


	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatName() {
		return this.catName;
	}
}
