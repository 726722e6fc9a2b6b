/*
 * Loads one coupon's details with a GET and parses the JSON reply into CouponDetails. The URL is
 * built either from a coupon id under /coupon/v1/coupons or from a path relative to the base URL.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.coupon.CouponDetails;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CouponDetailCommand extends HttpGetCommand {

	public final static String URL = Config.getBaseURL() + "/coupon/v1/coupons";

	/**
	 * The argument order (id, commandId) is what tells this constructor apart from the (commandId,
	 * relativeUrl) one below.
	 */
	public CouponDetailCommand(String couponId, int commandId) {
		super(URI.create(URL + "/" + couponId));
		setCommandId(commandId);
	}

	/**
	 * 处理从服务器返回的优惠券待领取url
	 * 
	 * @param commandId
	 * @param relativeUrl
	 *            优惠券详细url，相对于服务器根地址
	 */
	public CouponDetailCommand(int commandId, String relativeUrl) {
		// A slash is inserted between the base URL and relativeUrl, so relativeUrl is expected
		// without one of its own.
		super(URI.create(Config.getBaseURL() + "/" + relativeUrl));
		setCommandId(commandId);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String) super.getSuccessResponse(httpResponse);
		if (TextUtils.isEmpty(result) == false) {
			CouponDetails details = JSONParserFactory
					.getJSONParser().parser(result, CouponDetails.class);
			return details;
		}
		// An empty or null body falls back to the parent's result, read again from the same
		// response.
		return super.getSuccessResponse(httpResponse);
	}
}
