/*
 * Saves a batch of user subscriptions with a POST whose body is the JSON string of the
 * SubscriptionBatchPost held as request data. A non-empty reply is parsed into a
 * GetUserSubscriptionResponse, while an empty or null reply yields null rather than the base
 * handler's result.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.user.GetUserSubscriptionResponse;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.SubscriptionBatchPost;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class SubscriptionCommand extends HttpPostCommand {

	public static final String URL = Config.getBaseURL()
			+  "/user/v1/subscriptions";

	public SubscriptionCommand() {
		// Without an identifier the command id is -1.
		this(-1);
	}

	public SubscriptionCommand(int indentifier) {
		super(URI.create(URL));
		this.setCommandId(indentifier);
		setHttpMode(HttpMode.POST);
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
		SubscriptionBatchPost requestParams = 
				(SubscriptionBatchPost) request.getData();
		// A request must be attached. Missing data gives a null body, and any other data type
		// fails the cast.
		return (requestParams != null) ? requestParams.toJSONString() : null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		Object result;
		// The base handler's result is read as the String body of the reply, and callers must
		// handle the null returned for an empty body.
		result = (String) super.getSuccessResponse(response);
		String entity = (String) result;
		if (!TextUtils.isEmpty(entity)) {
			result = JSONParserFactory
					.getJSONParser().parser(entity,
							GetUserSubscriptionResponse.class);
		} else {
			result = null;
		}
		return result;
	}
	
	
}
