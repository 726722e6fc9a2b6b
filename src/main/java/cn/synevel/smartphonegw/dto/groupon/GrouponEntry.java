/*
 * Bean for one row of a group-buy list: id, list image, title, shop and branch names, prices,
 * rebate and tags text, distance, website name, bought count and a mobile-pay flag. It is flatter
 * than GrouponDetails: the website is a plain name string, and branches are name strings.
 */
package cn.synevel.smartphonegw.dto.groupon;

import java.util.List;

/**
 * 团购列表项
 */
public class GrouponEntry {

	private long grouponId;
	private String mobileListImgPath;
	private String title;
	private List<String> branchShopNames;
	private String shopName;
	/**
	 * Primitive doubles, 0.0 until set, so an unset price cannot be told apart from a real zero.
	 */
	private double price;
	private double originalPrice;
	private String rebate;
	private String tags;
	/**
	 * Primitive int that starts at 0 when unset.
	 */
	private int distance;
	/**
	 * Its accessors are getWebsitName and setWebsitName, matching the field name exactly.
	 */
	private String websitName;
	/**
	 * An int here, while GrouponDetails stores bought as a String; 0 until set.
	 */
	private int bought;
	/**
	 * Primitive boolean, false until set, like the flag of the same name in GrouponDetails.
	 */
	private boolean supportMobilePay;

	public long getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(long grouponId) {
		this.grouponId = grouponId;
	}

	public String getMobileListImgPath() {
		return mobileListImgPath;
	}

	public void setMobileListImgPath(String mobileListImgPath) {
		this.mobileListImgPath = mobileListImgPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getBranchShopNames() {
		return branchShopNames;
	}

	public void setBranchShopNames(List<String> branchShopNames) {
		this.branchShopNames = branchShopNames;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getWebsitName() {
		return websitName;
	}

	public void setWebsitName(String websitName) {
		this.websitName = websitName;
	}

	public int getBought() {
		return bought;
	}

	public void setBought(int bought) {
		this.bought = bought;
	}

	public boolean isSupportMobilePay() {
		return supportMobilePay;
	}

	public void setSupportMobilePay(boolean supportMobilePay) {
		this.supportMobilePay = supportMobilePay;
	}
}
