/*
 * Fetches one patient's information by posting the patient id to the "GetPatientInfo" service
 * through Net. It returns a ResponseBean holding the HTTP status, the parsed reply map as object
 * and, when the reply's PatientInfo field is non-empty, that field parsed into a second map as
 * object2. Exceptions from the request or parsing are printed and not rethrown, so failure shows
 * only as status -1000, a non-200 status, or null objects.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class PatientBiz {
	
	/***********************************************************
	 * 查询患者信息
	 * PatientID
	 * ***********************************************************/

	public ResponseBean getPatientInfo(String PatientID){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);

		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> item = null;
		HashMap<String, String> item2 = null;
		// -1000 survives only when the post or the status read throws; any server reply overwrites
		// it with the real code.
		int status = -1000;
		try {
			response = net.sendPost(net.getUriString("GetPatientInfo"), params);
			status = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bean.setStatus(status);
		if (status == 200) {
			HttpEntity mHttpEntity = response.getEntity();
			if (mHttpEntity != null) {
				try {
					item = JsonUtil.parseJsonObject(
							EntityUtils.toString(mHttpEntity));
					// TextUtils.isEmpty covers both a missing and an empty PatientInfo field; in
					// either case object2 stays null while object keeps the outer map.
					if (!TextUtils.isEmpty(item.get("PatientInfo")))
						item2 = JsonUtil.parseJsonObjectNotArrayObject(item.get("PatientInfo"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bean.setObject(item);
			bean.setObject2(item2);
		}
		return bean;
	}

}
