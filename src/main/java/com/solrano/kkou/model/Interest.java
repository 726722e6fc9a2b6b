/*
 * Holds one record's fields, filled from a single JSON object. The constructor copies each field
 * by key through JSONUtils: counts as int, score as double, startDate and endDate as long, and
 * longTerm as boolean. After construction the getters and setters only touch the fields and never
 * reread the JSON. tags has a getter but no setter, so its value comes only from the constructor.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

public class Interest {
	String id;
	String interestType;
	String shopId;
	/**
	 * The same name serves as the query key that CommentsFavoritesSubscriptionsParams.setBankId
	 * writes.
	 */
	String interestOrganizationId;
	/**
	 * The counts are ints as read from JSON, and their setters accept any int with no range check.
	 */
	int commentCnt;
	int favoriteCnt;
	double score;
	String tags; //标签
	String imgPath;
	long startDate; //开始日期
	long endDate; //结束日期
	String mobileImgPath;
	String title; //标题
	int complainCnt; //纠错意见条数
	String summary; //摘要
	String ownerCardGroupShow;
	String shopName;
	String branchShopName;
	String branchShopAddress;
	String branchShopPhone;
	/**
	 * Read as a boolean, and nothing here compares it with startDate or endDate.
	 */
	boolean longTerm; //是否长期有效
	String interestOrganizationName;

	/**
	 * 构造函数
	 * @param json
	 */
	public Interest(JSONObject json)
	{
		// Each JSON key below matches its field name, so a renamed JSON field needs only its
		// string changed here.
		id = JSONUtils.getString(json, "id");
		interestType = JSONUtils.getString(json, "interestType");
		shopId = JSONUtils.getString(json, "shopId");
		interestOrganizationId = JSONUtils.getString(json, "interestOrganizationId");
		commentCnt = JSONUtils.getInt(json, "commentCnt");
		favoriteCnt = JSONUtils.getInt(json, "favoriteCnt");
		tags = JSONUtils.getString(json, "tags");
		// score is read as a double, so a fractional value such as 4.5 keeps its fraction.
		score = JSONUtils.getDouble(json, "score");
		imgPath = JSONUtils.getString(json, "imgPath");
		// The dates are kept as the long values from the JSON, with no conversion done here.
		startDate = JSONUtils.getLong(json, "startDate");
		endDate = JSONUtils.getLong(json, "endDate");
		mobileImgPath= JSONUtils.getString(json, "mobileImgPath");
		title = JSONUtils.getString(json, "title");
		complainCnt = JSONUtils.getInt(json, "complainCnt");
		summary = JSONUtils.getString(json, "summary");
		ownerCardGroupShow = JSONUtils.getString(json, "ownerCardGroupShow");
		shopName= JSONUtils.getString(json, "shopName");
		branchShopName= JSONUtils.getString(json, "branchShopName");
		branchShopAddress = JSONUtils.getString(json, "branchShopAddress");
		branchShopPhone= JSONUtils.getString(json, "branchShopPhone");
		longTerm = JSONUtils.getBoolean(json, "longTerm");
		interestOrganizationName= JSONUtils.getString(json, "interestOrganizationName");
	}

	/**
	 * The accessors that follow neither validate values nor reread the JSON.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInterestType() {
		return interestType;
	}
	public void setInterestType(String interestType) {
		this.interestType = interestType;
	}

	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getInterestOrganizationId() {
		return interestOrganizationId;
	}
	public void setInterestOrganizationId(String interestOrganizationId) {
		this.interestOrganizationId = interestOrganizationId;
	}
	public int getCommentCnt() {
		return commentCnt;
	}
	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}
	public int getFavoriteCnt() {
		return favoriteCnt;
	}
	public void setFavoriteCnt(int favoriteCnt) {
		this.favoriteCnt = favoriteCnt;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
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
	public String getMobileImgPath() {
		return mobileImgPath;
	}
	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getComplainCnt() {
		return complainCnt;
	}
	public void setComplainCnt(int complainCnt) {
		this.complainCnt = complainCnt;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}
	public void setOwnerCardGroupShow(String ownerCardGroupShow) {
		this.ownerCardGroupShow = ownerCardGroupShow;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getBranchShopName() {
		return branchShopName;
	}
	public void setBranchShopName(String branchShopName) {
		this.branchShopName = branchShopName;
	}
	public String getBranchShopAddress() {
		return branchShopAddress;
	}
	public void setBranchShopAddress(String branchShopAddress) {
		this.branchShopAddress = branchShopAddress;
	}
	public String getBranchShopPhone() {
		return branchShopPhone;
	}
	public void setBranchShopPhone(String branchShopPhone) {
		this.branchShopPhone = branchShopPhone;
	}
	public boolean isLongTerm() {
		return longTerm;
	}
	public void setLongTerm(boolean longTerm) {
		this.longTerm = longTerm;
	}
	public String getInterestOrganizationName() {
		return interestOrganizationName;
	}
	public void setInterestOrganizationName(String interestOrganizationName) {
		this.interestOrganizationName = interestOrganizationName;
	}
	/**
	 * This is the only accessor for tags, and no setter can replace the value the constructor set.
	 */
	public String getTags() {
		return tags;
	}
}
