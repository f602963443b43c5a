/*
 * Serializable article record whose fields are all strings, filled through setters and read back
 * through getters. Counts such as comments and views are kept as text, so callers must parse them
 * before doing arithmetic. toString prints every field, including the full content, so its output
 * can be long.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

/**
 * 文章内容
 * 
 */
public class ArticleBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable; changing it breaks
	 * deserialization of stored or passed objects.
	 */
	private static final long serialVersionUID = -8183736926242800680L;
	// 栏目ID
	private String catId;
	// 文章ID
	private String aId;
	// 评论数
	private String commenNnum;
	// 内容
	private String content;
	// 时间
	private String dateline;
	// 摘要
	private String summary;
	// 标题
	private String title;
	// 作者
	private String userName;
	// 浏览数
	private String viewNum;
	// 图片
	private String pic;

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatId() {
		return this.catId;
	}

	public void setAId(String aId) {
		this.aId = aId;
	}

	public String getAId() {
		return this.aId;
	}

	public void setCommenNnum(String commenNnum) {
		this.commenNnum = commenNnum;
	}

	public String getCommenNnum() {
		return this.commenNnum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return this.dateline;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return this.summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getViewNum() {
		return this.viewNum;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return this.pic;
	}

	@Override
	public String toString() {
		// Includes the full content, so the string grows with the article body; any field left
		// unset prints as null.
		return "ArticleBean [catId=" + catId + ", aId=" + aId + ", commenNnum="
				+ commenNnum + ", content=" + content + ", dateline="
				+ dateline + ", summary=" + summary + ", title=" + title
				+ ", userName=" + userName + ", viewNum=" + viewNum + ", pic="
				+ pic + "]";
	}

}
