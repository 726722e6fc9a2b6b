/*
 * JSONAble subclass holding one correction text, complainContent, through a plain getter and
 * setter.
 */
package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

public class CorrectRequest extends JSONAble{
	
	/**
	 * 纠错内容
	 */
	String complainContent;

	public String getComplainContent() {
		return complainContent;
	}

	public void setComplainContent(String commentContent) {
		this.complainContent = commentContent;
	}
}
