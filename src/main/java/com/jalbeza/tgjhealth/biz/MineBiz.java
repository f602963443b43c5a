/*
 * Sends patient profile updates, password changes and feedback to the server. Each method packs
 * its arguments into a map under fixed keys and passes the map to SystemBiz.obtainData with the
 * method name, returning that ResponseBean as is. No argument is checked or converted here, and
 * the class holds no state.
 */
package com.jalbeza.tgjhealth.biz;

import com.jalbeza.tgjhealth.bean.ResponseBean;

import java.util.HashMap;

public class MineBiz {

	
	/**
	 * All twelve values are sent as given, so a null argument still puts its key in the map with a
	 * null value.
	 */
	public ResponseBean updatePatientInfo(String patientID, String patientName,
			String patientSex, String credNO, String birthday, String mobile,
			String maritalStatus, String email, String education, String job,
			String payType, String picturePath){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", patientID);   
		params.put("PatientName", patientName);   
		params.put("PatientSex", patientSex);   
		params.put("CredNO", credNO);   
		params.put("Birthday", birthday);   
		params.put("Mobile", mobile);
		params.put("MaritalStatus", maritalStatus);
		params.put("Email", email);
		params.put("Education", education);
		params.put("Job", job);
		params.put("PayType", payType);  
		params.put("PicturePath", picturePath);  

		return new SystemBiz().obtainData(params, "UpdatePatientInfo");
	}
	
	
	/**
	 * method: updatePwd
	 * @param PatientID
	 * @param OldPassword
	 * @param Password
	 * @return
	 * return: ResponseBean	自定义实体类bean
	 */
	public ResponseBean updatePwd(String PatientID, String OldPassword,String Password){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", PatientID);   
		params.put("OldPassword", OldPassword);  
		params.put("Password", Password);   

		// No comparison between OldPassword and Password is made here.
		return new SystemBiz().obtainData(params, "UpdatePwd");
	}
	
	/**
	 * method: saveSuggestion
	 * @param patientID
	 * @param patientName
	 * @param messageType
	 * @param suggestionContent
	 * @param satisfied
	 * @return
	 * return: ResponseBean	自定义实体类bean
	 */
	public ResponseBean saveSuggestion(String patientID, String patientName,String messageType,
			String suggestionContent,String satisfied){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", patientID);   
		params.put("PatientName", patientName);   
		params.put("MessageType", messageType);   
		params.put("SuggestionContent", suggestionContent);   
		// This key starts lower-case, unlike its neighbours, and is sent exactly as written.
		params.put("satisfied", satisfied);   
		
		return new SystemBiz().obtainData(params, "SaveSuggestion");
	}
}
