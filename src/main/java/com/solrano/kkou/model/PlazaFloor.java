/*
 * Holds one floor entry read from a JSON object. The constructor copies its id, description and
 * floor text through JSONUtils.getString, and the getters only return those values.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

public class PlazaFloor {
	String id;
	String description;
	String floor;
	
	public PlazaFloor(JSONObject json) {
		this.id = JSONUtils.getString(json, "id");
		this.description = JSONUtils.getString(json, "description");
		this.floor = JSONUtils.getString(json, "floor");
	}
	
	public String getId() {
		return id;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getFloor() {
		return floor;
	}

}
