/*
 * Fetches a patient's health-report list and check-up report list from the server; each method
 * builds a parameter map, posts it through a new Net instance and turns the JSON reply into beans.
 * Both methods fill a fresh ResponseBean. Status always gets the HTTP code, or -1000 if the post
 * threw. Only on a 200 reply do Object and Object2 get the parsed top-level map and the bean list.
 * The two methods share no state, so they can be called in any order.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.ExaminationBean;
import com.jalbeza.tgjhealth.bean.HealthReportBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HealthReportBiz {
	
	/**
	 * Asks for PatientID's reports between StartTime and EndTime; the three strings go to the
	 * server as given, with no format check here.
	 */
	public ResponseBean getHealthreport(String PatientID, String StartTime, String EndTime){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", PatientID);   
		params.put("StartTime", StartTime); 
		params.put("EndTime", EndTime);  
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<HealthReportBean> list_bean = new ArrayList<HealthReportBean>();
		// -1000 is what Status keeps when sendPost throws, so a caller can tell a failed request
		// from a real HTTP code; it also keeps the null response from ever being read.
		int statusCode = -1000;
		
		try {
			response = net.sendPost(net.getUriString("GetHealthreport"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		bean.setStatus(statusCode);
		
		// Only a 200 reply is parsed; for any other code, Object and Object2 are never set on the
		// bean.
		if(statusCode==200){
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// A missing or empty List value skips the loop, so on a 200 reply Object2 is
					// an empty list rather than null.
					if(!TextUtils.isEmpty(map.get("List"))){
						// The array is parsed whole before the loop, so a JSONException here
						// leaves list_bean empty while map already holds the top-level fields.
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for(int i=0; i<list.size(); i++){
							HealthReportBean b = new HealthReportBean();
							b.setCreateTime(list.get(i).get("CreateTime"));
							b.setFilelName(list.get(i).get("FilelName"));
							b.setFileSize(list.get(i).get("FileSize"));
							b.setRptName(list.get(i).get("RptName"));
							list_bean.add(b);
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
			// If reading or parsing the body failed, map is still null and Object is set to null.
			bean.setObject(map);
			bean.setObject2(list_bean);
		}
		return bean;
		
	}
	
	
	/**
	 * Follows the same request and parse path as getHealthreport, keyed only by PatientID, and
	 * produces ExaminationBean items.
	 */
	public ResponseBean getCheckupreportList(String PatientID){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", PatientID); 
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<ExaminationBean> list_bean = new ArrayList<ExaminationBean>();
		int statusCode = -1000;
		
		try {
			response = net.sendPost(net.getUriString("GetCheckupreportList"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		bean.setStatus(statusCode);
		
		if(statusCode==200){
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if(!TextUtils.isEmpty(map.get("List"))){
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for(int i=0; i<list.size(); i++){
							ExaminationBean exbean = new ExaminationBean();
							exbean.setAdvice(list.get(i).get("Advice"));
							exbean.setCheckRptID(list.get(i).get("CheckRptID"));
							exbean.setCheckRptNO(list.get(i).get("CheckRptNO"));
							exbean.setCheckTime(list.get(i).get("CheckTime"));
							exbean.setHospital(list.get(i).get("Hospital"));
							exbean.setPatientID(list.get(i).get("PatientID"));
							exbean.setPatientName(list.get(i).get("PatientName"));
							exbean.setSummarize(list.get(i).get("Summarize"));
							
							exbean.setCheckRptPath(list.get(i).get("CheckRptPath"));
							
							exbean.setXB(list.get(i).get("XB"));
							list_bean.add(exbean);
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
			bean.setObject(map);
			bean.setObject2(list_bean);
		}
		return bean;
		
	}

	
	
}
