package com.solrano.kkou.model;

/**
 * 摇奖请求, sent as JSON by fastjson through its getters: dd (base64 设备信息), ss (MD5 校验),
 * requestType (Q 查询, Y 摇奖, S 结果页).
 */
public class ShakePrizeRequest {
	String dd;
	String ss;
	String requestType;

	public String getDd() {
		return dd;
	}

	public void setDd(String dd) {
		this.dd = dd;
	}

	public String getSs() {
		return ss;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
}
