/*
 * Wraps patient task services (to-dos, health index, diet, sports, meridian and relaxation
 * records) as one method each. Each method fills a string map of request parameters and returns a
 * ResponseBean. Ten of the fourteen methods hand the map and a service name to
 * SystemBiz.obtainData. The four readers (getDiet, getMeridian, getRelaxation, getSportsTask) post
 * through Net themselves, so that after parsing the JSON reply they can also parse one nested
 * field into a second map. No state is kept between calls: each call builds its own map, helper
 * object and bean.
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

/**
 * Has no fields, so every method works only on its arguments and on objects it creates during the
 * call.
 */
public class MissionBiz {
	/***********************************************************
	 * 查询待办任务完成情况 
	 * PatientID
	 * ***********************************************************/
	
	public ResponseBean doTaskSituation(String PatientID){
		// The key text, not the Java parameter name, is what SystemBiz receives, so "PatientID"
		// must keep this exact spelling and case.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		SystemBiz sb=new SystemBiz();
		
		// The second argument names the service; whatever ResponseBean obtainData builds from the
		// map and that name is returned directly.
		return sb.obtainData(params, "DoTaskSituation");
	}
	
	/***********************************************************
	 * 查询待办任务天数 
	 * PatientID
	 * ***********************************************************/
	
	public ResponseBean doTaskDays(String PatientID){
		// Same single-key pattern as doTaskSituation; only the service name "DoTaskDays" differs.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		SystemBiz sb=new SystemBiz();
		
		return sb.obtainData(params, "DoTaskDays");
	}
	
	/***********************************************************
	 * 查询待办每天完成数量百分比 
	 * PatientID
	 * ***********************************************************/
	
	public ResponseBean doTaskPercent(String PatientID){
		// Same single-key request, aimed at the "DoTaskPercent" service.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		SystemBiz sb=new SystemBiz();
		
		return sb.obtainData(params, "DoTaskPercent");
	}
	
	/***********************************************************
	 * 查询最近的待办任务和任务状态 
	 * PatientID
	 * ***********************************************************/

	public ResponseBean getRecentTaskCase(String PatientID){
		// Same single-key request, aimed at the "GetRecentTaskCase" service.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		SystemBiz sb=new SystemBiz();

		return sb.obtainData(params, "GetRecentTaskCase");
	}
	
	/***********************************************************
	 * 查询健康指数
	 * PatientID
	 * ***********************************************************/
	
	public ResponseBean getHealthIndex(String PatientID){
		// Same single-key request, aimed at the "GetHealthIndex" service.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		SystemBiz sb=new SystemBiz();
		return sb.obtainData(params, "GetHealthIndex");
	}
	
	
	/***********************************************************
	 * 膳食调养数据接口
	 * param：PatientID 患者ID, ID, DietType, data, Date 日期
	 * ***********************************************************/
	public ResponseBean addDiet(String PatientID,String ID,
			String DietType,String data,String Date){
		// All five values are put in even when null, since HashMap accepts null values; note the
		// mixed key casing ("data" lowercase, "Date" capitalised), which must be kept as written.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("ID", ID);
		params.put("DietType", DietType);
		params.put("data", data);
		params.put("Date", Date);
		SystemBiz sb=new SystemBiz();
		return sb.obtainData(params, "AddDiet");
	}
	
	/***********************************************************
	 * 获取膳食调养数据
	 * param ：PatientId 患者Id, CreateDate 创建日期
	 * object 为返回数据, object2 为 DietTask 数据
	 * ***********************************************************/
	public ResponseBean getDiet(String PatientId,String CreateDate){
		// The readers use the key "PatientId" with a lowercase d, while the methods above use
		// "PatientID"; each spelling is passed on exactly as written.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientId", PatientId);
		params.put("CreateDate", CreateDate);
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> item = null;
		HashMap<String, String> item2 = null;
		// -1000 marks "no HTTP status obtained". It survives only when sendPost or reading the
		// status line throws, so a caller seeing it knows the request itself failed rather than
		// the server answering with an error code.
		int status = -1000;
		try {
			// Posts params to the URI string that Net.getUriString returns for "GetDiet"; if this
			// throws, response stays null.
			response = net.sendPost(net.getUriString("GetDiet"), params);
			status = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bean.setStatus(status);
		// This check also guards response: status becomes 200 only after response was assigned.
		// For example, a 500 reply sets status 500 and skips this block, so object and object2 are
		// never set by this method.
		if (status == 200) {
			HttpEntity mHttpEntity = response.getEntity();
			if (mHttpEntity != null) {
				try {
					// EntityUtils.toString reads the whole body into a String, which
					// JsonUtil.parseJsonObject turns into a map of string values; the "DietTask"
					// entry is itself JSON text that needs a second parse.
					item = JsonUtil.parseJsonObject(
							EntityUtils.toString(mHttpEntity));
					// TextUtils.isEmpty is true for null or "", so the nested parse runs only when
					// the reply has a non-empty DietTask field; otherwise item2 stays null.
					if (!TextUtils.isEmpty(item.get("DietTask")))
						item2 = JsonUtil.parseJsonObjectNotArrayObject(item.get("DietTask"));
				} catch (JSONException e) {
					// If the outer parse throws, item stays null. If only the nested parse throws,
					// item is kept and item2 stays null.
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both are set even when the entity was missing or parsing failed, so a 200 status can
			// come with null objects. Trace: a 200 body without DietTask gives object = the parsed
			// map and object2 = null.
			bean.setObject(item);
			bean.setObject2(item2);
		}
		return bean;
	}
	/***********************************************************
	 * 运动方案数据接口
	 * param: PatientID 患者ID, CreateDate 日期, SportId, AllDuration, AllHeat,
	 * SportsDetailId, Item 运动名称, Duration 运动的时间, Heat 运动的消耗, Type
	 * ***********************************************************/
	public ResponseBean saveSportsTask(String PatientID,String CreateDate,String SportId,String AllDuration,
			String AllHeat,String SportsDetailId,String Item, 
			String Duration,String Heat,String Type){
		// Ten values go in as separate string keys; durations and heat are passed as given, with
		// no numeric check or formatting.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		params.put("SportId", SportId);
		params.put("AllDuration", AllDuration);
		params.put("AllHeat", AllHeat);
		params.put("SportsDetailId", SportsDetailId);
		params.put("Item", Item);
		params.put("Duration", Duration);
		params.put("Heat", Heat);
		params.put("Type", Type);
		
		SystemBiz sb=new SystemBiz();
		return sb.obtainData(params, "SaveSportsTask");
	}
	
	/***********************************************************
	 * 经络保健方案的数据接口
	 * param PatientID, CreateDate 保存的日期, MeridianId 序号, Type 类型, Data 其他内容
	 * ***********************************************************/
	public ResponseBean saveMeridian(String PatientID,String CreateDate,String MeridianId,
			String Type,String Data){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		// The key is "meridianId" with a lowercase m, unlike the parameter name; the map carries
		// that spelling.
		params.put("meridianId", MeridianId);
		params.put("Type", Type);
		params.put("Data", Data);
		SystemBiz sb=new SystemBiz();
		
		return sb.obtainData(params, "SaveMeridian");
	}
	
	
	/***********************************************************
	 * 获取经络保健方案的数据接口  
	 * param PatientId 患者ID, CreateDate 日期
	 * ***********************************************************/
	public ResponseBean getMeridian(String PatientId,String CreateDate){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientId", PatientId);
		params.put("CreateDate", CreateDate);
		
		// Same flow as getDiet, with service "GetMeridian"; the nested "Meridian" field becomes
		// object2.
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> item = null;
		HashMap<String, String> item2 = null;
		int status = -1000;
		try {
			response = net.sendPost(net.getUriString("GetMeridian"), params);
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
					// Nested parse only for a non-empty Meridian field; otherwise object2 is set
					// to null.
					if (!TextUtils.isEmpty(item.get("Meridian")))
						item2 = JsonUtil.parseJsonObjectNotArrayObject(item.get("Meridian"));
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
	
	/***********************************************************
	 * 保存气功功能
	 * param ：PatientID, CreateDate 保存的日期, RelaxationId 序号, Type 类型, Data 其他内容
	 * ***********************************************************/
	public ResponseBean saveRelaxation(String PatientID,String CreateDate,String RelaxationId,
			String Type,String Data){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientID", PatientID);
		params.put("CreateDate", CreateDate);
		// Key spelled "RelaxationId" here, capitalised, unlike the meridian counterpart.
		params.put("RelaxationId", RelaxationId);
		params.put("Type", Type);
		params.put("Data", Data);
		SystemBiz sb=new SystemBiz();
		
		return sb.obtainData(params, "SaveRelaxation");
	}
	
	/***********************************************************
	 * 获取气功功能
	 * param ：PatientId 患者ID, CreateDate 创建日期
	 * ***********************************************************/
	public ResponseBean getRelaxation(String PatientId,String CreateDate){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientId", PatientId);
		params.put("CreateDate", CreateDate);
		// Same flow as getDiet, with service "GetRelaxation"; the nested "Relaxation" field
		// becomes object2.
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> item = null;
		HashMap<String, String> item2 = null;
		int status = -1000;
		try {
			response = net.sendPost(net.getUriString("GetRelaxation"), params);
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
					// Nested parse only for a non-empty Relaxation field; a parse failure here
					// still leaves object holding the outer map.
					if (!TextUtils.isEmpty(item.get("Relaxation")))
						item2 = JsonUtil.parseJsonObjectNotArrayObject(item.get("Relaxation"));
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
	
	/***********************************************************
	 * 获取运动方案完成情况
	 * param： PatientId 患者ID
	 * ***********************************************************/
	public ResponseBean getSportsTaskWeek(String PatientId){
		HashMap<String, String> params=new HashMap<String, String>();
		// Unlike getSportsTask, only the patient id is sent, with no CreateDate.
		params.put("PatientId", PatientId);
		SystemBiz sb=new SystemBiz();
		
		return sb.obtainData(params, "GetSportsTaskWeek");
	}

	/***********************************************************
	 * 获取运动方案
	 * param : PatientId 患者Id, CreateDate 创建日期
	 * object 为返回数据, object2 为 SportsTask 数据
	 * ***********************************************************/
	public ResponseBean getSportsTask(String PatientId,String CreateDate){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("PatientId", PatientId);
		params.put("CreateDate", CreateDate);
		
		// Same flow as getDiet, with service "GetSportsTask"; the nested "SportsTask" field
		// becomes object2.
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> item = null;
		HashMap<String, String> item2 = null;
		int status = -1000;
		try {
			response = net.sendPost(net.getUriString("GetSportsTask"), params);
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
					if (!TextUtils.isEmpty(item.get("SportsTask")))
						item2 = JsonUtil.parseJsonObjectNotArrayObject(item.get("SportsTask"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reached for every 200 reply, including a null entity, in which case both objects are
			// null.
			bean.setObject(item);
			bean.setObject2(item2);
		}
		return bean;
	}
}
