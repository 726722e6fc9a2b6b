/*
 * Sends a phone number and a verification code to the validation endpoint as a PUT request. Both
 * values travel in the URL query, and the body is null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

public class ValidatecodeCommand extends HttpPostCommand {

	public static final String URL = Config.getBaseURL() + "/user/v1/validatecode";

	private String cellPhone;
	private String validCode;

	public ValidatecodeCommand(int id) {
		super(URI.create(URL));
		setCommandId(id);
		setHttpMode(HttpMode.PUT);
	}

	/**
	 * Must be called before the request is built. Until both values are non-empty, getURLParams
	 * returns null and the request carries no query.
	 */
	public void setCellPhoneAndCode(String cellPhone, String validCode) {
		this.cellPhone = cellPhone;
		this.validCode = validCode;
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected String getURLParams() {
		// Phone 123 and code 456 give "cellPhone=123&validCode=456". The values are appended
		// without encoding.
		return !TextUtils.isEmpty(cellPhone) && !TextUtils.isEmpty(validCode) ? "cellPhone=" + cellPhone + "&validCode="
				+ validCode : null;
	}

	@Override
	protected String getBody() {
		return null;
	}

}
