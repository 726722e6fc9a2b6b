/*
 * Sends a registration as a POST whose JSON body is built from the RegisterParams held as request
 * data. No query string is added, and the response goes through the base handling.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.RegisterParams;

import java.net.URI;

public class RegisterCommand extends HttpPostCommand {
	public static final String URL = Config.getBaseURL()
			+ "/user/v1/register";

	public RegisterCommand() {
		// Without an identifier the command id is -1.
		this(-1);
	}

	public RegisterCommand(int indentifier) {
		super(URI.create(URL));
		this.setCommandId(indentifier);
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		Request request = this.getRequest();
		RegisterParams requestParams = (RegisterParams) request
				.getData();
		// Missing data gives a null body, and data of any other type fails the cast.
		return (requestParams != null) ? requestParams.toJSON().toString() : null;
	}

}
