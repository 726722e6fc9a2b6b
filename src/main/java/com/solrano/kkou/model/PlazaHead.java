/*
 * Holds one head entry parsed from JSON. The constructor reads the image path, name and
 * plazaClass2Id as strings and num as an int through JSONUtils, and after that the object is
 * read-only through its getters.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

public class PlazaHead {
	String mobileImgPath;
	String name;
	int num;
	String plazaClass2Id;

	public PlazaHead(JSONObject json) {
		this.mobileImgPath = JSONUtils.getString(json, "mobileImgPath");
		this.name = JSONUtils.getString(json, "name");
		this.plazaClass2Id = JSONUtils.getString(json, "plazaClass2Id");
		this.num = JSONUtils.getInt(json, "num");
	}

	public String getName() {
		return name;
	}

	public String getPlazaClass2Id() {
		return plazaClass2Id;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public int getNum() {
		return num;
	}
	
	
}
