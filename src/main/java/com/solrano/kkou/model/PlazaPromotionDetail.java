/*
 * Parses a promotion detail response string into one object. The constructor reads the
 * "plazaPromotionDetail" object for the scalar fields, image URLs, the plaza and the linked
 * merchandise. It then reads "branchPlaza" through that same detail object and "plazaFloors" from
 * the top level. A JSONException stops parsing where it happens and is only printed, so any field
 * reached later stays null or 0. Each list also stays null when its JSON array is absent.
 */
package com.solrano.kkou.model;

import android.text.TextUtils;

import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlazaPromotionDetail {

	String id;
	String title;
	int commentCnt;//评论量
	int favoriteCnt;//收藏量
	String summary;
	String detail;
	long startDate;
	long endDate;

	//关联新品
	List<StringAndId> merchandisePromotionSimples;//id (关联新品的id)   mobileImgPath (关联新品的图片)

	/**
	 * Each image URL is wrapped in a StringAndId with only the string set; the id is left unset.
	 */
	List<StringAndId> imageUrls;
	Plaza plaza;
	BranchPlaza branchPlaza;
	List<PlazaFloor> plazaFloors;
	
	public PlazaPromotionDetail(String detailReturnResultsJsonStr) {
		try {
			JSONObject json = new JSONObject(detailReturnResultsJsonStr);
			JSONObject detailJson = JSONUtils.getJSONObject(json, "plazaPromotionDetail");
			if(detailJson != null){
				

				this.id = JSONUtils.getString(detailJson, "id");
				this.title = JSONUtils.getString(detailJson, "title");
				this.commentCnt = JSONUtils.getInt(detailJson, "commentCnt");
				this.favoriteCnt = JSONUtils.getInt(detailJson, "favoriteCnt");
				this.summary = JSONUtils.getString(detailJson, "summary");
				this.detail = JSONUtils.getString(detailJson, "detail");
				this.startDate = JSONUtils.getLong(detailJson, "startDate");
				this.endDate = JSONUtils.getLong(detailJson, "endDate");
				
				//图片
				JSONArray imgURLJsonArray = JSONUtils.getJSONArray(detailJson, "imgURL");
				if (imgURLJsonArray != null) {
					imageUrls = new ArrayList<StringAndId>();
					for (int i = 0; i < imgURLJsonArray.length(); i++) {
						String oneUrlStr = (String) imgURLJsonArray.get(i);
						// Empty URL strings are skipped, so this list can be shorter than the JSON
						// array: for example, ["a", "", "b"] yields two entries.
						if(!TextUtils.isEmpty(oneUrlStr)){
							StringAndId stringAndId = new StringAndId();
							stringAndId.setString(oneUrlStr);
							imageUrls.add(stringAndId);
						}
					}
				}
				JSONObject plazaJson = JSONUtils.getJSONObject(detailJson, "plaza");
				if(plazaJson != null){
					plaza = new Plaza(plazaJson);
				}
				
				//关联新品
				JSONArray merchandisePromotionSimplesJson = JSONUtils.getJSONArray(detailJson, "merchandisePromotionSimples");
				if(merchandisePromotionSimplesJson != null){
					merchandisePromotionSimples = new ArrayList<StringAndId>();
					for (int i = 0; i < merchandisePromotionSimplesJson.length(); i++) {
						
						// Each merchandise element becomes a StringAndId with its id taken from
						// "id" and its string from "mobileImgPath". Unlike the image loop, no
						// entry is filtered out.
						JSONObject oneItemJson = (JSONObject) merchandisePromotionSimplesJson.get(i);
						StringAndId oneItem = new StringAndId();
						oneItem.setId(JSONUtils.getString(oneItemJson, "id"));
						oneItem.setString(JSONUtils.getString(oneItemJson, "mobileImgPath"));
						merchandisePromotionSimples.add(oneItem);
						
					}
				}
			}
			
			JSONObject branchPlazasJson = JSONUtils.getJSONObject(detailJson, "branchPlaza");
			if(branchPlazasJson != null){
				branchPlaza = new BranchPlaza(branchPlazasJson);
			}
			
			// plazaFloors is read from the top-level object, not from plazaPromotionDetail.
			// getJSONObject(i) throws JSONException for any element that is not an object, which
			// ends parsing here.
			JSONArray plazaFloorsJson = JSONUtils.getJSONArray(json, "plazaFloors");
			if(plazaFloorsJson != null){
				plazaFloors = new ArrayList<PlazaFloor>();
				for (int i = 0; i < plazaFloorsJson.length(); i++) {
					plazaFloors.add(new PlazaFloor(plazaFloorsJson.getJSONObject(i)));
				}
			}
			
		} catch (JSONException e) {
			// The exception is only logged, and the caller still receives an object holding
			// whatever was parsed before the failure.
			e.printStackTrace();
		}
	}
	
	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public String getSummary() {
		return summary;
	}

	public String getDetail() {
		return detail;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	
	public BranchPlaza getBranchPlaza() {
		return branchPlaza;
	}
	
	public List<StringAndId> getMerchandisePromotionSimples() {
		return merchandisePromotionSimples;
	}
	
	
	public Plaza getPlaza() {
		return plaza;
	}
	
	
	public List<PlazaFloor> getPlazaFloors() {
		return plazaFloors;
	}
	
	
	public List<StringAndId> getImageUrls() {
		return imageUrls;
	}
	
	
}
