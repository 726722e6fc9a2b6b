// Stand-in for the Baidu Map SDK's MKPoiInfo: one place found by a place search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

	public String address;
	public GeoPoint pt;
}
