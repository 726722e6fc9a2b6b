/*
 * Builds the query string for an interest list request. Each setter updates its field and adds or
 * removes the key in a Bundle. getParams joins the Bundle's String values as URL-encoded key=value
 * pairs separated by "&". With defaults only, the result holds start=0 and rows=15, in the
 * Bundle's key order.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class MyInterestParams {
	private Bundle parameters = new Bundle();

	public MyInterestParams() {
		setStart(0);
		setRows(15);
	}

	/**
	 * Only String values are written, and every value in the Bundle is a String. Each key and
	 * value goes through the one-argument URLEncoder.encode, which uses the platform default
	 * charset.
	 */
	public String getParams() {
		String result = null;
		if (parameters == null) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String key : parameters.keySet()) {
				if (parameters.get(key) instanceof String) {
					if (first)
						first = false;
					else
						sb.append("&");
					sb.append(URLEncoder.encode(key)
							+ "="
							+ URLEncoder.encode(parameters
									.getString(key)));
				}
			}
			result = sb.toString();
		}

		return result;
	}

	int start;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;

		// Negative start removes the key, so the request is sent without an offset. For example,
		// setStart(30) stores "30".
		if (start < 0)
			parameters.remove("start");
		else
			parameters.putString("start", String.valueOf(start));
	}

	int rows;

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
		if (rows < 0)
			parameters.remove("rows");
		else
			parameters.putString("rows", String.valueOf(rows));
	}

	String interestCardId;

	public String getInterestCardId() {
		return interestCardId;
	}

	public void setInterestCardId(String interestCardId) {
		this.interestCardId = interestCardId;
		// Null or empty removes interestCardId from the query. The string setters below follow the
		// same rule for their own keys.
		if (TextUtils.isEmpty(interestCardId))
			parameters.remove("interestCardId");
		else
			parameters.putString("interestCardId", interestCardId);
	}

	String districtId;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
		if (TextUtils.isEmpty(districtId))
			parameters.remove("districtId");
		else
			parameters.putString("districtId", districtId);
	}

	String businessCircleId;

	public String getBusinessCircleId() {
		return businessCircleId;
	}

	public void setBusinessCircleId(String businessCircleId) {
		this.businessCircleId = businessCircleId;
		if (TextUtils.isEmpty(businessCircleId))
			parameters.remove("businessCircleId");
		else
			parameters.putString("businessCircleId", businessCircleId);
	}

	String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
		if (TextUtils.isEmpty(cityId))
			parameters.remove("cityId");
		else
			parameters.putString("cityId", cityId);
	}

	String infoType;

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
		if (TextUtils.isEmpty(infoType))
			parameters.remove("infoType");
		else
			parameters.putString("infoType", infoType);
	}
}
