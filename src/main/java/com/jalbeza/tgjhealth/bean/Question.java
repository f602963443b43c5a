/*
 * Holds one question's id, title and options, plus the answer position chosen by the caller.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.List;

/**
 * 问卷中的一道题：题号、题目、选项，以及所选选项的位置（未答为 -1）
 */
public class Question {

	private Integer subjectID;
	private String title;
	private List<QuestionItem> options;
	/**
	 * -1 means unanswered. Nothing here checks any other value against the size of options.
	 */
	private int checkedId = -1;

	public void setSubjectID(Integer subjectID) {
		this.subjectID = subjectID;
	}

	public Integer getSubjectID() {
		return subjectID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setOptions(List<QuestionItem> options) {
		this.options = options;
	}

	public List<QuestionItem> getOptions() {
		return options;
	}

	public void setCheckedId(int checkedId) {
		this.checkedId = checkedId;
	}

	public int getCheckedId() {
		return checkedId;
	}
}
