/*
 * Turns the three kinds of subscription notification (brand, plaza and interest activity) into one
 * flat record with a fixed infoType each, so they can be stored and listed together. Each
 * constructor copies only the fields its source has and leaves the rest null. Source Date objects
 * go through toMillis before they are stored. The read flag and both counts are never set by a
 * constructor; they come later through setters, as when a row is read back from the database.
 */
package com.solrano.kkou.model;

import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfBrand;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfInterestActivity;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfPlaza;

import java.util.Date;

/**
 * 本地订阅通知（表 MY_NOTIFICATION）. infoType is PROMOTION_B (品牌推广), PROMOTION_P (广场活动)
 * or INTEREST_A (利益活动). Dates are milliseconds, 0 = none. Only brand notifications have a
 * brandId: the list groups rows by brand_id and treats a null one as "not a brand".
 */
public class SubscribeNotificationLocal {
	String infoId;
	String infoType;
	String place;
	String plazaName;
	String branchPlazaName;
	String title;
	long startDate;
	long endDate;
	String imgUrl;
	String brandName;
	String brandId;
	String ownerCardGroupShow;
	boolean read;
	int allCount;
	int readedCount;

	public SubscribeNotificationLocal() {
	}

	/**
	 * This is the only constructor that sets brandName and brandId, so only rows built here can
	 * join a brand group.
	 */
	public SubscribeNotificationLocal(SubscribeNotificationOfBrand item) {
		// The source id is stored as text through String.valueOf, so an id of 42 becomes "42".
		infoId = String.valueOf(item.getId());
		infoType = "PROMOTION_B";
		title = item.getTitle();
		place = item.getPlace();
		plazaName = item.getPlazaName();
		branchPlazaName = item.getBranchPlazaName();
		startDate = toMillis(item.getStartDate());
		endDate = toMillis(item.getEndDate());
		imgUrl = item.getImgUrl();
		brandName = item.getBrandName();
		brandId = String.valueOf(item.getBrandId());
	}

	/**
	 * Plaza promotions carry plaza names but no place, brand or card group, so those fields stay
	 * null.
	 */
	public SubscribeNotificationLocal(SubscribeNotificationOfPlaza item) {
		infoId = String.valueOf(item.getId());
		infoType = "PROMOTION_P";
		title = item.getTitle();
		plazaName = item.getPlazaName();
		branchPlazaName = item.getBranchPlazaName();
		startDate = toMillis(item.getStartDate());
		endDate = toMillis(item.getEndDate());
		imgUrl = item.getImgUrl();
	}

	/**
	 * Interest activities keep ownerCardGroupShow and no plaza fields, so place, plazaName,
	 * branchPlazaName, brandName and brandId stay null.
	 */
	public SubscribeNotificationLocal(SubscribeNotificationOfInterestActivity item) {
		infoId = String.valueOf(item.getId());
		infoType = "INTEREST_A";
		title = item.getTitle();
		ownerCardGroupShow = item.getOwnerCardGroupShow();
		startDate = toMillis(item.getStartDate());
		endDate = toMillis(item.getEndDate());
		imgUrl = item.getImgUrl();
	}

	/**
	 * A missing Date becomes 0, so the long fields never need a null. A Date one second after the
	 * epoch gives 1000.
	 */
	private static long toMillis(Date date) {
		return date == null ? 0 : date.getTime();
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public void setOwnerCardGroupShow(String ownerCardGroupShow) {
		this.ownerCardGroupShow = ownerCardGroupShow;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * The database read flag: 0 unread, anything above 0 read.
	 */
	public void setRead(int read) {
		// Negative values also count as unread: setRead(2) gives true, while setRead(0) and
		// setRead(-1) give false.
		this.read = read > 0;
	}

	/**
	 * Rows folded into this entry (a brand group); 1 for a single notification.
	 */
	public int getAllCount() {
		// Stays 0 until setAllCount is called.
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getReadedCount() {
		// Also 0 unless set. Nothing here keeps it at or below allCount.
		return readedCount;
	}

	public void setReadedCount(int readedCount) {
		this.readedCount = readedCount;
	}
}
