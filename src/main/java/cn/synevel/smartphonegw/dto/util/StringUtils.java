/*
 * Null-tolerant trim: null stays null, anything else loses surrounding whitespace.
 */
package cn.synevel.smartphonegw.dto.util;

public class StringUtils {
	public static String trim(String str) {
		return str == null ? null : str.trim();
	}
}
