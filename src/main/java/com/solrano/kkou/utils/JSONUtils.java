/*
 * Wraps org.json reads so a missing or mistyped value gives a fallback instead of a checked
 * JSONException: an empty string, -1, false or null depending on the getter. convertArray turns a
 * JSONArray into a typed list, or null when any element fails.
 */
package com.solrano.kkou.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * An empty array gives an empty list, while a null array or any element that can't be read or
	 * cast to classOfT gives null and drops the items already collected. For example, [1,"a"] with
	 * Integer.class casts 1, then fails on "a" and returns null.
	 */
	public static <T> List<T> convertArray(JSONArray jArray, Class<T> classOfT){
		List<T> result = null;
		if(jArray != null) {
			int len = jArray.length();
			result = new ArrayList<T>();
			for(int i=0; i < len; i++){
				try {
					Object obj = jArray.get(i);
					result.add(classOfT.cast(obj));
				} catch (JSONException ex) {
					result = null;
					break;
				} catch (ClassCastException e) {
					result= null;
					break;
				}
			}
		}
		return result;
	}


	public static String getString(JSONObject json, String key) {
		String s = "";
		try {
			s = json.getString(key);
			if (TextUtils.isEmpty(s)) {
				s = "";
			} else if (s.equalsIgnoreCase("null")) {
				s = "";
			}
		} catch (JSONException e) {
		}
		return s;
	}

	public static long getLong(JSONObject json, String key) {
		// -1 comes back both for a missing or non-numeric key and for a stored -1; getInt and
		// getDouble use the same fallback.
		long l = -1;
		try {
			l = json.getLong(key);
		} catch (JSONException e) {
		}
		return l;
	}

	public static int getInt(JSONObject json, String key) {
		int i = -1;
		try {
			i = json.getInt(key);
		} catch (JSONException e) {
		}
		return i;
	}

	public static double getDouble(JSONObject json, String key) {
		double d = -1;
		try {
			d = json.getDouble(key);
		} catch (JSONException e) {
		}
		return d;
	}

	public static boolean getBoolean(JSONObject json, String key) {
		boolean b = false;
		try {
			b = json.getBoolean(key);
		} catch (JSONException e) {
		}
		return b;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject jo = null;
		try {
			jo = json.getJSONObject(key);
		} catch (JSONException e) {
		}
		return jo;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		JSONArray ja = null;
		try {
			ja = json.getJSONArray(key);
		} catch (JSONException e) {
		}
		return ja;
	}

}
