package com.solrano.kkou.model;

/**
 * 第三方账号用户信息 (uid, uname, portrait); also filled by fastjson from the Baidu user JSON.
 */
public class SnsUserInfo {
	String uid;
	String uname;
	String portrait;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}
