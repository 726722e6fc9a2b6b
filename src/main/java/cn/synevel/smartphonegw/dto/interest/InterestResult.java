/*
 * Carries one row of an interest list: id and title, the shop and its branch shops, an image path,
 * a distance, tags, the organization name, a summary, the owner card groups as display text, and a
 * start and end date. The bean does no work of its own; each getter returns exactly what its
 * setter stored.
 */
package cn.synevel.smartphonegw.dto.interest;

import cn.synevel.smartphonegw.dto.BranchShop;

import java.util.Date;
import java.util.List;

/**
 * 权益列表项
 */
public class InterestResult {

	private long id;
	private String title;
	private String shopName;
	private List<BranchShop> branchShops;
	private String mobileImgPath;
	/**
	 * A primitive int, so an unset distance reads as 0 and cannot be told apart from a real zero.
	 */
	private int distance;
	private String tags;
	private String interestOrganizationName;
	private String summary;
	private String ownerCardGroupShow;
	/**
	 * java.util.Date is mutable and is stored and returned by reference, so changing a returned
	 * date changes this object too. Nothing checks that startDate falls before endDate.
	 */
	private Date startDate;
	private Date endDate;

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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<BranchShop> getBranchShops() {
		return branchShops;
	}

	public void setBranchShops(List<BranchShop> branchShops) {
		this.branchShops = branchShops;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getInterestOrganizationName() {
		return interestOrganizationName;
	}

	public void setInterestOrganizationName(String interestOrganizationName) {
		this.interestOrganizationName = interestOrganizationName;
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
}
