/*
 * Searches service interests with a GET whose query string comes from the ServiceInterestParams
 * held as request data. A non-empty String reply is handed whole to the InterestList constructor
 * instead of the shared JSON parser. The class keeps the base content type because it does not
 * override getContentType.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.InterestList;
import com.solrano.kkou.model.ServiceInterestParams;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ServiceInterestCommand extends HttpGetCommand {

	/**
	 * 排序方式 T:最新排序
	 */
	public static final String SORT_ORDERBY_LATEST = "T";
	public static final String URL = Config.getBaseURL()
			+ "/interest/v1/serviceinterests";

	public ServiceInterestCommand() {
		super(URI.create(URL));
	}

	public ServiceInterestCommand(String relativeUrl) {
		super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
	}

	@Override
	protected String getURLParams() {
		Request request = this.getRequest();
		ServiceInterestParams requestParams = (ServiceInterestParams) request
				.getData();
		// Missing data gives an empty query string, and any other data type fails the cast.
		return (requestParams != null) ? requestParams.getParams() : "";
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		Object result;
		result = (String) super.getSuccessResponse(response);
		String entity = (String) result;
		// An empty or null body returns the base handler's result instead of an InterestList.
		if (!TextUtils.isEmpty(entity)) {
			 result = new InterestList(
					entity);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
