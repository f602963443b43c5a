/*
 * Serializable illness-history entry: a date, illness name and id, an optional other-illness name,
 * family and display flags, and three ints for age, lapseto and relation. The ints start at -1, so
 * a caller can tell an unset value from a real zero, while the booleans start false. Serialized
 * instances carry the display flags too.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

/**
 * 健康历史中疾病Bean
 * 
 */
public class DiseasesHistoryBean implements Serializable {
	/**
	 * The fixed version id keeps serialized entries readable as long as field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = 2444334282150159637L;
	private String date;
	private String illnessName;
	private String illnessId;
	private boolean isFamilyIll;
	private boolean isExpanded; 	// 是否为展开状态
	private boolean isOther; 	// 是否为其他疾病
	private boolean isSection; 	// 是否为查看时节（section）
	/**
	 * -1 marks an unset value: an entry whose age was never set returns -1 from getAge, not 0.
	 */
	private int age = -1;
	private int lapseto = -1;
	private int relation = -1;
	/**
	 * Separate from illnessName; both can be non-null at once, since nothing clears one when the
	 * other is set.
	 */
	private String otherIllnessName;

	public void setOtherIllnessName(String otherIllnessName) {
		this.otherIllnessName = otherIllnessName;
	}

	public String getOtherIllnessName() {
		return this.otherIllnessName;
	}

	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}

	public String getIllnessId() {
		return this.illnessId;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getRelation() {
		return this.relation;
	}

	public void setIsSection(boolean sec) {
		this.isSection = sec;
	}

	public boolean getIsSection() {
		return this.isSection;
	}

	public void setIsOther(boolean other) {
		this.isOther = other;
	}

	public boolean getIsOther() {
		return this.isOther;
	}

	public void setIsExpanded(boolean expand) {
		this.isExpanded = expand;
	}

	public boolean getIsExpanded() {
		return this.isExpanded;
	}

	public void setIsFamilyIll(boolean isFamilyIll) {
		this.isFamilyIll = isFamilyIll;
	}

	public boolean getIsFamilyIll() {
		return this.isFamilyIll;
	}

	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}

	public String getIllnessName() {
		return this.illnessName;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return this.age;
	}

	public void setLapseto(int lapseto) {
		this.lapseto = lapseto;
	}

	public int getLapseto() {
		return this.lapseto;
	}
}
