/*
 * Holds the detail view of an activity interest: title, detail image path, start and end dates,
 * place, owner card groups, content text, phone, link, organization name, and favorite and comment
 * counts. It is a plain bean; no method derives one value from another or checks any value.
 */
package cn.synevel.smartphonegw.dto.interest.activity;

import java.util.Date;

/**
 * 活动权益详情
 */
public class ActivityInterest {

	private long id;
	private String title;
	private String mobileDetailImgPath;
	/**
	 * Both dates are mutable java.util.Date objects kept by reference. Nothing here checks that
	 * startDate comes before endDate or that either one is set.
	 */
	private Date startDate;
	private Date endDate;
	private String activityPlace;
	private String ownerCardGroupShow;
	private String activityContent;
	private String phone;
	private String link;
	/**
	 * The field name is spelled Orginazation, and the getter and setter use the same spelling.
	 * Anything that binds to this property by name must use that spelling too.
	 */
	private String interestOrginazationName;
	/**
	 * Primitive counts default to 0 when never set, so a missing count and a real zero look the
	 * same.
	 */
	private int favoriteCnt;
	private int commentCnt;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobileDetailImgPath() {
		return mobileDetailImgPath;
	}

	public void setMobileDetailImgPath(String mobileDetailImgPath) {
		this.mobileDetailImgPath = mobileDetailImgPath;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getActivityPlace() {
		return activityPlace;
	}

	public void setActivityPlace(String activityPlace) {
		this.activityPlace = activityPlace;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public void setOwnerCardGroupShow(String ownerCardGroupShow) {
		this.ownerCardGroupShow = ownerCardGroupShow;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getInterestOrginazationName() {
		return interestOrginazationName;
	}

	public void setInterestOrginazationName(String interestOrginazationName) {
		this.interestOrginazationName = interestOrginazationName;
	}

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public void setFavoriteCnt(int favoriteCnt) {
		this.favoriteCnt = favoriteCnt;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}
}
