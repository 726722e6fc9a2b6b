/*
 * First-level shop-class filter option: a nullable Long id, a name, an int num, and its
 * second-level options.
 */
package cn.synevel.smartphonegw.dto;

import java.util.List;

/**
 * 商户一级分类筛选项
 */
public class ShopClass1FacetItem {

	private Long id;
	private String name;
	private int num;
	/**
	 * Child ShopClass2FacetItem options, nested the same way DistrictFacetItem nests business
	 * circles; the list is held by reference.
	 */
	private List<ShopClass2FacetItem> shopClass2Facet;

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

	public List<ShopClass2FacetItem> getShopClass2Facet() {
		return shopClass2Facet;
	}

	public void setShopClass2Facet(List<ShopClass2FacetItem> shopClass2Facet) {
		this.shopClass2Facet = shopClass2Facet;
	}
}
