/*
 * Converts JSON text into string maps and back. Both parse paths pass each object through toMap,
 * which stores every non-null value as text, so nested objects and arrays stay as JSON text.
 * packageJsonArray turns a list of such maps back into array text.
 */
package com.jalbeza.tgjhealth.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON 解析：每个值都以文本保存，嵌套的对象和数组保留为 JSON 文本，null 值不放入。
 */
public class JsonUtil {

	public static HashMap<String, String> parseJsonObject(String json) throws JSONException {
		return toMap(new JSONObject(json));
	}

	public static HashMap<String, String> parseJsonObjectNotArrayObject(String json) throws JSONException {
		return parseJsonObject(json);
	}

	public static ArrayList<HashMap<String, String>> parseJsonArray(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws when an element isn't an object, so the whole parse fails
			// instead of skipping that element.
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	/** 把每行的键值打包为 JSON 数组文本 */
	public static String packageJsonArray(ArrayList<HashMap<String, String>> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (HashMap<String, String> row : list) {
			// Every map value goes in as a string, so a number parsed earlier as 3 comes back out
			// as "3".
			array.put(new JSONObject(row));
		}
		return array.toString();
	}

	private static HashMap<String, String> toMap(JSONObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// isNull is true for both a missing key and JSON null, so null fields are left out
			// rather than stored as the text null. Numbers and booleans become their text, such as
			// 3 or true.
			if (!obj.isNull(key)) {
				map.put(key, obj.opt(key).toString());
			}
		}
		return map;
	}
}
