/*
 * Bundles the per-floor member offers with a list of FacetItem, both held as given by plain
 * setters and null until set.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import cn.synevel.smartphonegw.dto.FacetItem;

import java.util.List;

/**
 * 广场会员专享优惠结果
 */
public class PlazaMemberPreferentialResult {

	private List<PlazaMemberPreferential> preferentials;
	/**
	 * Holds FacetItem entries; the list is stored by reference, not copied.
	 */
	private List<FacetItem> brandCategorys;

	public List<PlazaMemberPreferential> getPreferentials() {
		return preferentials;
	}

	public void setPreferentials(List<PlazaMemberPreferential> preferentials) {
		this.preferentials = preferentials;
	}

	public List<FacetItem> getBrandCategorys() {
		return brandCategorys;
	}

	public void setBrandCategorys(List<FacetItem> brandCategorys) {
		this.brandCategorys = brandCategorys;
	}
}
