/*
 * Groups messages under one date string, with a list that callers fill directly.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一年月的一组消息
 */
public class InfoCenterGroupBean {

	private String date;
	/**
	 * Created once and final. getGroupList returns this same list, so callers add to it in place.
	 */
	private final List<InfoCenterBean> groupList = new ArrayList<InfoCenterBean>();

	public List<InfoCenterBean> getGroupList() {
		return groupList;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}
}
