/*
 * Fetches a patient's risk-factor plan with one post to the GetRiskFactorPlan action. It records
 * the HTTP status and, on status 200, returns the parsed top-level map. It also returns two
 * arrays, "List" and "HealthProblemList", kept as lists of string maps with no bean conversion.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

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
public class HealthPlanBiz {

	public ResponseBean getRiskFactorPlan(String PatientID) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		// Unlike the bean lists in the other classes, these start null and stay null when their
		// key is missing or empty, so object2 and object3 can be null even on status 200.
		ArrayList<HashMap<String, String>> list = null;
		ArrayList<HashMap<String, String>> healthProblemList = null;
		// -1000 remains only when sendPost throws, and then the 200 check keeps the null response
		// from being used.
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetRiskFactorPlan"), params);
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
					hm = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(hm.get("List"))) {
						list = JsonUtil.parseJsonArray(hm.get("List"));
					}
					// Both arrays are parsed in one try block, so a failure parsing "List" skips
					// this parse too and leaves healthProblemList null.
					if (!TextUtils.isEmpty(hm.get("HealthProblemList"))) {
						healthProblemList = JsonUtil.parseJsonArray(hm.get("HealthProblemList"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bean.setObject(hm);
			bean.setObject2(list);
			// The second array travels in object3, so callers read the plan list from object2 and
			// health problems from object3.
			bean.setObject3(healthProblemList);
		}
		return bean;
	}

}
