/*
 * Describes one check-up package offer: the agency id, name and description, booking notes, cover
 * picture path, tier name and type, price and address. Each value is a plain String set and read
 * through its accessors, with no validation. The class is not Serializable, unlike
 * ExaminationBean.
 */
package com.jalbeza.tgjhealth.bean;

public class EntryExaminationBean {
	//体检id
	private String agencyID;
	//体检介绍
	private String agencyDesc;
	//体检名称
	private String agencyName;
	//预订须知
	private String bookingMind;
	//封面图片路径
	private String coverPicPath;
	//档位名字
	private String chPName;
	//档位类型
	private String chPType;
	//体检价格
	private String price;
	//体检地址
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAgencyDesc() {
		return agencyDesc;
	}

	public void setAgencyDesc(String agencyDesc) {
		this.agencyDesc = agencyDesc;
	}

	public String getAgencyID() {
		return agencyID;
	}

	public void setAgencyID(String agencyID) {
		this.agencyID = agencyID;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public String getBookingMind() {
		return bookingMind;
	}

	public void setBookingMind(String bookingMind) {
		this.bookingMind = bookingMind;
	}

	public String getCoverPicPath() {
		return coverPicPath;
	}

	public void setCoverPicPath(String coverPicPath) {
		this.coverPicPath = coverPicPath;
	}

	public String getChPName() {
		return chPName;
	}

	public void setChPName(String chPName) {
		this.chPName = chPName;
	}

	public String getChPType() {
		return chPType;
	}

	public void setChPType(String chPType) {
		this.chPType = chPType;
	}

	/**
	 * The price is kept as text, so the caller must parse it before any arithmetic or formatting;
	 * null stays null.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	
}
