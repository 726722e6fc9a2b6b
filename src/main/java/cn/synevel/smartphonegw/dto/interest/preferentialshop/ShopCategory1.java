/*
 * Forms the top level of a two-level shop category tree. Each instance has an id and a name and
 * holds its ShopCategory2 children, which have no child list of their own.
 */
package cn.synevel.smartphonegw.dto.interest.preferentialshop;

import java.util.List;

/**
 * 商户一级分类
 */
public class ShopCategory1 {

	private long id;
	private String name;
	private List<ShopCategory2> shopCategory2s;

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

	public List<ShopCategory2> getShopCategory2s() {
		return shopCategory2s;
	}

	public void setShopCategory2s(List<ShopCategory2> shopCategory2s) {
		this.shopCategory2s = shopCategory2s;
	}
}
