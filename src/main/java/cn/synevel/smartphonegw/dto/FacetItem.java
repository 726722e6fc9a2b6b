/*
 * Bean holding only a facet name string, null until set.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 筛选项
 */
public class FacetItem {

	private String facetName;

	public String getFacetName() {
		return facetName;
	}

	public void setFacetName(String facetName) {
		this.facetName = facetName;
	}
}
