/*
 * Searches server files by title. The title is posted as the only parameter, and the HTTP status,
 * or -1000 if the post threw, goes into a fresh ResponseBean. On a 200 reply, the parsed top-level
 * map becomes Object and each entry of its List array becomes a JKZXBean in Object2.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.JKZXBean;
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

public class JkzxFileBiz {
	
	/**
	 * No check is made on title before it is sent.
	 */
	public ResponseBean getJkzxFiles(String title){
		
		HashMap<String, String> params = new HashMap<String, String>();   
		params.put("Title", title);  
		
		ResponseBean bean = new ResponseBean();
		Net net = new Net();
		HttpResponse response = null;
		HashMap<String, String> map = null;
		
		ArrayList<JKZXBean> list_bean = new ArrayList<JKZXBean>();
		
		int statusCode = -1000;
		
		try {
			response = net.sendPost(net.getUriString("GetJkzxFiles"), params);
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
					// A missing List value leaves Object2 empty; a JSON failure is only printed,
					// and if it hits the top-level parse, Object ends up null.
					if(!TextUtils.isEmpty(map.get("List"))){
						ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("List"));
						for(int i=0; i<list.size(); i++){
							JKZXBean b = new JKZXBean();
							b.setCreateTime(list.get(i).get("CreateTime"));
							b.setFileName(list.get(i).get("FileName"));
							b.setFilePath(list.get(i).get("FilePath"));
							b.setFileSize(list.get(i).get("FileSize"));
							b.setFileTitle(list.get(i).get("FileTitle"));
							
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
			bean.setObject(map);
			bean.setObject2(list_bean);
		}
		return bean;
	}
	
}
