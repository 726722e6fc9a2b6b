// Stand-in for the Baidu Map SDK's MKBusLineResult: a bus line search result (never produced here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
