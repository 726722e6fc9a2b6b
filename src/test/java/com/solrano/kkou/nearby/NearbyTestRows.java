package com.solrano.kkou.nearby;

import android.widget.ListView;

import java.util.List;

/** The shop rows of a list, for the tests of other packages. */
public final class NearbyTestRows {

	private NearbyTestRows() {
	}

	public static List<String> shopNames(ListView list) {
		return NearbyRun.shopNames(list);
	}
}
