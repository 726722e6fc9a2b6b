package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

/**
 * 重置密码: 手机号, 验证码, 新密码. toJSON() writes the field names as keys.
 */
public class RegisterSetPasswordParams extends JSONAble {

	String cellPhone;
	String validCode;
	String password;

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
