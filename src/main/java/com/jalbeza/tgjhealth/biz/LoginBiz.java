/*
 * Builds the parameter maps for login and password recovery and hands each to SystemBiz.obtainData
 * with the matching method name, returning its ResponseBean unchanged.
 */
package com.jalbeza.tgjhealth.biz;

import com.jalbeza.tgjhealth.bean.ResponseBean;

import java.util.HashMap;

public class LoginBiz {
	
	/**
	 * method: getLoginResponse
	 * @param patientAccount
	 * @param pwd
	 * @return
	 * return: ResponseBean	自定义实体类bean
	 */
	public ResponseBean getLoginResponse(String patientAccount, String pwd){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientAccount", patientAccount);   
		params.put("Password", pwd);   

		// LoginBiz holds no state of its own; a new SystemBiz is created for each call.
		return new SystemBiz().obtainData(params, "Login");
	}
	
	
	public ResponseBean forgetPwd(String mobile){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("Mobile", mobile);   

		return new SystemBiz().obtainData(params, "ForgetPwd");
	}

}
