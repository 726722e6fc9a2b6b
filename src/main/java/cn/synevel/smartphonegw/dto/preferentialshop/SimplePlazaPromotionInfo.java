/*
 * Has the same shape as SimpleCouponInfo: a long id, a summary and two Dates, each behind a getter
 * and setter that neither checks nor copies.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import java.util.Date;

/**
 * 商户的广场促销简要信息
 */
public class SimplePlazaPromotionInfo {

	/**
	 * A primitive long, so an instance built without setPlazaPromotionId reports id 0.
	 */
	private long plazaPromotionId;
	private String summary;
	/**
	 * endDate is not compared with startDate, so an end earlier than the start is stored as given.
	 */
	private Date startDate;
	private Date endDate;

	public long getPlazaPromotionId() {
		return plazaPromotionId;
	}

	public void setPlazaPromotionId(long plazaPromotionId) {
		this.plazaPromotionId = plazaPromotionId;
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
