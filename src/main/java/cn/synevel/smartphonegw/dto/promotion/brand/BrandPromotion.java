/*
 * Describes one brand promotion in flat form. Brand details sit in separate fields (brandName,
 * brandAnother, brandCategory1Name, brandMobileLogoURL) rather than a nested Brand. The location
 * is given both as text (place, floorName) and as a nested Plaza with its own BranchPlaza list.
 * Every field has a plain getter and setter, and none checks, converts or copies its value. Lists
 * of these appear in BrandPromotionCategorizeGroup, BrandPromotionDetail and both brand search
 * result types.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import cn.synevel.smartphonegw.dto.promotion.plaza.Plaza;

import java.util.Date;

/**
 * 品牌促销
 */
public class BrandPromotion {

	private long id;
	/**
	 * promotionBrandId and brandCounterId are separate longs from id, and each defaults to 0 when
	 * unset.
	 */
	private long promotionBrandId;
	private long brandCounterId;
	private String brandName;
	private String brandAnother;
	private String brandCategory1Name;
	private String brandMobileLogoURL;
	private String title;
	private String details;
	private String place;
	private String floorName;
	private int num;
	private Date startDate;
	private Date endDate;
	/**
	 * The flag is stored, not computed. Nothing compares it with endDate, so expired false beside
	 * a past endDate is kept as given.
	 */
	private boolean expired;
	/**
	 * The Plaza holds its own branchPlazas list, so walking this object reaches every BranchPlaza
	 * under that plaza.
	 */
	private Plaza plaza;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPromotionBrandId() {
		return promotionBrandId;
	}

	public void setPromotionBrandId(long promotionBrandId) {
		this.promotionBrandId = promotionBrandId;
	}

	public long getBrandCounterId() {
		return brandCounterId;
	}

	public void setBrandCounterId(long brandCounterId) {
		this.brandCounterId = brandCounterId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandAnother() {
		return brandAnother;
	}

	public void setBrandAnother(String brandAnother) {
		this.brandAnother = brandAnother;
	}

	public String getBrandCategory1Name() {
		return brandCategory1Name;
	}

	public void setBrandCategory1Name(String brandCategory1Name) {
		this.brandCategory1Name = brandCategory1Name;
	}

	public String getBrandMobileLogoURL() {
		return brandMobileLogoURL;
	}

	public void setBrandMobileLogoURL(String brandMobileLogoURL) {
		this.brandMobileLogoURL = brandMobileLogoURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	public Plaza getPlaza() {
		return plaza;
	}

	public void setPlaza(Plaza plaza) {
		this.plaza = plaza;
	}
}
