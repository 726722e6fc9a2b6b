/*
 * Sends a POST with no body to /lottery/v1/sendphone, with dd and ss placed in the query by
 * position, and returns the parent's response unchanged.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ErnieSendPhoneCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL()
			+ "/lottery/v1/sendphone?dd=%1$s&ss=%2$s";

	public ErnieSendPhoneCommand(String dd, String ss) {
		// The two-argument form uses -1 as the command id.
		this(dd, ss, -1);
	}
	
	public ErnieSendPhoneCommand(String dd, String ss, int commandId) {
		// dd fills %1$s and ss fills %2$s, e.g. ("a", "b") gives ...sendphone?dd=a&ss=b.
		super(URI.create(String.format(URL, dd, ss)));
		setCommandId(commandId);
		setHttpMode(HttpMode.POST);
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
		return super.getSuccessResponse(httpResponse);
	}
}
