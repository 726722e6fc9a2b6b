/*
 * Describes a first-level category holding a list of BrandCategory2 children, which forms a
 * two-level tree.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import java.util.List;

/**
 * 品牌一级分类
 */
public class BrandCategory1 {

	/**
	 * A boxed Long, unlike the primitive long id in BrandCategory2, so it can be null; unboxing a
	 * null id into a long throws NullPointerException.
	 */
	private Long id;
	private String name;
	private List<BrandCategory2> brandCategory2s;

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

	public List<BrandCategory2> getBrandCategory2s() {
		return brandCategory2s;
	}

	public void setBrandCategory2s(List<BrandCategory2> brandCategory2s) {
		this.brandCategory2s = brandCategory2s;
	}
}
