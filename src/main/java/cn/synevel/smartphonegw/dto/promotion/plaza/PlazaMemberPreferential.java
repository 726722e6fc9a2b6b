/*
 * Groups member offers under one floor name: a floor label plus its PreferentialContent entries,
 * read and written through plain accessors.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import java.util.List;

/**
 * 广场会员专享优惠（按楼层）
 */
public class PlazaMemberPreferential {

	private String floorName;
	/**
	 * Null until set; the setter keeps the caller's list itself rather than a copy.
	 */
	private List<PreferentialContent> preferentialContents;

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public List<PreferentialContent> getPreferentialContents() {
		return preferentialContents;
	}

	public void setPreferentialContents(List<PreferentialContent> preferentialContents) {
		this.preferentialContents = preferentialContents;
	}
}
