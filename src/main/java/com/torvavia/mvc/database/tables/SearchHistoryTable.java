/*
 * Column names and the CREATE TABLE statement for a search history table, where each row holds a
 * user id, a search key and a time value.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

/**
 * search history table
 * 
 */
public final class SearchHistoryTable implements BaseColumns {
	
	public static final String ID = "_id";
	
	public static final String TABLE_NAME = "SEARCH_HISTORY_TABLE";
	
	public static final String USER_ID = "user_id";
	
	public static final String KEY = "key";
	
	public static final String DATE_TIME = "date_time";
	
	/**
	 * The UNIQUE constraint on key rejects a second row with the same key text, even when the
	 * user_id differs.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " (" 
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ USER_ID + " TEXT,"
			+ KEY + " TEXT UNIQUE," 
			+ DATE_TIME + " LONG" + ");";
}
