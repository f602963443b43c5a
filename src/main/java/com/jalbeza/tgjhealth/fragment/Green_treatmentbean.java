/*
 * Plain holder for a doctor card's image, doctor, position, hospital and illness text, with each
 * value exposed as a public field and through a getter and setter.
 */
package com.jalbeza.tgjhealth.fragment;

public class Green_treatmentbean {
	public String image;//图片
	public String doctor;//医生
	public String zhiwei;//职位
	public String hospital;//医院
	public String lllness;//病症
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	public String getZhiwei() {
		return zhiwei;
	}
	public void setZhiwei(String zhiwei) {
		this.zhiwei = zhiwei;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getLllness() {
		return lllness;
	}
	public void setLllness(String lllness) {
		this.lllness = lllness;
	}
}
