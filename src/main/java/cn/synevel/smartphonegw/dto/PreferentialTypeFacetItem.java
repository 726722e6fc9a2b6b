/*
 * Filter option made of two strings, name and type, without the id and num fields of the district,
 * plaza-class and shop-class options.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 优惠类型筛选项
 */
public class PreferentialTypeFacetItem {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
