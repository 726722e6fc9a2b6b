/*
 * Bean for one coupon's full details: identity and text fields, a date window, an image path,
 * branch shops, counters, a link, and optional price and score. Primitive fields read 0 or false
 * when unset. price and score are boxed and stay null, so a missing value can be told apart from
 * zero.
 */
package cn.synevel.smartphonegw.dto.coupon;

import cn.synevel.smartphonegw.dto.BranchShop;

import java.util.Date;
import java.util.List;

/**
 * 优惠券详情
 */
public class CouponDetails {

	private long id;
	private String shopName;
	private String source;
	private String title;
	/**
	 * startDate and endDate are set independently; nothing here checks their order.
	 */
	private Date startDate;
	private Date endDate;
	private String details;
	/**
	 * Primitive boolean, so it reads false when never set.
	 */
	private boolean needReceived;
	private String couponMobileImgPath;
	private String tips;
	/**
	 * Held as a String, not a boolean like needReceived, so any text or null can be stored.
	 */
	private String isSmsReceived;
	/**
	 * BranchShop list stored by reference; null until set.
	 */
	private List<BranchShop> branchShops;
	private int commentCnt;
	private int favoriteCnt;
	private String detailUrl;
	/**
	 * Boxed Integer, so null means no price; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer price;
	/**
	 * Boxed Double for the same reason; null is distinct from a score of 0.0.
	 */
	private Double score;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public boolean isNeedReceived() {
		return needReceived;
	}

	public void setNeedReceived(boolean needReceived) {
		this.needReceived = needReceived;
	}

	public String getCouponMobileImgPath() {
		return couponMobileImgPath;
	}

	public void setCouponMobileImgPath(String couponMobileImgPath) {
		this.couponMobileImgPath = couponMobileImgPath;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getIsSmsReceived() {
		return isSmsReceived;
	}

	public void setIsSmsReceived(String isSmsReceived) {
		this.isSmsReceived = isSmsReceived;
	}

	public List<BranchShop> getBranchShops() {
		return branchShops;
	}

	public void setBranchShops(List<BranchShop> branchShops) {
		this.branchShops = branchShops;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public void setFavoriteCnt(int favoriteCnt) {
		this.favoriteCnt = favoriteCnt;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}
}
