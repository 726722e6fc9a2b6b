/*
 * Loads one preferential shop interest with a GET and parses a non-empty String reply into a
 * PreferentialShopInterest, otherwise returning the base handler's result. The shop is named in
 * the path, so no query string is added.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.interest.preferentialshop.PreferentialShopInterest;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ShopDetailCommand extends HttpGetCommand {

	/**
	 * 排序方式 T:最新排序
	 */
	public static final String SORT_ORDERBY_LATEST = "T";
	public static final String URL = Config.getBaseURL()
			+ "/interest/v1/preferentialshopinterests";

	/**
	 * For shopId "s1" the URI becomes ".../interest/v1/preferentialshopinterests/s1". The shopId
	 * is inserted as given, so it must already be valid in a URI or URI.create throws.
	 */
	public ShopDetailCommand(String shopId, int indentifier) {
		super(URI.create(URL + "/" + shopId));
		this.setCommandId(indentifier);
	}

	/**
	 * The parameters come in the opposite order to the other constructor, which is what tells the
	 * two String-and-int overloads apart. Here the string is the whole path after the base URL.
	 */
	public ShopDetailCommand(int indentifier, String relativeUrl) {
		super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
		this.setCommandId(indentifier);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		Object result;
		result = (String) super.getSuccessResponse(response);
		String entity = (String) result;
		if (!TextUtils.isEmpty(entity)) {
			result = JSONParserFactory
					.getJSONParser().parser(entity,
							PreferentialShopInterest.class);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
