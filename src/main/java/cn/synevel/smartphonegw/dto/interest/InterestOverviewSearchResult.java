/*
 * Holds one page of interest search results: InterestResult items, facet lists by shop class and
 * by district, and a last-page flag. Its shape matches GrouponSearchResult except for the entry
 * type, so code that pages through either can treat the flag and the facets the same way.
 */
package cn.synevel.smartphonegw.dto.interest;

import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;

import java.util.List;

/**
 * 权益搜索结果
 */
public class InterestOverviewSearchResult {

	/**
	 * Boxed Boolean, so it stays null when never set.
	 */
	private Boolean lastPage;
	private List<InterestResult> interestResults;
	private List<ShopClass1FacetItem> shopClass1FacetItems;
	private List<DistrictFacetItem> districtFacetItems;

	public Boolean getLastPage() {
		return lastPage;
	}

	public void setLastPage(Boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<InterestResult> getInterestResults() {
		return interestResults;
	}

	public void setInterestResults(List<InterestResult> interestResults) {
		this.interestResults = interestResults;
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
