/*
 * Collects SubscriptionPostParams items in insertion order and serializes them as one JSON list,
 * using the parser from JSONParserFactory rather than this object's own fields.
 */
package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;
import com.solrano.kkou.utils.JSONParserFactory;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionBatchPost extends JSONAble {

	List<SubscriptionPostParams> mPostList;
	/**
	 * Returns the live list, so items added through it also appear in toJSONString.
	 */
	public List<SubscriptionPostParams> getmPostList() {
		return mPostList;
	}
	
	public SubscriptionBatchPost(){
		mPostList = new ArrayList<SubscriptionPostParams>();
	}
	
	/**
	 * Post实体类加入订阅数组
	 * <p>Method: addPostParam</p>
	 * @param postItem
	 */
	public void addPostParam(SubscriptionPostParams postItem){
		mPostList.add(postItem);
	}
	
	
	public String toJSONString() {
		return JSONParserFactory.getJSONParser().toJSONString(mPostList);
	}
}
