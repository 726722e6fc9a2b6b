/*
 * Holds the query for a promotion search. Each setter records its field and mirrors it as a String
 * into a Bundle, and getParams joins the Bundle's String entries as URL-encoded key=value pairs
 * with "&". Text setters remove their key on an empty value. The setters for category, plaza,
 * district and business-circle ids also remove it on "-99999". start, rows and group have no
 * removal case, so they are always in the query.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class PlazaPromotionParams {
	private Bundle parameters;
	String key;
	String latlon;
	int start;
	int rows;
	String orderBy;
	String plazaCategoryId;
	String plazaId;
	String cityId;
	String districtId;
	String businessCircleId;
	String currentLocation;
	int distance;
	boolean group;
	String groupId;
	
	/**
	 * Writes the defaults start=0, rows=15, group=true and distance=20000000, so a new instance
	 * sends them without any setter call.
	 */
	public PlazaPromotionParams() {		
		parameters = new Bundle();
		setStart(0);
		setRows(15);
		setGroup(true);
		setDistance(20000000);
	}
	
	/**
	 * Clears every key and then restores the same four defaults as the constructor. Fields such as
	 * key or cityId keep their old values, so their getters can disagree with what getParams
	 * sends.
	 */
	public void  clean(){
		if(parameters != null){
			parameters.clear();
		}
		setStart(0);
		setRows(15);
		setGroup(true);
		setDistance(20000000);
	}
	
	/**
	 * Right after construction or clean, this yields only the four default pairs, such as start=0
	 * and rows=15, in the Bundle's key-set order rather than the order the setters ran.
	 */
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
	

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
		if(TextUtils.isEmpty(key)){
			parameters.remove("key");
		}else{
			parameters.putString("key", key);
		}
	}

	public String getLatlon() {
		return latlon;
	}

	public void setLatlon(String latlon) {
		this.latlon = latlon;
		if(TextUtils.isEmpty(latlon)){
			parameters.remove("latlon");
		}else{
			parameters.putString("latlon", latlon);
		}
	}

	public int getStart() {
		return start;
	}

	/**
	 * There is no removal case here: any int, negative ones included, is written as its decimal
	 * text.
	 */
	public void setStart(int start) {
		this.start = start;
		parameters.putString("start", String.valueOf(start));
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
		parameters.putString("rows", String.valueOf(rows));
	}

	public String getOrderby() {
		return orderBy;
	}

	public void setOrderby(String orderBy) {
		this.orderBy = orderBy;
		if(TextUtils.isEmpty(orderBy)){
			parameters.remove("orderBy");
		}else{
			parameters.putString("orderBy", orderBy);
		}
	}

	public String getPlazaCategoryId() {
		return plazaCategoryId;
	}

	public void setPlazaCategoryId(String plazaCategoryId) {
		this.plazaCategoryId = plazaCategoryId;
		if(TextUtils.isEmpty(plazaCategoryId) 
				|| "-99999".equals(plazaCategoryId)){
			parameters.remove("plazaCategoryId");
		}else{
			parameters.putString("plazaCategoryId", plazaCategoryId);
		}
	}
	
	public String getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
		if(TextUtils.isEmpty(plazaId) 
				|| "-99999".equals(plazaId)){
			parameters.remove("plazaId");
		}else{
			parameters.putString("plazaId", plazaId);
		}
	}
	

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
		if(TextUtils.isEmpty(cityId)){
			parameters.remove("cityId");
		}else{
			parameters.putString("cityId", cityId);
		}
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
		if(TextUtils.isEmpty(districtId) 
				|| "-99999".equals(districtId)){
			parameters.remove("districtId");
		}else{
			parameters.putString("districtId", districtId);
		}
	}

	public String getBusinessCircleId() {
		return businessCircleId;
	}

	public void setBusinessCircleId(String businessCircleId) {
		this.businessCircleId = businessCircleId;
		if(TextUtils.isEmpty(businessCircleId) 
				|| "-99999".equals(businessCircleId)){
			parameters.remove("businessCircleId");
		}else{
			parameters.putString("businessCircleId", businessCircleId);
		}
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
		if(TextUtils.isEmpty(currentLocation)){
			parameters.remove("currentLocation");
		}else{
			parameters.putString("currentLocation", currentLocation);
		}
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int maxDistance) {
		this.distance = maxDistance;
		// The -1 test reads the field just assigned, which equals maxDistance. -1 drops the key
		// from the query while getDistance still returns -1.
		if(-1 == distance){
			parameters.remove("distance");
		}else{
			parameters.putString("distance", String.valueOf(maxDistance));
		}
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
		// The flag is sent as the literal text "true" or "false".
		parameters.putString("group", group?"true":"false");
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
		if(TextUtils.isEmpty(groupId)){
			parameters.remove("groupId");
		}else{
			parameters.putString("groupId", groupId);
		}
	}
	
	
	
}
