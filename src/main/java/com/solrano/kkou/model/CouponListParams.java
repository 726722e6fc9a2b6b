/*
 * Builds the query string for a coupon list search from optional filters plus start, rows and
 * distance. Setters mirror each value into the private Bundle as a string, and getParams joins the
 * Bundle's entries into key=value pairs separated by &. String filters drop their key when empty.
 * The district, business circle and both shop class setters also drop it for -99999, and the int
 * setters drop it when negative.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class CouponListParams {
	/**
	 * 获取参数
	 * @return
	 */
	public String getParams()
	{
		if (parameters == null)
			return null;
		StringBuilder sb = new StringBuilder();
		boolean appendFlag = true;
		// Only String entries are emitted, and every setter here stores a string, ints included
		// through String.valueOf.
		for(String key : parameters.keySet())
		{
			Object obj = parameters.get(key);
			if (obj instanceof String){
				if (appendFlag)
					appendFlag = false;
				else
					sb.append("&");
				// Keys and values are form-encoded with URLEncoder, so a space becomes + and an &
				// inside a value becomes %26.
				sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
			}
		}
		return sb.toString();
	}

	public String getKey() {
		return key;
	}

	/**
	 * 关键词
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
		if (TextUtils.isEmpty(key))
			parameters.remove("key");
		else
			parameters.putString("key", key);
	}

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

	public int getDistance() {
		return distance;
	}

	/**
	 * 距离
	 * @param distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
		// Zero is kept, and only a negative value such as -1 removes distance from the query.
		if (distance < 0)
			parameters.remove("distance");
		else
			parameters.putString("distance", String.valueOf(distance));
	}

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

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
		// -99999 is handled like an empty value: districtId is left out of the query rather than
		// sent.
		if (!TextUtils.isEmpty(districtId) && !"-99999".equals(districtId))
			parameters.putString("districtId", districtId);
		else
			parameters.remove("districtId");
	}

	public String getBusinessCircleId() {
		return businessCircleId;
	}

	public void setBusinessCircleId(String businessCircleId) {
		this.businessCircleId = businessCircleId;
		if (!TextUtils.isEmpty(businessCircleId) && !"-99999".equals(businessCircleId))
			parameters.putString("businessCircleId", businessCircleId);
		else
			parameters.remove("businessCircleId");
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		if (TextUtils.isEmpty(orderBy))
			parameters.remove("orderBy");
		else
			parameters.putString("orderBy", orderBy);
	}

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

	public String getShopClass1Id() {
		return shopClass1Id;
	}

	public void setShopClass1Id(String shopClass1Id) {
		this.shopClass1Id = shopClass1Id;
		if (!TextUtils.isEmpty(shopClass1Id) && !"-99999".equals(shopClass1Id))
			parameters.putString("shopClass1Id", shopClass1Id);
		else
			parameters.remove("shopClass1Id");
	}

	public String getShopClass2Id() {
		return shopClass2Id;
	}

	public void setShopClass2Id(String shopClass2Id) {
		this.shopClass2Id = shopClass2Id;
		if (!TextUtils.isEmpty(shopClass2Id) && !"-99999".equals(shopClass2Id))
			parameters.putString("shopClass2Id", shopClass2Id);
		else
			parameters.remove("shopClass2Id");
	}

	String key; //关键词
	String latlon; //坐标串
	int distance; //距离
	int start; //起始位置
	int rows; //每页行数
	String districtId; //行政区域ID，可选，用于筛选
	String businessCircleId; //商圈ID，可选，用于筛选
	String orderBy; //排序方式
	String cityId; //城市ID
	String shopClass1Id; //商户一级分类ID
	String shopClass2Id; //商户二级分类ID
	/**
	 * getParams reads only this Bundle; the fields above just back the getters.
	 */
	private Bundle parameters = new Bundle();

	/**
	 * 构造函数
	 */
	public CouponListParams()
	{
		// These go through the setters, so a new instance already yields start=0, rows=15 and
		// distance=20000000 from getParams. Pass a negative value to the matching setter to drop
		// one.
		setStart(0);
		setRows(15);
		setDistance(20000000);
	}
}
