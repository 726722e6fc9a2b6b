/*
 * Builds the query string for a nearby search. Each setter stores a field and keeps a matching key
 * in a Bundle in step with it. getParams URL-encodes the Bundle's String values into key=value
 * pairs joined by "&". The constructor and clean both apply the same defaults: distance 20000000,
 * orderBy "D", start 0, rows 15 and opType "near". Callers can reuse one instance by calling clean
 * and then setting new filters.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class NearbyListParams {
	private Bundle parameters = new Bundle();

	public NearbyListParams() {
		setDistance(String.valueOf(20000000));
		setOrderBy("D");
		setStart(0);
		setRows(15);
		setOpType("near");
	}

	/**
	 * Empties the Bundle first, then resets each filter field. plazaId is set to 0 only in the
	 * field, and setPlazaId is not called, so the plazaId key stays absent until it is set again.
	 * The five setters then put the defaults back in.
	 */
	public void clean() {
		if (parameters != null) {
			parameters.clear();
			key = districtId = businessCircleId = cityId = latlon = null;
			shopPreferentialType = shopClass1Id = shopClass2Id = null;
			plazaId = 0;

			setDistance(String.valueOf(20000000));
			setOrderBy("D");
			setStart(0);
			setRows(15);
			setOpType("near");
		}
	}

	/**
	 * Keys come out in the Bundle's iteration order. The one-argument URLEncoder.encode uses the
	 * platform default charset.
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

	String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
		if (TextUtils.isEmpty(key))
			parameters.remove("key");
		else
			parameters.putString("key", key);
	}

	String opType;

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
		if (TextUtils.isEmpty(opType))
			parameters.remove("opType");
		else
			parameters.putString("opType", opType);
	}

	String districtId;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
		// Null, empty and the literal "-99999" all remove districtId from the query. The same
		// three-way test is used for businessCircleId, shopPreferentialType, shopClass1Id and
		// shopClass2Id.
		if (TextUtils.isEmpty(districtId) || "-99999".equals(districtId))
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
		if (TextUtils.isEmpty(businessCircleId)
				|| "-99999".equals(businessCircleId))
			parameters.remove("businessCircleId");
		else
			parameters.putString("businessCircleId", businessCircleId);
	}

	String orderBy;

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		// An empty value removes orderBy. The constructor and clean put "D" back.
		if (TextUtils.isEmpty(orderBy))
			parameters.remove("orderBy");
		else
			parameters.putString("orderBy", orderBy);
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

	String shopPreferentialType;

	public void setShopPreferentialType(String shopPreferentialType) {
		this.shopPreferentialType = shopPreferentialType;
		if (TextUtils.isEmpty(shopPreferentialType)
				|| "-99999".equals(shopPreferentialType))
			parameters.remove("shopPreferentialType");
		else
			parameters
					.putString("shopPreferentialType", shopPreferentialType);
	}

	public String getShopPreferentialType() {
		return shopPreferentialType;
	}

	String shopClass1Id;

	public void setShopClass1Id(String shopClass1Id) {
		this.shopClass1Id = shopClass1Id;
		if (TextUtils.isEmpty(shopClass1Id)
				|| "-99999".equals(shopClass1Id))
			parameters.remove("shopClass1Id");
		else
			parameters.putString("shopClass1Id", shopClass1Id);
	}

	public String getShopClass1Id() {
		return shopClass1Id;
	}

	String shopClass2Id;

	public String getShopClass2Id() {
		return shopClass2Id;
	}

	public void setShopClass2Id(String shopClass2Id) {
		this.shopClass2Id = shopClass2Id;
		if (TextUtils.isEmpty(shopClass2Id)
				|| "-99999".equals(shopClass2Id))
			parameters.remove("shopClass2Id");
		else
			parameters.putString("shopClass2Id", shopClass2Id);
	}

	String latlon;

	public String getLatlon() {
		return latlon;
	}

	public void setLatlon(String latlon) {
		this.latlon = latlon;
		if (TextUtils.isEmpty(latlon))
			parameters.remove("latlon");
		else
			parameters.putString("latlon", latlon);
	}

	String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
		// Unlike the other setters, empty or null does not remove the key. It sends "100000"
		// instead, so distance is always present. The field itself keeps the empty value that was
		// passed in.
		if (TextUtils.isEmpty(distance))
			parameters.putString("distance", ("" + 100000));
		else
			parameters.putString("distance", distance);
	}

	long plazaId;

	public long getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(long plazaId) {
		this.plazaId = plazaId;

		// Negative ids remove plazaId from the query, and 0 and above are sent. The constructor
		// never calls this, so there is no plazaId key until a caller sets it.
		if (plazaId < 0)
			parameters.remove("plazaId");
		else
			parameters.putString("plazaId", String.valueOf(plazaId));
	}

}
