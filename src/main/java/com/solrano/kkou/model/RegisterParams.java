package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

/**
 * 注册: 手机号, 昵称, 密码, 验证码. toJSON() writes the field names as keys.
 */
public class RegisterParams extends JSONAble {

	String cellPhone;
	String nickname;
	String password;
	String validCode;

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

}
