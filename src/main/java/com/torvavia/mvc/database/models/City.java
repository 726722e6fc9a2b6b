/*
 * Holds a city id and name, filled either through setters or by parsing a JSON object string.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class City {
	String id;
	String name;

	public City() {
	}

	/**
	 * Null or empty input, or a swallowed JSONException, leaves the unset fields null.
	 */
	public City(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				id = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
			} catch (JSONException e) {
			}

		}
	}

	public String getCityId() {
		return id;
	}

	public void setCityId(String cityId) {
		this.id = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
