/*
 * Holds one agency entry as six String properties, including name, id, description, address and a
 * cover picture path, each stored and returned unchanged.
 */
package com.jalbeza.tgjhealth.bean;

public class Inspection_twoFragmentBean {
	private String bookingMind;
	private String address;
	private String agencyID;
	private String agencyDesc;
	private String agencyName;
	public String getCoverPicPath() {
		return coverPicPath;
	}
	public void setCoverPicPath(String coverPicPath) {
		this.coverPicPath = coverPicPath;
	}
	/**
	 * Declared after its accessors; Java allows fields anywhere in the class body, so the order
	 * has no effect.
	 */
	private String coverPicPath;
	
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAgencyID() {
		return agencyID;
	}
	public void setAgencyID(String agencyID) {
		this.agencyID = agencyID;
	}
	public String getAgencyDesc() {
		return agencyDesc;
	}
	public void setAgencyDesc(String agencyDesc) {
		this.agencyDesc = agencyDesc;
	}
}
