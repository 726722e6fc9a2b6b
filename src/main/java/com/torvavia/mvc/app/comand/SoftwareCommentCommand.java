/*
 * Posts user feedback, building the JSON body from the SoftwareCommentRequest held as request
 * data. It adds no query string and keeps the base content type.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.SoftwareCommentRequest;

import java.net.URI;

public class SoftwareCommentCommand extends HttpPostCommand {
	public static final String URL = Config.getBaseURL()
			+ "/other/v1/feedback";

	public SoftwareCommentCommand() {
		super(URI.create(URL));
		this.setHttpMode(HttpMode.POST);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		Request request = this.getRequest();
		SoftwareCommentRequest requestParams = (SoftwareCommentRequest) request
				.getData();
		// A request must be attached, and missing data gives a null body.
		return (requestParams != null) ? requestParams.toJSON().toString() : null;
	}

}
