/*
 * Fetches article categories, article lists, article details, comments and a patient's favorites
 * by POSTing to named endpoints through Net, and returns each result in a ResponseBean. Each
 * fetching method follows the same path: build a parameter map, post it, record the HTTP status
 * (or -1000 if the call threw), and only on 200 parse the body into a string map, turning its
 * "List" entry into beans where the method does so. Adding comments and adding, cancelling or
 * checking favorites is handed to SystemBiz.obtainData with an endpoint name. getArticleList also
 * caches the raw "List" JSON per category in HApplication.mACache; otherwise no state is shared,
 * since every call builds its own Net.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;
import android.util.Log;

import com.jalbeza.tgjhealth.bean.ArticleBean;
import com.jalbeza.tgjhealth.bean.CategoryBean;
import com.jalbeza.tgjhealth.bean.CommentBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.interf.HApplication;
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

public class ConsultBiz {

	/**
	 * method name: getCategoryList 方法功能描述: 获取文知论道分类
	 */
	public ResponseBean getCategoryList() {
		// Fresh bean per call; on any status other than 200 only the status is set and both object
		// slots are left untouched.
		ResponseBean bean = new ResponseBean();

		Net net = new Net();
		HttpResponse response = null;								// 返回的网络数据
		HashMap<String, String> map = null;							// 返回的Json数据
		ArrayList<CategoryBean> list_bean = new ArrayList<CategoryBean>();
		HttpEntity entity;											// 封装返回的网络数据
		// Stays -1000 only when sendPost throws, so the 200 branch below is skipped and the null
		// response is never read.
		int statusCode = -1000;  									// 返回的状态码,初始化为-1000, 不是网络返回的状态码

		// 请求接口,并返回网络数据
		try {
			// 网络请求并获取返回的HttpResponse对象
			response = net.sendPost(
					net.getUriString("GetCategoryList"), null);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Set before the 200 check so callers can tell a failed request (-1000) from an HTTP
		// error, e.g. a 500 gives status 500 with no objects set.
		bean.setStatus(statusCode);
		// 状态码为200 表示请求成功
		if (statusCode == 200) {
			entity = response.getEntity();					// 响应实体
			if (entity != null) {
				try {
					// If the entity is null or this parse throws, map stays null and object is set
					// to null below.
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					// TextUtils.isEmpty treats a missing key (null) and "" alike, so either case
					// yields an empty category list instead of a parse attempt.
					if (!TextUtils.isEmpty(map.get("List")))
					{
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						// Each array element becomes one CategoryBean; a key absent from an
						// element leaves that field null.
						for(int i = 0; i < list.size(); i ++)
						{
							CategoryBean cBean = new CategoryBean();
							cBean.setCatId(list.get(i).get("catid"));
							cBean.setUpId(list.get(i).get("upid"));
							cBean.setCatName(list.get(i).get("catname"));
							list_bean.add(cBean);
						}
					}
				} catch (JSONException e) {
					// When parseJsonArray throws, map is already set but list_bean stays empty, so
					// callers get the map with no beans.
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// object carries the whole parsed response and object2 the bean list; callers read
			// results from these two slots.
			bean.setObject(map);
			bean.setObject2(list_bean);
		}
		return bean;

	}
	
	
	/**
	 * method name: getArticleList 方法功能描述: 获取文字列表
	 */
	public ResponseBean getArticleList(String catid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The category id is both the request parameter and, below, the cache key.
		params.put("catid", catid);
		
		
		ResponseBean bean = new ResponseBean();

		Net net = new Net();
		HttpResponse response = null;								// 返回的网络数据
		HashMap<String, String> map = null;							// 返回的Json数据
		// Nothing is added to this list here, so on 200 object2 is always empty and the articles
		// reach callers only as the raw "List" string in the map or the cache.
		ArrayList<ArticleBean> list_bean = new ArrayList<ArticleBean>();
		HttpEntity entity;											// 封装返回的网络数据
		int statusCode = -1000;  									// 返回的状态码,初始化为-1000, 不是网络返回的状态码

		// 请求接口,并返回网络数据
		try {
			// 网络请求并获取返回的HttpResponse对象
			response = net.sendPost(
					net.getUriString("GetArticleList"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bean.setStatus(statusCode);
		// 状态码为200 表示请求成功
		if (statusCode == 200) {
			entity = response.getEntity();					// 响应实体
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					Log.e("getArticleList", map.toString());
					// Only a non-empty "List" is written, so an empty or missing list never writes
					// to the cache.
					if (!TextUtils.isEmpty(map.get("List")))
					{
						// 按分类缓存文章列表一天
						HApplication.mACache.put(catid, map.get("List"), 86400);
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
	 * method name: getArticle 方法功能描述: 获取文章详情
	 */
	public ResponseBean getArticle(String aid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Article id sent to the detail endpoint.
		params.put("aid", aid);
		
		
		ResponseBean bean = new ResponseBean();

		Net net = new Net();
		HttpResponse response = null;								// 返回的网络数据
		HashMap<String, String> map = null;							// 返回的Json数据
		// Never filled here, so object2 is a blank ArticleBean and the article's fields are read
		// from the map in object.
		ArticleBean articleBean = new ArticleBean();
		HttpEntity entity;											// 封装返回的网络数据
		int statusCode = -1000;  									// 返回的状态码,初始化为-1000, 不是网络返回的状态码

		// 请求接口,并返回网络数据
		try {
			// 网络请求并获取返回的HttpResponse对象
			response = net.sendPost(
					net.getUriString("GetArticle"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bean.setStatus(statusCode);
		// 状态码为200 表示请求成功
		if (statusCode == 200) {
			entity = response.getEntity();					// 响应实体
			if (entity != null) {
				try {
					// No "List" handling: the whole detail response map is returned as is.
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bean.setObject(map);
			bean.setObject2(articleBean);
		}
		return bean;

	}

	
	
	
	/**
	 * method name: getCommentList 方法功能描述: 获取评论列表
	 */
	public ResponseBean getCommentList(String aid)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// Comments are requested per article id.
		params.put("aid", aid);
		
		ResponseBean bean = new ResponseBean();

		Net net = new Net();
		HttpResponse response = null;								// 返回的网络数据
		HashMap<String, String> map = null;							// 返回的Json数据
		ArrayList<CommentBean> list_bean = new ArrayList<CommentBean>();
		HttpEntity entity;											// 封装返回的网络数据
		int statusCode = -1000;  									// 返回的状态码,初始化为-1000, 不是网络返回的状态码

		// 请求接口,并返回网络数据
		try {
			// 网络请求并获取返回的HttpResponse对象
			response = net.sendPost(
					net.getUriString("GetCommentList"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bean.setStatus(statusCode);
		// 状态码为200 表示请求成功
		if (statusCode == 200) {
			entity = response.getEntity();					// 响应实体
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List")))
					{
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						// Each element becomes one CommentBean with six fields; absent keys leave
						// nulls.
						for(int i = 0; i < list.size(); i ++)
						{
							CommentBean cBean = new CommentBean();
							cBean.setAid(list.get(i).get("aid"));
							cBean.setDateline(list.get(i).get("dateline"));
							cBean.setMessage(list.get(i).get("message"));
							cBean.setPostip(list.get(i).get("postip"));
							cBean.setUid(list.get(i).get("uid"));
							cBean.setUserName(list.get(i).get("username"));
							list_bean.add(cBean);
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
	 * method name: addComment 方法功能描述: 添加评论
	 */
	public ResponseBean addComment(String uid, String aid,
			String username, String dateline, String message, String postip)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("aid", aid);
		params.put("username", username);
		params.put("dateline", dateline);
		params.put("message", message);
		params.put("postip", postip);
		// All six values go into the request exactly as given, null included, and the endpoint
		// name selects the server action.
		return new SystemBiz().obtainData(params, "AddComment");
	}
	
	
	/**
	 * Marks an article as a favorite of the patient; the result comes straight from
	 * SystemBiz.obtainData.
	 */
	public ResponseBean addEnshrineinformation(String patientID, String aid)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("patientID", patientID);
		params.put("aid", aid);
		return new SystemBiz().obtainData(params, "AddEnshrineinformation");
	}
	
	public ResponseBean getEnshrineinformation(String patientID)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// The key is capitalised "PatientID" here, unlike "patientID" in the add, cancel and
		// status calls, and it is sent exactly as spelled.
		params.put("PatientID", patientID);
		
		ResponseBean bean = new ResponseBean();

		Net net = new Net();
		HttpResponse response = null;								// 返回的网络数据
		HashMap<String, String> map = null;							// 返回的Json数据
		// Unlike getArticleList, this method fills the list, so object2 holds one bean per
		// favorite.
		ArrayList<ArticleBean> list_bean = new ArrayList<ArticleBean>();
		HttpEntity entity;											// 封装返回的网络数据
		int statusCode = -1000;  									// 返回的状态码,初始化为-1000, 不是网络返回的状态码

		// 请求接口,并返回网络数据
		try {
			// 网络请求并获取返回的HttpResponse对象
			response = net.sendPost(
					net.getUriString("GetEnshrineinformation"), params);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		bean.setStatus(statusCode);
		// 状态码为200 表示请求成功
		if (statusCode == 200) {
			entity = response.getEntity();					// 响应实体
			if (entity != null) {
				try {
					map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
					if (!TextUtils.isEmpty(map.get("List")))
					{
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for(int i = 0; i < list.size(); i ++)
						{
							// Each favorite is mapped to a full ArticleBean with ten fields;
							// "commentnum" goes through setCommenNnum.
							ArticleBean aBean = new ArticleBean();
							aBean.setCatId(list.get(i).get("catid"));
							aBean.setAId(list.get(i).get("aid"));
							aBean.setCommenNnum(list.get(i).get("commentnum"));
							aBean.setContent(list.get(i).get("content"));
							aBean.setDateline(list.get(i).get("dateline"));
							aBean.setPic(list.get(i).get("pic"));
							aBean.setSummary(list.get(i).get("summary"));
							aBean.setTitle(list.get(i).get("title"));
							aBean.setUserName(list.get(i).get("username"));
							aBean.setViewNum(list.get(i).get("viewnum"));
							list_bean.add(aBean);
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
			// As in the other fetches, a parse failure leaves the list empty while object holds
			// the map or null.
			bean.setObject(map);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
	
	/**
	 * method name: cancelEnshrineinformation 方法功能描述: 取消收藏
	 */
	public ResponseBean cancelEnshrineinformation(String patientID, String aid)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("patientID", patientID);
		params.put("aid", aid);
		// Takes the same patientID and aid pair as addEnshrineinformation, so the two calls
		// reverse each other by article id.
		return new SystemBiz().obtainData(params, "CancelEnshrineinformation");
	}
	
	/**
	 * method name: getEnshrineSituation 方法功能描述: 获取是否收藏
	 */
	public ResponseBean getEnshrineSituation(String patientID, String aid)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("patientID", patientID);
		params.put("aid", aid);
		// Returns whatever SystemBiz.obtainData yields for the pair; this class does no parsing of
		// the favorite state.
		return new SystemBiz().obtainData(params, "GetEnshrineSituation");
	}
}
