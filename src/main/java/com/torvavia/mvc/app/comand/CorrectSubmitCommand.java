/*
 * Posts a complaint about one promotion, given by type and id in the path, and sends the request's
 * CorrectRequest data as the JSON body.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CorrectRequest;

import java.net.URI;

public class CorrectSubmitCommand extends HttpPostCommand {

	/**
	 * Positional placeholders take the type and then the id, e.g. ("A", "7") gives base +
	 * "/user/v1/complaints/A/7".
	 */
	public final static String URL = Config.getBaseURL() + "/user/v1/complaints/%1$s/%2$s";

	public CorrectSubmitCommand(String promotionType, String promotionId) {
		super(URI.create(String.format(URL, promotionType, promotionId)));
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		String body = null;
		Request request = getRequest();
		Object requestObj = request.getData();
		if (null!=requestObj) {
			// Null data, or data of any other type, leaves the body null.
			if(requestObj instanceof CorrectRequest){
				CorrectRequest correctRequest = (CorrectRequest)requestObj;
				body = correctRequest.toJSON().toString();
			}
		}
		return body;
	}

}
