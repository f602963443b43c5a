/*
 * Holds one order's details as plain String properties, in groups of fields prefixed dr, person
 * fields such as age, gender and iDCardNo, agency fields, Mobile, TotalAmount and Remark, and a
 * larger block of order, payment and item fields. Each setter stores its argument unchanged and
 * each getter returns it, so no value is parsed, checked or converted and every field keeps the
 * form the caller supplied. The static replace helper maps a null or null-equivalent object to an
 * empty string, which a caller can apply before passing a value to a setter. toString reports only
 * the order block.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * Every field is a String, so amounts, times, counts and ids keep whatever text was set, and an
 * unset field stays null.
 */
public class HospDetailOrderBean {
	/**
	 * The dr fields and jsonData do not appear in toString, so logging a bean never shows them.
	 */
	private String drName;
	private String drPic;
	private String drGoodAt;
	private String drHospitalName;
	private String drRoom;
	private String drProTitle;
	private String drID;
	
	/**
	 * Kept as raw text; nothing in this class parses it or fills other fields from it.
	 */
	private String jsonData;
	
	public String getDrName() {
		return drName;
	}
	public void setDrName(String drName) {
		this.drName = drName;
	}
	public String getDrPic() {
		return drPic;
	}
	public void setDrPic(String drPic) {
		this.drPic = drPic;
	}
	public String getDrGoodAt() {
		return drGoodAt;
	}
	public void setDrGoodAt(String drGoodAt) {
		this.drGoodAt = drGoodAt;
	}
	public String getDrHospitalName() {
		return drHospitalName;
	}
	public void setDrHospitalName(String drHospitalName) {
		this.drHospitalName = drHospitalName;
	}
	public String getDrRoom() {
		return drRoom;
	}
	public void setDrRoom(String drRoom) {
		this.drRoom = drRoom;
	}
	public String getDrProTitle() {
		return drProTitle;
	}
	public void setDrProTitle(String drProTitle) {
		this.drProTitle = drProTitle;
	}
	public String getDrID() {
		return drID;
	}
	public void setDrID(String drID) {
		this.drID = drID;
	}
	public String getJsonData() {
		return jsonData;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	/**
	 * Age is held as a String, so setting it applies no number or range check.
	 */
	private String age;
	private String iDCardNo;
	private String isMarried;
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * Accessor names are get or set plus the field name unchanged, so the i stays lowercase and
	 * callers must use getiDCardNo and setiDCardNo.
	 */
	public String getiDCardNo() {
		return iDCardNo;
	}
	public void setiDCardNo(String iDCardNo) {
		this.iDCardNo = iDCardNo;
	}
	public String getIsMarried() {
		return isMarried;
	}
	public void setIsMarried(String isMarried) {
		this.isMarried = isMarried;
	}
	public String getAgencyDesc() {
		return agencyDesc;
	}
	public void setAgencyDesc(String agencyDesc) {
		this.agencyDesc = agencyDesc;
	}
	public String getAgencyName() {
		return agencyName;
	}
	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * Declared after the accessors that use them; a field's position in the class body does not
	 * affect access from methods.
	 */
	private String agencyDesc;
	private String agencyName;
	private String gender;
	
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		// No this. is needed because the parameter mobile differs in case from the field Mobile,
		// and Java names are case-sensitive.
		Mobile = mobile;
	}
	public String getTotalAmount() {
		return TotalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * 手机号码
	 */
	private String Mobile;
	/**
	 * 总价格
	 */
	private String TotalAmount;
	/**
	 * 备注
	 */
	private String Remark;
	/**
	 * 订单编号
	 */
	private String orderNo;
	/**
	 * 订单类型
	 */
	private String orderType;
	/**
	 * 接收方号码
	 */
	private String acceptCorp;
	/**
	 * Only its getter, setter and toString touch this field.
	 */
	private String payCorp;
	/**
	 * 订单号
	 */
	private String orderNo2;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 订单id
	 */
	private String orderId;
	/**
	 * 交易类型
	 */
	private String transType;
	/**
	 * 支付金额
	 */
	private String payAmount;
	/**
	 * 跟新时间
	 */
	private String updateTime;
	/**
	 * 支付账号
	 */
	private String payAccount;
	/**
	 * 状态
	 */
	private String statu;
	/**
	 * 预约账号
	 */
	private String acceptAccount;
	/**
	 * 业务名字
	 */
	private String proName;
	/**
	 * 接受业务数量
	 */
	private String acceptAmount;
	/**
	 * 预约时间
	 */
	private String applyTime;
	/**
	 * 时间段
	 */
	private String applyDate;
	/**
	 * 附加数据
	 */
	private String attachs;
	/**
	 * 名字
	 */
	private String patientName;
	/**
	 * id
	 */
	private String detailID;
	/**
	 * 图示
	 */
	private String hospitalPic;
	/**
	 * 医院id
	 */
	private String hospitalID;
	/**
	 * 子项详情
	 */
	private String chPDes;
	/**
	 * 字项ID
	 */
	private String chPID;
	/**
	 * 字像名字
	 */
	private String chPName;
	
	/**
	 * 将等同于null的值（如JSON null）替换为空字符串
	 * @param obj
	 * @return
	 */
	public static Object replace(Object obj){
		// A Java null is checked first, so equals is never called on it.
		// A Java null, or an object whose equals(null) returns true, becomes "". Any other object is returned
		// as is, so callers cast the result back.
		if(obj == null || obj.equals(null)){
			// It reads and writes no bean field, so it needs no instance; replace(null) gives "",
			// and replace("abc") gives back that same "abc" object.
			return "";
		}else{
			return obj;
		}
	}
	
	/**
	 * Held apart from orderNo2 and orderId; no accessor here links or syncs the three.
	 */
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getAcceptCorp() {
		return acceptCorp;
	}
	public void setAcceptCorp(String acceptCorp) {
		this.acceptCorp = acceptCorp;
	}
	public String getPayCorp() {
		return payCorp;
	}
	public void setPayCorp(String payCorp) {
		this.payCorp = payCorp;
	}
	public String getOrderNo2() {
		return orderNo2;
	}
	public void setOrderNo2(String orderNo2) {
		this.orderNo2 = orderNo2;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTransType() {
		return transType;
	}
	public void setTransType(String transType) {
		this.transType = transType;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	public String getStatu() {
		return statu;
	}
	public void setStatu(String statu) {
		this.statu = statu;
	}
	public String getAcceptAccount() {
		return acceptAccount;
	}
	public void setAcceptAccount(String acceptAccount) {
		this.acceptAccount = acceptAccount;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getAcceptAmount() {
		return acceptAmount;
	}
	public void setAcceptAmount(String acceptAmount) {
		this.acceptAmount = acceptAmount;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getAttachs() {
		return attachs;
	}
	public void setAttachs(String attachs) {
		this.attachs = attachs;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getDetailID() {
		return detailID;
	}
	public void setDetailID(String detailID) {
		this.detailID = detailID;
	}
	public String getHospitalPic() {
		return hospitalPic;
	}
	public void setHospitalPic(String hospitalPic) {
		this.hospitalPic = hospitalPic;
	}
	public String getHospitalID() {
		return hospitalID;
	}
	public void setHospitalID(String hospitalID) {
		this.hospitalID = hospitalID;
	}
	public String getChPDes() {
		return chPDes;
	}
	public void setChPDes(String chPDes) {
		this.chPDes = chPDes;
	}
	public String getChPID() {
		return chPID;
	}
	public void setChPID(String chPID) {
		this.chPID = chPID;
	}
	public String getChPName() {
		return chPName;
	}
	public void setChPName(String chPName) {
		this.chPName = chPName;
	}

	/**
	 * Prints the order fields from orderNo through chPName in declaration order; the dr, person,
	 * agency, Mobile, TotalAmount, Remark and jsonData fields are left out, and a null field
	 * appears as the text null through string concatenation.
	 */
	@Override
	public String toString() {
		return "HospDetailOrderBean [orderNo=" + orderNo + ", orderType="
				+ orderType + ", acceptCorp=" + acceptCorp + ", payCorp="
				+ payCorp + ", orderNo2=" + orderNo2 + ", createTime="
				+ createTime + ", orderId=" + orderId + ", transType="
				+ transType + ", payAmount=" + payAmount + ", updateTime="
				+ updateTime + ", payAccount=" + payAccount + ", statu="
				+ statu + ", acceptAccount=" + acceptAccount + ", proName="
				+ proName + ", acceptAmount=" + acceptAmount + ", applyTime="
				+ applyTime + ", applyDate=" + applyDate + ", attachs="
				+ attachs + ", patientName=" + patientName + ", detailID="
				+ detailID + ", hospitalPic=" + hospitalPic + ", hospitalID="
				+ hospitalID + ", chPDes=" + chPDes + ", chPID=" + chPID
				+ ", chPName=" + chPName + "]";
	}
	
	
}
