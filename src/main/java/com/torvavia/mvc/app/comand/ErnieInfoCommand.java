/*
 * Fetches lottery text with a GET on a fixed URL and parses the JSON reply into LotteryText. An
 * empty or null body gives null rather than the parent's response.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.lottery.LotteryText;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class ErnieInfoCommand extends HttpGetCommand {

	public final static String URL = Config.getBaseURL() + "/lottery/v1/text";

	/**
	 * Nothing in the request varies per call except the command id; the URL, query and body are
	 * always the same.
	 */
	public ErnieInfoCommand(int commandId) {
		super(URI.create(URL));
		setCommandId(commandId);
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

	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String) super.getSuccessResponse(httpResponse);
		// Stays null on an empty body, unlike the coupon commands, which fall back to the parent's
		// result.
		Object data = null;
		if (TextUtils.isEmpty(result) == false) {
			data = JSONParserFactory.getJSONParser().parser(
					result, LotteryText.class);
		}
		return data;
	}
}
