/*
 * Holds the detail view of a service interest: title, service guide image path, owner card groups,
 * start and end dates, service content, phone, link, favorite and comment counts, and the
 * organization name. It follows the same plain pattern as ActivityInterest and
 * PreferentialShopInterest, with no derived values or checks.
 */
package cn.synevel.smartphonegw.dto.interest.service;

import java.util.Date;

/**
 * 服务（VIP）权益详情
 */
public class ServiceInterest {

	private long id;
	private String title;
	/**
	 * Unlike ActivityInterest, which has mobileDetailImgPath, this type's only image path is named
	 * for the service guide.
	 */
	private String serviceGuideMobileImgPath;
	private String ownerCardGroupShow;
	/**
	 * Mutable Date objects kept by reference. Their order and presence are not checked here.
	 */
	private Date startDate;
	private Date endDate;
	private String serviceContent;
	private String phone;
	private String link;
	/**
	 * Primitive counts, so an unset count reads as 0.
	 */
	private int favoriteCnt;
	private int commentCnt;
	/**
	 * Spelled Orginazation in the field, the getter and the setter alike, which fixes the JavaBean
	 * property name to that spelling.
	 */
	private String interestOrginazationName;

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

	public String getServiceGuideMobileImgPath() {
		return serviceGuideMobileImgPath;
	}

	public void setServiceGuideMobileImgPath(String serviceGuideMobileImgPath) {
		this.serviceGuideMobileImgPath = serviceGuideMobileImgPath;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public void setOwnerCardGroupShow(String ownerCardGroupShow) {
		this.ownerCardGroupShow = ownerCardGroupShow;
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

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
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

	public String getInterestOrginazationName() {
		return interestOrginazationName;
	}

	public void setInterestOrginazationName(String interestOrginazationName) {
		this.interestOrginazationName = interestOrginazationName;
	}
}
