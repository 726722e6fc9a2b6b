/*
 * Builds the query string for a group-buying search from optional filters and paging. Each setter
 * mirrors its value into the private Bundle as a string, and getParams joins the Bundle's entries
 * as encoded key=value pairs separated by &. Empty strings and negative ints remove their key. For
 * district, business circle and the two groupon category ids, -99999 also removes it, so the query
 * carries only filters that are set. latlon and currentLocation are separate keys and both are
 * sent when set.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 团购搜索的参数定义
 */
public class GrouponListParams {
	/**
	 * 获取参数
	 * @return
	 */
	public String getParams()
	{
		if (parameters == null)
			return null;
		// Rebuilt on every call, so later setter calls change the next result; the fields are
		// never read here.
		StringBuilder sb = new StringBuilder();
		boolean appendFlag = true;
		for(String key : parameters.keySet())
		{
			Object obj = parameters.get(key);
			if (obj instanceof String){
				// The first pair gets no leading &, so start and rows alone give start=0&rows=15,
				// in whatever order the Bundle yields them.
				if (appendFlag)
					appendFlag = false;
				else
					sb.append("&");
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

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
		// Zero is a valid start and is sent; only a negative value removes the key.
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
		// Empty or -99999 leaves districtId out of the query entirely rather than sending it.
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

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
		if (TextUtils.isEmpty(currentLocation))
			parameters.remove("currentLocation");
		else
			parameters.putString("currentLocation", currentLocation);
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
		if (distance < 0)
			parameters.remove("distance");
		else
			parameters.putString("distance", String.valueOf(distance));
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

	public int getPriceIndex() {
		return priceIndex;
	}
	/**
	 * 价格区间
	 * @param priceIndex
	 */
	public void setPriceIndex(int priceIndex) {
		this.priceIndex = priceIndex;
		// priceIndex is stored as a String, so getParams includes it in the query
		// string. A negative value removes it.
		if (priceIndex < 0)
			parameters.remove("priceIndex");
		else
			parameters.putString("priceIndex", String.valueOf(priceIndex));
	}

	public String getGrouponCategory1Id() {
		return grouponCategory1Id;
	}

	public void setGrouponCategory1Id(String grouponCategory1Id) {
		this.grouponCategory1Id = grouponCategory1Id;
		// Same rule as districtId: empty or -99999 drops grouponCategory1Id, and any other text is
		// sent as is.
		if (!TextUtils.isEmpty(grouponCategory1Id) && !"-99999".equals(grouponCategory1Id))
			parameters.putString("grouponCategory1Id", grouponCategory1Id);
		else
			parameters.remove("grouponCategory1Id");
	}

	public String getGrouponCategory2Id() {
		return grouponCategory2Id;
	}

	public void setGrouponCategory2Id(String grouponCategory2Id) {
		this.grouponCategory2Id = grouponCategory2Id;
		if (!TextUtils.isEmpty(grouponCategory2Id) && !"-99999".equals(grouponCategory2Id))
			parameters.putString("grouponCategory2Id", grouponCategory2Id);
		else
			parameters.remove("grouponCategory2Id");
	}

	String key; //关键词
	String latlon; //坐标串
	int start; //起始位置
	int rows; //每页行数
	String districtId; //行政区域ID，可选，用于筛选
	String businessCircleId; //商圈ID，可选，用于筛选
	String currentLocation; //当前位置
	int distance;
	String orderBy; //排序方式
	String cityId; //城市ID
	/**
	 * The constructor sets no priceIndex, so the field holds 0 but the key is absent from the
	 * query until setPriceIndex is called.
	 */
	int priceIndex;
	String grouponCategory1Id; //团购大类别id
	String grouponCategory2Id; //团购小类别id
	private Bundle parameters = new Bundle();

	/**
	 * 构造函数
	 */
	public GrouponListParams()
	{
		// Applied through the setters so the defaults also reach the Bundle: a fresh instance's
		// getParams holds start=0, rows=15 and distance=20000000.
		setStart(0);
		setRows(15);
		setDistance(20000000);
	}
}
