/*
 * Holds one promotion list item. The constructor copies the title, list image URL, plaza and
 * branch names, branch id, start and end times and activity id from a JSON object, and setters
 * allow later changes. summary, detail, distance and detailImgURLs are not read from the JSON, so
 * they stay null or 0 until set.
 */
package com.solrano.kkou.model;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import java.util.List;

import org.json.JSONObject;

public class PlazaPromotion {

	String listImgURL;
	String plazaName;
	String branchPlazaId;
	String branchPlazaName;
	String title;
	String summary;
	String detail;
	long startDate;
	long endDate;
	int distance;
	int promotionActivityId;
	
	public PlazaPromotion(JSONObject json) {
		this.title = JSONUtils.getString(json, "title");
		this.listImgURL = JSONUtils.getString(json, "listImgURL");
		this.plazaName = JSONUtils.getString(json, "plazaName");
		this.branchPlazaName = JSONUtils.getString(json, "branchPlazaName");
		this.branchPlazaId = JSONUtils.getString(json, "branchPlazaId");
		this.startDate = JSONUtils.getLong(json, "startDate");
		this.endDate = JSONUtils.getLong(json, "endDate");
		this.promotionActivityId = JSONUtils.getInt(json, "promotionActivityId");
	}

	/**
	 * This list has no JSON source; only setDetailImgURLs fills it, so it is null after
	 * construction.
	 */
	List<String> detailImgURLs;

	public String getPlazaName() {
		return plazaName;
	}

	public void setPlazaName(String plazaName) {
		this.plazaName = plazaName;
	}

	public String getBranchPlazaName() {
		return branchPlazaName;
	}

	public void setBranchPlazaName(String branchPlazaName) {
		this.branchPlazaName = branchPlazaName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public List<String> getDetailImgURLs() {
		return detailImgURLs;
	}

	public void setDetailImgURLs(List<String> detailImgURLs) {
		this.detailImgURLs = detailImgURLs;
	}

	public String getListImgURL() {
		// A null or empty value, or one that does not start with "http", returns a fixed
		// placeholder image address instead. The stored field is left unchanged, so callers always
		// get text beginning with "http".
		if (TextUtils.isEmpty(listImgURL) || !listImgURL.startsWith("http")) {
			return "http://info-database.csdn.net/Upload/2012-07-17/ios_ad_560-95-0717.jpg";
		}
		return listImgURL;
	}

	public void setListImgURL(String listImgURL) {
		this.listImgURL = listImgURL;
	}

	/**
	 * The int field is widened to long on return.
	 */
	public long getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public int getPromotionActivityId() {
		return promotionActivityId;
	}
	
	public String getBranchPlazaId() {
		return branchPlazaId;
	}
	
	
	
}
