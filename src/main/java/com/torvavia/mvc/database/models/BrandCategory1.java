/*
 * Holds one brand category entry parsed from a JSON object string. Its nested level is kept as raw
 * JSON text in subCategoryJSONString for later parsing, and a local id is set separately through
 * its setter.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌的two level类型
 */
public class BrandCategory1 {
	String brandId;
	String name;
	String subCategoryJSONString;
	long subCategoryLocalId;

	public BrandCategory1() {
	}

	/**
	 * Null or empty input leaves every field null. A JSONException is swallowed, so fields
	 * assigned before the failure keep their values and the rest stay null.
	 */
	public BrandCategory1(String categoryJSONObject) {
		if (!TextUtils.isEmpty(categoryJSONObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(categoryJSONObject);
				brandId = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				subCategoryJSONString = JSONUtils.getString(obj,
						"brandCategory2s");

			} catch (JSONException e) {
			}

		}
	}

	public String getCategoryId() {
		return brandId;
	}

	public void setCategoryId(String categoryId) {
		this.brandId = categoryId;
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

	public long getSubCategoryLocalId() {
		return subCategoryLocalId;
	}

	public void setSubCategoryLocalId(long subCategoryLocalId) {
		this.subCategoryLocalId = subCategoryLocalId;
	}

}
