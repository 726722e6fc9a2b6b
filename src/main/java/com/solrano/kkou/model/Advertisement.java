/*
 * Holds the caption, image path and link of one advertisement image, read from a JSON object or
 * set through setters. No value is checked or split; the link string is kept as it arrives.
 */
package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 广告图片: 说明文字, 图片地址和链接（"类型,相对地址"）
 */
public class Advertisement {
	String alt;
	String imgPath;
	String infoLink;

	/**
	 * Leaves all three fields null, unlike the JSON constructor.
	 */
	public Advertisement() {
	}

	/**
	 * Reads "alt", "imgPath" and "infoLink"; a missing key gives "".
	 */
	public Advertisement(JSONObject json) {
		alt = JSONUtils.getString(json, "alt");
		imgPath = JSONUtils.getString(json, "imgPath");
		infoLink = JSONUtils.getString(json, "infoLink");
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getInfoLink() {
		return infoLink;
	}

	public void setInfoLink(String infoLink) {
		this.infoLink = infoLink;
	}
}
