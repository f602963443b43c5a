/*
 * Detail message of a consultation: message id, sender id and name, receiver id and name, send
 * source, content and send time, all strings. A static comparator sorts by sendTime as text in the
 * same way as the main-thread bean, so mixed time formats sort out of order.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.Comparator;

/**
 * 咨询消息明细Bean
 * 
 */
public class ConsultDetailBean {
	/**
	 * Text order works only for same-width times: "08:05" comes before "08:50" as expected. A null
	 * sendTime on either argument throws NullPointerException inside compareTo.
	 */
	public static Comparator<ConsultDetailBean> comparator = new Comparator<ConsultDetailBean>() {
		@Override
		public int compare(ConsultDetailBean arg0, ConsultDetailBean arg1) {
			return arg0.getSendTime().compareTo(arg1.getSendTime());
		}
	};
	private String DrMsgID;
	private String FromID;
	private String FromName;
	private String MsgContent;
	private String ToID;
	private String ToName;
	/**
	 * A free string; nothing here restricts its values.
	 */
	private String SendSource;
	private String SendTime;

	public void setSendSource(String sendSource) {
		this.SendSource = sendSource;
	}

	public String getSendSource() {
		return this.SendSource;
	}

	public void setDrMsgID(String drMsgID) {
		this.DrMsgID = drMsgID;
	}

	public String getDrMsgID() {
		return this.DrMsgID;
	}

	public void setFromID(String fromID) {
		this.FromID = fromID;
	}

	public String getFromID() {
		return this.FromID;
	}

	public void setFromName(String fromName) {
		this.FromName = fromName;
	}

	public String getFromName() {
		return this.FromName;
	}

	public void setMsgContent(String msgContent) {
		this.MsgContent = msgContent;
	}

	public String getMsgContent() {
		return this.MsgContent;
	}

	public void setToID(String toID) {
		this.ToID = toID;
	}

	public String getToID() {
		return this.ToID;
	}

	public void setToName(String toName) {
		this.ToName = toName;
	}

	public String getToName() {
		return this.ToName;
	}

	public void setSendTime(String sendTime) {
		this.SendTime = sendTime;
	}

	public String getSendTime() {
		return this.SendTime;
	}

}
