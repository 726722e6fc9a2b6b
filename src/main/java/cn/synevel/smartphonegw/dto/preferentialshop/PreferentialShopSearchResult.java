/*
 * Groups one page of shop search output: the entries, a list of sort items, three facet lists and
 * a lastPage flag. Every list field starts null. Each setter keeps the caller's list itself, so a
 * getter hands back that same list and edits through it change this result. lastPage is a
 * primitive boolean, so an unset result reads as false.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.PreferentialTypeFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;

import java.util.List;

/**
 * 周边商户搜索结果
 */
public class PreferentialShopSearchResult {

	/**
	 * Its accessor is isLastPage, the JavaBeans form for a primitive boolean.
	 * MerchandisePromotionSearchResult instead uses a nullable Boolean with getLastPage.
	 */
	private boolean lastPage;
	private List<PreferentialShopEntry> preferentialShopEntries;
	private List<PreferentialShopSortItem> sorts;
	private List<ShopClass1FacetItem> shopClass1Facet;
	private List<PreferentialTypeFacetItem> preferentialTypeFacet;
	private List<DistrictFacetItem> districtFacet;

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<PreferentialShopEntry> getPreferentialShopEntries() {
		return preferentialShopEntries;
	}

	public void setPreferentialShopEntries(List<PreferentialShopEntry> preferentialShopEntries) {
		this.preferentialShopEntries = preferentialShopEntries;
	}

	public List<PreferentialShopSortItem> getSorts() {
		return sorts;
	}

	public void setSorts(List<PreferentialShopSortItem> sorts) {
		this.sorts = sorts;
	}

	public List<ShopClass1FacetItem> getShopClass1Facet() {
		return shopClass1Facet;
	}

	public void setShopClass1Facet(List<ShopClass1FacetItem> shopClass1Facet) {
		this.shopClass1Facet = shopClass1Facet;
	}

	public List<PreferentialTypeFacetItem> getPreferentialTypeFacet() {
		return preferentialTypeFacet;
	}

	public void setPreferentialTypeFacet(List<PreferentialTypeFacetItem> preferentialTypeFacet) {
		this.preferentialTypeFacet = preferentialTypeFacet;
	}

	public List<DistrictFacetItem> getDistrictFacet() {
		return districtFacet;
	}

	public void setDistrictFacet(List<DistrictFacetItem> districtFacet) {
		this.districtFacet = districtFacet;
	}
}
