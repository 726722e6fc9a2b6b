/*
 * Defines the FAVORITE_TABLE table. For each saved item it stores an info_type, a detail_id, a
 * title, locations, a detail_json text and four date columns.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class FavorityTable implements BaseColumns {

	public static final String TABLE_NAME = "FAVORITE_TABLE";

	public static final String ID = "_id";
	public static final String INFO_TYPE = "info_type";
	public static final String DETAIL_ID = "detail_id";
	public static final String TITLE = "title";
	public static final String LOCATIONS = "locations";
	public static final String DETAIL_JSON = "detail_json";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";
	public static final String LAST_NOTIFICATION = "last_notification";
	public static final String FAVORITE_DATE = "favorite_date";

	/**
	 * LONG is not a SQLite storage class. SQLite gives these four date columns NUMERIC affinity,
	 * so whole-number values written there are kept as integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + INFO_TYPE
			+ " TEXT," + DETAIL_ID + " TEXT," + TITLE + " TEXT," + LOCATIONS
			+ " TEXT," + DETAIL_JSON + " TEXT," + START_DATE + " LONG,"
			+ END_DATE + " LONG," + LAST_NOTIFICATION + " LONG,"
			+ FAVORITE_DATE + " LONG);";
}
