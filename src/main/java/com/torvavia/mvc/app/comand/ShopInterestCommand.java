/*
 * Searches preferential shop interests with a GET on the same endpoint that ShopDetailCommand uses
 * for single shops. It takes the query string from the RequestParams held as request data and
 * parses a non-empty reply into an InterestOverviewSearchResult. A request must be attached before
 * the query is built.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.interest.InterestOverviewSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.RequestParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ShopInterestCommand extends HttpGetCommand {

	/**
	 * 排序方式 T:最新排序
	 */
	public static final String SORT_ORDERBY_LATEST = "T";
	public static final String URL = Config.getBaseURL()
			+ "/interest/v1/preferentialshopinterests";

	public ShopInterestCommand() {
		super(URI.create(URL));
	}

	/**
	 * The path is joined to the base URL after a slash, so it must be relative to the base.
	 */
	public ShopInterestCommand(String relativeUrl) {
		super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
	}

	@Override
	protected String getURLParams() {
		Request request = this.getRequest();
		RequestParams requestParams = (RequestParams) request
				.getData();
		// Missing data gives an empty query string, and any other data type fails the cast.
		return (requestParams != null) ? requestParams.getURLParams() : "";
	}


	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		Object result;
		result = (String) super.getSuccessResponse(response);
		String entity = (String) result;
		// An empty or null body returns the base handler's result instead.
		if (!TextUtils.isEmpty(entity)) {
			result = JSONParserFactory
					.getJSONParser().parser(entity,
							InterestOverviewSearchResult.class);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
