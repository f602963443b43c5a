/*
 * Holds one item's details as Serializable String properties, covering agency fields such as name,
 * id and address and item fields such as name, id, type, price and cover picture path. Accessors
 * store and return values as given with no parsing, so price stays text. The static replace helper
 * maps a null or null-equivalent object to an empty string and passes any other object through,
 * for callers to apply before setting a field.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;

public class Inmedical_zxk_bean implements Serializable{
	
	/**
	 * Fixed version id; previously serialized instances deserialize only while it stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String bookingMind;
	private String descr;
	private String parentID;
	private String agencyID;
	private String isDefault;
	private String address;
	private String agencyName;
	private String chPName;
	/**
	 * Kept as the text supplied; no numeric format or range is enforced.
	 */
	private String price;
	private String coverPicPath;
	private String chPID;
	private String chPType;
	
	public String getBookingMind() {
		return bookingMind;
	}
	public void setBookingMind(String bookingMind) {
		this.bookingMind = bookingMind;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getAgencyID() {
		return agencyID;
	}
	public void setAgencyID(String agencyID) {
		this.agencyID = agencyID;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAgencyName() {
		return agencyName;
	}
	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}
	public String getChPName() {
		return chPName;
	}
	public void setChPName(String chPName) {
		this.chPName = chPName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCoverPicPath() {
		return coverPicPath;
	}
	public void setCoverPicPath(String coverPicPath) {
		this.coverPicPath = coverPicPath;
	}
	public String getChPID() {
		return chPID;
	}
	public void setChPID(String chPID) {
		this.chPID = chPID;
	}
	public String getChPType() {
		return chPType;
	}
	public void setChPType(String chPType) {
		this.chPType = chPType;
	}
	/**
	 * 将等同于null的值（如JSON null）替换为空字符串
	 * @param obj
	 * @return
	 */
	public static Object replace(Object obj){
		// A Java null, or an object whose equals(null) is true, becomes "", and
		// everything else is returned unchanged.
		if(obj == null || obj.equals(null)){
			// Example: replace(null) returns "", and replace("12.5") returns that same String
			// object, typed as Object, so callers cast it back.
			return "";
		}else{
			return obj;
		}
	}
}
