/*
 * Posts with no body to /user/v1/favorites filtered by infoType and parses the JSON reply into a
 * MyFavoriteResult, or returns null for an empty body.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.user.MyFavoriteResult;

import com.torvavia.mvc.http.command.HttpPostCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class GetFavorityListCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL()
			+ "/user/v1/favorites";

	public GetFavorityListCommand(int commandId) {
		// Without an infoType, the list is requested with "ALL".
		this("ALL", commandId);
	}

	public GetFavorityListCommand(String infoType, int commandId) {
		// infoType goes into the query as given, e.g. "ALL" gives .../favorites?infoType=ALL; a
		// null value becomes the text "null".
		super(URI.create(URL + "?infoType=" + infoType));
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
		String result = (String)super.getSuccessResponse(httpResponse);
		Object data = null;
		if(TextUtils.isEmpty(result) == false){
			data = JSONParserFactory.getJSONParser().parser(result, MyFavoriteResult.class);
		}
		return data;
	}
}
