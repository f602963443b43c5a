/*
 * Requests checkup report data from a remote service and turns each JSON reply into beans packed
 * in a ResponseBean. The four fetching methods follow one path: build a form parameter map, POST
 * it through Net to the endpoint named by getUriString, record the HTTP status or -1000 if the
 * call throws, and only on 200 parse the body with JsonUtil into a string map and its nested
 * arrays. Parse and read errors are printed and swallowed, so a 200 result can still carry a null
 * or partly filled payload. saveCheckupReport instead delegates to SystemBiz.obtainData. Callers
 * should check getStatus before casting object or object2.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.CheckupExceptionBean;
import com.jalbeza.tgjhealth.bean.CheckupExceptionIndexBean;
import com.jalbeza.tgjhealth.bean.CheckupHistoryIndexBean;
import com.jalbeza.tgjhealth.bean.CheckupMajorIndexBean;
import com.jalbeza.tgjhealth.bean.ExaminationBean;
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

/**
 * 体检报告
 *
 */
public class CheckReportBiz {
	
	/**
	 * 获取体检报告列表
	 */
	public ResponseBean getCheckupreportList(String patientID) {
		HttpResponse response = null;
		// -1000 stays as the status when sendPost or reading the status line throws, so callers
		// can tell a failed request from any real HTTP reply.
		int status = -1000;
		String url = "GetCheckupreportList";
		Net net = new Net();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("PatientID", patientID);
		HashMap<String, String> map = null;
		ResponseBean responseBean = new ResponseBean();
		ArrayList<ExaminationBean> list_bean = new ArrayList<ExaminationBean>();
		try {
			response = net.sendPost(net.getUriString(url), paramMap);
			status = response.getStatusLine().getStatusCode();
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set before the 200 check, so any other status returns with both payload slots null.
		responseBean.setStatus(status);
		if (status == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String srcstr;
				try {
					srcstr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(srcstr);
					// A missing or empty List key skips parsing and leaves list_bean empty instead
					// of passing null to parseJsonArray.
					if (!TextUtils.isEmpty(map.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						// One ExaminationBean per array element, kept in reply order. Keys absent
						// from an element leave that field null, because HashMap.get returns null
						// for them.
						for (int i = 0; i < list.size(); i++) {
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
			// map is null here if the entity was null or reading or parsing threw. list_bean is
			// never null, only possibly empty.
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		return responseBean;
	}
	
	/**
	 * 获取某体检报告
	 * @param checkRptID 报告内码
	 * @return
	 */
	public ResponseBean getCheckupReport(String checkRptID) {
		HttpResponse response = null;
		int status = -1000;
		String url = "GetCheckupreport";
		Net net = new Net();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The key is sent exactly as written, lower-case "checkRptID", unlike "CheckRptID" in
		// saveCheckupReport.
		paramMap.put("checkRptID", checkRptID);
		HashMap<String, String> map = null;
		HashMap<String, String> map2 = null;
		ResponseBean responseBean = new ResponseBean();
		try {
			response = net.sendPost(net.getUriString(url), paramMap);
			status = response.getStatusLine().getStatusCode();
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		responseBean.setStatus(status);
		if (status == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String srcstr;
				try {
					srcstr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(srcstr);
					// The report sits under its own key as a nested JSON value and is parsed into
					// a second map. map2 stays null when that key is missing or empty.
					if (!TextUtils.isEmpty(map.get("Checkupreport"))) {
						map2 = JsonUtil.parseJsonObjectNotArrayObject(map.get("Checkupreport"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// On a 200 reply, object is the whole reply map and object2 is the nested report map;
			// either may be null after a parse failure.
			responseBean.setObject(map);
			responseBean.setObject2(map2);
		}
		return responseBean;
	}
	
	/**
	 * 保存体检报告
	 * @param patientID：就诊人ID，CheckRptID：体检报告ID，Hospital：体检机构,CheckRptNO：体检报告号,CheckTime：体检时间,Summarize：总结,Advice：建议
	 * @param checkRptPath：图片路径（如果是图片）
	 * @return
	 */
	public ResponseBean saveCheckupReport(String patientID,String checkRptID,String hospital,String checkRptNO,String checkTime,String sumarize,String advice,String checkRptPath) {
		// No request is made here. The eight values go out as form keys, with sumarize sent as
		// "Summarize", to SystemBiz.obtainData, which builds the returned ResponseBean; its status
		// and parse handling apply instead of this class's pattern.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("PatientID", patientID);
		paramMap.put("CheckRptID", checkRptID);
		paramMap.put("Hospital", hospital);
		paramMap.put("CheckRptNO", checkRptNO);
		paramMap.put("CheckTime", checkTime);
		paramMap.put("Summarize", sumarize);
		paramMap.put("Advice", advice);
		paramMap.put("CheckRptPath", checkRptPath);
		return new SystemBiz().obtainData(paramMap,
				"SaveCheckupreport");
	}
	
	/**
	 * 获取某体检报告异常指标列表
	 * @param patientID  就诊人ID
	 * @param checkRptID 体检报告ID
	 * @return
	 */
	public ResponseBean getHealthStatusRp(String patientID, String checkRptID) {
		HttpResponse response = null;
		int status = -1000;
		String url = "GetHealthStatusRp";
		Net net = new Net();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("PatientID", patientID);
		paramMap.put("checkRptID", checkRptID);
		HashMap<String, String> map = null;
		ResponseBean responseBean = new ResponseBean();
		// Created before the request, so on any 200 reply object2 is non-null even if parsing
		// failed; its fields simply stay unset in that case.
		CheckupExceptionBean exceptionBean = new CheckupExceptionBean();
		try {
			response = net.sendPost(net.getUriString(url), paramMap);
			status = response.getStatusLine().getStatusCode();
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		responseBean.setStatus(status);
		if (status == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String srcstr;
				try {
					srcstr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(srcstr);
					// The top-level scalar fields are copied as they are; missing keys give null
					// values.
					exceptionBean.setMajorIssue(map.get("MajorIssue"));
					exceptionBean.setMinorIssue(map.get("MinorIssue"));
					exceptionBean.setOtherIssue(map.get("OtherIssue"));
					exceptionBean.setCheckTime(map.get("CheckTime"));
					// Reused for both nested arrays, MirList first and AiList second.
					ArrayList<HashMap<String, String>> list = null;
					// The major index list is set on exceptionBean only when MirList is non-empty.
					// For example, a reply with a two-item MirList and no AiList yields two
					// CheckupMajorIndexBeans, while setCheckupExceptionIndexBeanList is never
					// called.
					if (!TextUtils.isEmpty(map.get("MirList"))) {
						ArrayList<CheckupMajorIndexBean> list_bean = new ArrayList<CheckupMajorIndexBean>();
						list = JsonUtil.parseJsonArray(map.get("MirList"));
						if (list.size() != 0) {
							for (int i = 0; i < list.size(); i++) {
								HashMap<String, String> mapM = list.get(i);
								CheckupMajorIndexBean mBean = new CheckupMajorIndexBean();
								mBean.setFromItemID(mapM.get("FromItemID"));
								mBean.setHealthStatusRptID(mapM.get("HealthStatusRptID"));
								mBean.setInvalid(mapM.get("Invalid"));
								mBean.setItemID(mapM.get("ItemID"));
								mBean.setMajorIndexRptID(mapM.get("MajorIndexRptID"));
								mBean.setMajorName(mapM.get("MajorName"));
								mBean.setReLower(mapM.get("ReLower"));
								mBean.setResultValue(mapM.get("ResultValue"));
								mBean.setReUpper(mapM.get("ReUpper"));
								mBean.setTargetValue(mapM.get("TargetValue"));
								mBean.setUnit(mapM.get("Unit"));
								list_bean.add(mBean);
							}
						}
						exceptionBean.setCheckupMajorIndexBeanList(list_bean);
					}
					// Same pattern for AiList: one CheckupExceptionIndexBean per element in reply
					// order, set on the bean only when the key has content.
					if (!TextUtils.isEmpty(map.get("AiList"))) {
						ArrayList<CheckupExceptionIndexBean> list_bean = new ArrayList<CheckupExceptionIndexBean>();
						list = JsonUtil.parseJsonArray(map.get("AiList"));
						if (list.size() != 0) {
							for (int i = 0; i < list.size(); i++) {
								HashMap<String, String> mapM = list.get(i);
								CheckupExceptionIndexBean eBean = new CheckupExceptionIndexBean();
								eBean.setAdvice(mapM.get("Advice"));
								eBean.setAnomalyIndexID(mapM.get("AnomalyIndexID"));
								eBean.setAnomalyName(mapM.get("AnomalyName"));
								eBean.setDescr(mapM.get("Descr"));
								eBean.setMedicalDesc(mapM.get("MedicalDesc"));
								eBean.setProblemType(mapM.get("ProblemType"));
								eBean.setResult(mapM.get("Result"));
								list_bean.add(eBean);
							}
						}
						exceptionBean.setCheckupExceptionIndexBeanList(list_bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// If parsing threw partway, exceptionBean keeps whatever was filled before the
			// exception, for example the scalar issues without either list.
			responseBean.setObject(map);
			responseBean.setObject2(exceptionBean);
		}
		return responseBean;
    }
	
	/**
	 * 获取某体检报告异常指标历史数据
	 * @param patientID
	 * @param checkTime 
	 * @return
	 */
	public ResponseBean getVMajorItem(String patientID, String checkTime, CheckupMajorIndexBean b) {
		HttpResponse response = null;
		int status = -1000;
		String url = "GetVMajorItem";
		Net net = new Net();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// b must not be null, because its getters are called while the request is built. Its
		// FromItemID, ItemID, ReLower, ReUpper and Unit are sent with patientID and checkTime;
		// these are the same fields getHealthStatusRp fills on each CheckupMajorIndexBean.
		paramMap.put("PatientID", patientID);
		paramMap.put("FromItemID", b.getFromItemID());
		paramMap.put("ItemID", b.getItemID());
		paramMap.put("CheckTime", checkTime);
		paramMap.put("ReLower", b.getReLower());
		paramMap.put("ReUpper", b.getReUpper());
		paramMap.put("Unit", b.getUnit());
		HashMap<String, String> map = null;
		ResponseBean responseBean = new ResponseBean();
		ArrayList<CheckupHistoryIndexBean> list_bean = new ArrayList<CheckupHistoryIndexBean>();
		try {
			response = net.sendPost(net.getUriString(url), paramMap);
			status = response.getStatusLine().getStatusCode();
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		responseBean.setStatus(status);
		if (status == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String srcstr;
				try {
					srcstr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(srcstr);
					// One CheckupHistoryIndexBean per List element in reply order; a missing or
					// empty List key leaves list_bean empty.
					if (!TextUtils.isEmpty(map.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for (int i = 0; i < list.size(); i++) {
							CheckupHistoryIndexBean hBean = new CheckupHistoryIndexBean();
							hBean.setDoctor(list.get(i).get("Doctor"));
							hBean.setItemID(list.get(i).get("ItemID"));
							hBean.setItemName(list.get(i).get("ItemName"));
							hBean.setMajorIndexID(list.get(i).get("MajorIndexID"));
							hBean.setMajorName(list.get(i).get("MajorName"));
							hBean.setResult(list.get(i).get("Result"));
							hBean.setUnit(list.get(i).get("Unit"));
							hBean.setCheckState(list.get(i).get("CheckState"));
							hBean.setCheckTime(list.get(i).get("CheckTime"));
							hBean.setReLower(list.get(i).get("ReLower"));
							hBean.setReUpper(list.get(i).get("ReUpper"));
							hBean.setInvalid(list.get(i).get("Invalid"));
							list_bean.add(hBean);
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
			// As in getCheckupreportList, object may be null after a read or parse failure, while
			// object2 is always a list on a 200 reply.
			responseBean.setObject(map);
			responseBean.setObject2(list_bean);
		}
		return responseBean;
	}
}
