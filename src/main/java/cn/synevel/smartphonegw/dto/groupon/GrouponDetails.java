/*
 * Bean for one group-buy deal in full: prices, rebate text, the Website it comes from, two links,
 * mobile-pay support, a date window, counts, text, and the Shop with its branch shops. Prices are
 * primitive doubles, so unset prices read 0.0 rather than null, unlike CouponDetails' boxed price.
 * The nested static Website class holds only a name.
 */
package cn.synevel.smartphonegw.dto.groupon;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.Shop;

import java.util.Date;
import java.util.List;

/**
 * 团购详情
 */
public class GrouponDetails {

	private long grouponId;
	private String title;
	private String mobileImgPath;
	/**
	 * Binary doubles may not hold decimal amounts exactly, so exact comparisons of prices can
	 * differ by tiny amounts.
	 */
	private double price;
	private double originalPrice;
	/**
	 * Free text kept apart from price and originalPrice; nothing here derives it from them or
	 * checks it against them.
	 */
	private String rebate;
	private Website website;
	/**
	 * Two independent link strings, this one and detailurl; setting one leaves the other
	 * unchanged.
	 */
	private String wapDetailUrl;
	private String detailurl;
	private boolean supportMobilePay;
	/**
	 * Its accessors are getStarDate and setStarDate, so bean-property tools see this field as
	 * starDate; nothing checks it against endDate.
	 */
	private Date starDate;
	private Date endDate;
	/**
	 * A String here, while GrouponEntry keeps bought as an int, so moving between the two needs
	 * parsing.
	 */
	private String bought;
	/**
	 * Counts are long here, where CouponDetails uses int.
	 */
	private long commentCnt;
	private long favoriteCnt;
	private String detail;
	private String tips;
	private Shop shop;
	/**
	 * Uses the same BranchShop type as CouponDetails.branchShops; stored by reference.
	 */
	private List<BranchShop> grouponShops;

	public long getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(long grouponId) {
		this.grouponId = grouponId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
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

	public Website getWebsite() {
		return website;
	}

	public void setWebsite(Website website) {
		this.website = website;
	}

	public String getWapDetailUrl() {
		return wapDetailUrl;
	}

	public void setWapDetailUrl(String wapDetailUrl) {
		this.wapDetailUrl = wapDetailUrl;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public boolean isSupportMobilePay() {
		return supportMobilePay;
	}

	public void setSupportMobilePay(boolean supportMobilePay) {
		this.supportMobilePay = supportMobilePay;
	}

	public Date getStarDate() {
		return starDate;
	}

	public void setStarDate(Date starDate) {
		this.starDate = starDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getBought() {
		return bought;
	}

	public void setBought(String bought) {
		this.bought = bought;
	}

	public long getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(long commentCnt) {
		this.commentCnt = commentCnt;
	}

	public long getFavoriteCnt() {
		return favoriteCnt;
	}

	public void setFavoriteCnt(long favoriteCnt) {
		this.favoriteCnt = favoriteCnt;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public List<BranchShop> getGrouponShops() {
		return grouponShops;
	}

	public void setGrouponShops(List<BranchShop> grouponShops) {
		this.grouponShops = grouponShops;
	}

	/**
	 * 团购网站
	 */
	public static class Website {

		/**
		 * Only field of the nested static Website class, so a Website can be created without a
		 * GrouponDetails instance.
		 */
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
