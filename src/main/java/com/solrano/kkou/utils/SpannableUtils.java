/*
 * Colours every number in a string: matchedPoints collects the start and end of each FLOAT match,
 * and getFigureSpannable covers each range with its own ForegroundColorSpan.
 */
package com.solrano.kkou.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {
	/**
	 * Optional minus, digits, optional fraction: "-12.5 x3" matches "-12.5" and "3", while "1."
	 * matches only "1".
	 */
	private static final String FLOAT = "(-?\\d+)(\\.\\d+)?";
	
	public static SpannableString getFigureSpannable(String string, int color) {
		SpannableString spanRange = new SpannableString(string);
		ArrayList<int[]> points = matchedPoints(FLOAT, string);
		for (int[] point : points) {
			spanRange.setSpan(new ForegroundColorSpan(color), point[0], point[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanRange;
	}
	
	private static ArrayList<int[]> matchedPoints(String reg, String string) {
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(string);
		ArrayList<int[]> pointList = new ArrayList<int[]>();
		// No match gives an empty list, so the text comes back uncoloured.
		while (matcher.find()) {
			int[] temp = new int[] { matcher.start(), matcher.end() };
			pointList.add(temp);
		}
		return pointList;
	}
}
