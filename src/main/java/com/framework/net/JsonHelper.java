/*
 * Reads nested integer code fields with org.json and converts between objects and JSON strings
 * with Gson, building a fresh Gson for each conversion.
 */
package com.framework.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换帮助类
 **/
public class JsonHelper {

	/**
	 * 获得公共错误码
	 */
	public static int getCommonCode(String json) {
		// Returns 0 both when Common.code really is 0 and when the JSON is malformed or lacks the
		// key, so callers can't tell these cases apart.
		int code = 0;
		try {
			code = new JSONObject(json).getJSONObject("Common").getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 获得服务内错误码
	 */
	public static int getMerchantInfoCode(String json) {
		int code = 0;
		try {
			code = new JSONObject(json).getJSONObject("MerchantInfo")
					.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * json串转object
	 */
	public static Object getObjectFromJson(String json, Class<?> clazz) {
		GsonBuilder gb = new GsonBuilder();
		Gson g = gb.create();
		// Gson parse errors are unchecked and not caught here, and the caller must cast the result
		// to clazz.
		return g.fromJson(json, clazz);
	}

	/**
	 * object转json串
	 */
	public static String getJsontFromObject(Object object) {
		GsonBuilder gb = new GsonBuilder();
		Gson g = gb.create();
		return g.toJson(object);
	}
}
