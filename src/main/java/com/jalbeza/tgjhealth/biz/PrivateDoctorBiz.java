/*
 * Builds requests for doctor consultations and doctor lists, posts them through Net, and turns the
 * JSON replies into ResponseBean results. Each read method fills a string map of form fields and
 * posts it to an action name resolved by net.getUriString. It records the HTTP status in the bean.
 * On 200 it parses the body into a top-level map, plus a bean list built from that map's "List"
 * array. The send and reply methods only build the field map and pass it, with an action name, to
 * SystemBiz.obtainData. No fields exist, and every method creates its own Net, so calls share no
 * state and need no particular order.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;
import android.util.Log;

import com.jalbeza.tgjhealth.bean.ConsultBean;
import com.jalbeza.tgjhealth.bean.ConsultDetailBean;
import com.jalbeza.tgjhealth.bean.DoctorBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
import com.jalbeza.tgjhealth.utils.PinyinUtil;
import com.jalbeza.tgjhealth.utils.SpUtil;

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
 * Each public method blocks until the post returns and the body is read, because sendPost hands
 * back the finished HttpResponse.
 */
public class PrivateDoctorBiz {

	/**
	 * 获取咨询列表
	 * @param patientID
	 * @return
	 */
	public ResponseBean getConsultList(String patientID){
		// PatientID is the only form field, and the reply comes from the "GetMsg" action.
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("PatientID", patientID);
		ResponseBean responseBean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		
		
		HashMap<String, String> map = null;
		ArrayList<ConsultBean> list_bean = new ArrayList<ConsultBean>();
		
		// The value stays -1000 when sendPost throws ClientProtocolException or IOException, so a
		// failed send is told apart from any real HTTP code; any status other than 200 leaves
		// object and object2 unset.
		int result = -1000; // 记录返回值
		try {
			// 访问网络获取返回信息
			response = net.sendPost(net.getUriString("GetMsg"), param);
			result = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The status is stored before the body is parsed, so a 200 whose body fails to parse is
		// still reported as 200.
		responseBean.setStatus(result);
		
		if (result == HttpStatus.SC_OK) { // 如果返回HTTP响应200
			
			HttpEntity entity = response.getEntity();
			// A 200 with no entity still reaches the setters below, giving a null object and an
			// empty object2 list.
			if (entity != null) {
				try {
					
					// Parse errors are printed and swallowed. If parseJsonObject throws, map stays
					// null; if parseJsonArray throws, map is kept and the list stays empty.
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// A missing or empty "List" value skips the loop, so object2 becomes an empty
					// list rather than null.
					if(! TextUtils.isEmpty(map.get("List")) ){
						ArrayList<HashMap<String, String>> list =  JsonUtil.parseJsonArray(map.get("List"));
						
						for(int i = 0 ; i < list.size() ; i++){
							ConsultBean consultbean = new ConsultBean();
							
							// A key absent from an entry yields null for that field, because
							// HashMap.get returns null.
							consultbean.setDrMsgID(list.get(i).get("DrMsgID"));
							consultbean.setFromID(list.get(i).get("FromID"));
							consultbean.setFromName(list.get(i).get("FromName"));
							consultbean.setMsgContent(list.get(i).get("MsgContent"));
							consultbean.setSendTime(list.get(i).get("SendTime"));
							consultbean.setSourceMsgID(list.get(i).get("SourceMsgID"));
							
							list_bean.add(consultbean);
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
			
			// The whole top-level map is exposed so callers can read fields that sit beside
			// "List"; object2 keeps the server's entry order.
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		
		return responseBean;
	}

	/**
	 * This follows the same flow as getConsultList, but it posts DrMsgID and SourceMsgID to
	 * "GetMsgDetail". Each entry becomes a ConsultDetailBean, which adds ToID, ToName and
	 * SendSource and does not read SourceMsgID.
	 */
	public ResponseBean getConsultDetail(String drMsgID, String sourceMsgID) {
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("DrMsgID", drMsgID);
		param.put("SourceMsgID", sourceMsgID);
		ResponseBean responseBean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		
		
		HashMap<String, String> map = null;
		ArrayList<ConsultDetailBean> list_bean = new ArrayList<ConsultDetailBean>();
		
		// This sentinel has the same meaning as in getConsultList: the request threw before any
		// status line was read.
		int result = -1000; // 记录返回值
		try {
			// 访问网络获取返回信息
			response = net.sendPost(net.getUriString("GetMsgDetail"), param);
			result = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		responseBean.setStatus(result);
		
		if (result == HttpStatus.SC_OK) { // 如果返回HTTP响应200
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if(! TextUtils.isEmpty(map.get("List")) ){
						ArrayList<HashMap<String, String>> list =  JsonUtil.parseJsonArray(map.get("List"));
						
						for(int i = 0 ; i < list.size() ; i++){
							ConsultDetailBean consultbean = new ConsultDetailBean();
							
							consultbean.setDrMsgID(list.get(i).get("DrMsgID"));
							consultbean.setFromID(list.get(i).get("FromID"));
							consultbean.setFromName(list.get(i).get("FromName"));
							consultbean.setMsgContent(list.get(i).get("MsgContent"));
							consultbean.setSendTime(list.get(i).get("SendTime"));
							consultbean.setToID(list.get(i).get("ToID"));
							consultbean.setToName(list.get(i).get("ToName"));
							consultbean.setSendSource(list.get(i).get("SendSource"));
							
							list_bean.add(consultbean);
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
			
			// An unparseable body leaves object null while object2 is an empty list, so callers
			// should check both values.
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		return responseBean;
	}

	/**
	 * 回复问题
	 * @param patientID
	 * @param patientName
	 * @param drMsgID
	 * @param msgContent
	 * @return
	 */
	public ResponseBean RepleyConsult(String patientID, String patientName,
			String drMsgID, String msgContent) {
		// The reply names both the patient and the DrMsgID of the thread being answered.
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("PatientID", patientID);
		param.put("PatientName", patientName);
		param.put("DrMsgID", drMsgID);
		param.put("MsgContent", msgContent);
		
		// Status handling and body parsing for the reply come entirely from SystemBiz.obtainData
		// under the "ReplyMsg" action.
		return new SystemBiz().obtainData(param, "ReplyMsg");
	}
	
	/**
	 * 发送新咨询
	 * @param patientID
	 * @param patientName
	 * @param msgContent
	 * @return
	 */
	public ResponseBean sendConsult(String patientID, String patientName,
			String msgContent) {
		// This posts to the same "SendMsg" action as sendMsg, but without the DrID and DrName
		// fields.
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("PatientID", patientID);
		param.put("PatientName", patientName);
		param.put("MsgContent", msgContent);
		
		return new SystemBiz().obtainData(param, "SendMsg");
	}

	/**
	 * Both isCheckup and the fixed doctorDietician value "1" are sent. PatientID is not a
	 * parameter; it is read through SpUtil from "userinfo_share" under "patient_id", with "0"
	 * passed as the fallback argument.
	 */
	public ResponseBean getDoctorList(String isCheckup) {
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("isCheckup", isCheckup);
		param.put("doctorDietician", "1");
		param.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
		
		
		ResponseBean responseBean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		
		
		HashMap<String, String> map = null;
		ArrayList<DoctorBean> list_bean = new ArrayList<DoctorBean>();
		
		// The status rules match those of the other read methods: -1000 means the post threw, and
		// only 200 fills object and object2.
		int result = -1000; // 记录返回值
		try {
			// 访问网络获取返回信息
			response = net.sendPost(net.getUriString("GetDoctorList"), param);
			result = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		responseBean.setStatus(result);
		
		if (result == HttpStatus.SC_OK) { // 如果返回HTTP响应200
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if(! TextUtils.isEmpty(map.get("List")) ){
						ArrayList<HashMap<String, String>> list =  JsonUtil.parseJsonArray(map.get("List"));
						// Each successful call writes the whole parsed list to the error log under
						// the tag "GetDoctorList".
						Log.e("GetDoctorList", list.toString());
						for(int i = 0 ; i < list.size() ; i++){
							DoctorBean doctorBean = new DoctorBean();
							doctorBean.setDrID(list.get(i).get("DrID"));
							doctorBean.setDrName(list.get(i).get("DrName"));
							doctorBean.setExpertDepartment(list.get(i).get("ExpertDepartment"));
							doctorBean.setExpertGoodAt(list.get(i).get("ExpertGoodAt"));
							doctorBean.setExpertPicture(list.get(i).get("ExpertPicture"));
							doctorBean.setExpertProfile(list.get(i).get("ExpertProfile"));
							doctorBean.setExpertTitle(list.get(i).get("ExpertTitle"));
							// The server keys are copied one to one into the bean, so a renamed
							// key on the server would silently leave that field null.
							doctorBean.setDrAccount(list.get(i).get("DrAccount"));
							// The header is the first character of the pinyin spelling of DrName.
							// A missing or empty name leaves the header unset.
							if (!TextUtils.isEmpty(list.get(i).get("DrName"))) {
								doctorBean.setHeader(PinyinUtil.converterToSpell(list.get(i).get("DrName")).substring(0, 1));
							}
							// Every bean gets the fixed string "ContactlistFragment", whatever the
							// isCheckup value.
							doctorBean.setJudgeString("ContactlistFragment");
							
							list_bean.add(doctorBean);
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
			
			// object2 holds one DoctorBean per "List" entry, in server order; this method does no
			// sorting by header.
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		return responseBean;
	}
	
	/**
	 * This matches getDoctorList in fields, header rule, logging tag and judge string, and differs
	 * only in posting to the "GetDoctorList2" action.
	 */
	public ResponseBean getDoctorList2(String isCheckup) {
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("isCheckup", isCheckup);
		param.put("doctorDietician", "1");
		// PatientID again comes from SpUtil rather than from the caller, as in getDoctorList.
		param.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
		ResponseBean responseBean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		
		
		HashMap<String, String> map = null;
		ArrayList<DoctorBean> list_bean = new ArrayList<DoctorBean>();
		
		int result = -1000; // 记录返回值
		try {
			// 访问网络获取返回信息
			response = net.sendPost(net.getUriString("GetDoctorList2"), param);
			result = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		responseBean.setStatus(result);
		
		if (result == HttpStatus.SC_OK) { // 如果返回HTTP响应200
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if(! TextUtils.isEmpty(map.get("List")) ){
						ArrayList<HashMap<String, String>> list =  JsonUtil.parseJsonArray(map.get("List"));
						Log.e("GetDoctorList", list.toString());
						for(int i = 0 ; i < list.size() ; i++){
							DoctorBean doctorBean = new DoctorBean();
							doctorBean.setDrID(list.get(i).get("DrID"));
							doctorBean.setDrName(list.get(i).get("DrName"));
							doctorBean.setExpertDepartment(list.get(i).get("ExpertDepartment"));
							doctorBean.setExpertGoodAt(list.get(i).get("ExpertGoodAt"));
							doctorBean.setExpertPicture(list.get(i).get("ExpertPicture"));
							doctorBean.setExpertProfile(list.get(i).get("ExpertProfile"));
							doctorBean.setExpertTitle(list.get(i).get("ExpertTitle"));
							doctorBean.setDrAccount(list.get(i).get("DrAccount"));
							// The header is derived exactly as in getDoctorList: the first
							// character of the pinyin spelling, and only for a non-empty name.
							if (!TextUtils.isEmpty(list.get(i).get("DrName"))) {
								doctorBean.setHeader(PinyinUtil.converterToSpell(list.get(i).get("DrName")).substring(0, 1));
							}
							doctorBean.setJudgeString("ContactlistFragment");
							
							list_bean.add(doctorBean);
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
			
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		// An empty list here can mean an empty "List" value, a null entity or a swallowed parse
		// error; only the status tells a transport failure apart.
		return responseBean;
	}

	
	/**
	 * 获取与当前患者相关的专家的问题和回复列表
	 * @param patientID 当前患者ID
	 * @param drID 当前专家ID
	 * @return
	 */
	public ResponseBean getMsgForDoctor(String patientID, String drID){
		
		// The messages exchanged between one patient and one doctor are fetched from
		// "GetMsgForDoctor" and mapped to ConsultDetailBean, as in getConsultDetail.
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("PatientID", patientID);
		// The key is written as lower-camel "drID", unlike the "DrID" sent by sendMsg, and map
		// keys are posted exactly as written.
		param.put("drID", drID);
		
		ResponseBean responseBean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		
		
		HashMap<String, String> map = null;
		ArrayList<ConsultDetailBean> list_bean = new ArrayList<ConsultDetailBean>();
		
		// A value of -1000 means sendPost threw before a status could be read.
		int result = -1000; // 记录返回值
		try {
			// 访问网络获取返回信息
			response = net.sendPost(net.getUriString("GetMsgForDoctor"), param);
			result = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		responseBean.setStatus(result);
		
		if (result == HttpStatus.SC_OK) { // 如果返回HTTP响应200
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					
					// If parsing throws at this point, the error is printed and the bean is still
					// returned with status 200.
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if(! TextUtils.isEmpty(map.get("List")) ){
						ArrayList<HashMap<String, String>> list =  JsonUtil.parseJsonArray(map.get("List"));
						
						for(int i = 0 ; i < list.size() ; i++){
							ConsultDetailBean consultbean = new ConsultDetailBean();
							
							consultbean.setDrMsgID(list.get(i).get("DrMsgID"));
							consultbean.setFromID(list.get(i).get("FromID"));
							consultbean.setFromName(list.get(i).get("FromName"));
							consultbean.setMsgContent(list.get(i).get("MsgContent"));
							consultbean.setSendTime(list.get(i).get("SendTime"));
							consultbean.setToID(list.get(i).get("ToID"));
							consultbean.setToName(list.get(i).get("ToName"));
							consultbean.setSendSource(list.get(i).get("SendSource"));
							
							list_bean.add(consultbean);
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
			
			// object2 keeps the server order of the messages; no sorting by SendTime is done here.
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		return responseBean;
	}
	
	/**
	 * This posts to the same "SendMsg" action as sendConsult and adds DrID and DrName, so the
	 * message names a recipient doctor.
	 */
	public ResponseBean sendMsg(String patientID, String patientName,
			String msgContent, String drID, String drName) {
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("PatientID", patientID);
		param.put("PatientName", patientName);
		param.put("MsgContent", msgContent);
		param.put("DrID", drID);
		param.put("DrName", drName);
		
		// The result, including the status and any parsed body, is whatever SystemBiz.obtainData
		// builds for "SendMsg".
		return new SystemBiz().obtainData(param, "SendMsg");
	}
	
}
