/*
 * Builds the query string for a merchandise list request. Each setter stores its value in a field
 * and also adds or removes the matching key in a Bundle. getParams then URL-encodes the Bundle's
 * String and String[] values into key=value pairs joined by "&". The constructor sets paging to
 * start=0 and rows=15.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class MerchandiseListParams {
	private Bundle parameters = new Bundle();

	public MerchandiseListParams() {
		setStart(0);
		setRows(15);
	}

	/**
	 * The pairs come out in the order the Bundle yields its keys. The one-argument
	 * URLEncoder.encode uses the platform default charset. Values that are neither String nor
	 * String[] are skipped.
	 */
	public String getParams() {
		String result = null;
		if (parameters == null) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			String value = null;
			for (String key : parameters.keySet()) {
				value = null;
				Object o = parameters.get(key);
				if ((o instanceof String) || (o instanceof String[])) {
					if (first)
						first = false;
					else
						sb.append("&");
					// array values are sent as repeated key=value pairs
					if (parameters.get(key) instanceof String[]) {
						String[] vs = (String[]) parameters.get(key);
						if (vs != null) {
							// A String[] value gives one key=value pair for each element that is
							// not empty, for example key=a&key=b for {"a","b"}. Null and empty
							// elements are left out.
							for (int i = 0; i < vs.length; i++) {
								value = vs[i];
								if (!TextUtils.isEmpty(value)) {
									if (i != 0)
										sb.append("&");
									sb.append(URLEncoder.encode(key) + "="
											+ URLEncoder.encode(value));
								}
							}
						}
					} else {
						value = parameters.getString(key);
						sb.append(URLEncoder.encode(key) + "="
								+ URLEncoder.encode(value));
					}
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

		// A negative value removes the key, so the query leaves out paging. 0 and above are sent
		// as decimal text. setRows works the same way.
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

	String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
		// A null or empty id removes cityId from the query. It does not send an empty value.
		if (TextUtils.isEmpty(cityId))
			parameters.remove("cityId");
		else
			parameters.putString("cityId", cityId);
	}

}
