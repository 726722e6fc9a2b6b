/*
 * Requests the brand promotions that belong to one plaza promotion with a GET and parses a
 * non-empty String reply into a BrandPromotionsResult. An empty or null body instead returns what
 * a second call to the base success handler gives.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionsResult;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class PromotionBrandCommand extends HttpGetCommand {

	/**
	 * /promotion/v2/plazapromotions/{plazaPromotionId}/brandpromotions
	 * 
	 */

	public static final String URL = Config.getBaseURL()
			+ "/promotion/v2/plazapromotions/";

	/**
	 * For id 7 the URI becomes base + "/promotion/v2/plazapromotions/7/brandpromotions"; the id
	 * sits in the path, which is why getURLParams returns null.
	 */
	public PromotionBrandCommand(long id, int indentifier) {
		super(URI.create(URL + String.valueOf(id)+"/brandpromotions"));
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
					.getJSONParser()
					.parser(entity, BrandPromotionsResult.class);
		} else {
			result = super.getSuccessResponse(response);
		}
		return result;
	}

}
