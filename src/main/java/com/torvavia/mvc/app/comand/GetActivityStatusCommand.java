/*
 * Posts with no body and no query to /user/v1/subscriptions/interestactivity with a JSON content
 * type, and passes the parent's response through unchanged.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class GetActivityStatusCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL()
			+ "/user/v1/subscriptions/interestactivity";

	public GetActivityStatusCommand() {
		// Without an argument, the command id is -1.
		this(-1);
	}

	public GetActivityStatusCommand(int commandId) {
		super(URI.create(URL));
		setCommandId(commandId);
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
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		// No parsing is done here: callers get whatever the parent's getSuccessResponse returns.
		return super.getSuccessResponse(httpResponse);
	}
}
