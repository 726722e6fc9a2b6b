/*
 * Gathers what one plaza home carries: identity and contact text, image paths, an introduction and
 * route, regular and vacation-day opening times, two coordinate pairs, three feature flags, and
 * two nested lists of coupons and plaza promotions. Every value passes through a plain getter and
 * setter with no parsing, validation or copying, so the lists are shared with whoever set them.
 * Unlike Plaza, it has no BranchPlaza list.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import cn.synevel.smartphonegw.dto.coupon.KKouCoupon;

import java.util.List;

/**
 * 广场首页
 */
public class PlazaHome {

	private long id;
	private String name;
	private String address;
	private String phone;
	private String bgImgPath;
	private String logoImgPath;
	private String introduction;
	private String trafficRoute;
	/**
	 * Opening times are plain Strings, not parsed times, so nothing checks that businessEndTime
	 * follows businessStartTime. The vacation-day pair is separate and may be null even when the
	 * regular pair is set.
	 */
	private String businessStartTime;
	private String businessEndTime;
	private String businessStartTimeInVacationDay;
	private String businessEndTimeInVacationDay;
	/**
	 * Coordinates are Strings, as in BranchPlaza. Turning them into numbers, e.g. with
	 * Double.parseDouble, is left to the caller and throws NumberFormatException on non-numeric
	 * text.
	 */
	private String latitude;
	private String longitude;
	private String latitudeMapabc;
	private String longitudeMapabc;
	/**
	 * brandPromotion and preferentialShop are boxed Booleans that start null, so if
	 * (home.getBrandPromotion()) throws NullPointerException until a setter runs. hasParkNavi is a
	 * primitive boolean that reads false instead.
	 */
	private Boolean brandPromotion;
	private Boolean preferentialShop;
	/**
	 * Its getter is isHasParkNavi, the JavaBeans form for a primitive boolean named hasParkNavi,
	 * so bean tools see a property called hasParkNavi.
	 */
	private boolean hasParkNavi;
	/**
	 * The KKouCoupon list is held by reference and is null until set.
	 */
	private List<KKouCoupon> kkouCoupons;
	/**
	 * The PlazaPromotion list is null until set, and nothing ties its entries to this home's id.
	 */
	private List<PlazaPromotion> plazaPromotions;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getBgImgPath() {
		return bgImgPath;
	}

	public void setBgImgPath(String bgImgPath) {
		this.bgImgPath = bgImgPath;
	}

	public String getLogoImgPath() {
		return logoImgPath;
	}

	public void setLogoImgPath(String logoImgPath) {
		this.logoImgPath = logoImgPath;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTrafficRoute() {
		return trafficRoute;
	}

	public void setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
	}

	public String getBusinessStartTime() {
		return businessStartTime;
	}

	public void setBusinessStartTime(String businessStartTime) {
		this.businessStartTime = businessStartTime;
	}

	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public void setBusinessEndTime(String businessEndTime) {
		this.businessEndTime = businessEndTime;
	}

	public String getBusinessStartTimeInVacationDay() {
		return businessStartTimeInVacationDay;
	}

	public void setBusinessStartTimeInVacationDay(String businessStartTimeInVacationDay) {
		this.businessStartTimeInVacationDay = businessStartTimeInVacationDay;
	}

	public String getBusinessEndTimeInVacationDay() {
		return businessEndTimeInVacationDay;
	}

	public void setBusinessEndTimeInVacationDay(String businessEndTimeInVacationDay) {
		this.businessEndTimeInVacationDay = businessEndTimeInVacationDay;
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

	public Boolean getBrandPromotion() {
		return brandPromotion;
	}

	public void setBrandPromotion(Boolean brandPromotion) {
		this.brandPromotion = brandPromotion;
	}

	public Boolean getPreferentialShop() {
		return preferentialShop;
	}

	public void setPreferentialShop(Boolean preferentialShop) {
		this.preferentialShop = preferentialShop;
	}

	public boolean isHasParkNavi() {
		return hasParkNavi;
	}

	public void setHasParkNavi(boolean hasParkNavi) {
		this.hasParkNavi = hasParkNavi;
	}

	public List<KKouCoupon> getKkouCoupons() {
		return kkouCoupons;
	}

	public void setKkouCoupons(List<KKouCoupon> kkouCoupons) {
		this.kkouCoupons = kkouCoupons;
	}

	public List<PlazaPromotion> getPlazaPromotions() {
		return plazaPromotions;
	}

	public void setPlazaPromotions(List<PlazaPromotion> plazaPromotions) {
		this.plazaPromotions = plazaPromotions;
	}
}
