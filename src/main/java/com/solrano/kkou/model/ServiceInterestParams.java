/*
 * Builds the query string for a service-interest request. Each setter stores its value in a field
 * and mirrors it into a private Bundle, and getParams turns that Bundle into key=value pairs
 * joined by "&". A setter given an empty string, a null array or a negative number removes its
 * key, so only values that were set reach the query. The constructor puts start=0 and rows=15 in,
 * so a fresh object already yields those two pairs. Getters return the field, not the Bundle
 * entry.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class ServiceInterestParams {
	/**
	 * Holds only String and String[] values, so getParams skips nothing that the setters of this
	 * class put in.
	 */
	private Bundle parameters = new Bundle();

	public String getParams() {
		if (parameters == null) {
			return null;
		} else {
			StringBuilder s = new StringBuilder();
			boolean isFirst = true;

			// Pairs come out in the Bundle's key-set iteration order, which this code does not
			// choose, so callers should not rely on the order of pairs.
			for (String key : parameters.keySet()) {
				final Object param = parameters.get(key);
				if (!(param instanceof String) && !(param instanceof String[])) {
					continue;
				}
				// Puts "&" before every pair except the first one written.
				if (!(param instanceof String[])) {
					if (isFirst) {
						isFirst = false;
					} else {
						s.append("&");
					}
				}
				Object value = parameters.get(key);
				// Each non-empty element becomes its own pair under the same key, e.g.
				// interestCardId ["7","","9"] gives "interestCardId=7&interestCardId=9". Empty
				// elements are dropped without a separator.
				if (value instanceof String[]) {
					String [] values = (String[])value;
					if (values != null)
						for (int i = 0; i < values.length; i++) {
							if (!TextUtils.isEmpty(values[i])) {
								if (isFirst)
									isFirst = false;
								else
									s.append("&");
								// The one-argument URLEncoder.encode uses the platform default
								// charset and turns a space into "+".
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

	// date null,when start <0
	int start,rows;
	/**
	 * Array fields are sent as repeated keys; the single-id setters wrap their argument in a
	 * one-element array.
	 */
	String [] interestCardId,interestOrganizationId;
	String interestCardGroupId,key,orderBy,cityId,serviceTypeId;
	/**
	 * @return the start
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(int start) {
		// A negative start removes the key, e.g. setStart(-1) makes getParams omit start while
		// getStart still returns -1.
		this.start = start;
		if(start < 0)
			parameters.remove("start");
		else
			parameters.putString("start", String.valueOf(start));
	}

	/**
	 * @return the rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @param rows the rows to set
	 */
	public void setRows(int rows) {
		this.rows = rows;
		if(rows < 0)
			parameters.remove("rows");
		else
			parameters.putString("rows", String.valueOf(rows));
	}

	/**
	 * Seeds start and rows through their setters, so the Bundle holds them before the first
	 * getParams call.
	 */
	public ServiceInterestParams()
	{
		setStart(0);
		setRows(15);
	}

	public String[] getInterestCardId() {
		return interestCardId;
	}

	public void setInterestCardId(String interestCardId) {
		// An empty or null id becomes a null array, which setInterestCardsId treats as clearing
		// the key.
		String ss[]=TextUtils.isEmpty(interestCardId)?null:new String[]{interestCardId};
		setInterestCardsId(ss);
	}

	public void setInterestCardsId(String[] interestCardIds) {
		this.interestCardId = interestCardIds;
		if (interestCardId == null) {			
			parameters.remove("interestCardId");
		} else {
			parameters.remove("interestCardId");
			parameters.putStringArray("interestCardId", interestCardIds);
		}
	}
	public String getInterestCardGroupId() {
		return interestCardGroupId;
	}

	public void setInterestCardGroupId(String interestCardGroupId) {
		this.interestCardGroupId = interestCardGroupId;
		if (TextUtils.isEmpty(interestCardGroupId)) {			
			parameters.remove("interestCardGroupId");
		} else {
			parameters.remove("interestCardGroupId");
			parameters.putString("interestCardGroupId", interestCardGroupId);
		}
	}
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
		if (TextUtils.isEmpty(key)) {			
			parameters.remove("key");
		} else {
			parameters.putString("key", key);
		}
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		if (TextUtils.isEmpty(orderBy)) {			
			parameters.remove("orderBy");
		} else {
			parameters.putString("orderBy", orderBy);
		}
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
		if (TextUtils.isEmpty(cityId)) {			
			parameters.remove("cityId");
		} else {
			parameters.putString("cityId", cityId);
		}
	}

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
		if (TextUtils.isEmpty(serviceTypeId)) {			
			parameters.remove("serviceTypeId");
		} else {
			parameters.putString("serviceTypeId", serviceTypeId);
		}
	}
	/**
	 * @return the interestOrgnizationId
	 */
	public String[] getInterestOrgnizationId() {
		return interestOrganizationId;
	}

	/**
	 * @param interestOrganizationId the interestOrganizationId to set
	 */
	public void setInterestOrganizationId(String interestOrganizationId) {
		// An empty or null id becomes a null array, so interestOrganizationId is removed rather
		// than sent empty.
		String ss[]=TextUtils.isEmpty(interestOrganizationId)?null:new String[]{interestOrganizationId};
		setInterestOrganizationsId(ss);
	}

	public void setInterestOrganizationsId(String[] interestOrganizationIds) {
		this.interestOrganizationId = interestOrganizationIds;
		if (interestOrganizationId == null) {			
			parameters.remove("interestOrganizationId");
		} else {
			parameters.remove("interestOrganizationId");
			parameters.putStringArray("interestOrganizationId", interestOrganizationIds);
		}
	}    

}
