/*
 * Describes one row of a health check report list. A row is either a section or title row, marked
 * by the two boolean flags, or an item carrying report id, name, id, level and result strings. The
 * class is Serializable, so a whole row can be passed wherever Java serialization is used.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class DiseasesReportItemBean implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes objects written under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -7263080018968736869L;
	//是否为section项
	private boolean isSection;
	//是否为title项
	private boolean isTitleSection;
	//体检报告ID
	private String rptId;
	//档案数据名字
	private String illName;
	//档案数据ID
	private String illnessId;
	//档案数据等级
	private String levelName;
	//档案数据检测结果
	private String  idealLevelName;
	
	/**
	 * Both flags default to false, so a new bean counts as a plain item until a setter marks it
	 * otherwise.
	 */
	public void setIsSection(boolean isSection){
		this.isSection = isSection;
	}
	
	public boolean getIsSection(){
		return this.isSection;
	}
	
	public void setIsTitleSection(boolean isTitle){
		this.isTitleSection = isTitle;
	}
	
	public boolean getIsTitleSection(){
		return this.isTitleSection;
	}
	
	
	public void setRptId(String rptId){
		this.rptId = rptId;
	}
	
	public String getRptId(){
		return this.rptId;
	}
	
	public void setIllName(String illName){
		this.illName = illName;
	}
	
	public String getIllName(){
		return this.illName;
	}
	
	public void setIllnessId(String illId){
		this.illnessId = illId;
	}
	
	public String getIllnessId(){
		return this.illnessId;
	}
	
	public void setLevelName(String levelName){
		this.levelName = levelName;
	}
	
	public String getLevelName(){
		return this.levelName;
	}
	
	public void setIdealLevelName(String idealLevelName){
		this.idealLevelName = idealLevelName;
	}
	
	public String getIdealLevelName(){
		return this.idealLevelName;
	}
}
