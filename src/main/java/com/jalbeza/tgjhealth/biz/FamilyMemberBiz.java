/*
 * Adds, lists and removes a patient's family members through server actions. familyRelationAdd and
 * deleteFamilyRelation only build a parameter map and delegate to SystemBiz.obtainData.
 * getFamilyRelation posts directly through Net and stores the HTTP status; on status 200 it turns
 * each element of the response's "List" array into a FamilyMemberBean. Parse errors are printed
 * and swallowed, so the caller then gets whatever was parsed before the failure.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.FamilyMemberBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 
 * @Description: 逻辑处理类
 */
public class FamilyMemberBiz {

	/**
	 * Every argument is sent under its own name as given, with no checks here; the action name
	 * "FamilyRelationAdd" selects what the server does.
	 */
	public ResponseBean familyRelationAdd(String PatientID,String Birthday,String Mobile,String PatientName,String PatientSex,String CredNO){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("Birthday", Birthday);
		params.put("Mobile", Mobile);
		params.put("PatientName", PatientName);
		params.put("PatientSex", PatientSex);
		params.put("CredNO", CredNO);
		SystemBiz systemBiz = new SystemBiz();
		return systemBiz.obtainData(params, "FamilyRelationAdd");
	}
	
	public ResponseBean getFamilyRelation(String PatientID) {	
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		ArrayList<FamilyMemberBean> list_bean = new ArrayList<FamilyMemberBean>();
		// -1000 remains only if sendPost throws, and response is then null, which the 200 check
		// keeps from being used.
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetFamilyRelation"),
					params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		bean.setStatus(statusCode);
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					hm = JsonUtil
							.parseJsonObject(EntityUtils.toString(entity));
					// An empty or missing "List" leaves list_bean empty, not null.
					if (!TextUtils.isEmpty(hm.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						for (int i = 0; i < list.size(); i++) {
							FamilyMemberBean member = new FamilyMemberBean();
							member.setBirthday(list.get(i).get("Birthday"));
							// The server's "PicturePath" value is stored as the photo name, and
							// the member ID is read from "PatientID" with a capital D, unlike the
							// "PatientId" key in the health-reading lists.
							member.setPhotoName(list.get(i).get("PicturePath"));
							member.setPatientId(list.get(i).get("PatientID"));
							member.setPatientName(list.get(i).get("PatientName"));
							member.setPatientSex(list.get(i).get("PatientSex"));
							member.setCredNO(list.get(i).get("CredNO"));
							list_bean.add(member);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both are set only on status 200; on any other status the bean carries just the code.
			bean.setObject(hm);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
	/**
	 * Both IDs are sent under their own keys to the "DeleteFamilyRelation" action; this method
	 * does not itself check which member is removed.
	 */
	public ResponseBean deleteFamilyRelation(String PatientID, String NewPatientID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("NewPatientID", NewPatientID);
		SystemBiz systemBiz = new SystemBiz();
		return systemBiz.obtainData(params, "DeleteFamilyRelation");
	}
	
}
