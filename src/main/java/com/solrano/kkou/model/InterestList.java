package com.solrano.kkou.model;

import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利益列表（一页）
 */
public class InterestList {
	List<Interest> interestList;
	boolean lastPage;

	/**
	 * Body {"interestResults":[...], "lastPage":bool}. A body that is not JSON gives an empty list
	 * with lastPage false; a missing array gives an empty list.
	 */
	public InterestList(String response) {
		interestList = new ArrayList<Interest>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray results = JSONUtils.getJSONArray(json, "interestResults");
			if (results != null) {
				for (int i = 0; i < results.length(); i++) {
					interestList.add(new Interest(results.getJSONObject(i)));
				}
			}
			lastPage = JSONUtils.getBoolean(json, "lastPage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Interest> getInterestList() {
		return interestList;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
