/*
 * One page of coupon search results: the entries, the shop-class and district filter trees, and a
 * lastPage flag. lastPage defaults to false, so a result built without setting it reads as if more
 * pages follow.
 */
package cn.synevel.smartphonegw.dto.coupon;

import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;

import java.util.List;

/**
 * 优惠券搜索结果
 */
public class CouponSearchResult {

	private boolean lastPage;
	/**
	 * Entries of this page, stored by reference and null until set.
	 */
	private List<CouponEntry> couponEntries;
	/**
	 * Top-level shop-class options, each carrying its own second-level list.
	 */
	private List<ShopClass1FacetItem> shopClass1FacetItems;
	/**
	 * Top-level district options, each nesting its business-circle options.
	 */
	private List<DistrictFacetItem> districtFacetItems;

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<CouponEntry> getCouponEntries() {
		return couponEntries;
	}

	public void setCouponEntries(List<CouponEntry> couponEntries) {
		this.couponEntries = couponEntries;
	}

	public List<ShopClass1FacetItem> getShopClass1FacetItems() {
		return shopClass1FacetItems;
	}

	public void setShopClass1FacetItems(List<ShopClass1FacetItem> shopClass1FacetItems) {
		this.shopClass1FacetItems = shopClass1FacetItems;
	}

	public List<DistrictFacetItem> getDistrictFacetItems() {
		return districtFacetItems;
	}

	public void setDistrictFacetItems(List<DistrictFacetItem> districtFacetItems) {
		this.districtFacetItems = districtFacetItems;
	}
}
