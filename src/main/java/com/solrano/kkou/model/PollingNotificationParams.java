/*
 * Builds the query for a notification poll from lastTime and type, kept in a Bundle that getParams
 * joins into URL-encoded key=value pairs with "&". The two-argument constructor and both setters
 * always write their key, with no removal on empty values. The no-argument constructor leaves the
 * Bundle empty, so getParams returns "" until a setter runs.
 */
package com.solrano.kkou.model;

import android.os.Bundle;

import java.net.URLEncoder;

public class PollingNotificationParams {
	private long lastTime;
	private String type;
	private Bundle parameters;
	
	public PollingNotificationParams() {
		parameters = new Bundle();
	}

	public PollingNotificationParams(long lastTime, String type) {
		this.lastTime = lastTime;
		this.type = type;
		parameters = new Bundle();
		// lastTime is sent as its decimal text, so lastTime 0 still adds the pair lastTime=0.
		parameters.putString("lastTime", String.valueOf(lastTime));
		parameters.putString("type", type);
	}

	public String getParams() {
		if (parameters == null) {
			return null;
		}
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object object = parameters.get(key);
			if (object instanceof String) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key)+ "=" + URLEncoder.encode(parameters.getString(key)));
			} 
		}
		return sb.toString();
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
		parameters.putString("lastTime", String.valueOf(lastTime));
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		// A null type is stored as null, which fails the instanceof String test in getParams, so
		// the type key is then left out of the query.
		parameters.putString("type", type);
	}


}
