/*
 * Claims one coupon by POSTing to /coupon/v1/coupons/{id}/receive. The class derives from the GET
 * command and switches its HTTP mode in the constructor.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.torvavia.mvc.http.command.HttpMode;
import com.solrano.kkou.config.Config;

import java.net.URI;

import org.apache.http.HttpResponse;

public class CouponReceiveCommand extends HttpGetCommand {

	public final static String URL = Config.getBaseURL() + "/coupon/v1/coupons";

	public CouponReceiveCommand(String couponId, int commandId) {
		super(URI.create(URL + "/" + couponId + "/receive"));
		setCommandId(commandId);
		setHttpMode(HttpMode.POST);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String) super.getSuccessResponse(httpResponse);
		// A non-empty body is returned as the raw String with no JSON parsing; an empty one gives
		// the parent's result.
		if(TextUtils.isEmpty(result))
			return super.getSuccessResponse(httpResponse);
		return result;
	}

}
