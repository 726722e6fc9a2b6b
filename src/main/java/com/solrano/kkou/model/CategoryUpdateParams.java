/*
 * Builds the query string for a category update request from two values, lastUpdateTime and
 * cityId. Both values live in fields and are mirrored into a Bundle by the constructor and the
 * setters. getParams() joins the Bundle's string values as URL-encoded key=value pairs with "&".
 * For example, time 0 and city "5" give lastUpdateTime=0 and cityId=5 in the Bundle's own key
 * order.
 */
package com.solrano.kkou.model;

import android.os.Bundle;

import java.net.URLEncoder;

/**
 * 类目更新接口
 */
public class CategoryUpdateParams {
	private String cityId;
	private long lastUpdateTime;
	private Bundle parameters;
	
	public CategoryUpdateParams(long lastUpdateTime, String cityId) {
		parameters = new Bundle();
		this.lastUpdateTime = lastUpdateTime;
		this.cityId = cityId;
		parameters.putString("lastUpdateTime" , String.valueOf(lastUpdateTime));
		// A null cityId is stored as null; getParams() then sees no String there and leaves cityId
		// out of the query.
		parameters.putString("cityId" , cityId);
	}

	public String getParams() {
		if (parameters == null) {
			return null;
		}
		boolean firstParam = true;
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object obj = parameters.get(key);
			// Bundle.get returns null for a null value, and null fails instanceof, so null entries
			// add no pair and no "&".
			if (obj instanceof String) {
				if (firstParam) {
					firstParam = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key) + "="
						+ URLEncoder.encode(parameters.getString(key)));
			}
		}
		return sb.toString();
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
		parameters.putString("lastUpdateTime" , String.valueOf(lastUpdateTime));
	}
	
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
		parameters.putString("cityId" , cityId);
	}
}
