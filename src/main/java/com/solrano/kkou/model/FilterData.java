/*
 * Holds a two-level filter's data as a group array and a two-dimensional children array, each set
 * through chainable setters that return this.
 */
package com.solrano.kkou.model;

/**
 * Filter窗口的数据模型
 */
public class FilterData {
	FilterUnit[] groupArray;
	FilterUnit[][] childrenArray;
	public FilterUnit[] getGroupArray() {
		return groupArray;
	}
	public FilterData setGroupArray(FilterUnit[] groupArray) {
		this.groupArray = groupArray;
		return this;
	}
	public FilterUnit[][] getChildrenArray() {
		return childrenArray;
	}
	public FilterData setChildrenArray(FilterUnit[][] childrenArray) {
		this.childrenArray = childrenArray;
		return this;
	}

}
