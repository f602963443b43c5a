/*
 * Loads patient messages from the server through three requests that differ only in the name sent
 * to Net.getUriString, their parameters and which fields they copy. Each request builds a
 * parameter map, posts it and records the HTTP status, or -1000 if the post threw, in a fresh
 * ResponseBean. On a 200 reply, the parsed top-level JSON map goes into Object, and a list of
 * InfoCenterBean built from its List array goes into Object2. Each list item carries a
 * SourceMsgID, the same key that getMsgDetail sends as its only parameter. No state is shared
 * between calls.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.InfoCenterBean;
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

public class InfoCenterBiz {

	/**
	 * Fetches new messages for a patient; unlike the other two methods, it also copies DrId onto
	 * each bean.
	 */
	public ResponseBean getNewMsg(String patientID){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", patientID); 
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<InfoCenterBean> list_bean = new ArrayList<InfoCenterBean>();
		// -1000 stays as Status when sendPost throws; because it is not 200, the null response is
		// then never read.
		int statusCode = -1000;
		
		try {
			response = net.sendPost(net.getUriString("GetNewMsg"), params);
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
					// An empty or absent List leaves Object2 as an empty list on a 200 reply.
					if(!TextUtils.isEmpty(map.get("List"))){
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for(int i=0; i<list.size(); i++){
							InfoCenterBean infoBean = new InfoCenterBean();
							infoBean.setContent(list.get(i).get("MsgContent"));
							infoBean.setTime(list.get(i).get("SendTime"));
							infoBean.setIsNew(list.get(i).get("isNew"));
							infoBean.setSourceMsgId(list.get(i).get("SourceMsgID"));
							infoBean.setDrId(list.get(i).get("DrId"));
							
							list_bean.add(infoBean);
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
	
	/**
	 * Sends PatientID and MsgFrom as given and builds beans from the List array without DrId.
	 */
	public ResponseBean getMsg(String patientID, String msgFrom){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("PatientID", patientID); 
		params.put("MsgFrom", msgFrom);
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<InfoCenterBean> list_bean = new ArrayList<InfoCenterBean>();
		int statusCode = -1000;
		
		try {
			response = net.sendPost(net.getUriString("GetMsg"), params);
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
							InfoCenterBean infoBean = new InfoCenterBean();
							infoBean.setContent(list.get(i).get("MsgContent"));
							// keep only the date part of the send time
							infoBean.setTime(list.get(i).get("SendTime").split("T")[0]);
							infoBean.setIsNew(list.get(i).get("isNew"));
							infoBean.setSourceMsgId(list.get(i).get("SourceMsgID"));
							
							list_bean.add(infoBean);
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
	
	
	/**
	 * Fetches one message by its SourceMsgID; the reply is still read as a List array, so the
	 * detail arrives as items in Object2, and SendTime is kept whole here, unlike in getMsg.
	 */
	public ResponseBean getMsgDetail(String sourceMsgID){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("SourceMsgID", sourceMsgID); 
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<InfoCenterBean> list_bean = new ArrayList<InfoCenterBean>();
		int statusCode = -1000;
		
		try {
			response = net.sendPost(net.getUriString("GetMsgDetail"), params);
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
					// A failure reading or parsing the body is only printed; map then stays null,
					// Object is set to null and Object2 is an empty list.
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if(!TextUtils.isEmpty(map.get("List"))){
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for(int i=0; i<list.size(); i++){
							InfoCenterBean infoBean = new InfoCenterBean();
							infoBean.setContent(list.get(i).get("MsgContent"));
							infoBean.setTime(list.get(i).get("SendTime"));
							infoBean.setIsNew(list.get(i).get("isNew"));
							infoBean.setSourceMsgId(list.get(i).get("SourceMsgID"));
							
							list_bean.add(infoBean);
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
