/*
 * Builds the query string for an activity list request. Each setter stores its value in a field
 * and also writes it into a shared Bundle under the parameter's name, or removes that key when the
 * value is empty, null or negative. getParams() then turns whatever keys are left into URL-encoded
 * key=value pairs joined by "&". A new instance already carries start=0 and rows=15, so a caller
 * only sets the filters it needs before calling getParams().
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 活动列表
 */
public class ActivityInterestParams {
	String cityId;
	String activityTypeId;
	/**
	 * Paging offset; a negative value drops the "start" parameter rather than sending it.
	 */
	int start;
	int rows;
	String[] interestCardId;
	String interestCardGroupId;
	String orderBy;
	String key;
	String[] interestOrganizationId;

	/**
	 * The single source for getParams(): the fields only feed the getters, so a value counts in
	 * the query only once a setter has put it here.
	 */
	private Bundle parameters;

	public ActivityInterestParams() {
		parameters = new Bundle();

		// Seeding through the setters, not the fields, makes the defaults appear in the Bundle, so
		// the query asks for the first 15 rows.
		setStart(0);
		setRows(15);
	}

	/**
	 * Pair order follows the Bundle's own key iteration, not the order the setters were called;
	 * for example cityId "12" plus card ids {"a","b"} yields pairs cityId=12, interestCardId=a and
	 * interestCardId=b in that iteration order.
	 */
	public String getParams() {
		if (parameters == null) {
			return null;
		}
		boolean firstParam = true;
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object obj = parameters.get(key);
			// Setters only store String or String[] values, so this test keeps exactly the values
			// they wrote.
			if (obj instanceof String || obj instanceof String[]) {
				if (firstParam) {
					firstParam = false;
				} else {
					sb.append("&");
				}
				obj = parameters.get(key);
				if (obj instanceof String[]) {
					String[] array = (String[]) obj;
					boolean firstItem = true;
					if (array != null) {
						for (int i = 0; i < array.length; i++) {
							// Null or empty array elements produce no pair, so {"a",""}
							// contributes only interestCardId=a.
							if (!TextUtils.isEmpty(array[i])) {
								if (!firstItem) {
									sb.append("&");
								}
								firstItem = false;
								sb.append(URLEncoder.encode(key) + "="
										+ URLEncoder.encode(array[i]));
							}
						}
					}
				} else {
					sb.append(URLEncoder.encode(key) + "="
							+ URLEncoder.encode(parameters.getString(key)));
				}
			}
		}
		return sb.toString();
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
		// Zero is kept and sent as "0"; only values below zero remove the key.
		if (start < 0) {
			parameters.remove("start");
		} else {
			parameters.putString("start", String.valueOf(start));
		}
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
		if (rows < 0) {
			parameters.remove("rows");
		} else {
			parameters.putString("rows", String.valueOf(rows));
		}
	}

	public String[] getInterestCardId() {
		return interestCardId;
	}

	/**
	 * An empty or null id clears the array parameter; a real id becomes a one-element array, so it
	 * is sent as one pair.
	 */
	public void setInterestCardId(String interestCardId) {
		setInterestCardsId(TextUtils.isEmpty(interestCardId) ? null
				: new String[] { interestCardId });
	}

	public void setInterestCardsId(String[] interestCardIds) {
		this.interestCardId = interestCardIds;
		// Unlike the string setters, an empty array is stored, not removed, and then contributes
		// no pairs.
		if (interestCardIds == null) {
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
		// TextUtils.isEmpty treats null and "" alike, so either one removes the group id from the
		// query.
		if (TextUtils.isEmpty(interestCardGroupId)) {
			parameters.remove("interestCardGroupId");
		} else {
			parameters.remove("interestCardGroupId");
			parameters.putString("interestCardGroupId", interestCardGroupId);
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

	public String getActivityTypeId() {
		return activityTypeId;
	}

	/**
	 * The argument is stored both in activityTypeId and under the "activityTypeId" key, despite
	 * its own name.
	 */
	public void setActivityTypeId(String serviceTypeId) {
		this.activityTypeId = serviceTypeId;
		if (TextUtils.isEmpty(serviceTypeId)) {
			parameters.remove("activityTypeId");
		} else {
			parameters.putString("activityTypeId", serviceTypeId);
		}
	}

	public String[] getInterestOrgnizationId() {
		return interestOrganizationId;
	}

	public void setInterestOrganizationId(String interestOrgnizationId) {
		setInterestOrganizationsId(TextUtils.isEmpty(interestOrgnizationId) ? null
				: new String[] { interestOrgnizationId });
	}

	public void setInterestOrganizationsId(String[] interestOrganizationIds) {
		this.interestOrganizationId = interestOrganizationIds;
		if (interestOrganizationIds == null) {
			parameters.remove("interestOrganizationId");
		} else {
			parameters.remove("interestOrganizationId");
			parameters.putStringArray("interestOrganizationId",
					interestOrganizationIds);
		}
	}
}
