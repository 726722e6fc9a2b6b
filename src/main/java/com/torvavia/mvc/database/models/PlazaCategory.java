/*
 * Holds one plaza category parsed from a JSON object string. The plazas value is kept as raw JSON
 * text, and mobileIconPath is exposed through getImagePath and setImagePath.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 广场品类 DB 模型
 */
public class PlazaCategory {
	String categoryId;
	String name;
	String subPlazaHeadString;
	String mobileIconPath;

	public PlazaCategory() {
	}

	/**
	 * Null or empty input leaves every field null. A JSONException is swallowed, so fields
	 * assigned before it keep their values and the rest stay null.
	 */
	public PlazaCategory(String jsonObject) {
		if (!TextUtils.isEmpty(jsonObject)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonObject);
				categoryId = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				mobileIconPath = JSONUtils.getString(obj,"mobileIconPath");
				// Kept unparsed; readers get it back through getSubPlazaHeadString.
				subPlazaHeadString = JSONUtils.getString(obj, "plazas");

			} catch (JSONException e) {
			}
		}
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubPlazaHeadString() {
		return subPlazaHeadString;
	}

	public void setSubPlazaHeadString(String subCategory) {
		this.subPlazaHeadString = subCategory;
	}

	public String getImagePath() {
		return mobileIconPath;
	}

	public void setImagePath(String imagePath) {
		this.mobileIconPath = imagePath;
	}
}
