/*
 * Asks the server to send a coupon of one group by SMS to a phone number. Group, city and mobile
 * go in the URL of a bodyless POST.
 */
package com.torvavia.mvc.app.comand;

import com.torvavia.mvc.http.command.HttpMode;
import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;

/**
 * 用手机号获取优惠券
 */
public class GetCouponByNumberCommand  extends HttpPostCommand {
	
	public final static String URL = Config.getBaseURL() + "/coupon/v1/coupons/";

	public GetCouponByNumberCommand(String groupId, String cityId, String phone, int commandId) {
		// Values are concatenated as given, so group "9", city "1" and phone "p" give
		// .../coupons/9/sendsms?cityId=1&mobile=p; characters not allowed in a URI make URI.create
		// throw.
		super(URI.create(URL + groupId + "/sendsms?cityId=" + cityId + "&mobile=" + phone));
		setCommandId(commandId);
		setHttpMode(HttpMode.POST);
	}
	
	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getBody() {
		return null;
	}
}
