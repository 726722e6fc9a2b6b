/*
 * Holds one promotion activity as a list item: its id and group id, title and summary, the plaza
 * and branch plaza it runs at, a branch count, an optional distance, start and end dates and a
 * list image URL. Each field has a plain getter and setter with no checks, so any consistency
 * between fields, such as start before end, rests with the code that fills it.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import java.util.Date;

/**
 * 广场促销活动列表项
 */
public class PlazaPromotion {

	/**
	 * A primitive long, so an unset id reads as 0 rather than null.
	 */
	private long promotionActivityId;
	private String groupId;
	private String title;
	private String plazaName;
	private String branchPlazaName;
	/**
	 * Primitive int: an unset count reads as 0, which cannot be told apart from a real zero.
	 */
	private int branchPlazaNum;
	private String branchPlazaAddress;
	/**
	 * A boxed Integer, unlike the other numbers, so null can mean no distance was given; unboxing
	 * a null getDistance() into an int throws NullPointerException.
	 */
	private Integer distance;
	private Date startDate;
	private Date endDate;
	private String summary;
	private String listImgURL;

	public long getPromotionActivityId() {
		return promotionActivityId;
	}

	public void setPromotionActivityId(long promotionActivityId) {
		this.promotionActivityId = promotionActivityId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public int getBranchPlazaNum() {
		return branchPlazaNum;
	}

	public void setBranchPlazaNum(int branchPlazaNum) {
		this.branchPlazaNum = branchPlazaNum;
	}

	public String getBranchPlazaAddress() {
		return branchPlazaAddress;
	}

	public void setBranchPlazaAddress(String branchPlazaAddress) {
		this.branchPlazaAddress = branchPlazaAddress;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getListImgURL() {
		return listImgURL;
	}

	public void setListImgURL(String listImgURL) {
		this.listImgURL = listImgURL;
	}
}
