/*
 * Pairs a list of BranchPlaza results with a district facet list. Both are null until set, are
 * returned as the same list objects that were stored, and come with no lastPage flag.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import cn.synevel.smartphonegw.dto.DistrictFacetItem;

import java.util.List;

/**
 * 分店广场搜索结果
 */
public class BranchPlazaSearchResult {

	private List<BranchPlaza> branchPlazas;
	private List<DistrictFacetItem> districtFacet;

	public List<BranchPlaza> getBranchPlazas() {
		return branchPlazas;
	}

	public void setBranchPlazas(List<BranchPlaza> branchPlazas) {
		this.branchPlazas = branchPlazas;
	}

	public List<DistrictFacetItem> getDistrictFacet() {
		return districtFacet;
	}

	public void setDistrictFacet(List<DistrictFacetItem> districtFacet) {
		this.districtFacet = districtFacet;
	}
}
