/*
 * Comment record with aid, user id, message, time, postip and user name, all strings. Because the
 * username field is reached through setUserName and getUserName, JavaBeans introspection reports
 * the property as userName, not username.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 评论
 * 
 */
public class CommentBean {
	private String aid;
	// 用户id
	private String uid;
	// 内容
	private String message;
	// 时间
	private String dateline;
	
	/**
	 * A plain string; nothing here validates its format, and it is null until set.
	 */
	private String postip;
	// 用户名
	private String username;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return this.uid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getUserName() {
		return this.username;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAid() {
		return this.aid;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return this.dateline;
	}

	public void setPostip(String postip) {
		this.postip = postip;
	}

	public String getPostip() {
		return this.postip;
	}

}
