/*
 * Hands out one shared JSONParser, created as a FastjsonJSONParser on the first request.
 */
package com.solrano.kkou.utils;

public class JSONParserFactory {

	private static FastjsonJSONParser fastjsonJSONParser;

	public static JSONParser getJSONParser() {
		if (fastjsonJSONParser == null) {
			fastjsonJSONParser = new FastjsonJSONParser();
		}
		return fastjsonJSONParser;
	}
}
