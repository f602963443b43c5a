/*
 * Holds one entry's image resource id, title and page address. Nothing is checked when these are
 * set.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 健康知识条目：图片、标题、网页地址
 */
public class KnowledgeBean {
	// 图片资源ID
	private int imgName;
	private String title;
	private String url;

	public void setImgName(int imgName) {
		this.imgName = imgName;
	}

	public int getImgName() {
		return imgName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
