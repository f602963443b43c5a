/*
 * Carries one answer option of a question (id, name, selected state, extra description) as
 * serializable strings, with a toString for logging.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class QuestionItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String optID; 		// 选项ID
	
	private String optName;		// 选项名称
	
	private String optStatuse;	// 选中状态
	
	private String optDescr;	// 其他说明性选项

	public void setOptID(String optID) {
		this.optID = optID;
	}

	public String getOptID() {
		return optID;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptStatuse(String optStatuse) {
		this.optStatuse = optStatuse;
	}

	public String getOptStatuse() {
		return optStatuse;
	}

	public void setOptDescr(String optDescr) {
		this.optDescr = optDescr;
	}

	public String getOptDescr() {
		return optDescr;
	}

	/**
	 * Builds "{OptID:..,OptName:..,OptStatuse:..,OptDescr:..}". For example, id "1" and name "A"
	 * with the other fields unset gives "{OptID:1,OptName:A,OptStatuse:null,OptDescr:null}".
	 */
	@Override
	public String toString() {
		String info1 = "OptID:" + getOptID() + ",";
		String info2 = "OptName:" + getOptName() + ",";		
		String info3 = "OptStatuse:" + getOptStatuse() + ",";
		String info4 = "OptDescr:" + getOptDescr();
		return "{" + info1 +  info2 + info3 + info4 + "}";
	}
}
