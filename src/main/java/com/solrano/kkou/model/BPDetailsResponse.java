/*
 * Holds one brand promotion in detail, filled from a JSON response by parse(). parse() writes into
 * this same instance through its setters and returns it, so a caller can write new
 * BPDetailsResponse().parse(text). A null or empty response, or a failure while parsing, returns
 * the instance as it was or partly filled. Nested data is turned into a Plaza object and a list of
 * BranchPlaza objects, one per array entry.
 */
package com.solrano.kkou.model;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌促销-实体
 */
public class BPDetailsResponse {

	private String id;

	private String mobileImgPath;

	private long endDate;

	private long startDate;

	private String title;

	/**
	 * Stays null unless the response contains an "imgURLs" array; a caller must check for null
	 * before iterating.
	 */
	private ArrayList<String> imgURLs;

	private String brandMobileLogoURL;

	private String promotionBrandId;

	private String brandName;

	private String summary;

	private String detail;

	private Plaza plaza;

	private ArrayList<BranchPlaza> branchPlazaList;

	/**
	 * Fields are set in order, so a JSONException partway keeps every value set before it and
	 * leaves the rest as they were.
	 */
	public BPDetailsResponse parse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJSON = new JSONObject(response);
				BPDetailsResponse detailsResponse = this;
				detailsResponse.setId(JSONUtils.getString(responseJSON, "id"));
				JSONArray imgURLArray = JSONUtils.getJSONArray(responseJSON, "imgURLs");
				if (imgURLArray != null) {
					detailsResponse.setImgURL(new ArrayList<String>());
					for (int i = 0; i < imgURLArray.length(); i++) {
						// Each entry is taken with toString(), so a number in the array is stored
						// as its text form.
						detailsResponse.getImgURL().add(imgURLArray.get(i).toString());
					}
				}

				detailsResponse.setPromotionBrandId(JSONUtils
						.getString(responseJSON, "promotionBrandId"));
				detailsResponse.setBrandName(JSONUtils.getString(responseJSON, "brandName"));
				detailsResponse.setTitle(JSONUtils.getString(responseJSON, "title"));
				detailsResponse.setSummary(JSONUtils.getString(responseJSON, "summary"));
				detailsResponse.setDetail(JSONUtils.getString(responseJSON, "detail"));
				detailsResponse.setStartDate(JSONUtils
						.getLong(responseJSON, "startDate"));
				detailsResponse.setEndDate(JSONUtils.getLong(responseJSON, "endDate"));
				detailsResponse.setMobileImgPath(JSONUtils
						.getString(responseJSON, "mobileImgPath"));
				detailsResponse.setBrandMobileLogoURL(JSONUtils.getString(
						responseJSON, "brandMobileLogoURL"));
				// optJSONObject returns null when plaza is absent or not an object, so plaza
				// is left unset and parsing goes on.
				JSONObject plazaJSON = responseJSON.optJSONObject("plaza");
				if (plazaJSON != null) {
					detailsResponse.setPlaza(new Plaza(plazaJSON));
				}
				// org.json's getJSONArray throws when "branchPlazaList" is missing or not an
				// array; the catch below then ends parsing with the list still unset.
				JSONArray branchPlazaListArray = responseJSON
						.getJSONArray("branchPlazaList");
				if (branchPlazaListArray != null) {
					detailsResponse.setBranchPlazaList(new ArrayList<BranchPlaza>());
					for (int i = 0; i < branchPlazaListArray.length(); i++) {
						// Each entry must be a JSON object for this cast to succeed.
						JSONObject branchPlazaListItem = (JSONObject) branchPlazaListArray
								.get(i);
						BranchPlaza branchPlaza = new BranchPlaza(
								branchPlazaListItem);
						detailsResponse.getBranchPlazaList().add(branchPlaza);
					}
				}
			} catch (JSONException e) {
			}
		}
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The primitive field is boxed on return, so this never returns null.
	 */
	public Long getEndDate() {
		return endDate;
	}

	/**
	 * This Long overload unboxes its argument into the primitive field; a long argument picks the
	 * primitive overload further down instead.
	 */
	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}

	public ArrayList<String> getImgURL() {
		return imgURLs;
	}

	public void setImgURL(ArrayList<String> imgURL) {
		this.imgURLs = imgURL;
	}

	public String getPromotionBrandId() {
		return promotionBrandId;
	}

	public void setPromotionBrandId(String promotionBrandId) {
		this.promotionBrandId = promotionBrandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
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

	public String getBrandMobileLogoURL() {
		return brandMobileLogoURL;
	}

	public void setBrandMobileLogoURL(String brandMobileLogoURL) {
		this.brandMobileLogoURL = brandMobileLogoURL;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public Plaza getPlaza() {
		return plaza;
	}

	public void setPlaza(Plaza plaza) {
		this.plaza = plaza;
	}

	public ArrayList<BranchPlaza> getBranchPlazaList() {
		return branchPlazaList;
	}

	public void setBranchPlazaList(ArrayList<BranchPlaza> branchPlazaList) {
		this.branchPlazaList = branchPlazaList;
	}

}
