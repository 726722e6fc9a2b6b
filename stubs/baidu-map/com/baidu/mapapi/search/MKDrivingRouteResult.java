// Stand-in for the Baidu Map SDK's MKDrivingRouteResult: a driving route search result (never produced here).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
