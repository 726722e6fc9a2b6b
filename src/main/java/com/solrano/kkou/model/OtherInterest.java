/*
 * Holds one interest entry read from a JSON object: summary, card group text, organization id,
 * interest id and organization name. The constructor reads all five keys through JSONUtils, and
 * the getters only return them. No setters exist, so an instance stays as it was built.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

public class OtherInterest {
	String summary;
	String ownerCardGroupShow;
	String organizationId;
	String interestId;
	String orgnization;

	public OtherInterest(JSONObject json) {
		// Each key is read separately with JSONUtils.getString. Keys are matched exactly as
		// written, including "orgnization".
		this.summary = JSONUtils.getString(json, "summary");
		this.ownerCardGroupShow = JSONUtils.getString(json,
				"ownerCardGroupShow");
		this.organizationId = JSONUtils.getString(json, "organizationId");
		this.interestId = JSONUtils.getString(json, "interestId");
		this.orgnization = JSONUtils.getString(json, "orgnization");
	}

	public String getSummary() {
		return summary;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public String getInterestId() {
		return interestId;
	}

	public String getOrgnization() {
		return orgnization;
	}
}
