/*
 * Maps server JSON text to model objects with Gson. On a parse error, each method logs it and
 * returns null instead of throwing.
 */
package com.obderel.flteacher.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {
	
	
	/**
	 * Converts only the object under key data. For {"data":{"id":1}} with data "data", it converts
	 * {"id":1}. A missing key or a non-object value gives null. Gson errors are not caught here.
	 */
	public static <T> T parse(String result, String data, Type type) {
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonObjectData = jsonObject.getJSONObject(data);
			Gson gson = new Gson();
			t = gson.fromJson(jsonObjectData.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Returns the top-level "code" value as a string; a numeric code is converted to text. A
	 * missing key or invalid JSON yields null.
	 */
	public static String getCode(String result){
		String code = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			code = jsonObject.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	
	
	/**
	 * form is a BaseResponse subclass. Any parse failure is logged and yields null.
	 */
	public static <T> T parseJson(String json,Class<T> form){
		T the = null;
		try {
		    Gson gson = new Gson();
			the = gson.fromJson(json, form);
		} catch (Exception e) {
		    Log.i("ParseUtils", "json数据解析错误");
			e.printStackTrace();
		}
		return the;
	}
	/**
	 * Same whole-document Gson mapping as parseJson, logged under the same tag.
	 */
	public static <T> T parseWMJson(String json,Class<T> form){
		T the = null;
		try {
			Gson gson = new Gson();
			the = gson.fromJson(json, form);
		} catch (Exception e) {
			Log.i("ParseUtils", "json数据解析错误");
			e.printStackTrace();
		}
		return the;
	}

	
	
	
	/**
	 * Whole-document mapping logged under its own tag. A null json makes Gson return null.
	 */
	public static <T> T parse(String json,Class<T> form){
		T the = null;
		try {
			Gson gson = new Gson();
			the = gson.fromJson(json, form);
		}catch (Exception e) {
			Log.i("com.yjkm.utils.ParseUtils", "解析错误");
			e.printStackTrace();
		}
		return the;
	}
}
