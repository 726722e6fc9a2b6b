/*
 * Bean for one row of a coupon list: id, group label, shop and branch names, a list image path,
 * distance, title, tags, dates, hit count and a nullable price. Branches appear as name strings
 * rather than the BranchShop objects CouponDetails holds.
 */
package cn.synevel.smartphonegw.dto.coupon;

import java.util.Date;
import java.util.List;

/**
 * 优惠券列表项
 */
public class CouponEntry {

	private long id;
	private String couponGroup;
	private String shopName;
	private String mobileListImgPath;
	private List<String> branchShopNames;
	/**
	 * Primitive int that starts at 0, so an unset distance reads the same as a real zero.
	 */
	private int distance;
	private String title;
	/**
	 * A single String, not a list; nothing here splits it into separate tags.
	 */
	private String tags;
	private Date startDate;
	private Date endDate;
	/**
	 * Primitive int, 0 until set.
	 */
	private int hitCnt;
	/**
	 * Boxed, so null stands for no price, unlike hitCnt and distance.
	 */
	private Integer price;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCouponGroup() {
		return couponGroup;
	}

	public void setCouponGroup(String couponGroup) {
		this.couponGroup = couponGroup;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getMobileListImgPath() {
		return mobileListImgPath;
	}

	public void setMobileListImgPath(String mobileListImgPath) {
		this.mobileListImgPath = mobileListImgPath;
	}

	public List<String> getBranchShopNames() {
		return branchShopNames;
	}

	public void setBranchShopNames(List<String> branchShopNames) {
		this.branchShopNames = branchShopNames;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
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

	public int getHitCnt() {
		return hitCnt;
	}

	public void setHitCnt(int hitCnt) {
		this.hitCnt = hitCnt;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
