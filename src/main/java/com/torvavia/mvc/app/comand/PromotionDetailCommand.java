/*
 * Loads the detail of one plaza promotion with a GET and parses a non-empty String reply into a
 * PlazaPromotionDetailResult, otherwise returning the base handler's result. No query string is
 * added because the URI already names the target.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionDetailResult;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class PromotionDetailCommand extends HttpGetCommand {

	public static final String URL = Config.getBaseURL()
			+ "/promotion/v2/plazapromotions/";

	/**
	 * A numeric id is appended to ".../promotion/v2/plazapromotions/", so id 15 gives
	 * ".../plazapromotions/15".
	 */
	public PromotionDetailCommand(long id, int indentifier) {
		super(URI.create(URL + String.valueOf(id)));
		this.setCommandId(indentifier);
	}

	/**
	 * Unlike the long overload, this string is joined straight to the base URL after a slash, so
	 * it must hold the whole relative path and not just an id.
	 */
	public PromotionDetailCommand(String id, int indentifier) {
		super(URI.create(Config.getBaseURL() + "/" + id));
		this.setCommandId(indentifier);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		Object result;
		result = (String) super.getSuccessResponse(response);
		String entity = (String) result;
		if (!TextUtils.isEmpty(entity)) {
			result = JSONParserFactory
					.getJSONParser().parser(entity,
							PlazaPromotionDetailResult.class);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
