/*
 * Posts with no body to the subscribable brand-category URL and turns a JSON array reply into a
 * List of BrandCategoryWithBrand, one per element. An empty body, an empty array or a body that is
 * not an array gives null.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategoryWithBrand;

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

public class GetBrandCategoryCommand extends HttpPostCommand {

	public final static String URL = Config.getBaseURL()
			+ "/common/v1/brandcategorys/brands/subscribeavailable";

	public GetBrandCategoryCommand() {
		// Without an argument, the command id is -1.
		this(-1);
	}

	public GetBrandCategoryCommand(int commandId) {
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
				// Throws JSONException when the body is not a JSON array; the exception is caught,
				// printed, and the method returns null.
				resultArray = new JSONArray(result);
				// A zero-length array returns null, not an empty list, so callers must treat null
				// as "no categories".
				if (resultArray != null && resultArray.length() > 0) {
					List<BrandCategoryWithBrand> list = new ArrayList<BrandCategoryWithBrand>();
					for (int i = 0; i < resultArray.length(); i++) {
						// An element that is not an object makes this cast throw
						// ClassCastException, which the JSONException handler does not catch, so
						// it reaches the caller.
						JSONObject obj = (JSONObject) resultArray.get(i);
						BrandCategoryWithBrand recordInfo = JSONParserFactory
								.getJSONParser().parser(obj.toString(),
										BrandCategoryWithBrand.class);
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
