/*
 * Adapts the JSONParser interface to fastjson, passing parsing into a given class and
 * serialization straight to fastjson's static JSON methods.
 */
package com.solrano.kkou.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSONParser on fastjson
 */
public class FastjsonJSONParser implements JSONParser {

	@Override
	public <T> T parser(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}

	@Override
	public String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
