/*
 * Holds one subscription request as plain fields, with getters and setters that do no checking;
 * SubscriptionBatchPost gathers several of them for one JSON post.
 */
package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

public class SubscriptionPostParams extends JSONAble {

	//品牌ID
	String brandId;
	//广场ID
	String plazaId;
	//订阅类型
	String subscribeType;
	/**
	 * duration has no stated default and stays 0 until setDuration is called.
	 */
	int duration;
	//城市ID
	String cityId;
	//C卡ID
	String interestCardId;
	//机构ID
	String interestOrganizationId;
	//推送方式，默认值：APP
	String notifyWay = "APP";
	//来源，默认值：ANDROID
	String source = "ANDROID";
	/**
	 * notifyWay and source have no accessors here, so they keep "APP" and "ANDROID" unless code in
	 * this package writes the fields directly.
	 */
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getPlazaId() {
		return plazaId;
	}
	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
	}
	public String getSubscribeType() {
		return subscribeType;
	}
	public void setSubscribeType(String type) {
		this.subscribeType = type;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getInterestCardId() {
		return interestCardId;
	}
	public void setInterestCardId(String interestCardId) {
		this.interestCardId = interestCardId;
	}
	public String getInterestOrganizationId() {
		return interestOrganizationId;
	}
	public void setInterestOrganizationId(String interestOrganizationId) {
		this.interestOrganizationId = interestOrganizationId;
	}
	
}
