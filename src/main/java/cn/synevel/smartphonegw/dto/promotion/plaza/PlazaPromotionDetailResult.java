/*
 * Carries the detail of one promotion activity: id, title, image path, start and end dates, a
 * detail text, the Plaza it belongs to, two promotion counts and its list of SubPlazaPromotion
 * entries. Every member is a plain accessor with no checks or copying.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import java.util.Date;
import java.util.List;

/**
 * 广场促销活动详情
 */
public class PlazaPromotionDetailResult {

	/**
	 * Primitive long; an unset id reads as 0.
	 */
	private long id;
	private String title;
	private String imagePath;
	private Date startDate;
	private Date endDate;
	private String detail;
	/**
	 * Plaza comes from this same package, as no import names it; null until set.
	 */
	private Plaza plaza;
	/**
	 * Both counts are primitive ints, so unset values read as 0; they are set on their own and not
	 * derived from subPlazaPromotions.
	 */
	private int brandPromotionNum;
	private int merchandisePromotionNum;
	private List<SubPlazaPromotion> subPlazaPromotions;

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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Plaza getPlaza() {
		return plaza;
	}

	public void setPlaza(Plaza plaza) {
		this.plaza = plaza;
	}

	public int getBrandPromotionNum() {
		return brandPromotionNum;
	}

	public void setBrandPromotionNum(int brandPromotionNum) {
		this.brandPromotionNum = brandPromotionNum;
	}

	public int getMerchandisePromotionNum() {
		return merchandisePromotionNum;
	}

	public void setMerchandisePromotionNum(int merchandisePromotionNum) {
		this.merchandisePromotionNum = merchandisePromotionNum;
	}

	public List<SubPlazaPromotion> getSubPlazaPromotions() {
		return subPlazaPromotions;
	}

	public void setSubPlazaPromotions(List<SubPlazaPromotion> subPlazaPromotions) {
		this.subPlazaPromotions = subPlazaPromotions;
	}
}
