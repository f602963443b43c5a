/*
 * Holds one item's details as String properties: type, two descriptions, department and class ids
 * and names, sort and type fields, and two prices. Accessors store and return values as given
 * without conversion, so sort fields and prices stay text. The static replace helper maps a null
 * or null-equivalent object to an empty string for callers to use before setting a field. toString
 * prints every field, with unset ones shown as null.
 */
package com.jalbeza.tgjhealth.bean;

public class Inspection_oneFragmentBean {
	/**
	 * 子项类型
	 */
	private String chPType;
	/**
	 * 描述
	 */
	private String descr;
	private String cTypeSort;
	private String depName;
	private String mType;
	/**
	 * Stored separately from price; this class never relates or compares the two.
	 */
	private String rePrice;
	private String ctype;
	private String clinical;
	private String depId;
	/**
	 * Only a stored String; nothing in this class orders or sorts by it.
	 */
	private String order;
	private String mTypeSort;
	/**
	 * Independent of descr; nothing here copies one into the other.
	 */
	private String descr2;
	private String className;
	private String classID;
	private String chPID;
	private String isDefault;
	private String chPName;
	private String price;
	
	public String getChPType() {
		return chPType;
	}
	public void setChPType(String chPType) {
		this.chPType = chPType;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	/**
	 * Accessor names keep the lowercase letter after get or set, so callers use getcTypeSort and
	 * setcTypeSort, and the mType and mTypeSort accessors follow the same pattern.
	 */
	public String getcTypeSort() {
		return cTypeSort;
	}
	public void setcTypeSort(String cTypeSort) {
		this.cTypeSort = cTypeSort;
	}
	public String getDepName() {
		return depName;
	}
	public void setDepName(String depName) {
		this.depName = depName;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getRePrice() {
		return rePrice;
	}
	public void setRePrice(String rePrice) {
		this.rePrice = rePrice;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public String getClinical() {
		return clinical;
	}
	public void setClinical(String clinical) {
		this.clinical = clinical;
	}
	public String getDepId() {
		return depId;
	}
	public void setDepId(String depId) {
		this.depId = depId;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getmTypeSort() {
		return mTypeSort;
	}
	public void setmTypeSort(String mTypeSort) {
		this.mTypeSort = mTypeSort;
	}
	public String getDescr2() {
		return descr2;
	}
	public void setDescr2(String descr2) {
		this.descr2 = descr2;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	public String getChPID() {
		return chPID;
	}
	public void setChPID(String chPID) {
		this.chPID = chPID;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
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
	/**
	 * 将等同于null的值（如JSON null）替换为空字符串
	 * @param obj
	 * @return
	 */
	public static Object replace(Object obj){
		// A Java null, or an object whose equals(null) is true, becomes "", and
		// anything else comes back unchanged.
		if(obj == null || obj.equals(null)){
			// Example: replace(null) gives "", while replace("0") returns that same "0"; the
			// result is an Object, so callers cast it to String before a setter.
			return "";
		}else{
			return obj;
		}
	}
	
	/**
	 * Includes all eighteen fields in declaration order; a null field appears as the text null
	 * through string concatenation.
	 */
	@Override
	public String toString() {
		return "Inspection_oneFragmentBean [chPType=" + chPType + ", descr="
				+ descr + ", cTypeSort=" + cTypeSort + ", depName=" + depName
				+ ", mType=" + mType + ", rePrice=" + rePrice + ", ctype="
				+ ctype + ", clinical=" + clinical + ", depId=" + depId
				+ ", order=" + order + ", mTypeSort=" + mTypeSort
				+ ", descr2=" + descr2 + ", className=" + className
				+ ", classID=" + classID + ", chPID=" + chPID + ", isDefault="
				+ isDefault + ", chPName=" + chPName + ", price=" + price + "]";
	}
	
	
}
