/*
 * Searches coupons with a GET, either at /coupon/v1/coupons or at a server-supplied path relative
 * to the base URL. It adds the CouponListParams query and parses the JSON reply into a
 * CouponSearchResult.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.coupon.CouponSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CouponListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CouponListCommand extends HttpGetCommand {

	public final static String URL = Config.getBaseURL() + "/coupon/v1/coupons";

	public final static String SORT_ORDERBY_DEFAULT = "";
	public final static String SORT_ORDERBY_LATEST = "T"; // 按优惠券发布日期降序
	public final static String SORT_ORDERBY_HOT = "H";
	public final static String SORT_ORDERBY_DISTANCE = "D";

	public CouponListCommand() {
		super(URI.create(URL));
	}

	/**
	 * 
	 * @param url
	 *            couponurl=/coupon/v1/coupons?&dd=2026738
	 */
	public CouponListCommand(String url) {
		// The given path is joined to the base URL with a slash, and any query part it carries
		// stays in the URI.
		super(URI.create(Config.getBaseURL() + "/" + url));
	}

	@Override
	protected String getURLParams() {
		Request request = getRequest();
		CouponListParams params = (CouponListParams) request.getData();
		// Unlike the branch list, null data sends an empty string rather than default paging; data
		// of another type throws ClassCastException at the cast.
		return (params != null) ? params.getParams() : "";
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String) super.getSuccessResponse(httpResponse);
		if (TextUtils.isEmpty(result) == false) {
			CouponSearchResult list = JSONParserFactory
					.getJSONParser().parser(result, CouponSearchResult.class);
			return list;
		}
		// An empty or null body returns the parent's result, read again from the same response.
		return super.getSuccessResponse(httpResponse);
	}
}
