/*
 * Holds one interest organization category parsed from a JSON object string. id, name and code are
 * read directly, and the interestOrganizations value is kept as raw JSON text for later parsing.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestOrganizationCategory {
	String id;
	String name;
	String subCategoryJSONString;
	String code;

	public InterestOrganizationCategory() {
	}

	/**
	 * Null or empty input leaves all fields null. A JSONException is swallowed, so fields assigned
	 * before it keep their values and the rest stay null.
	 */
	public InterestOrganizationCategory(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				id = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				code = JSONUtils.getString(obj, "code");
				subCategoryJSONString = JSONUtils.getString(obj, "interestOrganizations");

			} catch (JSONException e) {
			}
		}
	}

	public String getCategoryId() {
		return id;
	}

	public void setCategoryId(String categoryId) {
		this.id = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubCategoryJSONString() {
		return subCategoryJSONString;
	}

	public void setSubCategorJSONString(String subCategory) {
		this.subCategoryJSONString = subCategory;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
