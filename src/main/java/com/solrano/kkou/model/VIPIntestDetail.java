/*
 * Parses one JSON response string into a detail record of a shop's service: its place, shop and
 * branch data, counts, score, time values, image paths and coordinates. The constructor does all
 * the work. It reads each field through JSONUtils using a key spelled the same as the field name.
 * It also builds a list of OtherInterest objects from a nested array. After construction the class
 * exposes only getters, and no method here changes the fields again.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家服务对象
 */
public class VIPIntestDetail{
	
	/**
	 * 服务id
	 */
	String id;
	/**
	 * 服务地点
	 */
	String servicePlace;
	/**
	 * 城市ID
	 */
	String cityId;
	/**
	 * 距离
	 */
	int distance;
	/**
	 * 服务分类id
	 */
	String serviceTypeId;
	/**
	 * 商家分店id
	 */
	String branchShopId;
	/**
	 * 商家id
	 */
	String shopId;
	/**
	 * 评论数
	 */
	int commentCnt;
	/**
	 * 收藏数
	 */
	int favoriteCnt;
	/**
	 * 分数
	 */
	double score;
	/**
	 * 本次服务开始时间；
	 */
	long startDate;
	/**
	 * 本次服务结束时间
	 */
	long endDate;
	/**
	 * 服务标题
	 */
	String title;
	/**
	 * 服务更新时间
	 */
	long updateDate;
	/**
	 * 投诉数
	 */
	int complainCnt;
	/**
	 * 开卡分组权益 (显示标识) 
	 */
	String ownerCardGroupShow;
	/**
	 * 服务内容
	 */
	String serviceContent;
	/**
	 * 此次服务特殊说明
	 */
	String serviceGuide;
	/**
	 * 此次服务特殊说明图片
	 */
	String serviceGuideMobileImgPath;
	/**
	 * 服务范围
	 */
	String serviceRange;
	/**
	 * 享受服务的条件
	 */
	String serviceCondition;
	/**
	 * 享受服务的流程
	 */
	String serviceFlow;
	/**
	 * 此次服务地点图片说明
	 */
	String placeIntroduction;
	/**
	 * 此次服务地点图片
	 */
	String placeIntroductionMobileImgPath;
	/**
	 * 此次服务详细图片
	 */
	String mobileDetailImgPath;
	/**
	 * 商家分店电子名片
	 */
	String branchShopMobileDmPath;
	/**
	 * 商家图片
	 */
	String shopMobileImgPath;
	/**
	 * 服务所属权益名称
	 */
	String interestOrginazationName;
	/**
	 * 商家名称
	 */
	String shopName;
	/**
	 * 商家分店名称
	 */
	String branchShopName;
	/**
	 * 商家分店地址
	 */
	String branchShopAddress;
	/**
	 * 商家分店电话
	 */
	String branchShopPhone;
	/**
	 * 商家分店介绍
	 */
	String branchShopIntroduction;
	/**
	 * 权益商家公告
	 */
	String orgAnnoucement;
	
	

	/**
	 * 纬度
	 */
	double latitude;
	/**
	 * 经度
	 */
	double longitude;
	/**
	 * 同分组其它权益
	 */
	ArrayList<OtherInterest> otherServiceInterests;
	
	
	
	
	/**
	 * All parsing runs top to bottom inside one try block. If the string is not valid JSON, or a
	 * later step throws JSONException, the fields already read keep their values and the rest keep
	 * Java defaults: null for strings and the list, 0 for numbers. The exception is printed and
	 * not rethrown, so the caller gets a partly filled object instead of an error.
	 */
	public VIPIntestDetail(String responseString) {
		JSONObject json;
		try {
			json = new JSONObject(responseString);
			this.id = JSONUtils.getString(json,"id");
			this.servicePlace = JSONUtils.getString(json, "servicePlace");
			this.cityId = JSONUtils.getString(json, "cityId");
			this.distance = JSONUtils.getInt(json, "distance");
			this.serviceTypeId = JSONUtils.getString(json, "serviceTypeId");
			this.branchShopId = JSONUtils.getString(json, "branchShopId");
			this.shopId = JSONUtils.getString(json, "shopId");
			this.commentCnt = JSONUtils.getInt(json, "commentCnt");
			this.favoriteCnt = JSONUtils.getInt(json, "favoriteCnt");
			this.score = JSONUtils.getDouble(json, "score");
			// startDate, endDate and updateDate are read as plain long numbers; nothing here turns
			// them into date objects.
			this.startDate = JSONUtils.getLong(json, "startDate");
			this.endDate = JSONUtils.getLong(json, "endDate");
			this.title = JSONUtils.getString(json, "title");
			this.updateDate = JSONUtils.getLong(json, "updateDate");
			this.complainCnt = JSONUtils.getInt(json, "complainCnt");
			this.ownerCardGroupShow = JSONUtils.getString(json, "ownerCardGroupShow");
			this.serviceContent = JSONUtils.getString(json, "serviceContent");
			this.serviceGuide = JSONUtils.getString(json, "serviceGuide");
			this.serviceGuideMobileImgPath = JSONUtils.getString(json, "serviceGuideMobileImgPath");
			this.serviceRange = JSONUtils.getString(json, "serviceRange");
			this.serviceCondition = JSONUtils.getString(json, "serviceCondition");
			this.serviceFlow = JSONUtils.getString(json, "serviceFlow");
			this.placeIntroduction = JSONUtils.getString(json, "placeIntroduction");
			this. placeIntroductionMobileImgPath = JSONUtils.getString(json, "placeIntroductionMobileImgPath");
			this.mobileDetailImgPath = JSONUtils.getString(json, "mobileDetailImgPath");
			this.branchShopMobileDmPath = JSONUtils.getString(json, "branchShopMobileDmPath");
			this.shopMobileImgPath = JSONUtils.getString(json, "shopMobileImgPath");
			this.interestOrginazationName = JSONUtils.getString(json, "interestOrginazationName");
			this.shopName = JSONUtils.getString(json, "shopName");
			this.branchShopName = JSONUtils.getString(json, "branchShopName");
			this.branchShopAddress = JSONUtils.getString(json, "branchShopAddress");
			this.branchShopPhone = JSONUtils.getString(json, "branchShopPhone");
			this.branchShopIntroduction = JSONUtils.getString(json, "branchShopIntroduction");
			this.orgAnnoucement = JSONUtils.getString(json, "orgAnnoucement");
			// Coordinates are read as doubles; when parsing stops before this point, both stay
			// 0.0.
			this.latitude = JSONUtils.getDouble(json, "latitude");
			this.longitude = JSONUtils.getDouble(json, "longitude");
			// When this call returns null, otherServiceInterests stays null, so
			// getOtherServiceInterests() hands back null rather than an empty list.
			JSONArray jArray = JSONUtils.getJSONArray(json,	"otherServiceInterests");
			
            if (jArray != null) {
                // The list is created only once the array exists, so an empty array gives an empty
                // list, not null.
                otherServiceInterests = new ArrayList<OtherInterest>();
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element has its own try, so a JSONException on one element drops only
                    // that element and the loop continues. With three elements and a bad second
                    // one, the list ends with the first and third, in array order.
                    try {
                    	// Each element is cast to JSONObject and passed to the OtherInterest
                    	// constructor, which does the per-item parsing.
                    	JSONObject object = (JSONObject) jArray.get(i);
                    	OtherInterest info = new OtherInterest(object);
                        otherServiceInterests.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }      
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}


	public String getServicePlace() {
		return servicePlace;
	}


	public String getCityId() {
		return cityId;
	}


	public int getDistance() {
		return distance;
	}


	public String getServiceTypeId() {
		return serviceTypeId;
	}


	public String getBranchShopId() {
		return branchShopId;
	}


	public String getShopId() {
		return shopId;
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


	public String getServiceContent() {
		return serviceContent;
	}


	public String getServiceGuide() {
		return serviceGuide;
	}


	public String getServiceGuideMobileImgPath() {
		return serviceGuideMobileImgPath;
	}


	public String getServiceRange() {
		return serviceRange;
	}


	public String getServiceCondition() {
		return serviceCondition;
	}


	public String getServiceFlow() {
		return serviceFlow;
	}


	public String getPlaceIntroduction() {
		return placeIntroduction;
	}


	public String getPlaceIntroductionMobileImgPath() {
		return placeIntroductionMobileImgPath;
	}


	public String getMobileDetailImgPath() {
		return mobileDetailImgPath;
	}


	public String getBranchShopMobileDmPath() {
		return branchShopMobileDmPath;
	}


	public String getShopMobileImgPath() {
		return shopMobileImgPath;
	}


	public String getInterestOrginazationName() {
		return interestOrginazationName;
	}


	public String getShopName() {
		return shopName;
	}


	public String getBranchShopName() {
		return branchShopName;
	}


	public String getBranchShopAddress() {
		return branchShopAddress;
	}


	public String getBranchShopPhone() {
		return branchShopPhone;
	}


	public String getBranchShopIntroduction() {
		return branchShopIntroduction;
	}


	public double getLatitude() {
		return latitude;
	}


	public double getLongitude() {
		return longitude;
	}

	
	public String getOrgAnnoucement() {
		return orgAnnoucement;
	}
	
	
	/**
	 * Returns the list held in the field itself, so changes a caller makes to it are visible
	 * through every later call on this object.
	 */
	public ArrayList<OtherInterest> getOtherServiceInterests() {
		return otherServiceInterests;
	}

}
