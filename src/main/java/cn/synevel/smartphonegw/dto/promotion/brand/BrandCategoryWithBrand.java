/*
 * Pairs a category id and name with the Brand list under it. The setter keeps the caller's list
 * and the getter returns that same list, so edits made through either are shared.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import java.util.List;

/**
 * 品牌分类及其品牌
 */
public class BrandCategoryWithBrand {

	private long id;
	private String name;
	private List<Brand> brands;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}
}
