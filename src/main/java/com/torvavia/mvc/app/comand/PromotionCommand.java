/*
 * Searches plaza promotions with a GET whose query string comes from the PlazaPromotionParams
 * stored as the request's data, and parses a non-empty reply into a PlazaPromotionSearchResult. A
 * request must be attached before the query string is built, since getURLParams reads it without a
 * null check. Neither constructor sets a command id.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.PlazaPromotionParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class PromotionCommand extends HttpGetCommand {

	/**
	 * 排序方式 H :熱門排序 C:推薦排序 T:最新排序
	 */
	public static final String SORT_ORDERBY_HOT = "H";
	public static final String SORT_ORDERBY_RECOMMAND = "C";
	public static final String SORT_ORDERBY_LATEST = "T";
	public static final String URL = Config.getBaseURL()
			+ "/promotion/v1/plazapromotions";

	public PromotionCommand() {
		super(URI.create(URL));
	}

	/**
	 * The URI is the base URL plus a slash and the given path, so the path must be relative to the
	 * base; a leading slash would give a double slash.
	 */
	public PromotionCommand(String relativeUrl) {
		super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
	}

	@Override
	protected String getURLParams() {
		// Request data of any type other than PlazaPromotionParams fails the cast, and missing
		// data gives an empty query string rather than null.
		Request request = this.getRequest();
		PlazaPromotionParams requestParams = (PlazaPromotionParams) request
				.getData();
		return (requestParams != null) ? requestParams.getParams() : "";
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
		// An empty or null body falls back to the base handler's result.
		if (!TextUtils.isEmpty(entity)) {
			result = JSONParserFactory
					.getJSONParser().parser(entity,
							PlazaPromotionSearchResult.class);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
