/*
 * Holds one message's content, time, source message id, doctor id and a new flag, with a shared
 * comparator for sorting lists by time string.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.Comparator;

public class InfoCenterBean {
	// 按照时间从新到旧排列
	public static Comparator<InfoCenterBean> comparator = new Comparator<InfoCenterBean>() {

		@Override
		public int compare(InfoCenterBean lhs, InfoCenterBean rhs) {
			// Arguments are swapped, so String.compareTo gives descending order: time "b" sorts
			// before "a". This matches time order only when all times share one fixed text format,
			// and a null time throws NullPointerException.
			return rhs.getTime().compareTo(lhs.getTime());
		}
	};
	private String content;
	private String time;
	// 是否为新消息
	private boolean isNew;
	private String sourceMsgId;
	private String drId;

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setIsNew(String isNew) {
		// Only the exact string "1" gives true; "0", "true" or "" give false, and a null argument
		// throws NullPointerException.
		this.isNew = isNew.equals("1") ? true : false;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public void setSourceMsgId(String sourceMsgId) {
		this.sourceMsgId = sourceMsgId;
	}

	public String getSourceMsgId() {
		return sourceMsgId;
	}

	public void setDrId(String drId) {
		this.drId = drId;
	}

	public String getDrId() {
		return drId;
	}
}
