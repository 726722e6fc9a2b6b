// Stand-in for the Baidu Map SDK's MKPoiResult: the places found by a place search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

	private final ArrayList<MKPoiInfo> mPois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}
}
