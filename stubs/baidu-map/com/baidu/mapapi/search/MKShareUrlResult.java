// Stand-in for the Baidu Map SDK's MKShareUrlResult: a short share link result (never produced here).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
