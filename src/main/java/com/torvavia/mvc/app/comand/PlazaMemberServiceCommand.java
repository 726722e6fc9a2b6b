/*
 * Fetches the member services of one plaza with a GET request and turns a JSON array reply into a
 * list of PlazaMemberService objects. The plaza id is fixed into the URI at construction, so
 * getURLParams adds nothing. The base class's reply is read as a String, only a non-empty array is
 * converted, and any other reply goes back through the base success handler.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaMemberService;

import com.alibaba.fastjson.JSONArray;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class PlazaMemberServiceCommand extends HttpGetCommand {

	/**
	 * The plaza id is appended straight after "plazaId=", so id 42 sends the request to
	 * ".../memberservices?plazaId=42".
	 */
	public static final String URL = Config.getBaseURL()
			+ "/promotion/v1/plaza/memberservices?plazaId=";

	public PlazaMemberServiceCommand(long id, int indentifier) {
		super(URI.create(URL + String.valueOf(id)));
		this.setCommandId(indentifier);
	}

	@Override
	protected String getURLParams() {
		return null;
	}

	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		Object result;
		result = (String) super.getSuccessResponse(response);
		String entity = (String) result;
		if (!TextUtils.isEmpty(entity)) {
			JSONArray jArray = JSONArray
					.parseArray((String) entity);
			// A null parse or an empty array such as "[]" skips the list and reaches the fallback
			// below, so a List is built only when at least one element exists.
			if(jArray != null && jArray.size()>0){
				List<PlazaMemberService> list = new ArrayList<PlazaMemberService>(jArray.size());
				result = list;
				for (int i = 0; i < jArray.size(); i++) {
					// Each element is turned back into JSON text and parsed on its own, which
					// keeps the list in array order.
					list.add((PlazaMemberService)(JSONParserFactory
							.getJSONParser().parser(jArray.get(i).toString(),
									PlazaMemberService.class)));
				}
				return result;
			}
		}
		result = super.getSuccessResponse(response);
		return result;
	}

}
