/*
 * Holds one health check report for display: its position index, report id, creation time and the
 * list of item beans that belong to it. Setters and getters only store and return values, with no
 * checks.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.ArrayList;

public class DiseasesReportBean {
	// 索引
	private int index;
	// 报告id
	private String rptId;
	// 报告生成时间
	private String createTime;
	//具体体检项目
	private ArrayList<DiseasesReportItemBean> list;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public void setRptId(String rptId) {
		this.rptId = rptId;
	}

	public String getRptId() {
		return this.rptId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	/**
	 * The caller's list is stored directly, so later changes to that list show through the getter,
	 * and null is kept as given.
	 */
	public void setDiseasesReportItemList(ArrayList<DiseasesReportItemBean> list) {
		this.list = list;
	}

	public ArrayList<DiseasesReportItemBean> getDiseasesReportItemList() {
		return this.list;
	}

}
