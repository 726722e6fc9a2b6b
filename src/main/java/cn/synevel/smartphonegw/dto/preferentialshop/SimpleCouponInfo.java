/*
 * Carries a long id, a summary and a start and end Date for one coupon entry, all set and read
 * through plain accessors.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import java.util.Date;

/**
 * 商户的优惠券简要信息
 */
public class SimpleCouponInfo {

	private long couponId;
	private String summary;
	/**
	 * Date is mutable and the accessors share the reference, so altering a returned Date alters
	 * this object. Nothing checks that startDate precedes endDate.
	 */
	private Date startDate;
	private Date endDate;

	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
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
