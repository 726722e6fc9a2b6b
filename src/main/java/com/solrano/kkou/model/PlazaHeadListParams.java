/*
 * Collects the query parameters for a head-list request in a Bundle, which getParams turns into an
 * "&"-joined string of URL-encoded key=value pairs. Each setter stores its field and adds or
 * removes the matching Bundle key. Empty values remove the key, and so does "-99999" for the
 * district and business-circle ids. The constructor writes distance=20000000, so every new
 * instance sends a distance until setDistance(-1) removes it.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class PlazaHeadListParams {
	private Bundle parameters;
	String latlon;
	String districtId;
	String businessCircleId;
	String plazaClass2Id;
	
	public PlazaHeadListParams() {		
		parameters = new Bundle();
		setDistance(20000000);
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

	/**
	 * distance lives only in the Bundle, with no field or getter. -1 is the one value that removes
	 * it; any other int, including 0 or a negative number, is sent as its decimal text.
	 */
	public void setDistance(int distance) {
		if(-1 == distance){
			parameters.remove("distance");
		}else{
			parameters.putString("distance", String.valueOf(distance));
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


	/**
	 * Returns the field that setPlazaClass2Id fills, even though the getter and setter names
	 * differ.
	 */
	public String getPlazaCategoryId() {
		return plazaClass2Id;
	}

	public void setPlazaClass2Id(String plazaClass2Id) {
		this.plazaClass2Id = plazaClass2Id;
		if(TextUtils.isEmpty(plazaClass2Id)){
			parameters.remove("plazaClass2Id");
		}else{
			parameters.putString("plazaClass2Id", plazaClass2Id);
		}
	}
	
	
}
