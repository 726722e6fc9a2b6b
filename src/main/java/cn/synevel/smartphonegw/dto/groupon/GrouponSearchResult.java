/*
 * Holds one page of groupon search results: the matching entries, facet lists by shop class and by
 * district, and a flag marking the last page. It is a plain bean with no logic. Each getter
 * returns exactly the reference its setter stored.
 */
package cn.synevel.smartphonegw.dto.groupon;

import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;

import java.util.List;

/**
 * 团购搜索结果
 */
public class GrouponSearchResult {

	/**
	 * Boxed Boolean, so it is null until set. Callers that test it must allow for null as well as
	 * true and false.
	 */
	private Boolean lastPage;
	private List<GrouponEntry> grouponSearchEntries;
	private List<ShopClass1FacetItem> shopClass1FacetItems;
	private List<DistrictFacetItem> districtFacetItems;

	public Boolean getLastPage() {
		return lastPage;
	}

	public void setLastPage(Boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<GrouponEntry> getGrouponSearchEntries() {
		return grouponSearchEntries;
	}

	public void setGrouponSearchEntries(List<GrouponEntry> grouponSearchEntries) {
		this.grouponSearchEntries = grouponSearchEntries;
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
