/*
 * Collects optional request parameters for a comments, favorites or subscriptions query and turns
 * them into a URL query string. Each setter stores its value in a field and mirrors it into the
 * private Bundle. A non-empty value goes in under a fixed key, and a null or empty value removes
 * that key. getParams reads only the Bundle, so values must change through the setters to reach
 * the query.
 */
package com.solrano.kkou.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLEncoder;

public class CommentsFavoritesSubscriptionsParams {
	/**
	 * 获取参数
	 * @return
	 */
	public String getParams()
	{
		if (parameters == null)
			return null;
		StringBuilder sb = new StringBuilder();
		// appendFlag skips the separator before the first pair, so two set keys give a=1&b=2. With
		// nothing set the result is an empty string.
		boolean appendFlag = true;
		for(String key : parameters.keySet())
		{
			Object obj = parameters.get(key);
			if (obj instanceof String){
				if (appendFlag)
					appendFlag = false;
				else
					sb.append("&");
				// Pairs follow the Bundle's key iteration order, not call order. Keys and values
				// are form-encoded, so a space becomes +.
				sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
			}
		}
		return sb.toString();
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
		if (TextUtils.isEmpty(infoType))
			parameters.remove("infoType");
		else
			parameters.putString("infoType", infoType);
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		if (TextUtils.isEmpty(id))
			parameters.remove("id");
		else
			parameters.putString("id", id);
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
		if (TextUtils.isEmpty(brandId))
			parameters.remove("brandId");
		else
			parameters.putString("brandId", brandId);
	}

	public String getBranchPlazaId() {
		return branchPlazaId;
	}

	public void setBranchPlazaId(String branchPlazaId) {
		this.branchPlazaId = branchPlazaId;
		if (TextUtils.isEmpty(branchPlazaId))
			parameters.remove("branchPlazaId");
		else
			parameters.putString("branchPlazaId", branchPlazaId);
	}

	public String getBankId() {
		return interestOrganizationId;
	}

	/**
	 * Both the field and the query key are named interestOrganizationId, and getBankId reads that
	 * same field.
	 */
	public void setBankId(String bankId) {
		this.interestOrganizationId = bankId;
		if (TextUtils.isEmpty(bankId))
			parameters.remove("interestOrganizationId");
		else
			parameters.putString("interestOrganizationId", bankId);
	}

	String infoType;
	String cityId;
	String id;
	String brandId;
	String branchPlazaId;
	String interestOrganizationId;
	private Bundle parameters = new Bundle();
}
