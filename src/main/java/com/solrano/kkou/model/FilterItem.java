/*
 * Chainable data holder for one filter entry with id, name, count and image URL; every setter
 * returns this.
 */
package com.solrano.kkou.model;

/**
 * Filter项的数据模型
 */
public class FilterItem {
	String id;
	String name;
	int num;//数量

    String imageUrl;

	public String getId() {
		return id;
	}

	/**
	 * Stores the numeric id as its decimal text, so 42L becomes "42" and getId returns a String
	 * either way.
	 */
	public FilterItem setId(long id) {
		this.id = String.valueOf(id);
		return this;
	}

	public FilterItem setId(String id) {
		this.id = id;
		return this;
	}

	public String getName() {
		return name;
	}

	public FilterItem setName(String name) {
		this.name = name;
		return this;
	}

	public int getNum() {
		return num;
	}

	public FilterItem setNum(int num) {
		this.num = num;
		return this;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public FilterItem setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}
}
