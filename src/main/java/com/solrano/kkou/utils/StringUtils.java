/*
 * Static helpers that turn epoch milliseconds into Chinese-style date text and back, describe the
 * gap between two instants in hours or days, scale cents, counts and metres into display units,
 * and hash bytes or strings to MD5 hex. The single-date formatters feed the range builders, and
 * HexEncode serves MD5Encode. Only constants are shared between calls. Each date call makes a new
 * SimpleDateFormat with Locale.CHINA and the device's default time zone.
 */
package com.solrano.kkou.utils;

import android.app.Activity;

import com.solrano.kkou.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	// 日期格式：2011-12-14 10:30
	public static final String DATE_FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	// 日期格式：XXXX年XX月XX日
	public static final String DATE_FORMAT_YMD = "yyyy年MM月dd日";
	// 日期格式：11月14日
	public static final String DATE_FORMAT_MD = "MM月dd日";

	/**
	 * Formats with any SimpleDateFormat pattern; the constants above are the patterns the other
	 * methods here use.
	 */
	public static String dateLongToString(String format, long date) {
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
		return formatter.format(new Date(date));
	}

	public static String dateLongToString(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_YMD, Locale.CHINA);
		return formatter.format(new Date(date));
	}
	
	public static String dateLongToStringShort(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_MD, Locale.CHINA);
		return formatter.format(new Date(date));
	}

	public static String dateStartToEnd(long startDate, long endDate) {
		return new StringBuilder().append(dateLongToString(startDate))
				.append(" ~ ").append(dateLongToString(endDate)).toString();
	}
	
	public static String dateStartToEndShort(long startDate, long endDate) {
		return new StringBuilder().append(dateLongToStringShort(startDate))
				.append(" ~ ").append(dateLongToStringShort(endDate)).toString();
	}

	public static String dateStartToEnd(long startDate, long endDate, String join) {
		return new StringBuilder().append(dateLongToString(startDate))
				.append(join).append(dateLongToString(endDate)).toString();
	}

	/**
	 * Picks one of three texts: both dates give a range; only an end date gives the
	 * R.string.date_suffix label, a colon and the end date; any other case, including a start with
	 * no end, gives R.string.no_expired. act is used only to read those string resources.
	 */
	public static String dateStartToEndFormatted(Activity act, Date startDate, Date endDate) {
		String result = "";
		if (startDate != null && endDate != null) {
			result = dateLongToString(startDate.getTime()) + " ~ "
					+ dateLongToString(endDate.getTime());
		} else if (endDate != null) {
			result = act.getResources().getString(R.string.date_suffix)
					+ act.getResources().getString(R.string.colon)
					+ dateLongToString(endDate.getTime());
		} else {
			result = act.getResources().getString(R.string.no_expired);
		}
		return result;
	}

	/**
	 * Returns -1 when the text does not match format, because the ParseException is swallowed and
	 * d stays null.
	 */
	public static long dateStringToLong(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
		}
		return d != null ? d.getTime() : -1;
	}

	public static String howLong(String showHour, String showDay,
			long dateStart, long dateEnd) {
		// The division is done on longs, so l already holds whole hours before it widens to
		// double. For example, 90 minutes gives 1, and 30 hours gives 30, which the day branch
		// turns into 30/24 = 1.25, cast to 1.
		double l = Math.abs(dateStart - dateEnd) / 3600000L;
		if (l <= 23) {
			return String.valueOf((int) l) + showHour;
		} else {
			return String.valueOf((int) (l / 24)) + showDay;
		}
	}

	/**
	 * 计算截止日期还有几天/小时/分钟
	 * 
	 * @param showDay
	 *            天数格式
	 * @param showHourMinute
	 *            小时和分钟格式
	 * @param showMoreThan
	 *            超过3天时的前缀
	 */
	public static String howLongToEnd(String showDay, String showHourMinute,
			String showMoreThan, long todayMS, long endMS) {
		// Taking the absolute difference means an end time in the past is described the same way
		// as one in the future.
		long diff = Math.abs(endMS - todayMS);
		int hours = (int) (diff / 3600000);
		String string = null;
		if (hours < 24) {
			// hours is below 24 here, so hours * 3600000 stays inside int range. For example, a
			// diff of 5,400,000 ms gives 1 hour and 30 minutes.
			int minute = (int) ((diff - hours * 3600000) / 60 / 1000);
			string = String.format(showHourMinute, hours, minute);
		} else if (hours <= 24 * 3) {
			// From 24 to 72 hours, whole days are shown, e.g. 50 hours gives 2. Beyond that the
			// text is fixed at the prefix plus "3", so showDay gets an int in one branch and a
			// String in the other and needs a conversion such as %s that takes both.
			string = String.format(showDay, hours / 24);
		} else {
			string = String.format(showDay, showMoreThan + "3");
		}
		return string;
	}
	
	/** *@param   money 价格（分）   * @return 以元为单位，保留 有效数字 */
	public static String formatMoney(double money) {
		DecimalFormat df = null;
		// Whole yuan drop the decimals and anything else keeps two: 1500 gives "15", and 1550
		// gives "15.50".
		if (money % 100 == 0) {
			df = new DecimalFormat("0.##");
		} else {
			df = new DecimalFormat("0.00");
		}
		return df.format((double)money/100);
	}
	
	/** *@param   times 次数   * @return 以万为单位，保留 1 位小数 */
	public static String formatTimes(int times) {
		String str = String.valueOf(times);
		// Counts below 10000 are returned as plain digits. Larger ones are shown in units of 10000
		// with at most one decimal, e.g. 20000 gives "2万" and 15000 gives "1.5万".
		if(times>=10000) {
			DecimalFormat df = null;
			if (times % 100 == 0) {
				df = new DecimalFormat("0.#");
			} else {
				df = new DecimalFormat("0.0");
			}
			str = df.format((double)times/10000) + "万";
		}
		return str;
	}

	/** *@param   meter 米   * @return 以公里为单位，保留1 位小数 */
	public static String formatDistance(int meter) {
		String distance = meter + "米";
		// 999 stays "999米". From 1000 up the value switches to kilometres, e.g. 2000 gives "2公里"
		// and 1500 gives "1.5公里".
		if(meter>=1000) {
			DecimalFormat df = null;
			if (meter % 1000 == 0) {
				df = new DecimalFormat("0.#");
			} else {
				df = new DecimalFormat("0.0");
			}
			distance = df.format((double) meter / 1000) + "公里";
		}
		return distance;
	}

	/**
	 * 取md5
	 */
	public static String getMD5(String input){
		byte[] bytes = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Both checked exceptions are rethrown unchecked, so a caller gets either the full
			// hash or an exception.
			bytes = md.digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Huh, MD5 should be supported?", ex);
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", ex);
		}
		// Each byte becomes two lowercase hex digits, with a leading zero for values below 0x10,
		// so the 16-byte digest always gives 32 characters.
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	
	// MD5编码
	public static String MD5Encode(byte[] encodeByte) {
		// Stays empty if the MD5 algorithm is unavailable, because that exception is only printed.
		String md5str = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.reset();
			md5.update(encodeByte);

			byte[] b = md5.digest();

			// Unlike getMD5, this path yields uppercase hex.
			md5str = HexEncode(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5str;
	}

	// 16进制编码
	public static String HexEncode(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);

		for (byte b1 : b) {
			// Each nibble is written separately, so every byte gives exactly two digits without
			// padding logic. For example, 0x0A gives "0" then "a", which is later uppercased to
			// "0A".
			sb.append(Integer.toHexString((b1 & 0xf0) >>> 4));
			sb.append(Integer.toHexString(b1 & 0x0f));
		}

		String result = sb.toString();
		return result.toUpperCase(Locale.CHINA);
	}
}
