/*
 * Holds one sub-activity under a plaza promotion: title, start and end dates, address, target,
 * details and memo, each with a plain getter and setter.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import java.util.Date;

/**
 * 广场子活动
 */
public class SubPlazaPromotion {

	private String title;
	/**
	 * Dates are mutable java.util.Date objects stored by reference, so changing a Date after
	 * setting it changes what this object returns.
	 */
	private Date startDate;
	private Date endDate;
	private String address;
	private String target;
	private String details;
	/**
	 * Null until set, like every String field here.
	 */
	private String memo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
