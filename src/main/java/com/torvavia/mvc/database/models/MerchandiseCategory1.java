/*
 * Holds one merchandise category parsed from a JSON object string. The merchandiseCategory1s value
 * is kept as raw JSON text for later parsing, and a local id is only set through its setter.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品品类二级
 */
public class MerchandiseCategory1 {
	String merchandiseId;
	String name;
	String subCategoryJSONString;
	long subCategoryLocalId;

	public MerchandiseCategory1() {
	}

	/**
	 * Null or empty input leaves every field null. A swallowed JSONException keeps the fields
	 * assigned before it and leaves the rest null.
	 */
	public MerchandiseCategory1(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				merchandiseId = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				subCategoryJSONString = JSONUtils.getString(obj, "merchandiseCategory1s");

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Returns merchandiseId, exposed under the category-id name.
	 */
	public String getCategoryId() {
		return merchandiseId;
	}

	public void setCategoryId(String categoryId) {
		this.merchandiseId = categoryId;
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
