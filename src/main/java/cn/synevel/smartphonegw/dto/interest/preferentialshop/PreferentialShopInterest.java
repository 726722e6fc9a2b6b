/*
 * Holds the detail view of a preferential-shop interest: shop name and tags, comment and favorite
 * counts, branch shops, owner card groups, content and summary text, a validity window, an
 * announcement and the organization name. It does no work itself; each getter returns what its
 * setter stored.
 */
package cn.synevel.smartphonegw.dto.interest.preferentialshop;

import cn.synevel.smartphonegw.dto.BranchShop;

import java.util.Date;
import java.util.List;

/**
 * 优惠商户权益详情
 */
public class PreferentialShopInterest {

	private long id;
	private String shopName;
	private String tags;
	/**
	 * The counts are primitive ints, so an unset count reads as 0, the same as a real zero.
	 */
	private int commentCnt;
	private int favoriteCnt;
	/**
	 * The list is kept by reference, so edits to the list passed in or returned show up in this
	 * object.
	 */
	private List<BranchShop> branchShops;
	private String ownerCardGroupShow;
	private String preferentialContent;
	private String preferentialSummary;
	/**
	 * Dates are mutable and stored as given. Nothing checks their order or whether they are set.
	 */
	private Date startDate;
	private Date endDate;
	private String announcement;
	/**
	 * Spelled Orginazation, as in ActivityInterest and ServiceInterest. This spelling fixes the
	 * JavaBean property name that serialization or reflection will see.
	 */
	private String interestOrginazationName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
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

	public List<BranchShop> getBranchShops() {
		return branchShops;
	}

	public void setBranchShops(List<BranchShop> branchShops) {
		this.branchShops = branchShops;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public void setOwnerCardGroupShow(String ownerCardGroupShow) {
		this.ownerCardGroupShow = ownerCardGroupShow;
	}

	public String getPreferentialContent() {
		return preferentialContent;
	}

	public void setPreferentialContent(String preferentialContent) {
		this.preferentialContent = preferentialContent;
	}

	public String getPreferentialSummary() {
		return preferentialSummary;
	}

	public void setPreferentialSummary(String preferentialSummary) {
		this.preferentialSummary = preferentialSummary;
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

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getInterestOrginazationName() {
		return interestOrginazationName;
	}

	public void setInterestOrginazationName(String interestOrginazationName) {
		this.interestOrginazationName = interestOrginazationName;
	}
}
