/*
 * Sends a POST to a caller-given URL and turns the JSON reply into a brand or merchandise
 * promotion search result, chosen by commandType. The type is fixed at construction. getURLParams
 * reads the request's data as MerchandiseListParams, but only for the merchandise-promotion type.
 * getSuccessResponse uses the same type to pick the class it parses into.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionSearchResult;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotionSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.model.MerchandiseListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CommonURLCommand extends HttpPostCommand {
	
	/**
	 * Set to MERCHANDISE_PROMOTION by the two-argument constructor; the (url, type) constructor
	 * then overwrites it with any int it is given.
	 */
	private int commandType;

	public final static int BRAND_PROMOTION = 100;
	public final static int MERCHANDISE_PROMOTION = 110;
	public final static int MERCHANDISE_IN_PROMOTION_ACTIVITY = 120;//活动中上传的商品
	
	
	public CommonURLCommand(String url, int type) {
		this(-1, url);
		// Must come after this(...), which has just set the type to MERCHANDISE_PROMOTION, so the
		// passed type wins; the command id stays -1.
		commandType = type;
	}

	public CommonURLCommand(int commandId, String url) {
		super(URI.create(url));
		setCommandId(commandId);
		commandType = MERCHANDISE_PROMOTION;
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected String getURLParams() {
		// Every other type sends no query string. For merchandise promotion, null data falls back
		// to start 0, 10 rows and cityId 1.
		if (commandType == MERCHANDISE_PROMOTION) {
			Request request = getRequest();
			MerchandiseListParams params = (MerchandiseListParams) request
					.getData();
			return (params != null) ? params.getParams() : "start=0&rows=10&cityId=1";
		}

		return null;
	}

	@Override
	protected String getBody() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String) super.getSuccessResponse(httpResponse);
		Object data = null;
		if (TextUtils.isEmpty(result) == false) {
			// A type other than the three constants leaves data null, as does an empty or null
			// body; the activity type falls through to the merchandise parser.
			switch (commandType) {
			case BRAND_PROMOTION:
				data = JSONParserFactory
						.getJSONParser().parser(result,
								BrandPromotionSearchResult.class);
				break;

			case MERCHANDISE_PROMOTION:
			case MERCHANDISE_IN_PROMOTION_ACTIVITY:
				data = JSONParserFactory
						.getJSONParser().parser(result,
								MerchandisePromotionSearchResult.class);
				break;
			}
		}
		return data;
	}

}
