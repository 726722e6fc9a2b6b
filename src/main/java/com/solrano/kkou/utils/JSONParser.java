/*
 * Abstracts turning JSON text into typed objects and objects back into JSON.
 */
package com.solrano.kkou.utils;

public interface JSONParser {

	<T> T parser(String json, Class<T> cls);
	
	String toJSONString(Object object);
}
