/*
 * Posts with no body to /user/v1/mycards and parses a JSON array reply into a List of
 * InterestCard, one per element. An empty body, an empty array or a reply that is not an array
 * gives null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.interest.InterestCard;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInterestCardCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL()
			+ "/user/v1/mycards";

	public GetInterestCardCommand() {
		// Without an argument, the command id is -1.
		this(-1);
	}

	public GetInterestCardCommand(int commandId) {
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
		if (TextUtils.isEmpty(result) == false) {
			JSONArray resultArray;
			try {
				// A reply that is not a JSON array throws JSONException here; it is printed and
				// the method returns null.
				resultArray = new JSONArray(result);
				// Zero elements return null rather than an empty list.
				if (resultArray != null && resultArray.length() > 0) {
					List<InterestCard> list = new ArrayList<InterestCard>();
					for (int i = 0; i < resultArray.length(); i++) {
						// Elements must be JSON objects; any other element throws
						// ClassCastException, which propagates because only JSONException is
						// caught.
						JSONObject obj = (JSONObject) resultArray.get(i);
						InterestCard recordInfo = JSONParserFactory
								.getJSONParser().parser(obj.toString(),
										InterestCard.class);
						list.add(recordInfo);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
