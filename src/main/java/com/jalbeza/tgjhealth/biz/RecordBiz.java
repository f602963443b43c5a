/*
 * Reads and saves sections of a patient's health record as HTTP POST calls, each method naming one
 * remote operation. Most read methods call Net directly: they post the patient ID, copy the HTTP
 * status into a ResponseBean and, only on 200, parse the JSON body into a flat map (object) and
 * one nested field (object2). Save methods, and getFemale, only build a parameter map and pass it
 * with the operation name to SystemBiz.obtainData, returning its bean unchanged. The two history
 * saves send all their rows as one JSON array string under "ps".
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;
import android.util.Log;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;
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
 * Has no fields, so it keeps no state between calls; every method builds its own Net or SystemBiz
 * and parameter map.
 */
public class RecordBiz {

	// 获取健康信息
	public ResponseBean getHealthinfo(String patientID) {
		// Posts PatientID to GetHealthinfo. The bean's status is the HTTP code, object holds the
		// top-level JSON fields, and object2 holds the "Healthinfo" field parsed as a single
		// object.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);
		Net net = new Net();
		// -1000 stays when getUriString or sendPost throws, so callers can tell a request that
		// never completed from any real HTTP status code.
		int status = -1000;
		HttpResponse result = null;
		try {
			String uri = net.getUriString("GetHealthinfo");

			result = net.sendPost(uri, params);
			// Reached only if sendPost returned without throwing, so status and result are set
			// together.
			status = result.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseBean response = new ResponseBean();
		response.setStatus(status);
		HashMap<String, String> map = null;
		HashMap<String, String> object2Map = null;
		// Only a 200 reply fills the object fields. A 404, for example, returns a bean whose
		// status is 404, and this method never calls setObject or setObject2.
		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = result.getEntity();
			if (entity != null) {
				try {
					String responseStr = EntityUtils.toString(entity);
					// The nested section arrives as a string value inside the top-level map and is
					// parsed in a second pass. A missing or empty value leaves object2Map null.
					map = JsonUtil.parseJsonObject(responseStr);
					String result2 = map.get("Healthinfo");
					if (!TextUtils.isEmpty(result2)) {
						object2Map = JsonUtil.parseJsonObjectNotArrayObject(result2);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Stored even when null, so a status of 200 does not guarantee that object or object2
			// is non-null.
			response.setObject(map);
			response.setObject2(object2Map);
		}
		return response;
	}

	// 保存健康信息-扩展字段
	public ResponseBean updatePatientInfoHRB(String PatientID, String Education, String Job, String MaritalStatus, String PayType) {
		// Sends the four extended profile fields for PatientID to UpdatePatientInfoHRB. Null
		// arguments go into the map as null values.
		SystemBiz bizz = new SystemBiz();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("Education", Education);
		params.put("Job", Job);
		params.put("MaritalStatus", MaritalStatus);
		params.put("PayType", PayType);
		return bizz.obtainData(params, "UpdatePatientInfoHRB");
	}
	
	// 保存健康信息-基本
	public ResponseBean SaveHealthinfoHRB(String PatientID, String PatientName, String HealthID, String BloodType) {
		// Sends the basic record fields (name, HealthID, blood type) for the patient to
		// SaveHealthinfoHRB.
		SystemBiz bizz = new SystemBiz();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("PatientName", PatientName);
		params.put("HealthID", HealthID);
		params.put("BloodType", BloodType);
		
		      // Writes the whole parameter map, patient name included, to the log at error level
		      // before the request.
		      Log.e("SaveHealthinfoHRB_params", params.toString());
		return bizz.obtainData(params, "SaveHealthinfoHRB");
	}

	// 获取女性信息
	public ResponseBean getFemale(String patientID) {
		// Unlike the other getters, this one delegates to obtainData, so how the reply is parsed
		// depends on that method rather than on this class.
		SystemBiz bizz = new SystemBiz();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);

		return bizz.obtainData(params, "GetFemale");
	}

	// 获取疾病史
	public ResponseBean getIllhistory(String patientID) {
		// Same flow as getHealthinfo, but the nested "List" field is parsed as a JSON array, so
		// object2 is an ArrayList of row maps rather than one map.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);
		Net net = new Net();
		int status = -1000;
		HttpResponse result = null;
		try {
			String uri = net.getUriString("GetIllhistory");

			result = net.sendPost(uri, params);
			status = result.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseBean response = new ResponseBean();
		response.setStatus(status);
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> object2List = null;
		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = result.getEntity();
			if (entity != null) {
				try {
					String responseStr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(responseStr);
					// For example, a reply with an empty "List" value yields a bean with status
					// 200, the top-level map in object and null in object2.
					String result2 = map.get("List");
					if (!TextUtils.isEmpty(result2)) {
						object2List = JsonUtil.parseJsonArray(result2);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			response.setObject(map);
			response.setObject2(object2List);
		}
		return response;
	}

	// 获取家族史
	public ResponseBean getFamilyhistory(String patientID) {
		// Identical to getIllhistory except that it calls the GetFamilyhistory operation. Rows
		// come from the same "List" key.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);
		Net net = new Net();
		int status = -1000;
		HttpResponse result = null;
		try {
			String uri = net.getUriString("GetFamilyhistory");

			result = net.sendPost(uri, params);
			status = result.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseBean response = new ResponseBean();
		response.setStatus(status);
		HashMap<String, String> map = null;
		ArrayList<HashMap<String, String>> object2List = null;
		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = result.getEntity();
			if (entity != null) {
				try {
					String responseStr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(responseStr);
					String result2 = map.get("List");
					if (!TextUtils.isEmpty(result2)) {
						object2List = JsonUtil.parseJsonArray(result2);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			response.setObject(map);
			response.setObject2(object2List);
		}
		return response;
	}

	// 保存女性健康信息
	public ResponseBean saveFemale(String PatientID, String PatientName, String FhealthID, String Pregnancy, String Motherhood, String Way, String Menarche,
			String LastTime, String Cycle, String Volume, String Methods) {
		// Sends the female health fields as eleven positional String arguments. Because every
		// argument has the same type, swapping two of them still compiles and posts the values
		// under the wrong keys.
		SystemBiz bizz = new SystemBiz();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("PatientName", PatientName);
		params.put("FhealthID", FhealthID);
		params.put("Pregnancy", Pregnancy);
		params.put("Motherhood", Motherhood);
		params.put("Way", Way);
		params.put("Menarche", Menarche);
		params.put("LastTime", LastTime);
		params.put("Cycle", Cycle);
		params.put("Volume", Volume);
		params.put("Methods", Methods);

		return bizz.obtainData(params, "SaveFemale");
	}

	// 保存疾病史
	public ResponseBean saveIll(ArrayList<HashMap<String, String>> data) {
		
		//获取数据为空，填充一条空数据
		if(data.size()==0){
			// An empty list gets one placeholder row, so the request always carries at least one
			// element. Its illness fields are null, and its patient id and name are read from the
			// "userinfo_share" preferences, each defaulting to "0". The row is added to the
			// caller's own list, so that list grows by one.
			HashMap<String, String> object = new HashMap<String, String>();
			object.put("IllnessID", null);
			object.put("IllName", null);
			object.put("StartTime", null);
			object.put("Result", null);
			object.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
					"patient_id", "0"));
			object.put("PatientName", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
					"patient_name", "0"));
			data.add(object);
		}
		
		SystemBiz bizz = new SystemBiz();
		String ps = "";
		try {
			// All rows are serialised into a single JSON array string. If packaging throws, ps
			// stays "" and is still passed on under "ps".
			ps = JsonUtil.packageJsonArray(data);
			Log.d("保存疾病史", ps.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ps", ps);

		return bizz.obtainData(params, "SaveIll");
	}

	// 保存家族史
	public ResponseBean saveFamilyIll(ArrayList<HashMap<String, String>> data) {
		// Mirrors saveIll for family history. The placeholder row carries Relation and Age instead
		// of StartTime and Result, and the packaged array goes to SaveFamilyIll.
		String ps = "";
		//获取数据为空，填充一条空数据
		if(data.size()==0){
			HashMap<String, String> object = new HashMap<String, String>();
			object.put("IllnessID", null);
			object.put("IllName", null);
			object.put("Relation", null);
			object.put("Age", null);
			object.put("PatientID", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
					"patient_id", "0"));
			object.put("PatientName", SpUtil.getSPValue(HApplication.context, "userinfo_share", 0,
					"patient_name", "0"));
			data.add(object);
		}
		try {
			// As in saveIll, a JSONException leaves ps as "" and the call still goes ahead.
			ps = JsonUtil.packageJsonArray(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SystemBiz bizz = new SystemBiz();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ps", ps);

		return bizz.obtainData(params, "SaveFamilyIll");
	}

	// 健康信息-健康体检
	public ResponseBean getHrPhysiquemeasure(String patientID) {
		// Same flow as getHealthinfo against GetHrPhysiquemeasure. The nested
		// "Healthrecordphysiquemeasure" field is parsed as a single object into object2.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);
		Net net = new Net();
		int status = -1000;
		HttpResponse result = null;
		try {
			String uri = net.getUriString("GetHrPhysiquemeasure");

			result = net.sendPost(uri, params);
			status = result.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseBean response = new ResponseBean();
		response.setStatus(status);
		HashMap<String, String> map = null;
		HashMap<String, String> object2Map = null;
		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = result.getEntity();
			if (entity != null) {
				try {
					String responseStr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(responseStr);
					String result2 = map.get("Healthrecordphysiquemeasure");
					if (!TextUtils.isEmpty(result2)) {
						object2Map = JsonUtil.parseJsonObjectNotArrayObject(result2);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			response.setObject(map);
			response.setObject2(object2Map);
		}
		return response;
	}

	// 健康信息-项目----身体测量
	public ResponseBean saveHealthinfoHRM(String patientID, String patientName, String healthID, String height, String weight, String waistline,
			String hip, String inBloodpre, String outBloodpre, String fPG, String tC, String tG, String hDLC, String lDLC, String heart, String pulse,
			String uA) {
		// Puts seventeen measurement values into the map as the caller's raw strings, with no
		// validation or unit conversion here. Keys are sent exactly as written.
		HashMap<String, String> params = new HashMap<String, String>();
		SystemBiz bizz = new SystemBiz();
		params.put("PatientID", patientID);
		params.put("PatientName", patientName);
		params.put("HealthID", healthID);
		params.put("Height", height);
		params.put("Weight", weight);
		params.put("Waistline", waistline);
		params.put("Hip", hip);
		params.put("InBloodpre", inBloodpre);
		params.put("OutBloodpre", outBloodpre);
		params.put("FPG", fPG);
		params.put("TC", tC);
		params.put("TG", tG);
		params.put("HDLC", hDLC);
		params.put("LDLC", lDLC);
		params.put("Heart", heart);
		params.put("Pulse", pulse);
		params.put("UA", uA);

		return bizz.obtainData(params, "SaveHealthinfoHRM");
	}

	// 健康信息-项目----肝肾功能
	public ResponseBean saveHrPhysiquemeasure(String patientID, String ID, String physicalExaminationDate, String sgpt, String sgot, String alb,
			String tbili, String dbil, String scre, String bun) {
		// Sends the liver and kidney values to SaveHrPhysiquemeasure. ID and the examination date
		// are passed alongside PatientID, and the lab keys are lowercase, unlike the capitalised
		// ones in saveHealthinfoHRM.
		HashMap<String, String> params = new HashMap<String, String>();
		SystemBiz bizz = new SystemBiz();
		params.put("PatientID", patientID);
		params.put("ID", ID);
		params.put("PhysicalExaminationDate", physicalExaminationDate);
		params.put("sgpt", sgpt);
		params.put("sgot", sgot);
		params.put("alb", alb);
		params.put("tbili", tbili);
		params.put("dbil", dbil);
		params.put("scre", scre);
		params.put("bun", bun);
		return bizz.obtainData(params, "SaveHrPhysiquemeasure");
	}

	// 获取健康信息-生活习惯
	public ResponseBean getHrBehaviorhabit(String patientID) {
		// Same flow as getHealthinfo against GetHrBehaviorhabit. The nested
		// "Healthrecordbehaviorhabit" field becomes object2.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);
		Net net = new Net();
		int status = -1000;
		HttpResponse result = null;
		try {
			String uri = net.getUriString("GetHrBehaviorhabit");

			result = net.sendPost(uri, params);
			status = result.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseBean response = new ResponseBean();
		response.setStatus(status);
		HashMap<String, String> map = null;
		HashMap<String, String> object2Map = null;
		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = result.getEntity();
			if (entity != null) {
				try {
					String responseStr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(responseStr);
					String result2 = map.get("Healthrecordbehaviorhabit");
					if (!TextUtils.isEmpty(result2)) {
						object2Map = JsonUtil.parseJsonObjectNotArrayObject(result2);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			response.setObject(map);
			response.setObject2(object2Map);
		}
		return response;
	}

	// 保存健康信息-生活习惯
	public ResponseBean saveHrBehaviorhabit(String PatientID, String ID, String issmoke, String startsmokeage, String smokeagelimit, String smokenumber,
			String isresmoke, String ispassivity, String passivityagelimit, String drinkcondition, String startdrinkage, String frequencyhight,
			String coffeecondition, String teacondition, String beveragecondition, String workintensity, String usecomputerduration, String sleepduration,
			String diet, String extramealam, String extramealpm, String exercisenumber, String exerciseduration, String exercisetype, String siesta) {
		// Sends twenty-five positional String values to SaveHrBehaviorhabit. Every key except
		// PatientID and ID is lowercase. Since all parameters are Strings, a change to the
		// argument order at a call site would not be caught by the compiler.
		SystemBiz bizz = new SystemBiz();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("ID", ID);
		params.put("issmoke", issmoke);
		params.put("startsmokeage", startsmokeage);
		params.put("smokeagelimit", smokeagelimit);
		params.put("smokenumber", smokenumber);
		params.put("isresmoke", isresmoke);
		params.put("ispassivity", ispassivity);
		params.put("passivityagelimit", passivityagelimit);
		params.put("drinkcondition", drinkcondition);
		params.put("startdrinkage", startdrinkage);
		params.put("frequencyhight", frequencyhight);
		params.put("coffeecondition", coffeecondition);
		params.put("teacondition", teacondition);
		params.put("beveragecondition", beveragecondition);
		params.put("workintensity", workintensity);
		params.put("usecomputerduration", usecomputerduration);
		params.put("sleepduration", sleepduration);
		params.put("diet", diet);
		params.put("extramealam", extramealam);
		params.put("extramealpm", extramealpm);
		params.put("exercisenumber", exercisenumber);
		params.put("exerciseduration", exerciseduration);
		params.put("exercisetype", exercisetype);
		params.put("siesta", siesta);

		return bizz.obtainData(params, "SaveHrBehaviorhabit");
	}

	// 获取健康信息-饮食习惯
	public ResponseBean getHrDietaryhabit(String patientID) {
		// Same flow as getHealthinfo against GetHrDietaryhabit. The nested
		// "Healthrecorddietaryhabit" field becomes object2.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PatientID", patientID);
		Net net = new Net();
		int status = -1000;
		HttpResponse result = null;
		try {
			String uri = net.getUriString("GetHrDietaryhabit");

			result = net.sendPost(uri, params);
			status = result.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseBean response = new ResponseBean();
		response.setStatus(status);
		HashMap<String, String> map = null;
		HashMap<String, String> object2Map = null;
		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = result.getEntity();
			if (entity != null) {
				try {
					String responseStr = EntityUtils.toString(entity);
					map = JsonUtil.parseJsonObject(responseStr);
					String result2 = map.get("Healthrecorddietaryhabit");
					if (!TextUtils.isEmpty(result2)) {
						object2Map = JsonUtil.parseJsonObjectNotArrayObject(result2);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			response.setObject(map);
			response.setObject2(object2Map);
		}
		return response;
	}

	// 保存健康信息-饮食习惯
	public ResponseBean saveHrDietaryhabit(String patientID, String id, String riceTimeDay, String noodleTimeDay, String potatoTimeDay,
			String cerealTimeDay, String beastMeatTimeDay, String birdsMeatTimeDay, String fisheriesTimeDay, String eggTimeDay, String milkTimeDay,
			String dairyTimeDay, String beanTimeDay, String beanProductsTimeDay, String soybeanMilkTimeDay, String mastTimeDay,
			String greenVegetablesTimeDay, String greenLeafyVegetablesTimeDay, String fruitTimeDay, String saltAmountDay, String oilAmountDay,
			String waterAmountDay, String dislikeTheFood, String healthCareProducts, String waterType) {
		// Sends twenty-five dietary values to SaveHrDietaryhabit. As with the other long saves,
		// the arguments are positional Strings, and each one is copied to exactly one key below.
		HashMap<String, String> params = new HashMap<String, String>();

		SystemBiz bizz = new SystemBiz();
		params.put("PatientID", patientID);
		params.put("ID", id);
		params.put("riceTimeDay", riceTimeDay);
		params.put("noodleTimeDay", noodleTimeDay);
		params.put("potatoTimeDay", potatoTimeDay);
		// Key case is mixed: CerealTimeDay, BeastMeatTimeDay, FisheriesTimeDay and DislikeTheFood
		// start with a capital, while the rest do not. Each key is posted verbatim, so changing
		// its case changes the parameter name.
		params.put("CerealTimeDay", cerealTimeDay);
		params.put("BeastMeatTimeDay", beastMeatTimeDay);
		params.put("birdsMeatTimeDay", birdsMeatTimeDay);
		params.put("FisheriesTimeDay", fisheriesTimeDay);
		params.put("eggTimeDay", eggTimeDay);
		params.put("milkTimeDay", milkTimeDay);
		params.put("dairyTimeDay", dairyTimeDay);
		params.put("beanTimeDay", beanTimeDay);
		params.put("beanProductsTimeDay", beanProductsTimeDay);
		params.put("soybeanMilkTimeDay", soybeanMilkTimeDay);
		params.put("mastTimeDay", mastTimeDay);
		params.put("greenVegetablesTimeDay", greenVegetablesTimeDay);
		params.put("greenLeafyVegetablesTimeDay", greenLeafyVegetablesTimeDay);
		params.put("fruitTimeDay", fruitTimeDay);
		params.put("saltAmountDay", saltAmountDay);
		params.put("oilAmountDay", oilAmountDay);
		params.put("waterAmountDay", waterAmountDay);
		params.put("DislikeTheFood", dislikeTheFood);
		params.put("healthCareProducts", healthCareProducts);
		params.put("waterType", waterType);
		return bizz.obtainData(params, "SaveHrDietaryhabit");
	}
}
