/*
 * Holds one outpatient visit record as serializable string fields, each with a plain getter and
 * setter, plus a boolean source flag and a shared comparator for ordering a list of records by
 * visit date.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;
import java.util.Comparator;

public class OutpatientBean implements Serializable{

	/**
	 * Fixed so that serialized instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = -3160689395215593346L;
	
	/**
	 * Orders newest first by comparing rhs to lhs, so the larger jzrq sorts earlier. The
	 * comparison is on plain strings, so it follows the calendar only when every date has the same
	 * zero-padded layout: "2015-03-01" sorts before "2014-12-31", but "2015-3-1" would sort before
	 * "2015-12-01". A null jzrq on either side throws NullPointerException.
	 */
	public static Comparator<OutpatientBean> comparator = new Comparator<OutpatientBean>() {
		
		@Override
		public int compare(OutpatientBean lhs, OutpatientBean rhs) {
			
			return rhs.getJzrq().compareTo(lhs.getJzrq());
		}
	};
	/**
	 * 是否本地生成，用于区分下载和调用搜索病历数据接口来获取数据 
	 */
	private boolean hasDownloaded;
	/**
	 * 电子病历ID
	 */
	private String epRecordID;
	/**
	 * 医院名称
	 */
	private String Hospital;
	/**
	 * 就诊日期
	 */
	private String jzrq;
	/**
	 * 门诊卡号
	 */
	private String mzkh;
	/**
	 * 科室
	 */
	private String ks;
	/**
	 *  医生
	 */
	private String ys;
	/**
	 *  职称
	 */
	private String zs;
	/**
	 * 现病史
	 */
	private String xbs;
	/**
	 * 既往史
	 */
	private String jws;
	/**
	 * 家族史
	 */
	private String jzs;
	/**
	 *  检测
	 */
	private String jc;
	/**
	 *  诊断
	 */
	private String zd;
	/**
	 *  处理
	 */
	private String cl;
	
	private String yyzd;
	/**
	 * 建议
	 */
	private String jy;
	/**
	 * 复诊日期
	 */
	private String fzrq;
	/**
	 * 复诊提醒
	 */
	private String fztx;
	
	private String SrcRptFilePath;
	
	/**
	 * Only stores the flag; nothing in this class reads it or changes another field to match.
	 */
	public void setHasDownloaded(boolean hasDownloaded) {
		
		this.hasDownloaded = hasDownloaded;
	}
	
	public boolean getHasDownloaded() {
		
		return hasDownloaded;
	}
	
	public void setEpRecordID(String epRecordID) {
		
		this.epRecordID = epRecordID;
	}
	
	public String getEpRecordID() {
		
		return epRecordID;
	}
	
	public void setHospital(String Hospital) {
		
		this.Hospital = Hospital;
	}
	
	public String getHospital() {
		
		return Hospital;
	}
	
	public void setJzrq(String jzrq) {
		
		this.jzrq = jzrq;
	}
	
	public String getJzrq() {
		
		return jzrq;
	}
	
	public void setMzkh(String mzkh) {
		
		this.mzkh = mzkh;
	}
	
	public String getMzkh() {
		
		return mzkh;
	}
	
	public void setKs(String ks) {
		
		this.ks = ks;
	}
	
	public String getKs() {
		
		return ks;
	}
	
	public void setYs(String ys) {
		
		this.ys = ys;
	}
	
	public String getYs() {
		
		return ys;
	}
	
	public void setZs(String zs) {
		
		this.zs = zs;
	}
	
	public String getZs() {
		
		return zs;
	}
	
	public void setXbs(String xbs) {
		
		this.xbs = xbs;
	}
	
	public String getXbs() {
		
		return xbs;
	}
	
	public void setJws(String jws) {
		
		this.jws = jws;
	}
	
	public String getJws() {
		
		return jws;
	}
	
	public void setJzs(String jzs) {
		
		this.jzs = jzs;
	}
	
	public String getJzs() {
		
		return jzs;
	}
	
	public void setJc(String jc) {
		
		this.jc = jc;
	}
	
	public String getJc() {
		
		return jc;
	}
	
	public void setZd(String zd) {
		
		this.zd = zd;
	}
	
	public String getZd() {
		
		return zd;
	}
	
	public void setCl(String cl) {
		
		this.cl = cl;
	}
	
	public String getCl() {
		
		return cl;
	}
	
	public void setYyzd(String yyzd) {
		
		this.yyzd = yyzd;
	}
	
	public String getYyzd() {
		
		return yyzd;
	}
	
	public void setJy(String jy) {
		
		this.jy = jy;
	}
	
	public String getJy() {
		
		return jy;
	}
	
	public void setFzrq(String fzrq) {
		
		this.fzrq = fzrq;
	}
	
	public String getFzrq() {
		
		return fzrq;
	}
	
	public void setFztx(String fztx) {
		
		this.fztx = fztx;
	}
	
	public String getFztx() {
		
		return fztx;
	}
	
	public void setSrcRptFilePath(String SrcRptFilePath) {
		
		this.SrcRptFilePath = SrcRptFilePath;
	}
	
	public String getSrcRptFilePath() {
		
		return SrcRptFilePath;
	}

}
