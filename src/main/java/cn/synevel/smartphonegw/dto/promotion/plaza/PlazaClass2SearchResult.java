/*
 * Returns a list of PlazaClass2 entries together with a plaza-class facet list, with no lastPage
 * flag. Each setter keeps the given list object and the matching getter returns it unchanged.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import cn.synevel.smartphonegw.dto.PlazaClassFacetItem;

import java.util.List;

/**
 * 广场频道搜索结果
 */
public class PlazaClass2SearchResult {

	private List<PlazaClass2> plazaClass2s;
	private List<PlazaClassFacetItem> plazaClassFacet;

	public List<PlazaClass2> getPlazaClass2s() {
		return plazaClass2s;
	}

	public void setPlazaClass2s(List<PlazaClass2> plazaClass2s) {
		this.plazaClass2s = plazaClass2s;
	}

	public List<PlazaClassFacetItem> getPlazaClassFacet() {
		return plazaClassFacet;
	}

	public void setPlazaClassFacet(List<PlazaClassFacetItem> plazaClassFacet) {
		this.plazaClassFacet = plazaClassFacet;
	}
}
