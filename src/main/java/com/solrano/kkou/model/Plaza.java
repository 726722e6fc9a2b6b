package com.solrano.kkou.model;

import org.json.JSONObject;

/**
 * 广场. Built only by BPDetailsResponse, MPDetailsResponse and PlazaPromotionDetail, which
 * nothing in the app uses; no caller reads a field of it, so nothing is taken from the JSON.
 */
public class Plaza {

	public Plaza(JSONObject json) {
	}
}
