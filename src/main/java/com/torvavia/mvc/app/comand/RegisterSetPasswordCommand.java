/*
 * Resets a user's password by sending the RegisterSetPasswordParams held as request data as a JSON
 * body, using the POST command base but switched to PUT.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.RegisterSetPasswordParams;

import java.net.URI;

public class RegisterSetPasswordCommand extends HttpPostCommand {

	public static final String URL = Config.getBaseURL()
			+  "/user/v1/resetpwd";

	public RegisterSetPasswordCommand(int indentifier) {
		super(URI.create(URL));
		this.setCommandId(indentifier);
		// The mode is changed after the super call, so this command goes out as PUT even though it
		// extends HttpPostCommand.
		setHttpMode(HttpMode.PUT);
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
		RegisterSetPasswordParams requestParams = 
				(RegisterSetPasswordParams) request.getData();
		// A request must be attached, and missing data gives a null body.
		return (requestParams != null) ? requestParams.toJSON().toString() : null;
	}

}
