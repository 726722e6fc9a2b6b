/*
 * Describes one merchandise promotion: a title and names, free-text preferentialInfo and rebate, a
 * date range with a stored expired flag, several image paths, a price pair and a nested
 * BrandCounter. Each field has a plain getter and setter, and none validates, converts or copies.
 * The lists and Dates are therefore shared with the caller. MerchandisePromotionSearchResult
 * carries lists of these.
 */
package cn.synevel.smartphonegw.dto.promotion.merchandise;

import cn.synevel.smartphonegw.dto.BrandCounter;

import java.util.Date;
import java.util.List;

/**
 * 商品促销
 */
public class MerchandisePromotion {

	private long id;
	private String title;
	private String merchandiseName;
	private String preferentialInfo;
	private Date startDate;
	private Date endDate;
	/**
	 * The flag is stored rather than computed from endDate, so the two can disagree without this
	 * class noticing.
	 */
	private boolean expired;
	private String mobileImgPath;
	private String detailImgPath;
	/**
	 * The small and big path lists are set independently and nothing pairs them, so the same index
	 * in each need not refer to matching entries.
	 */
	private List<String> smallMobileImgPaths;
	private List<String> bigMobileImgPaths;
	/**
	 * Both are plain doubles set separately, so neither is checked against the other: a
	 * promotionPrice of 120.0 beside a price of 100.0 is accepted.
	 */
	private double price;
	private double promotionPrice;
	/**
	 * A String, not a number, so nothing here derives it from price and promotionPrice. A caller
	 * wanting a ratio must compute it, e.g. 80.0 / 100.0 = 0.8.
	 */
	private String rebate;
	private String place;
	private String tips;
	/**
	 * Held by reference and null until set.
	 */
	private BrandCounter brandCounter;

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

	public String getMerchandiseName() {
		return merchandiseName;
	}

	public void setMerchandiseName(String merchandiseName) {
		this.merchandiseName = merchandiseName;
	}

	public String getPreferentialInfo() {
		return preferentialInfo;
	}

	public void setPreferentialInfo(String preferentialInfo) {
		this.preferentialInfo = preferentialInfo;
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

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}

	public String getDetailImgPath() {
		return detailImgPath;
	}

	public void setDetailImgPath(String detailImgPath) {
		this.detailImgPath = detailImgPath;
	}

	public List<String> getSmallMobileImgPaths() {
		return smallMobileImgPaths;
	}

	public void setSmallMobileImgPaths(List<String> smallMobileImgPaths) {
		this.smallMobileImgPaths = smallMobileImgPaths;
	}

	public List<String> getBigMobileImgPaths() {
		return bigMobileImgPaths;
	}

	public void setBigMobileImgPaths(List<String> bigMobileImgPaths) {
		this.bigMobileImgPaths = bigMobileImgPaths;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(double promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public BrandCounter getBrandCounter() {
		return brandCounter;
	}

	public void setBrandCounter(BrandCounter brandCounter) {
		this.brandCounter = brandCounter;
	}
}
