/*
 * Holds one interest-activity notice: id, title, owner card group display text, start and end
 * dates and an image URL, with plain getters and setters.
 */
package cn.synevel.smartphonegw.dto.user;

import java.util.Date;

/**
 * 订阅的活动权益通知
 */
public class SubscribeNotificationOfInterestActivity {

	/**
	 * Primitive long, reading 0 when unset.
	 */
	private long id;
	private String title;
	/**
	 * Same name and String type as PreferentialContent's field; no conversion happens here.
	 */
	private String ownerCardGroupShow;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
