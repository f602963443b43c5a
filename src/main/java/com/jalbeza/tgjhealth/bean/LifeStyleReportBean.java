/*
 * Holds a lifestyle report as four String answers for diet, drinking, smoking and sports, plus a
 * list of SubjectRecord entries, each with a subject type, description and option description. The
 * report and its records are Serializable, so the whole object graph can be serialized together.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LifeStyleReportBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String diet;
	private String drinking;
	private String smoking;
	private String sports;
	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show through
	 * the getter, and a null list stays null.
	 */
	private ArrayList<SubjectRecord> list;
	public void setDiet(String diet) {
		this.diet = diet;
	}
	public String getDiet() {
		return diet;
	}
	public void setDrinking(String drinking) {
		this.drinking = drinking;
	}
	public String getDrinking() {
		return drinking;
	}
	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}
	public String getSmoking() {
		return smoking;
	}
	public void setSports(String sports) {
		this.sports = sports;
	}
	public String getSports() {
		return sports;
	}
	public void setSubjectRecordList(ArrayList<SubjectRecord> list) {
		this.list = list;
	}
	public ArrayList<SubjectRecord> getSubjectRecordList() {
		return list;
	}
	
	/**
	 * A non-static inner class, so each record holds a reference to an enclosing report and must
	 * be created through one, as report.new SubjectRecord(); serializing a record also serializes
	 * that report.
	 */
	public class SubjectRecord implements Serializable{
		private String subjectType;
		private String descr;
		private String optDesc;
		public void setSubjectType(String subjectType) {
			this.subjectType = subjectType;
		}
		public String getSubjectType() {
			return subjectType;
		}
		public void setDescr(String descr) {
			this.descr = descr;
		}
		public String getDescr() {
			return descr;
		}
		public void setOptDesc(String optDesc) {
			this.optDesc = optDesc;
		}
		public String getOptDesc() {
			return optDesc;
		}
	}
}
