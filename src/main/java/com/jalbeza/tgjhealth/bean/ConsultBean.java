/*
 * Main-thread consultation message with ids, sender, content, send time and source message id, all
 * strings. The static comparator orders messages by sendTime using string comparison, which gives
 * chronological order only when all times share one fixed-width format.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.Comparator;

/**
 * 咨询消息主线Bean
 * 
 */
public class ConsultBean {
	/**
	 * Sorts by sendTime as text: "09:30" precedes "10:00", but "9:30" follows it because '9' is
	 * greater than '1'. A null time on either side throws NullPointerException.
	 */
	public static Comparator<ConsultBean> comparator = new Comparator<ConsultBean>() {
		@Override
		public int compare(ConsultBean arg0, ConsultBean arg1) {
			return arg0.getSendTime().compareTo(arg1.getSendTime());
		}
	};
	private String DrMsgID;
	private String FromID;
	private String FromName;
	private String MsgContent;
	private String SendTime;
	private String SourceMsgID;

	public void setSourceMsgID(String sourceMsgID) {
		this.SourceMsgID = sourceMsgID;
	}

	public String getSourceMsgID() {
		return this.SourceMsgID;
	}

	public void setDrMsgID(String drMsgID) {
		this.DrMsgID = drMsgID;
	}

	public void setFromID(String fromID) {
		this.FromID = fromID;
	}

	public void setFromName(String fromName) {
		this.FromName = fromName;
	}

	public void setMsgContent(String msgContent) {
		this.MsgContent = msgContent;
	}

	public void setSendTime(String sendTime) {
		this.SendTime = sendTime;
	}

	public String getDrMsgID() {
		return this.DrMsgID;
	}

	public String getFromID() {
		return this.FromID;
	}

	public String getFromName() {
		return this.FromName;
	}

	public String getMsgContent() {
		return this.MsgContent;
	}

	public String getSendTime() {
		return this.SendTime;
	}

}
