/*
 * Lists plaza channel entries with a GET whose query string comes from the PlazaChannelListParams
 * held as request data, and parses a non-empty reply into a PlazaClass2SearchResult. Unlike the
 * promotion commands, an empty body yields null rather than the base handler's result, so callers
 * must handle a null result. A request must be attached before the query is built.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaClass2SearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.PlazaChannelListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class PromotionPlazaChannelCommand extends HttpGetCommand {

	/**
	 * 排序方式 H :熱門排序 C:推薦排序 T:最新排序
	 */
	public static final String SORT_ORDERBY_HOT = "H";
	public static final String SORT_ORDERBY_RECOMMAND = "C";
	public static final String SORT_ORDERBY_LATEST = "T";
	public static final String URL = Config.getBaseURL()
			+ "/promotion/v1/plazaclass2s";

	/**
	 * Only this constructor sets a command id; the relative-URL one leaves it as the base class
	 * has it.
	 */
	public PromotionPlazaChannelCommand(int indentifier) {
		super(URI.create(URL));
		this.setCommandId(indentifier);
	}

	public PromotionPlazaChannelCommand(String relativeUrl) {
		super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
	}

	@Override
	protected String getURLParams() {
		Request request = this.getRequest();
		PlazaChannelListParams requestParams = (PlazaChannelListParams) request
				.getData();
		// Missing data gives an empty query string, and data of any other type fails the cast.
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
		if (!TextUtils.isEmpty(entity)) {
			result = JSONParserFactory
					.getJSONParser().parser(entity,
							PlazaClass2SearchResult.class);
		} else {
			// An empty or null body returns null without consulting the base handler.
			result = null;
		}
		return result;
	}

}
