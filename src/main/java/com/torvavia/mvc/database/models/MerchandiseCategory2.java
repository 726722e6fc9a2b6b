/*
 * Row holder for a second-level category; the categoryId accessors read and write the
 * merchandiseId field, so both names mean one value.
 */
package com.torvavia.mvc.database.models;

/**
 * 物品品类二级（表 MERCHANDISE_CATEGORY_2）
 */
public class MerchandiseCategory2 {
	String merchandiseId;
	String name;

	public String getCategoryId() {
		return merchandiseId;
	}

	public void setCategoryId(String categoryId) {
		this.merchandiseId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
