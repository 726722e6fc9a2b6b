/*
 * Builds the URL query for a shop-interest search by overriding RequestParams.getURLParams.
 * Setters keep a field and a matching Bundle entry, and getURLParams joins the Bundle's String and
 * String[] entries as encoded key=value pairs separated by "&". Most setters remove their key on
 * an empty string, a null array or a negative number. The constructor seeds start, rows and
 * distance, so a new object already sends those three pairs.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class ShopInterestParams extends RequestParams{
	/**
	 * Only this class's setters write to it and only getURLParams reads it.
	 */
	private Bundle parameters = new Bundle();

	@Override
	public String getURLParams() {
		if (parameters == null) {
			return null;
		} else {
			StringBuilder s = new StringBuilder();
			boolean isFirst = true;

			// Pairs follow the Bundle's key-set iteration order, not the order in which setters
			// were called.
			for (String key : parameters.keySet()) {
				final Object param = parameters.get(key);
				if (!(param instanceof String) && !(param instanceof String[])) {
					continue;
				}
				// Only plain String values take the separator here; array values add theirs per
				// element below, so an array whose elements are all empty writes nothing at all.
				if (!(param instanceof String[])) {
					if (isFirst) {
						isFirst = false;
					} else {
						s.append("&");
					}
				}
				Object value = parameters.get(key);
				if (value instanceof String[]) {
					String [] values = (String[])value;
					if (values != null)
						for (int i = 0; i < values.length; i++) {
							if (!TextUtils.isEmpty(values[i])) {
								if (isFirst)
									isFirst = false;
								else
									s.append("&");
								// Each non-empty element is a separate pair under the same key,
								// e.g. interestCardId ["3","5"] gives
								// "interestCardId=3&interestCardId=5".
								s.append(URLEncoder.encode(key) + "="
										+ URLEncoder.encode(values[i]));
							}
						}
				} else {
					// Key and value are encoded with the platform default charset, e.g.
					// setKey("tea house") yields "key=tea+house".
					s.append(URLEncoder.encode(key) + "="
							+ URLEncoder.encode(parameters.getString(key)));
				}				
			}
			return s.toString();
		}
	}

	int start,rows;
	String [] interestCardId,interestOrganizationId;
	String key,orderBy,cityId,latlon,districtId,businessCircleId, interestCardTypeId,shopClass1Id,shopClass2Id;
	int distance;
	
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

	/**
	 * @return the latlon
	 */
	public String getLatlon() {
		return latlon;
	}

	/**
	 * @param latlon the latlon to set
	 */
	public void setLatlon(String latlon) {
		this.latlon = latlon;
		if (TextUtils.isEmpty(latlon)) {			
			parameters.remove("latlon");
		} else {
			parameters.putString("latlon", latlon);
		}
	}
	
	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(int distance) {
		// A negative distance removes the key, so setDistance(-1) drops the constructor's value
		// from the query.
		this.distance = distance;
		if(distance < 0)
			parameters.remove("distance");
		else
			parameters.putString("distance", String.valueOf(distance));
	}
	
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

	public ShopInterestParams()
	{
		setStart(0);
		setRows(15);
		// Puts distance=20000000 in the query by default; a negative value passed to setDistance
		// sends none.
		setDistance(20000000);
	}

	/**
	 * @return the interestOrganizationId
	 */
	public String[] getInterestOrganizationId() {
		return interestOrganizationId;
	}

	/**
	 * @param interestOrganizationId the interestOrganizationId to set
	 */
	public void setInterestOrganizationId(String interestOrganizationId) {
		// Unlike setInterestCardId, an empty or null id is still wrapped. The Bundle then keeps a
		// one-element array, and getURLParams skips that element, so no interestOrganizationId
		// pair is written.
		String ss[]=new String[]{interestOrganizationId};
		setInterestOrganizationsId(ss);
	}

	public void setInterestOrganizationsId(String[] interestOrganizationIds) {
		this.interestOrganizationId = interestOrganizationIds;
		if (interestOrganizationId == null) {			
			parameters.remove("interestOrganizationId");
		} else {
			// putStringArray replaces any earlier array under the same key, so no removal is
			// needed first.
			parameters.putStringArray("interestOrganizationId", interestOrganizationIds);
		}
	}	
	public String[] getInterestCardId() {
		return interestCardId;
	}

	/**
	 * @param interestCardId the interestCardId to set
	 */
	public void setInterestCardId(String interestCardId) {
		// An empty or null id becomes a null array, which clears interestCardId through
		// setInterestCardsId.
		String ss[]=TextUtils.isEmpty(interestCardId)?null:new String[]{interestCardId};
		setInterestCardsId(ss);
	}

	/**
	 * @param interestCardIds the interestCardId to set
	 */
	public void setInterestCardsId(String[] interestCardIds) {
		// The field keeps the caller's array reference, so getInterestCardId returns that same
		// array.
		this.interestCardId = interestCardIds;
		if (interestCardId == null) {			
			parameters.remove("interestCardId");
		} else {
			parameters.putStringArray("interestCardId", interestCardIds);
		}
	}	
	public String getShopClass1Id() {
		return shopClass1Id;
	}

	public void setShopClass1Id(String shopClass1Id) {
		this.shopClass1Id = shopClass1Id;
		if (TextUtils.isEmpty(shopClass1Id)) {			
			parameters.remove("shopClass1Id");
		} else {
			parameters.putString("shopClass1Id", shopClass1Id);
		}
	}

	public String getShopClass2Id() {
		return shopClass2Id;
	}

	public void setShopClass2Id(String shopClass2Id) {
		this.shopClass2Id = shopClass2Id;
		if (TextUtils.isEmpty(shopClass2Id)) {			
			parameters.remove("shopClass2Id");
		} else {
			parameters.putString("shopClass2Id", shopClass2Id);
		}
	}
	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
		if (TextUtils.isEmpty(districtId)) {			
			parameters.remove("districtId");
		} else {
			parameters.putString("districtId", districtId);
		}
	}

	public String getBusinessCircleId() {
		return businessCircleId;
	}

	public void setBusinessCircleId(String businessCircleId) {
		this.businessCircleId = businessCircleId;
		if (TextUtils.isEmpty(businessCircleId)) {			
			parameters.remove("businessCircleId");
		} else {
			parameters.putString("businessCircleId", businessCircleId);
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
	
	public String getInterestCardTypeId() {
		return interestCardTypeId;
	}

	public void setInterestCardTypeId(String interestCardTypeId) {
		this.interestCardTypeId = interestCardTypeId;
		if (TextUtils.isEmpty(interestCardTypeId)) {			
			parameters.remove("interestCardTypeId");
		} else {
			parameters.putString("interestCardTypeId", interestCardTypeId);
		}
	}
}
