/*
 * Holds the fields of a login request, which the JSONAble base type can turn into JSON. There are
 * two groups of fields: login name, password and validation code, and a third-party id, nickname,
 * portrait URL and type. Plain getters and setters read and write the fields.
 */
package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

public class LoginParams extends JSONAble {

	String loginName;
	String password;
	String valCode;
	String thirdPartyId;
	String thirdPartyNickname;
	String thirdPartyPortraitURL;
	String thirdPartyType;

	public String getLoginName() {
		return loginName;
	}

	/**
	 * Stores the argument in loginName, whatever the parameter is called.
	 */
	public void setLoginName(String nickname) {
		this.loginName = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValCode() {
		return valCode;
	}

	public void setValCode(String valCode) {
		this.valCode = valCode;
	}

	/**
	 * The UID accessors read and write the thirdPartyId field. The NickName, Portrait and
	 * ThirdPartType pairs below work the same way on their own thirdParty fields.
	 */
	public String getUID() {
		return thirdPartyId;
	}

	public void setUID(String uID) {
		this.thirdPartyId = uID;
	}

	public String getNickName() {
		return thirdPartyNickname;
	}

	public void setNickName(String nickName) {
		this.thirdPartyNickname = nickName;
	}

	public String getPortrait() {
		return thirdPartyPortraitURL;
	}

	public void setPortrait(String portrait) {
		this.thirdPartyPortraitURL = portrait;
	}

	public String getThirdPartType() {
		return thirdPartyType;
	}

	public void setThirdPartType(String thirdPartType) {
		this.thirdPartyType = thirdPartType;
	}

}
