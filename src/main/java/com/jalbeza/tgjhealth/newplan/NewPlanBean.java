package com.jalbeza.tgjhealth.newplan;

/**
 * 健康方案的一项（表 newplan 的一行）：标题、是否已添加或完成（"0" 为否）、所属类别。
 */
public class NewPlanBean {

	private String title;
	private String flag;
	private String difference;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}
}
