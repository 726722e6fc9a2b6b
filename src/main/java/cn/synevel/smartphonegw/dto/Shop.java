/*
 * Bean holding only a shop name, null until set.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 商户
 */
public class Shop {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
