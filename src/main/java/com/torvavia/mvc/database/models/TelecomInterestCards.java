/*
 * Holds one interest card parsed from a JSON object string. province is not among the parsed keys
 * and is set only through setProvince.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomInterestCards {
	String id;
	String name;
	String mobileImgPath;
	String province;

	public TelecomInterestCards() {
	}

	/**
	 * Null or empty input leaves every field null. A JSONException is swallowed, keeping the
	 * fields assigned before it and leaving the rest null.
	 */
	public TelecomInterestCards(String jSONObject) {
		if (!TextUtils.isEmpty(jSONObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jSONObject);
				id = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				mobileImgPath = JSONUtils.getString(obj, "mobileImgPath");

			} catch (JSONException e) {
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
