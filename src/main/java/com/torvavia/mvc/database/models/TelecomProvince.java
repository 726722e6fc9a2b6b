/*
 * Holds one province entry of an interest organization parsed from a JSON object string, with
 * interestCards kept as raw JSON text. Every field can be set afterwards except interestCards,
 * which has only a getter.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomProvince {
	String interestOrganizationId;
	String province;
	String subOrginazationName;
	String interestCards;

	public TelecomProvince() {
	}

	/**
	 * Null or empty input leaves all four fields null. A JSONException is swallowed, so fields
	 * assigned before it keep their values and the rest stay null.
	 */
	public TelecomProvince(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				interestOrganizationId = JSONUtils.getString(obj, "interestOrganizationId");
				province = JSONUtils.getString(obj, "province");
				subOrginazationName = JSONUtils.getString(obj, "subOrginazationName");
				interestCards = JSONUtils.getString(obj, "interestCards");

			} catch (JSONException e) {
			}
		}
	}

	public String getInterestOrganizationId() {
		return interestOrganizationId;
	}

	public void setInterestOrganizationId(String interestOrganizationId) {
		this.interestOrganizationId = interestOrganizationId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSubOrginazationName() {
		return subOrginazationName;
	}

	public void setSubOrginazationName(String subOrginazationName) {
		this.subOrginazationName = subOrginazationName;
	}

	public String getInterestCards() {
		return interestCards;
	}

}
