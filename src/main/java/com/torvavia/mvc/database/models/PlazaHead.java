/*
 * Holds one plaza header parsed from a JSON object string. The imgPath key is stored in imgPatch
 * and branchPlazas is kept as raw JSON text. plazaCategoryId never comes from the JSON and is only
 * set through its setter.
 */
package com.torvavia.mvc.database.models;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaHead {
	String plazaId;
	String name;
	String imgPatch;
	String plazaCategoryId;// 该字段用于查询时候使用
	String branchPlazaString;

	public PlazaHead() {
	}

	/**
	 * Null or empty input leaves every field null. A swallowed JSONException keeps the fields
	 * assigned before it.
	 */
	public PlazaHead(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject obj;
			try {
				obj = new JSONObject(jsonString);
				plazaId = JSONUtils.getString(obj, "id");
				name = JSONUtils.getString(obj, "name");
				imgPatch = JSONUtils.getString(obj, "imgPath");
				branchPlazaString = JSONUtils.getString(obj, "branchPlazas");

			} catch (JSONException e) {
			}
		}
	}

	public String getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPatch() {
		return imgPatch;
	}

	public void setImgPatch(String imgPatch) {
		this.imgPatch = imgPatch;
	}

	public String getPlazaCategoryId() {
		return plazaCategoryId;
	}

	public void setPlazaCategoryId(String plazaCategoryId) {
		this.plazaCategoryId = plazaCategoryId;
	}
	//分馆信息
	public String getBranchPlazaString() {
		// No setter exists, so this is only filled by the JSON constructor.
		return branchPlazaString;
	}
}
