/*
 * Holds one Distinct entry parsed from a JSON object string, keeping its businessCircles value as
 * raw JSON text for later parsing. cityId is not among the parsed keys and comes only from
 * setCityId.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Distinct {
	String distinctId;
	String name;
	String businessCirclesJSONString;
	String cityId;

	public Distinct() {
	}

	/**
	 * Null or empty input leaves all fields null. A swallowed JSONException keeps whatever was
	 * assigned before it.
	 */
	public Distinct(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				distinctId = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				businessCirclesJSONString = JSONUtils.getString(obj, "businessCircles");

			} catch (JSONException e) {
			}
		}
	}

	public String getDistinctId() {
		return distinctId;
	}

	public void setDistinctId(String categoryId) {
		this.distinctId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusinessCircleJSONString() {
		return businessCirclesJSONString;
	}

	public void setBusinessCircleJSONString(String subCategory) {
		this.businessCirclesJSONString = subCategory;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

}
