/*
 * Column names and the CREATE TABLE statement for traffic records, each holding a time span, WiFi
 * and mobile received and sent byte counts, a boot time and a send flag.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class TrafficStatisticsTable implements BaseColumns {
	
	public static final String ID = "_id";
	
	public static final String TABLE_NAME = "TRAFFIC_STATISTICS_RECORD";
	
	public static final String START_TIME = "start_time";
	
	public static final String END_TIME = "end_time";
	
	public static final String WIFI_RX_BYTES = "wifi_rx_bytes";
	
	public static final String WIFI_TX_BYTES = "wifi_tx_bytes";
	
	public static final String MOBILE_RX_BYTES = "mobile_rx_bytes";
	
	public static final String MOBILE_TX_BYTES = "moble_tx_bytes";
	
	public static final String SYSTEM_BOOT_TIME = "system_boot_time";
	
	public static final String SEND = "send";
	
	/**
	 * SQLite stores INTEGER values as up to 64-bit signed numbers, so Java long byte counts and
	 * millisecond times fit without loss; the INT type on send also gets integer affinity.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ START_TIME + " INTEGER, "
			+ END_TIME + " INTEGER, "
			+ WIFI_RX_BYTES + " INTEGER, "
			+ WIFI_TX_BYTES + " INTEGER, "
			+ MOBILE_RX_BYTES + " INTEGER, "
			+ MOBILE_TX_BYTES + " INTEGER, "
			+ SYSTEM_BOOT_TIME + " INTEGER, "
			+ SEND + " INT );";
	
}
