/*
 * Holds one inpatient record as nine String fields whose accessors store and return values
 * unchanged. Nothing is parsed, so the admission and discharge date fields keep whatever text the
 * caller sets.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 住院 ：hpRecordID、住院医院Hospital、住院医生zyys、
 *入院科别rykb、出院科别cykb、入院日期ryrq、出院日期cyrq、入院诊
 *断ryzd、出院诊断zyzd
 *
 */
public class InpatientBean {
	private String hpRecordID; //住院:hpRecordID
	private String Hospital;  //住院医院
	private String zyys;   //住院医生
	private String rykb;   //入院科别
	private String cykb;   //出院科别
	/**
	 * Dates are plain Strings; no format is checked and nothing requires the discharge date to
	 * follow the admission date.
	 */
	private String ryrq;   //入院日期
	private String cyrq;   //出院日期
	private String ryzd;   //入院诊断
	private String zyzd;   //出院诊断
	public void setHpRecordID(String hpRecordID){
		this.hpRecordID = hpRecordID;
	}
	public String getHpRecordID() {
		return hpRecordID;
	}
	public void setHospital(String hospital) {
		// No this. is needed because the parameter hospital differs in case from the field
		// Hospital.
		Hospital = hospital;
	}
	public String getHospital() {
		return Hospital;
	}
	public void setZyys(String zyys) {
		this.zyys = zyys;
	}
	public String getZyys() {
		return zyys;
	}
	public void setRykb(String rykb) {
		this.rykb = rykb;
	}
	public String getRykb() {
		return rykb;
	}
	public void setCykb(String cykb) {
		this.cykb = cykb;
	}
	public String getCykb() {
		return cykb;
	}
	public void setRyrq(String ryrq) {
		this.ryrq = ryrq;
	}
	public String getRyrq() {
		return ryrq;
	}
	public void setCyrq(String cyrq) {
		this.cyrq = cyrq;
	}
	public String getCyrq() {
		return cyrq;
	}
	public void setRyzd(String ryzd) {
		this.ryzd = ryzd;
	}
	public String getRyzd() {
		return ryzd;
	}
	public void setZyzd(String zyzd) {
		this.zyzd = zyzd;
	}
	public String getZyzd() {
		return zyzd;
	}
	
}
