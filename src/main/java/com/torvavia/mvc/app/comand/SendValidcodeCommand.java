/*
 * Asks the server to send a validation code to a phone number with a PUT whose details travel only
 * in the query string, leaving the body empty. The phone number must be set through setCellPhone
 * before the request is built. The type chosen at construction picks registration or reset.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

public class SendValidcodeCommand extends HttpPostCommand {
	public static final String URL = Config.getBaseURL()
			+ "/user/v1/sendvalcode";
	/**
	 * Passed to the constructor and sent as the validateType value.
	 */
	public static final String TYPE_REGISTOR = "REGISTER";
	public static final String TYPE_FORGET = "RESET";
	private String cellPhone;
	private String type;

	public SendValidcodeCommand(int indentifier, String type) {
		super(URI.create(URL));
		this.setCommandId(indentifier);
		this.type = type;
		this.setHttpMode(HttpMode.PUT);
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected String getURLParams() {
		// With cellPhone "123" and TYPE_FORGET the query is "cellPhone=123&validateType=RESET",
		// and an empty or null number gives no query at all. Neither value is URL-encoded here.
		return !TextUtils.isEmpty(cellPhone) ? ("cellPhone="
				+ cellPhone + "&validateType=" + type)
				: null;
	}

	@Override
	protected String getBody() {
		return null;
	}

}
