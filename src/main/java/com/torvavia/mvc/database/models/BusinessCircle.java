/*
 * Holds one business circle parsed from a JSON object string. distinctId is never read from the
 * JSON and is only set through its setter.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商圈 DB 模型
 */
public class BusinessCircle {
	String businessCircleId;
	String name;
	String distinctId;

	public BusinessCircle() {
	}

	/**
	 * Null or empty input leaves both parsed fields null. A JSONException is swallowed, and the
	 * fields assigned before it are kept.
	 */
	public BusinessCircle(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				businessCircleId = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");

			} catch (JSONException e) {
			}
		}
	}

	public String getBusinessCircleId() {
		return businessCircleId;
	}

	public void setBusinessCircleId(String categoryId) {
		this.businessCircleId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistinctId() {
		return distinctId;
	}

	public void setDistinctId(String distinctId) {
		this.distinctId = distinctId;
	}


}
