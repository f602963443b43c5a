/*
 * Sends the app's assessment, survey and health-report requests to remote operations named by
 * string and returns each reply in a ResponseBean. Simple calls pack their arguments into a string
 * map and delegate to SystemBiz.obtainData with the operation name. The list and report calls
 * instead post through Net themselves, accept only HTTP 200, and parse the JSON body into maps,
 * lists of maps or report beans. Every method builds its own map, Net and SystemBiz, so there is
 * no shared state and no call order to respect.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;
import android.util.Log;

import com.jalbeza.tgjhealth.bean.DiseasesFactorBean;
import com.jalbeza.tgjhealth.bean.DiseasesReportItemBean;
import com.jalbeza.tgjhealth.bean.LifeStyleReportBean;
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
import org.json.JSONObject;

/**
 * Stateless facade: each public method returns only after the server replies or the request fails.
 * Callers read the HTTP status and up to three result slots from the returned ResponseBean.
 */
public class AssessmentBiz {
	
	/**
	 * The five fields go under these exact keys; the reply is whatever SystemBiz.obtainData
	 * returns for UpdatePatientInfoForPG. HashMap accepts null values, so a null argument is
	 * passed on to obtainData unchanged.
	 */
	public ResponseBean updatePatientInfoForPG(String PatientID, String Birthday, String Education, String MaritalStatus, String PatientSex) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("Birthday", Birthday);
		pa.put("Education", Education);
		pa.put("MaritalStatus", MaritalStatus);
		pa.put("PatientSex", PatientSex);
		return new SystemBiz().obtainData(pa, "UpdatePatientInfoForPG");
	}
	
	/**
	 * The family-illness data arrives as one pre-built string under key "ps". This method neither
	 * splits nor checks it, so its format is set by the caller.
	 */
	public ResponseBean saveFamilyIllForPG(String ps) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("ps", ps);
		return new SystemBiz().obtainData(pa, "SaveFamilyIllForPG");
	}
	
	/**
	 * Type and isnew are sent as plain strings, with no conversion or validation here.
	 */
	public ResponseBean issueSurvey(String PatientID, String PatientName, String PatientSex, String Type, String isnew) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("PatientName", PatientName);
		pa.put("PatientSex", PatientSex);
		pa.put("Type", Type);
		pa.put("isnew", isnew);
		return new SystemBiz().obtainData(pa, "IssueSurvey");
	}
	
	/**
	 * SubjectIDs, OptIDs, OptNames, OptStatuses and OptDescrs are each a single string. Nothing
	 * here splits or counts their entries, so keeping them aligned is the caller's job.
	 */
	public ResponseBean saveSurvey(String PatientID, String RptID, String SubjectIDs, String OptIDs, String OptNames, String OptStatuses, String OptDescrs, String Type) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("RptID", RptID);
		pa.put("SubjectIDs", SubjectIDs);
		pa.put("OptIDs", OptIDs);
		pa.put("OptNames", OptNames);
		pa.put("OptStatuses", OptStatuses);
		pa.put("OptDescrs", OptDescrs);
		pa.put("Type", Type);
		return new SystemBiz().obtainData(pa, "SaveSurvey");
	}
	
	/**
	 * This and the next three fetches differ only in the operation name passed to obtainData; each
	 * sends PatientID alone.
	 */
	public ResponseBean getLifeStyleReportNew(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		return new SystemBiz().obtainData(pa, "GetLifeStyleReportNew");
	}
	
	public ResponseBean getIllReportNew(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		return new SystemBiz().obtainData(pa, "GetIllReportNew");
	}
	
	public ResponseBean getPhysiqueCNReportNew(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		return new SystemBiz().obtainData(pa, "GetPhysiqueCNReportNew");
	}
	
	public ResponseBean getCheckupReportNew(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		return new SystemBiz().obtainData(pa, "GetCheckupReportNew");
	}
	
	/**
	 * Issues the physique questionnaire; unlike issueSurvey it sends no Type or isnew.
	 */
	public ResponseBean issuePhysiqueSurvey(String PatientID, String PatientName, String PatientSex) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("PatientName", PatientName);
		pa.put("PatientSex", PatientSex);
		return new SystemBiz().obtainData(pa, "IssuePhysiqueSurvey");
	}
	
	/**
	 * Saves physique answers: option IDs and names only, with no subject IDs, statuses or
	 * descriptions.
	 */
	public ResponseBean savePhysiqueSurvey(String PatientID, String RptID, String OptIDs, String OptNames) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("RptID", RptID);
		pa.put("OptIDs", OptIDs);
		pa.put("OptNames", OptNames);
		return new SystemBiz().obtainData(pa, "SavePhysiqueSurvey");
	}
	
	/**
	 * Same post-and-parse flow as the other list and report methods. On HTTP 200, object holds the
	 * whole reply as a flat map and object2 holds the parsed "List" array.
	 */
	public ResponseBean getLifeStyleReportList(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		boolean result;
		// -1000 is not a real HTTP code. It stays in the bean when sendPost throws, so callers can
		// tell a transport failure from a server status.
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> list = null;
		try {
			response = net.sendPost(net.getUriString("GetLifeStyleReportList"), pa);
			status = response.getStatusLine().getStatusCode();
			// Only 200 counts as success. A 500 reply, for example, leaves result false, stores
			// 500 as the status and never sets object or object2.
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		// The status is recorded before any parsing, so it is set even when the body later fails
		// to parse.
		rb.setStatus(status);
		if (result) {
			// response cannot be null here, because result becomes true only after its status line
			// was read.
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					// EntityUtils.toString consumes the entity stream, so the body can be read
					// only once per response.
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// "List" holds JSON array text nested inside the object. A missing or empty
					// value leaves list null rather than an empty list.
					if (!TextUtils.isEmpty(map.get("List"))) list = JsonUtil.parseJsonArray(map.get("List"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both slots are set even when the entity was absent, in which case both are null.
			rb.setObject(map);
			rb.setObject2(list);
		}
		return rb;
	}
	
	/**
	 * Same flow as getLifeStyleReportList, against GetIllRiskReportList.
	 */
	public ResponseBean getIllRiskReportList(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> list = null;
		try {
			response = net.sendPost(net.getUriString("GetIllRiskReportList"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List"))) list = JsonUtil.parseJsonArray(map.get("List"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
			rb.setObject2(list);
		}
		return rb;
	}
	
	/**
	 * Same flow as getLifeStyleReportList, against GetHealthStatusReportList.
	 */
	public ResponseBean getHealthStatusReportList(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> list = null;
		try {
			response = net.sendPost(net.getUriString("GetHealthStatusReportList"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List"))) list = JsonUtil.parseJsonArray(map.get("List"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
			rb.setObject2(list);
		}
		return rb;
	}
	
	public ResponseBean getPhysiqueCNReportList(String PatientID, String patientName) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		// This key is spelled "patientName" with a lowercase p, unlike "PatientName" elsewhere in
		// this class; keys are sent exactly as written.
		pa.put("patientName", patientName);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> list = null;
		try {
			response = net.sendPost(net.getUriString("GetPhysiqueCNReportList"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List"))) list = JsonUtil.parseJsonArray(map.get("List"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
			rb.setObject2(list);
		}
		return rb;
	}
	
	/**
	 * Fetches one lifestyle report by patient and report ID. Object2 holds a LifeStyleReportBean
	 * built from the reply, and object holds the raw map.
	 */
	public ResponseBean getLsRp(String PatientID, String ID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("ID", ID);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		// Created before the request, so on a 200 reply object2 is never null, even when the
		// entity is missing or parsing fails.
		LifeStyleReportBean lf = new LifeStyleReportBean();
		try {
			response = net.sendPost(net.getUriString("GetLsRp"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// The four summary fields are top-level keys; a missing key sets null on the
					// bean.
					lf.setDiet(map.get("Diet"));
					lf.setDrinking(map.get("Drinking"));
					lf.setSmoking(map.get("Smoking"));
					lf.setSports(map.get("Sports"));
					// The subject records are attached only when "List" is non-empty. Otherwise
					// the bean's record list keeps whatever default LifeStyleReportBean gives it.
					if (!TextUtils.isEmpty(map.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						ArrayList<LifeStyleReportBean.SubjectRecord> list_record = new ArrayList<LifeStyleReportBean.SubjectRecord>();
						for (int i = 0; i < list.size(); i++) {
							HashMap<String, String> s = list.get(i);
							// SubjectRecord is an inner class of LifeStyleReportBean, so each
							// record is created through lf and tied to that instance.
							LifeStyleReportBean.SubjectRecord record = lf.new SubjectRecord();
							record.setSubjectType(s.get("SubjectType"));
							record.setDescr(s.get("Descr"));
							record.setOptDesc(s.get("OptDesc"));
							list_record.add(record);
						}
						lf.setSubjectRecordList(list_record);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
			rb.setObject2(lf);
		}
		return rb;
	}
	
	/**
	 * Fetches a disease-risk report. CreateTime is sent along with the IDs, and object2 receives a
	 * list of DiseasesReportItemBean rows.
	 */
	public ResponseBean getRiskRp(String PatientID, String ID, String CreateTime) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("ID", ID);
		pa.put("CreateTime", CreateTime);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		// Created up front, so object2 is an empty list rather than null when the reply has no
		// rows or fails to parse.
		ArrayList<DiseasesReportItemBean> list_bean = new ArrayList<DiseasesReportItemBean>();
		try {
			response = net.sendPost(net.getUriString("GetRiskRp"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for (int i = 0; i < list.size(); i++) {
							DiseasesReportItemBean item = new DiseasesReportItemBean();
							// Every row built here has both section flags false.
							item.setIsSection(false);
							item.setIsTitleSection(false);
							// Reply keys "RptId" and "IllnessID" differ in case; each is read
							// exactly as spelled.
							item.setRptId(list.get(i).get("RptId"));
							item.setIllName(list.get(i).get("IllName"));
							item.setIllnessId(list.get(i).get("IllnessID"));
							// A missing or empty level falls back to the fixed low-risk label. For
							// a row {"LevelName":"","IdealLevelName":"High"}, the level becomes
							// the fallback label and the ideal level stays "High".
							if (TextUtils.isEmpty(list.get(i).get("LevelName"))) {
								item.setLevelName("低风险");
							} else {
								item.setLevelName(list.get(i).get("LevelName"));
							}
							if (TextUtils.isEmpty(list.get(i).get("IdealLevelName"))) {
								item.setIdealLevelName("低风险");
							} else {
								item.setIdealLevelName(list.get(i).get("IdealLevelName"));
							}
							// If a later row throws during parsing, rows already added stay in
							// list_bean and are still returned.
							list_bean.add(item);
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
			rb.setObject(map);
			rb.setObject2(list_bean);
		}
		return rb;
	}
	
	/**
	 * Fetches the risk factors behind one illness in one report; object2 gets a list of
	 * DiseasesFactorBean.
	 */
	public ResponseBean getRiskRpRepeater(String IllnessID, String RptId) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("IllnessID", IllnessID);
		pa.put("RptId", RptId);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<DiseasesFactorBean> list_bean = new ArrayList<DiseasesFactorBean>();
		try {
			response = net.sendPost(net.getUriString("GetRiskRpRepeater"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// This reply nests its array under "FactorList", not "List" as in the other
					// methods.
					if (!TextUtils.isEmpty(map.get("FactorList"))) {
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("FactorList"));
						for (int i = 0; i < list.size(); i++) {
							// Each factor keeps its name, result status and medical description as
							// raw strings, with no default for missing keys.
							DiseasesFactorBean fbean = new DiseasesFactorBean();
							fbean.setFactorName(list.get(i).get("FactorName"));
							fbean.setResultStatus(list.get(i).get("ResultStatus"));
							fbean.setMedicalDesc(list.get(i).get("MedicalDesc"));
							list_bean.add(fbean);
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
			rb.setObject(map);
			rb.setObject2(list_bean);
		}
		return rb;
	}
	
	/**
	 * Posts patient and report IDs to GetHealthStatusRp and records the HTTP status in the bean.
	 */
	public ResponseBean getHealthStatusRp(String PatientID, String ID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("ID", ID);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		try {
			response = net.sendPost(net.getUriString("GetHealthStatusRp"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					Log.d("devtag", "entity:" + EntityUtils.toString(entity));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
		}
		return rb;
	}
	
	/**
	 * Sends one check item's IDs, reference range bounds, unit and check time as strings for the
	 * given patient. No range or number checks are made here.
	 */
	public ResponseBean getHealthStatusRpRepeater(String FromItemID, String ItemID, String ReLower, String ReUpper, String Unit, String CheckTime, String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("FromItemID", FromItemID);
		pa.put("ItemID", ItemID);
		pa.put("ReLower", ReLower);
		pa.put("ReUpper", ReUpper);
		pa.put("Unit", Unit);
		pa.put("CheckTime", CheckTime);
		pa.put("PatientID", PatientID);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		try {
			response = net.sendPost(net.getUriString("GetHealthStatusRpRepeater"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					Log.d("devtag", "entity:" + EntityUtils.toString(entity));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
		}
		return rb;
	}
	
	/**
	 * Delegates to obtainData; unlike getLsRp it builds no report bean itself.
	 */
	public ResponseBean getPhysiqueCNRp(String PatientID, String ID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("ID", ID);
		return new SystemBiz().obtainData(pa, "GetPhysiqueCNRp");
	}
	
	/**
	 * Same flow as getLifeStyleReportList, against GetFactorList with PatientID only.
	 */
	public ResponseBean getFactorList(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> list = null;
		try {
			response = net.sendPost(net.getUriString("GetFactorList"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if (result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List"))) list = JsonUtil.parseJsonArray(map.get("List"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rb.setObject(map);
			rb.setObject2(list);
		}
		return rb;
	}
	
	public ResponseBean getSubjectRecordOptDesc(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		return new SystemBiz().obtainData(pa, "GetSubjectRecordOptDesc");
	}
	
	public ResponseBean getHealthStatus(String PatientID) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		return new SystemBiz().obtainData(pa, "GetHealthStatus");
	}
	
	/**
	 * The operation name "AduitCheckupreport" is sent exactly as spelled, and all eight report
	 * fields travel as strings.
	 */
	public ResponseBean aduitCheckupreport(String PatientID, String CheckRptID, String Hospital, String CheckRptNO, String CheckTime, String Summarize, String Advice, String CheckRptPath) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("CheckRptID", CheckRptID);
		pa.put("Hospital", Hospital);
		pa.put("CheckRptNO", CheckRptNO);
		pa.put("CheckTime", CheckTime);
		pa.put("Summarize", Summarize);
		pa.put("Advice", Advice);
		pa.put("CheckRptPath", CheckRptPath);
		return new SystemBiz().obtainData(pa, "AduitCheckupreport");
	}
	
	/**
	 * Besides the whole reply in object, this method splits two nested JSON objects into separate
	 * maps: object2 gets "PatientInfo" and object3 gets "Healthinfo".
	 */
	public ResponseBean getPatientHealthInfo(String PatientID, String PatientName, String Type, String isnew) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("PatientID", PatientID);
		pa.put("PatientName", PatientName);
		pa.put("Type", Type);
		pa.put("isnew", isnew);
		// The JSON copy of the arguments is only written to the error log; the request itself
		// sends pa. A JSONException here is printed and does not stop the request.
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("PatientID", PatientID);
			object.put("PatientName", PatientName);
			object.put("Type", Type);
			object.put("isnew", isnew);
			Log.e("GetPatientHealthInfo", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean result;
		int status = -1000;
		ResponseBean rb = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		HashMap<String, String> patientInfoMap = null;
		HashMap<String, String> healthinfoMap = null;
		try {
			response = net.sendPost(net.getUriString("GetPatientHealthInfo"), pa);
			status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClientProtocolException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		rb.setStatus(status);
		if(result) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					Log.e("getPatientHealthInfo_map", map.toString());
					// Each nested value is JSON object text inside the outer map, parsed on its
					// own. If the first parse throws, healthinfoMap stays null while map keeps its
					// value.
					patientInfoMap = JsonUtil.parseJsonObjectNotArrayObject(map.get("PatientInfo"));
					// The key is "Healthinfo" with a lowercase i, read as spelled.
					healthinfoMap = JsonUtil.parseJsonObjectNotArrayObject(map.get("Healthinfo"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// All three slots are set together on a 200 reply; any of them may be null if the
			// entity was missing or parsing stopped early.
			rb.setObject(map);
			rb.setObject2(patientInfoMap);
			rb.setObject3(healthinfoMap);
		}
		return rb;
	}

	/**
	 * Saves a full health questionnaire together with family illness, body measurements and
	 * demographic fields in a single request of eighteen string parameters.
	 */
	public ResponseBean saveSurveyPHF(String patientID, String PatientName, String RptID, String SubjectIDs, String OptIDs,
									  String OptNames, String OptStatuses, String OptDescrs, String Type, String FamilyIll,
									  String HealthID, String Height, String Weight, String Waistline, String PatientSex,
									  String Birthday, String MaritalStatus, String Education) {
		HashMap<String, String> pa = new HashMap<String, String>();
		// Sent under "patientID" with a lowercase p; every other key in this method starts with a
		// capital.
		pa.put("patientID", patientID);
		pa.put("PatientName", PatientName);
		pa.put("RptID", RptID);
		pa.put("SubjectIDs", SubjectIDs);
		pa.put("OptIDs", OptIDs);
		pa.put("OptNames", OptNames);
		pa.put("OptStatuses", OptStatuses);
		pa.put("OptDescrs", OptDescrs);
		pa.put("Type", Type);
		pa.put("FamilyIll", FamilyIll);
		pa.put("HealthID", HealthID);
		// Height, Weight and Waistline are passed as strings, with no unit conversion or range
		// check here.
		pa.put("Height", Height);
		pa.put("Weight", Weight);
		pa.put("Waistline", Waistline);
		pa.put("PatientSex", PatientSex);
		pa.put("Birthday", Birthday);
		pa.put("MaritalStatus", MaritalStatus);
		pa.put("Education", Education);
		// Mirrors pa into a JSONObject only for the log line below; if building it fails, the save
		// still proceeds.
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("patientID", patientID);
			object.put("PatientName", PatientName);
			object.put("RptID", RptID);
			object.put("SubjectIDs", SubjectIDs);
			object.put("OptIDs", OptIDs);
			object.put("OptNames", OptNames);
			object.put("OptStatuses", OptStatuses);
			object.put("OptDescrs", OptDescrs);
			object.put("Type", Type);
			object.put("FamilyIll", FamilyIll);
			object.put("HealthID", HealthID);
			object.put("Height", Height);
			object.put("Weight", Weight);
			object.put("Waistline", Waistline);
			object.put("PatientSex", PatientSex);
			object.put("Birthday", Birthday);
			object.put("MaritalStatus", MaritalStatus);
			object.put("Education", Education);
			Log.e("SaveSurveyPHF", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result comes entirely from obtainData for SaveSurveyPHF; this method adds no status
		// handling of its own.
		return new SystemBiz().obtainData(pa, "SaveSurveyPHF");
	}

}
