/*
 * Builds GET requests for search suggestions in several server areas and turns each reply into a
 * list of strings. getInstance keeps one lazily created command per known id in static fields, so
 * callers asking for the same id share one instance, and unknown ids get null. The request's data
 * string becomes the URL parameter part. getSuccessResponse parses the body as a JSON array, and
 * falls back to the superclass result when the body is empty or is not an array.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

public class SuggestCommand extends HttpGetCommand {

	public static final int INTEREST_HOME = 0x64;
	public static final int HOME = 1;
	public static final int SALES_HOME = 10;
	public static final int SALES_SPECIAL = 11;
	public static final int SALES_ACTIVITY = 12;
	public static final int GROUPON = 200;

	private static SuggestCommand interestHomeSuggest;
	private static SuggestCommand homeSuggest;
	private static SuggestCommand salesHomeSuggest;
	private static SuggestCommand salesSpecialSuggest;
	private static SuggestCommand salesActivitySuggest;
	private static SuggestCommand grouponSuggest;

	private SuggestCommand(String url, int commandId) {
		super(URI.create(url));
		setCommandId(commandId);
	}

	/**
	 * Each id maps to its own endpoint under Config.getBaseURL(). The base URL is read when that
	 * command is first created, so a later change of base URL does not reach an instance that is
	 * already cached.
	 */
	public static SuggestCommand getInstance(int commandId) {
		switch (commandId) {
		case INTEREST_HOME:// 利益列表
			if (interestHomeSuggest == null) {
				interestHomeSuggest = new SuggestCommand(Config.getBaseURL()
						+ "/interest/v1/suggest", commandId);
			}
			return interestHomeSuggest;
		case HOME:// 首页
			if (homeSuggest == null) {
				homeSuggest = new SuggestCommand(
						Config.getBaseURL()
								+ "/preferentialshop/v1/preferentialshops/suggest",
						commandId);
			}
			return homeSuggest;
		case SALES_HOME:// 卖场
			if (salesHomeSuggest == null) {
				salesHomeSuggest = new SuggestCommand(Config.getBaseURL()
						+ "/promotion/v1/suggest", commandId);
			}
			return salesHomeSuggest;
		case SALES_SPECIAL:// 特价商品
			if (salesSpecialSuggest == null) {
				salesSpecialSuggest = new SuggestCommand(Config.getBaseURL()
						+ "/other/v1/merchandises/suggest", commandId);
			}
			return salesSpecialSuggest;
		case SALES_ACTIVITY:// 卖场活动
			if (salesActivitySuggest == null) {
				salesActivitySuggest = new SuggestCommand(Config.getBaseURL()
						+ "/other/v1/promotionactivities/suggest", commandId);
			}
			return salesActivitySuggest;
		case GROUPON:// 团购
			if (grouponSuggest == null) {
				grouponSuggest = new SuggestCommand(Config.getBaseURL()
						+ "/groupon/v1/suggest", commandId);
			}
			return grouponSuggest;
		default:
			return null;
		}
	}

	@Override
	protected String getURLParams() {
		Request request = getRequest();
		String data = (String) request.getData();
		String params;
		// An empty or null data string yields null params. Otherwise the data is prefixed with
		// '#', so data "abc" gives "#abc".
		if (!TextUtils.isEmpty(data)) {
			params = "#" + data;
		} else {
			params = null;
		}
		return params;
	}

	@Override
	protected Object getSuccessResponse(HttpResponse response) {
		String jsonStrResponse = (String) super.getSuccessResponse(response);

		// Starts as an empty list, so a JSON array with no elements returns an empty list rather
		// than the raw body.
		List<String> suggests = new ArrayList<String>(5);
		Object obj = suggests;
		try {
			if (!TextUtils.isEmpty(jsonStrResponse)) {
				JSONArray jsonArry = new JSONArray(jsonStrResponse);

				if (jsonArry != null) {
					for (int i = 0; i < jsonArry.length(); i++) {
						// A failing element is skipped and the loop goes on, so one bad entry does
						// not drop the rest. Each kept element is stored in its toString form,
						// which turns numbers and nested objects into strings too.
						try {
							Object item = jsonArry.get(i);
							suggests.add(item.toString());
						} catch (JSONException jsone) {
							jsone.printStackTrace();
						}
					}
				}

				obj = suggests;
			} else {
				obj = super.getSuccessResponse(response);
			}
		} catch (JSONException jsone) {
			// Non-array or malformed JSON returns the superclass result instead of a list, so
			// callers must handle both result types.
			jsone.printStackTrace();
			obj = super.getSuccessResponse(response);
		}
		return obj;
	}

}
