/*
 * Fetches one service-interest record by GET and parses a non-empty reply into a ServiceInterest
 * through the shared JSON parser.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.interest.service.ServiceInterest;

import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

public class VIPInterestDetailCommand extends HttpGetCommand {

	public static final String URL = Config.getBaseURL() + "/interest/v1/serviceinterests";

	public static final String SORT_ORDERBY_LATEST = "T";
	
	/**
	 * url is a path relative to the base URL, and a slash is inserted before it, so "a/b" becomes
	 * base + "/a/b".
	 */
	public VIPInterestDetailCommand(String url, int id) {
		super(URI.create( Config.getBaseURL() + "/" + url));
		setCommandId(id);
	}

	public VIPInterestDetailCommand(int id, String interestId, String orgId) {
		super(URI.create(URL + "/" + interestId));
		setCommandId(id);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		String strRet = (String) super.getSuccessResponse(response);

		if (!TextUtils.isEmpty(strRet)) {
			return JSONParserFactory.getJSONParser().parser(strRet,
					ServiceInterest.class);
		}
		// Empty replies return the superclass result unparsed.
		return super.getSuccessResponse(response);
	}

}
