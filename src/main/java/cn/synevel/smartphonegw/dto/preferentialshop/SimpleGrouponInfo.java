/*
 * Carries a long id, a title and a start and end Date. Unlike the sibling coupon and promotion
 * types, its text field is title rather than summary.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import java.util.Date;

/**
 * 商户的团购简要信息
 */
public class SimpleGrouponInfo {

	private long grouponId;
	private String title;
	/**
	 * Both Dates may be null and are stored by reference, so the caller and this object share one
	 * mutable instance.
	 */
	private Date startDate;
	private Date endDate;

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
}
