/*
 * Fetches plaza home data with a GET and parses a non-empty String reply into a PlazaHome object,
 * otherwise returning what the base success handler gives. The id is fixed into the URI, so
 * getURLParams adds nothing.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaHome;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class PromotionHomeCommand extends HttpGetCommand {

	public static final String URL = Config.getBaseURL()
			+ "/promotion/v1/plazahome/";

	/**
	 * Numeric ids are appended after "/promotion/v1/plazahome/", so id 3 gives ".../plazahome/3".
	 */
	public PromotionHomeCommand(long id, int indentifier) {
		super(URI.create(URL + String.valueOf(id)));
		this.setCommandId(indentifier);
	}

	/**
	 * The string is joined to the base URL after a slash and serves as the full relative path, not
	 * as an id under plazahome.
	 */
	public PromotionHomeCommand(String id, int indentifier) {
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
							PlazaHome.class);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
