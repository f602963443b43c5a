/*
 * Holds every field of the order reply as a string through setters. Only sign and prepay_id can be
 * read back, so those two are all that callers can take from it.
 */
package com.jalbeza.tgjhealth.bean;

/**
 * 微信统一下单的应答（UnifiedOrder 的 Data）。
 */
public class PayResponseBean {

	/**
	 * The status fields are stored as given; nothing here compares them or decides whether the
	 * order succeeded.
	 */
	private String return_code;
	private String result_code;
	private String return_msg;
	private String appid;
	private String mch_id;
	private String device_info;
	private String nonce_str;
	private String sign;
	/**
	 * err_code and err_code_des are stored but have no getters here, so failure details cannot be
	 * read back through this class.
	 */
	private String err_code;
	private String err_code_des;
	private String trade_type;
	private String prepay_id;
	private String code_url;

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public void setDevice_info(String device_info) {
		this.device_info = device_info;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public void setErr_code_des(String err_code_des) {
		this.err_code_des = err_code_des;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}
}
