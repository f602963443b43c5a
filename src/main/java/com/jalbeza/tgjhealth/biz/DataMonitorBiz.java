/*
 * Fetches and saves a patient's health readings (BMI, blood pressure through the ECG actions,
 * blood sugar and blood protein) by posting parameter maps to named server actions. Each list
 * method posts through Net and records the HTTP status in a ResponseBean. On status 200 it parses
 * the body into a string map whose "List" entry holds a JSON array, and turns each element into a
 * typed bean. Each "last" method keeps the first array element as a plain map. Save methods only
 * build parameters and hand them, with an action name, to SystemBiz.obtainData. Calls share no
 * state, since every method creates its own Net and ResponseBean.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.BMIBean;
import com.jalbeza.tgjhealth.bean.BPBean;
import com.jalbeza.tgjhealth.bean.BloodProteninBean;
import com.jalbeza.tgjhealth.bean.BloodSugarBean;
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
public class DataMonitorBiz {

	/**
	 * BMI
	 */
	public ResponseBean getBMIList(String PatientID, String Month) {
		// Keys are sent exactly as written, so their spelling and case are part of the request;
		// Month is passed through with no formatting or checking here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("Month", Month);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		ArrayList<BMIBean> list_bean = new ArrayList<BMIBean>();
		// -1000 survives only when sendPost throws, which lets callers tell a failed connection
		// from any real HTTP status the server returned.
		int statusCode = -1000;
		try {
			// getUriString turns the action name into the request address; the same pattern, with
			// a different action name, repeats in every fetch method below.
			response = net.sendPost(net.getUriString("GetBMIList"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The status is stored before the 200 check, so a non-200 reply still reports its code
		// while object and object2 stay unset; e.g. a 500 reply yields status 500 and no data.
		bean.setStatus(statusCode);
		// This check also protects response: when sendPost threw, response is still null, but
		// statusCode is still -1000, so getEntity is never reached.
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					// The whole body becomes a flat string map, so the nested "List" array arrives
					// as JSON text and has to be parsed a second time below.
					hm = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// A missing or empty "List" leaves list_bean empty rather than null, so on
					// status 200 object2 is always a list.
					if (!TextUtils.isEmpty(hm.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						// Each array element becomes one BMIBean in the same order; e.g. a "List"
						// of two objects gives two beans. A key absent from an element leaves that
						// field null, because HashMap.get returns null.
						for (int i = 0; i < list.size(); i++) {
							BMIBean bmiBean = new BMIBean();
							bmiBean.setBMIId(list.get(i).get("BMIId"));
							bmiBean.setCreateDate(list.get(i)
									.get("CreateDate"));
							bmiBean.setHeight(list.get(i).get("Height"));
							bmiBean.setPatientId(list.get(i).get("PatientId"));
							bmiBean.setRemarks(list.get(i).get("Remarks"));
							bmiBean.setWaist(list.get(i).get("Waist"));
							bmiBean.setWeight(list.get(i).get("Weight"));
							list_bean.add(bmiBean);
						}
					}
				} catch (JSONException e) {
					// Parse errors are printed and swallowed; if parseJsonArray fails after hm was
					// set, the caller still gets the top-level map with an empty bean list.
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// object carries the raw top-level map, which is null if the body could not be read or
			// parsed, so callers can read fields other than "List".
			bean.setObject(hm);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
	/**
	 * BMI
	 */
	public ResponseBean getLastBMI(String PatientID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		// Lasthm stays null unless "List" is present and holds at least one element.
		HashMap<String, String> Lasthm = null;
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetLastBMI"), params);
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
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						// Only the first element is kept, unchanged as a map, with no bean
						// conversion; e.g. [{A},{B}] gives A, and [] gives null.
						Lasthm = list.isEmpty() ? null : list.get(0);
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
			// Unlike the list methods, object2 here may be null even on status 200, so callers
			// must check it before reading fields.
			bean.setObject2(Lasthm);
		}
		return bean;
	}
	
	/**
	 * BMI
	 */
	public ResponseBean saveBMI(String PatientID, String CreateDate,
			String Waist, String Weight, String Height) {
		// Values go out as the caller's strings with no validation; the ResponseBean from
		// obtainData for action "SaveBMI" is returned as is.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		params.put("Waist", Waist);
		params.put("Weight", Weight);
		params.put("Height", Height);
		SystemBiz systemBiz = new SystemBiz();
		return systemBiz.obtainData(params, "SaveBMI");
	}


	/**
	 * BP
	 */
	public ResponseBean getECGList(String PatientID, String Month) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("Month", Month);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		ArrayList<BPBean> list_bean = new ArrayList<BPBean>();
		int statusCode = -1000;
		try {
			// Same request and status handling as getBMIList, only with the "GetECGList" action.
			response = net.sendPost(net.getUriString("GetECGList"), params);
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
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						for (int i = 0; i < list.size(); i++) {
							// Each element maps to one BPBean; InPressure, OutPressure, Rate and
							// Period are copied as raw strings, with no numeric parsing, so bad
							// values pass through unchanged.
							BPBean bpBean = new BPBean();
							bpBean.setCreateDate(list.get(i)
									.get("CreateDate"));
							bpBean.setEcgId(list.get(i).get("EcgId"));
							bpBean.setInPressure(list.get(i).get("InPressure"));
							bpBean.setOutPressure(list.get(i).get("OutPressure"));
							bpBean.setPatientId(list.get(i).get("PatientId"));
							bpBean.setPeriod(list.get(i).get("Period"));
							bpBean.setRate(list.get(i).get("Rate"));
							bpBean.setRemarks(list.get(i).get("Remarks"));
							list_bean.add(bpBean);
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
			bean.setObject(hm);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
	/**
	 * BP
	 */
	public ResponseBean getLastECG(String PatientID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		HashMap<String, String> Lasthm = null;
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetLastECG"), params);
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
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						// First element only, as in getLastBMI; an empty array gives null.
						Lasthm = list.isEmpty() ? null : list.get(0);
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
			bean.setObject2(Lasthm);
		}
		return bean;
	}
	
	/**
	 * BP
	 */
	public ResponseBean saveECG(String PatientID, String CreateDate,
			String Period, String InPressure, String OutPressure, String Rate) {
		// The keys mirror those that getECGList reads back (Period, InPressure, OutPressure,
		// Rate), so a reading saved here comes back under the same names.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		params.put("Period", Period);
		params.put("InPressure", InPressure);
		params.put("OutPressure", OutPressure);
		params.put("Rate", Rate);
		
		SystemBiz systemBiz = new SystemBiz();
		return systemBiz.obtainData(params, "SaveECG");
	}


	/**
	 * BS
	 */
	public ResponseBean getBloodSugarList(String PatientID,
			String BloodSugarType, String Month) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		// BloodSugarType is sent to narrow the query, but it is not copied onto the resulting
		// beans.
		params.put("BloodSugarType", BloodSugarType);
		params.put("Month", Month);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		ArrayList<BloodSugarBean> list_bean = new ArrayList<BloodSugarBean>();
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetBloodSugarList"), params);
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
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						for (int i = 0; i < list.size(); i++) {
							BloodSugarBean bsBean = new BloodSugarBean();
							bsBean.setBloodSugarId(list.get(i).get("BloodSugarId"));
							bsBean.setCreateDate(list.get(i)
									.get("CreateDate"));
							bsBean.setPeriod(list.get(i).get("Period"));
							bsBean.setRemarks(list.get(i).get("Remarks"));
							// This server key is lowercase "val", unlike the capitalised keys
							// around it, so it has to be read with that exact case.
							bsBean.setVal(list.get(i).get("val"));
							list_bean.add(bsBean);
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
			bean.setObject(hm);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
	/**
	 * BS
	 */
	public ResponseBean getLastBloodSugar(String PatientID, String BloodSugarType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		// The type filter is sent here too, as in getBloodSugarList.
		params.put("BloodSugarType", BloodSugarType);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		HashMap<String, String> Lasthm = null;
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetLastBloodSugar"), params);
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
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						Lasthm = list.isEmpty() ? null : list.get(0);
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
			bean.setObject2(Lasthm);
		}
		return bean;
	}
	
	/**
	 * BS
	 */
	public ResponseBean saveBloodSugar(String PatientID, String CreateDate,
			String val, String Period) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		// The same lowercase "val" key that getBloodSugarList reads back.
		params.put("val", val);
		params.put("Period", Period);
		
		SystemBiz systemBiz = new SystemBiz();
		return systemBiz.obtainData(params, "SaveBloodSugar");
	}


	/**
	 * Blood protein
	 */
	public ResponseBean getBloodProteinList(String PatientID, String Month) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("Month", Month);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		ArrayList<BloodProteninBean> list_bean = new ArrayList<BloodProteninBean>();
		int statusCode = -1000;
		try {
			// Same flow as the other list methods, with the "GetBloodProteinList" action.
			response = net.sendPost(net.getUriString("GetBloodProteinList"),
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
					hm = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(hm.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						for (int i = 0; i < list.size(); i++) {
							BloodProteninBean bpbean = new BloodProteninBean();
							bpbean.setBloodProteinId(list.get(i).get("BloodProteinId"));
							bpbean.setCreateDate(list.get(i)
									.get("CreateDate"));
							// HbA1c is the only measurement field and is stored as the raw string
							// the server sent.
							bpbean.setHbA1c(list.get(i).get("HbA1c"));
							bpbean.setPatientId(list.get(i).get("PatientId"));
							bpbean.setRemarks(list.get(i).get("Remarks"));
							list_bean.add(bpbean);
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
			bean.setObject(hm);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
	/**
	 * Blood protein
	 */
	public ResponseBean getLastBloodProtein(String PatientID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> hm = null;
		HashMap<String, String> Lasthm = null;
		int statusCode = -1000;
		try {
			response = net.sendPost(net.getUriString("GetLastBloodProtein"), params);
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
						ArrayList<HashMap<String, String>> list = JsonUtil
								.parseJsonArray(hm.get("List"));
						// First element or null, exactly as in the other "last" methods.
						Lasthm = list.isEmpty() ? null : list.get(0);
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
			bean.setObject2(Lasthm);
		}
		return bean;
	}
	
	/**
	 * Blood protein
	 */
	public ResponseBean saveBloodProtein(String PatientID,
			String CreateDate, String HbA1c) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		// HbA1c is sent under the same key that getBloodProteinList reads back.
		params.put("HbA1c", HbA1c);
		
		SystemBiz systemBiz = new SystemBiz();
		return systemBiz.obtainData(params, "SaveBloodProtein");
	}


}
