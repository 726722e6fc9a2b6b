/*
 * Holds a long id, a summary and a start and end Date for one item, in the same four-field shape
 * as the coupon, groupon and plaza promotion types beside it.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import java.util.Date;

/**
 * 商户的权益简要信息
 */
public class SimplePreferentialShopInterestInfo {

	/**
	 * Defaults to 0 when unset, which cannot be told apart from a real id of 0.
	 */
	private long preferentialShopInterestId;
	private String summary;
	/**
	 * Both Date fields start null, so a consumer formatting them must check for null first.
	 */
	private Date startDate;
	private Date endDate;

	public long getPreferentialShopInterestId() {
		return preferentialShopInterestId;
	}

	public void setPreferentialShopInterestId(long preferentialShopInterestId) {
		this.preferentialShopInterestId = preferentialShopInterestId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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
