// Stand-in for the Baidu Map SDK's MKSearchListener: the answers of an MKSearch; iError 0 means success.
package com.baidu.mapapi.search;

public interface MKSearchListener {

	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetPoiDetailSearchResult(int type, int iError);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult result, int iError);
}
