/*
 * Filter option for a district: a nullable Long id, a name, an int num that starts at 0, and
 * nested business-circle options.
 */
package cn.synevel.smartphonegw.dto;

import java.util.List;

/**
 * 区县筛选项
 */
public class DistrictFacetItem {

	private Long id;
	private String name;
	private int num;
	/**
	 * Child options forming a two-level filter tree; the list is held by reference and is null
	 * until set.
	 */
	private List<BusinessCircleFacetItem> businessCircleFacet;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<BusinessCircleFacetItem> getBusinessCircleFacet() {
		return businessCircleFacet;
	}

	public void setBusinessCircleFacet(List<BusinessCircleFacetItem> businessCircleFacet) {
		this.businessCircleFacet = businessCircleFacet;
	}
}
