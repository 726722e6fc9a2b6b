/*
 * Fetches the coupons of one coupon group with a GET. Paging comes from the request's
 * CouponListParams in the query, and the JSON reply is parsed into a CouponSearchResult.
 */
package com.torvavia.mvc.app.comand;

import android.text.TextUtils;

import cn.synevel.smartphonegw.dto.coupon.CouponSearchResult;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.CouponListParams;
import com.solrano.kkou.utils.JSONParserFactory;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * 具体分店的优惠券列表
 */
public class CouponBranchListCommand extends HttpGetCommand {
	
	public final static String URL = Config.getBaseURL() + "/coupon/v1/coupongroups/";
	
	public final static String SORT_ORDERBY_DEFAULT = "";
	public final static String SORT_ORDERBY_LATEST = "T"; //按优惠券发布日期降序
	public final static String SORT_ORDERBY_HOT = "H";
	
	
	public CouponBranchListCommand(String groupId) {
		// A groupId of "12" gives base + "/coupon/v1/coupongroups/12/coupons".
		super(URI.create(URL + groupId + "/coupons"));
	}

	@Override
	protected String getURLParams() {
		Request request = getRequest();
		CouponListParams params = (CouponListParams)request.getData();
		// Null data falls back to the first page of 15 rows; data of another type makes the cast
		// throw ClassCastException.
		return (params != null) ? params.getParams() : "start=0&rows=15";
	}
	
	@Override
	protected String getContentType() {
		return "application/json; charset=utf-8";
	}
	
	@Override
	protected Object getSuccessResponse(HttpResponse httpResponse) {
		String result = (String)super.getSuccessResponse(httpResponse);
		if(TextUtils.isEmpty(result) == false){
			return JSONParserFactory.getJSONParser().parser(result, CouponSearchResult.class);
		}
		// An empty or null body returns the parent's response instead, by calling it a second time
		// with the same HttpResponse.
		return super.getSuccessResponse(httpResponse);
	}
}
