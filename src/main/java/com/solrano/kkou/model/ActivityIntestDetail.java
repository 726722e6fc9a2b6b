/*
 * Parses the JSON text of one activity into fields that the getters expose read-only. The
 * constructor is the only writer: it builds a JSONObject from the string and reads every field
 * through JSONUtils by key. When the text is not a JSON object, or any read throws JSONException,
 * the stack trace is printed. Fields not yet assigned at that point keep their Java defaults: null
 * for strings, 0 for numbers.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动 Detail
 */
public class ActivityIntestDetail {

	String id;
	String activityTypeId;
	int commentCnt;
	int favoriteCnt;
	double score;// 评星
	long startDate;
	long endDate;
	String title;
	long updateDate;

	int complainCnt;
	String ownerCardGroupShow;
	String mobileDetailImgPath;
	String interestOrginazationName;
	String activityContent;
	String activitySummary;
	String applyUrl;
	String activityPlace;

	public ActivityIntestDetail(String s) {
		try {
			// Throws JSONException for text that is not a JSON object, which skips every
			// assignment below.
			JSONObject obj = new JSONObject(s);
			id=JSONUtils.getString(obj, "id");
			activityTypeId=JSONUtils.getString(obj, "activityTypeId");
			commentCnt = JSONUtils.getInt(obj, "commentCnt");
			favoriteCnt = JSONUtils.getInt(obj, "favoriteCnt");
			score = JSONUtils.getDouble(obj, "score");

			// Start and end are read as raw longs and stored unchanged; no conversion or range
			// check is done here.
			startDate = JSONUtils.getLong(obj, "startDate");
			endDate = JSONUtils.getLong(obj, "endDate");

			title = JSONUtils.getString(obj, "title");
			updateDate = JSONUtils.getLong(obj, "updateDate");

			complainCnt = JSONUtils.getInt(obj, "complainCnt");
			ownerCardGroupShow = JSONUtils.getString(obj, "ownerCardGroupShow");
			mobileDetailImgPath = JSONUtils.getString(obj, "mobileDetailImgPath");
			// The JSON key is spelled exactly like the field, so renaming either one breaks the
			// mapping.
			interestOrginazationName=JSONUtils.getString(obj, "interestOrginazationName");
			activityContent = JSONUtils.getString(obj, "activityContent");
			activitySummary = JSONUtils.getString(obj, "activitySummary");
			applyUrl = JSONUtils.getString(obj, "applyUrl");
			activityPlace = JSONUtils.getString(obj, "activityPlace");
			
		} catch (JSONException e) {
			// The exception is only printed, so callers get a partly filled object rather than an
			// error.
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getActivityTypeId() {
		return activityTypeId;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public double getScore() {
		return score;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public int getComplainCnt() {
		return complainCnt;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public String getMobileDetailImgPath() {
		return mobileDetailImgPath;
	}

	public String getInterestOrginazationName() {
		return interestOrginazationName;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public String getActivitySummary() {
		return activitySummary;
	}

	public String getApplyUrl() {
		return applyUrl;
	}

	public String getActivityPlace() {
		return activityPlace;
	}
}
