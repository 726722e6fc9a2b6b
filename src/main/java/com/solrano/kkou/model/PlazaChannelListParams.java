/*
 * Builds the query string for a channel-list request. Each setter keeps its field and mirrors the
 * value into a Bundle, removing the key when the value is empty so it is left out of the request.
 * getParams then joins every String entry of that Bundle as URL-encoded key=value pairs separated
 * by "&". clean empties the Bundle but leaves the fields as they were, so the getters can still
 * return values that are no longer sent.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class PlazaChannelListParams {
	private Bundle parameters;
	String cityId;
	String orderBy;
	String plazaClass1Id;
	
	public PlazaChannelListParams() {		
		parameters = new Bundle();
		
	}
	
	public void  clean(){
		if(parameters != null){
			parameters.clear();
		}
	}
	
	/**
	 * Bundle entries that are not Strings are skipped, and pairs come out in the Bundle's key-set
	 * order. With nothing set, the result is the empty string, not null.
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

	public void setOrderby(String orderBy) {
		this.orderBy = orderBy;
		if(TextUtils.isEmpty(orderBy)){
			parameters.remove("orderBy");
		}else{
			parameters.putString("orderBy", orderBy);
		}
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getPlazaClass1Id() {
		return plazaClass1Id;
	}

	public void setPlazaClass1Id(String plazaClass1Id) {
		this.plazaClass1Id = plazaClass1Id;
		// "-99999" is dropped just like an empty id, so setPlazaClass1Id("-99999") removes any
		// earlier plazaClass1Id from the query while the field still holds "-99999".
		if(TextUtils.isEmpty(plazaClass1Id) 
				|| "-99999".equals(plazaClass1Id)){
			parameters.remove("plazaClass1Id");
		}else{
			parameters.putString("plazaClass1Id", plazaClass1Id);
		}
	}
	
	
	
}
