/*
 * Builds the query string for a statistics event. Each setter stores its field and puts the value
 * in a private Bundle, or removes the key when given null or an empty string. getParams joins the
 * Bundle's String entries as encoded key=value pairs. The constructor adds nothing, so a new
 * instance yields an empty string.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class StatisticParams {
	private Bundle parameters = new Bundle();

	public String getParams() {
		if (parameters == null) {
			return null;
		} else {
			StringBuilder s = new StringBuilder();
			boolean isFirst = true;

			for (String key : parameters.keySet()) {
				final Object param = parameters.get(key);
				if (!(param instanceof String) && !(param instanceof String[])) {
					continue;
				}
				// Here the separator is written once per key, before its value or values, rather
				// than once per pair.
				if (isFirst) {
					isFirst = false;
				} else {
					s.append("&");
				}
				Object value = parameters.get(key);
				if (value instanceof String[]) {
					String [] values = (String[])value;
					if (values != null)
						for (int i = 0; i < values.length; i++) {
							if (!TextUtils.isEmpty(values[i])) {
								// Within an array, elements after index 0 get their own "&", e.g.
								// ["a","b"] after another key gives "&k=a&k=b".
								if (i != 0)
									s.append("&");
								s.append(URLEncoder.encode(key) + "="
										+ URLEncoder.encode(values[i]));
							}
						}
				} else {
					s.append(URLEncoder.encode(key) + "="
							+ URLEncoder.encode(parameters.getString(key)));
				}				
			}
			return s.toString();
		}
	}


	String grouponId,event,latlon,cityId,channel;

	public StatisticParams()
	{
	}

	public String getEventCode() {
		return event;
	}

	/**
	 * The field and the query key are both named event, while the accessors use the name
	 * EventCode.
	 */
	public void setEventCode(String event) {
		this.event = event;
		if (TextUtils.isEmpty(event)) {			
			parameters.remove("event");
		} else {
			parameters.putString("event", event);
		}
	}
	public String getLatlon() {
		return latlon;
	}

	/**
	 * @param latlon the latlon to set
	 */
	public void setLatlon(String latlon) {
		this.latlon = latlon;
		if (TextUtils.isEmpty(latlon)) {			
			parameters.remove("latlon");
		} else {
			parameters.putString("latlon", latlon);
		}
	}
	public String getCityId() {
		return cityId;
	}

	/**
	 * @param cityId the cityId to set
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
		if (TextUtils.isEmpty(cityId)) {			
			parameters.remove("cityId");
		} else {
			parameters.putString("cityId", cityId);
		}
	}

	public String getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(String grouponId) {
		this.grouponId = grouponId;
		if (TextUtils.isEmpty(grouponId)) {			
			parameters.remove("grouponId");
		} else {
			parameters.putString("grouponId", grouponId);
		}
	}
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
		if (TextUtils.isEmpty(channel)) {			
			parameters.remove("channel");
		} else {
			parameters.putString("channel", channel);
		}
	}
}
