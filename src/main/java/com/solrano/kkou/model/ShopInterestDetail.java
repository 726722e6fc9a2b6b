/*
 * Parses one shop-interest detail from a JSON string into plain fields and exposes them through
 * getters. The constructor does all the work: it builds a JSONObject, copies each named key
 * through JSONUtils, and builds a list of OtherInterest from the otherPreferentialShopInterests
 * array. There are no setters, so an instance keeps what was parsed.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInterestDetail {
	String id,branchShopId,shopId, 
	ownerCardGroupShow,announcement,trafficRoute, 
	branchShopMobileDmPath,shopMobileImgPath,
	interestOrginazationName, 
	preferentialSummary,preferentialContent,shopName,shopImgPath,
	branchShopName,branchShopAddress,branchShopPhone,branchShopIntroduction,tags;
	int distance,commentCnt,favoriteCnt;
	long startDate,endDate;
	/**
	 * latitude and longitude are copied as read; no range check is made here.
	 */
	double score,latitude,longitude;
	List<OtherInterest> otherPreferentialShopInterests;
	/**
	 * A JSONException from the outer block is printed, not rethrown. Fields assigned before it
	 * keep their values and the rest stay null, 0 or 0.0, e.g. a string that is not a JSON object
	 * leaves every field at its default.
	 */
	public ShopInterestDetail (String jsons)
	  {
		try {		
			JSONObject j = new JSONObject(jsons);
			this.id=JSONUtils.getString(j, "id");
			this.distance=JSONUtils.getInt(j, "distance");
			this.branchShopId=JSONUtils.getString(j, "branchShopId");
			this.shopId=JSONUtils.getString(j, "shopId");
			this.commentCnt=JSONUtils.getInt(j, "commentCnt");
			this.favoriteCnt=JSONUtils.getInt(j, "favoriteCnt");
			this.startDate=JSONUtils.getLong(j,"startDate");
			this.endDate=JSONUtils.getLong(j,"endDate");
			this.score=JSONUtils.getDouble(j, "score");
			this.ownerCardGroupShow=JSONUtils.getString(j, "ownerCardGroupShow");
			this.announcement=JSONUtils.getString(j, "announcement");
			this.trafficRoute=JSONUtils.getString(j, "trafficRoute");
			this.branchShopMobileDmPath=JSONUtils.getString(j, "branchShopMobileDmPath");
			this.shopMobileImgPath=JSONUtils.getString(j, "shopMobileImgPath");
			this.interestOrginazationName=JSONUtils.getString(j, "interestOrginazationName");
			this.preferentialSummary=JSONUtils.getString(j, "preferentialSummary");
			this.preferentialContent=JSONUtils.getString(j, "preferentialContent");
			this.shopName=JSONUtils.getString(j, "shopName");
			this.shopImgPath=JSONUtils.getString(j, "shopImgPath");
			this.branchShopName=JSONUtils.getString(j, "branchShopName");
			this.branchShopAddress=JSONUtils.getString(j, "branchShopAddress");
			this.branchShopPhone=JSONUtils.getString(j, "branchShopPhone");
			this.branchShopIntroduction=JSONUtils.getString(j, "branchShopIntroduction");
			this.latitude=JSONUtils.getDouble(j,"latitude");
			this.longitude=JSONUtils.getDouble(j,"longitude");
			this.tags=JSONUtils.getString(j, "tags");
			// The list is only created when JSONUtils returns a non-null array, so
			// getOtherPreferentialShopInterests can return null rather than an empty list.
			JSONArray jArray = JSONUtils.getJSONArray(j,"otherPreferentialShopInterests");
			if (jArray != null) {
				otherPreferentialShopInterests = new ArrayList<OtherInterest>();
				for (int i = 0; i < jArray.length(); i++) {
					// The inner catch confines a JSONException to one entry, e.g. a failure at
					// index 2 of 4 still lets entries 0, 1 and 3 be added if they parse.
					try
					{
						JSONObject interest=(JSONObject) jArray.get(i);
						otherPreferentialShopInterests.add(new OtherInterest(interest));
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}
	/**
	 * @return the branchShopId
	 */
	public String getBranchShopId() {
		return branchShopId;
	}
	/**
	 * @return the shopId
	 */
	public String getShopId() {
		return shopId;
	}
	/**
	 * @return the commentCnt
	 */
	public int getCommentCnt() {
		return commentCnt;
	}
	/**
	 * @return the favoriteCnt
	 */
	public int getFavoriteCnt() {
		return favoriteCnt;
	}
	/**
	 * @return the startDate
	 */
	public long getStartDate() {
		return startDate;
	}
	/**
	 * @return the endDate
	 */
	public long getEndDate() {
		return endDate;
	}

	/**
	 * @return the ownerCardGroupShow
	 */
	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}
	/**
	 * @return the announcement
	 */
	public String getAnnouncement() {
		return announcement;
	}
	/**
	 * @return the trafficRoute
	 */
	public String getTrafficRoute() {
		return trafficRoute;
	}
	/**
	 * @return the branchShopMobileDmPath
	 */
	public String getBranchShopMobileDmPath() {
		return branchShopMobileDmPath;
	}
	/**
	 * @return the shopMobileImgPath
	 */
	public String getShopMobileImgPath() {
		return shopMobileImgPath;
	}
	/**
	 * @return the interestOrginazationName
	 */
	public String getInterestOrginazationName() {
		return interestOrginazationName;
	}
	/**
	 * @return the preferentialSummary
	 */
	public String getPreferentialSummary() {
		return preferentialSummary;
	}
	/**
	 * @return the preferentialContent
	 */
	public String getPreferentialContent() {
		return preferentialContent;
	}
	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}
	/**
	 * @return the shopImgPath
	 */
	public String getShopImgPath() {
		return shopImgPath;
	}
	/**
	 * @return the branchShopName
	 */
	public String getBranchShopName() {
		return branchShopName;
	}
	/**
	 * @return the branchShopAddress
	 */
	public String getBranchShopAddress() {
		return branchShopAddress;
	}
	/**
	 * @return the branchShopPhone
	 */
	public String getBranchShopPhone() {
		return branchShopPhone;
	}
	/**
	 * @return the branchShopIntroduction
	 */
	public String getBranchShopIntroduction() {
		return branchShopIntroduction;
	}
	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * @return the otherPreferentialShopInterests
	 */
	public List<OtherInterest> getOtherPreferentialShopInterests() {
		// Returns the internal list itself, so changes a caller makes to it show up in this
		// object.
		return otherPreferentialShopInterests;
	}
	public String getTags() {
		return tags;
	}
	/**
	 * Autoboxes the primitive score, so the result is never null; it is 0.0 when parsing stopped
	 * before score was read.
	 */
	public Double getScore() {
		return score;
	}
}
