/*
 * Posts to the prizes URL with dd and ss in the query and no body. It then reads the reply as
 * either a list of LotteryResult or a single DrawLotteryResponse, depending on the JSON's
 * top-level type.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.lottery.DrawLotteryResponse;
import cn.synevel.smartphonegw.dto.lottery.LotteryResult;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ErnieResultCommand extends HttpPostCommand {

	/**
	 * dd fills %1$s and ss fills %2$s, e.g. ("a", "b") gives ...prizes?dd=a&ss=b. The values go
	 * into the URI as given, so characters not allowed in a URI make URI.create throw
	 * IllegalArgumentException.
	 */
	public final static String URL = Config.getBaseURL()
			+ "/lottery/v1/prizes?dd=%1$s&ss=%2$s";

	public ErnieResultCommand(String dd, String ss) {
		// Without a command id, -1 is used.
		this(dd, ss, -1);
	}

	public ErnieResultCommand(String dd, String ss, int commandId) {
		super(URI.create(String.format(URL, dd, ss)));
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
		String result = (String) super.getSuccessResponse(httpResponse);
		Object data = null;
		// A JSON array gives an ArrayList of LotteryResult, empty for an empty array. A JSON
		// object is parsed as one DrawLotteryResponse. Any other body ends at the parent's result.
		if (TextUtils.isEmpty(result) == false) {
			try {
				// nextValue reads the first JSON value so its type can be tested; a bare string,
				// number or boolean matches neither branch.
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) json;
					ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
					data = results;
					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is not an object throws ClassCastException, which the
						// catch below swallows, so a partly built list is dropped in favour of the
						// parent's result.
						JSONObject obj = (JSONObject) jsonArray.get(i);
						LotteryResult recordInfo = JSONParserFactory
								.getJSONParser().parser(obj.toString(),
										LotteryResult.class);
						results.add(recordInfo);
					}
					return data;
				} else if (json instanceof JSONObject) {
					// The object branch parses the whole body string again rather than reusing the
					// tokenised value.
					return JSONParserFactory
							.getJSONParser().parser(result,
									DrawLotteryResponse.class);
				}
			} catch (Exception e) {
			}
		}
		data = super.getSuccessResponse(httpResponse);
		return data;
	}
}
