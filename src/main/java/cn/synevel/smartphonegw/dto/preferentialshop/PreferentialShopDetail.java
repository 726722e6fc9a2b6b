/*
 * Gathers what a shop detail view shows. This includes shop and branch names, address, phone,
 * route text, a score and its description, two pairs of coordinates, tags and an image URL. It
 * also holds lists of simple groupon, plaza promotion, coupon and preferential-shop interest
 * summaries, plus Dianping review texts with a count and a link for more. It is a plain bean;
 * nothing here computes one field from another.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import java.util.List;

/**
 * 周边商户详情
 */
public class PreferentialShopDetail {

	private String shopName;
	private String branchShopName;
	private String address;
	private String phone;
	private String trafficRoute;
	/**
	 * Boxed Double, so it can be null. Unboxing a null score into a double throws a
	 * NullPointerException.
	 */
	private Double totalScore;
	private String scoreDesc;
	/**
	 * Coordinates are held as Strings, not numbers. Any distance or map code must parse them and
	 * cope with a blank or malformed value.
	 */
	private String latitude;
	private String longitude;
	/**
	 * A second latitude and longitude pair kept apart from the first. The two pairs are set
	 * independently, and nothing here converts one into the other.
	 */
	private String latitudeMapabc;
	private String longitudeMapabc;
	private String tags;
	private String shopImgUrl;
	/**
	 * Each of the four summary lists is stored by reference and is null if never set. A caller
	 * that renders these sections should treat null like an empty list.
	 */
	private List<SimpleGrouponInfo> simpleGrouponInfos;
	private List<SimplePlazaPromotionInfo> simplePlazaPromotionInfos;
	private List<SimpleCouponInfo> simpleCouponInfos;
	private List<SimplePreferentialShopInterestInfo> simplePreferentialShopInterestInfos;
	private List<String> dianpingReviews;
	/**
	 * A boxed Integer that is set separately from dianpingReviews, so it need not equal that
	 * list's size. For example, a count of 120 can come with only 3 review strings plus
	 * moreDianpingReviewsUrl.
	 */
	private Integer dianpingReviewsCnt;
	private String moreDianpingReviewsUrl;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTrafficRoute() {
		return trafficRoute;
	}

	public void setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
	}

	public Double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}

	public String getScoreDesc() {
		return scoreDesc;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitudeMapabc() {
		return latitudeMapabc;
	}

	public void setLatitudeMapabc(String latitudeMapabc) {
		this.latitudeMapabc = latitudeMapabc;
	}

	public String getLongitudeMapabc() {
		return longitudeMapabc;
	}

	public void setLongitudeMapabc(String longitudeMapabc) {
		this.longitudeMapabc = longitudeMapabc;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getShopImgUrl() {
		return shopImgUrl;
	}

	public void setShopImgUrl(String shopImgUrl) {
		this.shopImgUrl = shopImgUrl;
	}

	public List<SimpleGrouponInfo> getSimpleGrouponInfos() {
		return simpleGrouponInfos;
	}

	public void setSimpleGrouponInfos(List<SimpleGrouponInfo> simpleGrouponInfos) {
		this.simpleGrouponInfos = simpleGrouponInfos;
	}

	public List<SimplePlazaPromotionInfo> getSimplePlazaPromotionInfos() {
		return simplePlazaPromotionInfos;
	}

	public void setSimplePlazaPromotionInfos(List<SimplePlazaPromotionInfo> simplePlazaPromotionInfos) {
		this.simplePlazaPromotionInfos = simplePlazaPromotionInfos;
	}

	public List<SimpleCouponInfo> getSimpleCouponInfos() {
		return simpleCouponInfos;
	}

	public void setSimpleCouponInfos(List<SimpleCouponInfo> simpleCouponInfos) {
		this.simpleCouponInfos = simpleCouponInfos;
	}

	public List<SimplePreferentialShopInterestInfo> getSimplePreferentialShopInterestInfos() {
		return simplePreferentialShopInterestInfos;
	}

	public void setSimplePreferentialShopInterestInfos(List<SimplePreferentialShopInterestInfo> simplePreferentialShopInterestInfos) {
		this.simplePreferentialShopInterestInfos = simplePreferentialShopInterestInfos;
	}

	public List<String> getDianpingReviews() {
		return dianpingReviews;
	}

	public void setDianpingReviews(List<String> dianpingReviews) {
		this.dianpingReviews = dianpingReviews;
	}

	public Integer getDianpingReviewsCnt() {
		return dianpingReviewsCnt;
	}

	public void setDianpingReviewsCnt(Integer dianpingReviewsCnt) {
		this.dianpingReviewsCnt = dianpingReviewsCnt;
	}

	public String getMoreDianpingReviewsUrl() {
		return moreDianpingReviewsUrl;
	}

	public void setMoreDianpingReviewsUrl(String moreDianpingReviewsUrl) {
		this.moreDianpingReviewsUrl = moreDianpingReviewsUrl;
	}
}
