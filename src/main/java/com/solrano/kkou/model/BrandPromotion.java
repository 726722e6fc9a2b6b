/*
 * Holds one brand promotion shown in a list, filled from a JSON string by parse(). parse() writes
 * into this same instance and returns it, so a call can be chained after the constructor. A null
 * or empty string leaves the fields untouched. A JSONException stops parsing silently, keeping the
 * fields already read and leaving later fields at their earlier values.
 */
package com.solrano.kkou.model;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌促销-列表-实体
 */
public class BrandPromotion {

	private String id;

	private long endDate;

	private long startDate;

	private String title;

	private String summary;

	private String brandName;
	
	private String promotionBrandId;

	private String brandMobileLogoURL;
	
	/**
	 * Only eight fields are read here; detail fields such as images and branches are left to
	 * BPDetailsResponse.
	 */
	public BrandPromotion parse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJSON = new JSONObject(response);
				BrandPromotion entity = this;
				entity.id = JSONUtils.getString(responseJSON, "id");
				entity.brandName = JSONUtils.getString(responseJSON, "brandName");
				entity.title = JSONUtils.getString(responseJSON, "title");
				entity.summary = JSONUtils.getString(responseJSON, "summary");
				entity.promotionBrandId = JSONUtils
						.getString(responseJSON, "promotionBrandId");
				// Dates are stored as the raw longs from JSONUtils, with no conversion.
				entity.startDate = JSONUtils.getLong(responseJSON, "startDate");
				entity.endDate = JSONUtils.getLong(responseJSON, "endDate");
				entity.brandMobileLogoURL = JSONUtils.getString(responseJSON,
						"brandMobileLogoURL");

			} catch (JSONException e) {
			}

		}
		return this;
	}

	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}

	public String getPromotionBrandId() {
		return promotionBrandId;
	}

	public String getSummary() {
		return summary;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandMobileLogoURL() {
		return brandMobileLogoURL;
	}

	public long getEndDate() {
		return endDate;
	}

	public long getStartDate() {
		return startDate;
	}
}
