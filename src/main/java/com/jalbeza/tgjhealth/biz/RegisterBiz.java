/*
 * Builds parameter maps for the verification-code and registration calls and passes them to
 * SystemBiz.obtainData.
 */
package com.jalbeza.tgjhealth.biz;

import com.jalbeza.tgjhealth.bean.ResponseBean;

import java.util.HashMap;

public class RegisterBiz {
	public ResponseBean getVerificationCode(String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The phone number is sent under the key "tos".
		params.put("tos", mobile);
		SystemBiz bizz = new SystemBiz();
		return bizz.obtainData(params, "SendCheckCode");
	}   
	
	public ResponseBean getRegisterResponse(String mobile, String pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientAccount", mobile);
		// The password is placed in the map unchanged.
		params.put("Password", pwd);

		SystemBiz bizz = new SystemBiz();
		return bizz.obtainData(params, "Register");
	}
}
