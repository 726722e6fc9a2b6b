/*
 * Holds one plaza promotion notice: id, title, plaza and branch plaza names, start and end dates
 * and an image URL, with plain accessors; it has the fields of SubscribeNotificationOfBrand minus
 * place and the brand fields.
 */
package cn.synevel.smartphonegw.dto.user;

import java.util.Date;

/**
 * 订阅的广场促销通知
 */
public class SubscribeNotificationOfPlaza {

	/**
	 * Primitive long; an unset id reads as 0.
	 */
	private long id;
	private String title;
	private String plazaName;
	private String branchPlazaName;
	/**
	 * Dates are kept as the given Date objects; nothing checks that startDate precedes endDate.
	 */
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
