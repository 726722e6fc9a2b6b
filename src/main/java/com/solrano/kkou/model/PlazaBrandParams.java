/*
 * Builds the query string for a plaza brand list request. Each setter updates a field and adds or
 * removes its key in a Bundle. getParams URL-encodes the Bundle's String values into key=value
 * pairs joined by "&". The constructor sets start=0 and rows=15, and plazaId has no key until
 * setPlazaId is called.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class PlazaBrandParams {
	private Bundle parameters = new Bundle();

	public PlazaBrandParams() {
		setStart(0);
		setRows(15);
	}

	/**
	 * Only String values are written, in the Bundle's key order. Setting plazaId to 7, for
	 * example, adds plazaId=7 next to the paging pairs.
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

	long plazaId;

	public long getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(long plazaId) {
		this.plazaId = plazaId;

		// A negative id removes the key, while 0 and above are sent as decimal text.
		if (plazaId < 0)
			parameters.remove("plazaId");
		else
			parameters.putString("plazaId", String.valueOf(plazaId));
	}

	String brandCategory1Id;
	String brandCategory2Id;

	public String getBrandCategory1Id() {
		return brandCategory1Id;
	}

	public void setBrandCategory1Id(String brandCategory1Id) {
		this.brandCategory1Id = brandCategory1Id;
		// Null, empty or the literal "-99999" removes brandCategory1Id. setBrandCategory2Id uses
		// the same test.
		if (TextUtils.isEmpty(brandCategory1Id)
				|| "-99999".equals(brandCategory1Id))
			parameters.remove("brandCategory1Id");
		else
			parameters.putString("brandCategory1Id", brandCategory1Id);
	}

	public String getBrandCategory2Id() {
		return brandCategory2Id;
	}

	public void setBrandCategory2Id(String brandCategory2Id) {
		this.brandCategory2Id = brandCategory2Id;
		if (TextUtils.isEmpty(brandCategory2Id)
				|| "-99999".equals(brandCategory2Id))
			parameters.remove("brandCategory2Id");
		else
			parameters.putString("brandCategory2Id", brandCategory2Id);
	}

	int start;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;

		// A negative start removes the key, and setRows treats a negative rows value the same way.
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
}
