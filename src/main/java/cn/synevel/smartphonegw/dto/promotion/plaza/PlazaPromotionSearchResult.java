/*
 * Holds one page of promotion search results: the PlazaPromotion items, a last-page flag and two
 * facet lists, of PlazaClassFacetItem and DistrictFacetItem, all through plain accessors.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.PlazaClassFacetItem;

import java.util.List;

/**
 * 广场促销活动搜索结果
 */
public class PlazaPromotionSearchResult {

	/**
	 * Defaults to false, so a result whose flag is never set looks as if more pages follow.
	 */
	private boolean lastPage;
	private List<PlazaPromotion> plazaPromotions;
	/**
	 * Facet lists are stored by reference and stay null when unset.
	 */
	private List<PlazaClassFacetItem> plazaClassFacet;
	private List<DistrictFacetItem> districtFacet;

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<PlazaPromotion> getPlazaPromotions() {
		return plazaPromotions;
	}

	public void setPlazaPromotions(List<PlazaPromotion> plazaPromotions) {
		this.plazaPromotions = plazaPromotions;
	}

	public List<PlazaClassFacetItem> getPlazaClassFacet() {
		return plazaClassFacet;
	}

	public void setPlazaClassFacet(List<PlazaClassFacetItem> plazaClassFacet) {
		this.plazaClassFacet = plazaClassFacet;
	}

	public List<DistrictFacetItem> getDistrictFacet() {
		return districtFacet;
	}

	public void setDistrictFacet(List<DistrictFacetItem> districtFacet) {
		this.districtFacet = districtFacet;
	}
}
