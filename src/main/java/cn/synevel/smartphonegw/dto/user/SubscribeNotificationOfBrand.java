/*
 * Holds one brand promotion notice: id, title, place, plaza and branch plaza names, brand id and
 * name, start and end dates and an image URL, all through plain accessors with no checks.
 */
package cn.synevel.smartphonegw.dto.user;

import java.util.Date;

/**
 * 订阅的品牌促销通知
 */
public class SubscribeNotificationOfBrand {

	/**
	 * Primitive long; an unset id reads as 0.
	 */
	private long id;
	private String title;
	/**
	 * A free-text place string kept apart from the plaza and branch plaza names; nothing here ties
	 * them together.
	 */
	private String place;
	private String plazaName;
	private String branchPlazaName;
	/**
	 * Primitive long like id, so a notice with no brand set reports brandId 0.
	 */
	private long brandId;
	private String brandName;
	private Date startDate;
	private Date endDate;
	private String imgUrl;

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

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPlazaName() {
		return plazaName;
	}

	public void setPlazaName(String plazaName) {
		this.plazaName = plazaName;
	}

	public String getBranchPlazaName() {
		return branchPlazaName;
	}

	public void setBranchPlazaName(String branchPlazaName) {
		this.branchPlazaName = branchPlazaName;
	}

	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
