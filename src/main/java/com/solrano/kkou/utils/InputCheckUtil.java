/*
 * Validates email addresses and Chinese mobile numbers with regular expressions. Each check
 * compiles its pattern on every call and needs a non-null string.
 */
package com.solrano.kkou.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCheckUtil {

	public static boolean emailValidation(String emailIDText) {
		boolean isStartPoint = checkStartPoint(emailIDText);
		boolean isStartChar = checkStartCharacter(emailIDText);
		boolean isValidAddress = checkValidAddress(emailIDText);
		return isStartPoint && isStartChar && isValidAddress;
	}

	private static boolean checkStartPoint(String emailID) {
		Pattern p = Pattern.compile("^\\.|^\\@");
		Matcher m = p.matcher(emailID);
		return !m.find();
	}

	private static boolean checkStartCharacter(String emailID) {
		Pattern p = Pattern.compile("^www\\.");
		Matcher m = p.matcher(emailID);
		return !m.find();
	}

	/**
	 * matches() requires the whole string to fit: word characters, an @, then a domain with at
	 * least one dot, as in "x.com".
	 */
	private static boolean checkValidAddress(String emailID) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(emailID);
		return m.matches();
	}

	/**
	 * check the validation of mobile number
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNumber(String mobiles){  
		// A string of 86, +86 or (86) followed by exactly 11 digits is cut to its last 11
		// characters. For example, "+8613812345678" becomes "13812345678".
		Pattern p = Pattern.compile("^((\\+86)|(86)|(\\(86\\)))\\d{11}$");
		if (p.matcher(mobiles).matches()) {
			// 去掉国家码前缀，只保留后 11 位号码
			mobiles = mobiles.substring(mobiles.length() - 11);
		}
		// The remainder must start with an allowed segment and then have eight digits. For
		// example, 138, 159 and 186 pass, while 154 and 140 fail.
		p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);  
		return m.matches();  
	} 
}
