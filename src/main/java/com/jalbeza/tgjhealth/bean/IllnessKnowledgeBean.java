/*
 * Holds a title and a URL string behind plain accessors, and is Serializable so it can go through
 * Java object serialization.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class IllnessKnowledgeBean implements Serializable {
	/**
	 * Fixed version id; previously serialized instances deserialize only while it stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	//疾病知道title
	private String illKnowledgeTitle;
	//疾病知道url
	private String illKnowledgeURL;
	public String getIllKnowledgeURL() {
		return illKnowledgeURL;
	}

	public void setIllKnowledgeURL(String illKnowledgeURL) {
		this.illKnowledgeURL = illKnowledgeURL;
	}

	public String getIllKnowledgeTitle() {
		return illKnowledgeTitle;
	}

	public void setIllKnowledgeTitle(String illKnowledgeTitle) {
		this.illKnowledgeTitle = illKnowledgeTitle;
	}
}
