/*
 * Posts with no body to fetch the top coupons of one city and parses the reply into a
 * CouponSearchResult; an empty body gives null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.coupon.CouponSearchResult;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CouponTopGroupCommand extends HttpPostCommand {

	/**
	 * Paging is fixed in the URL at start 0 and up to 10000 rows. The city id is appended last, so
	 * "5" gives ...&cityId=5 and a null id gives cityId=null.
	 */
	public final static String URL = Config.getBaseURL() + "/coupon/v1/coupons/top?start=0&rows=10000&cityId=";

	public CouponTopGroupCommand(int commandId, String cityId) {
		super(URI.create(URL + cityId));
		setCommandId(commandId);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String)super.getSuccessResponse(httpResponse);
		Object data = null;
		if(TextUtils.isEmpty(result) == false){
			data = JSONParserFactory.getJSONParser().parser(result, CouponSearchResult.class);
		}
		return data;
	}
}
