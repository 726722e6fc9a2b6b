/*
 * Tags a traffic snapshot with the network it was taken on.
 */
package com.torvavia.common.statistics;

public enum NetType {
	MOBILE, WIFI
}
