/*
 * Defines the BUSINESS_CIRCLE table. Each row stores a city_id, its own id, a distinct_id and a
 * name, all as text, under a local auto-increment _id.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class BusinessCircleTable implements BaseColumns{

	public static final String TABLE_NAME = "BUSINESS_CIRCLE";
	
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	/**
	 * The column id holds the record's own identifier, while _id is the local row key.
	 */
	public static final String BUSINESS_CIRCLE_ID = "id";
	public static final String DISTINCT_ID = "distinct_id";
	public static final String NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" 
	+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
	+ CITY_ID + " TEXT," 
	+ BUSINESS_CIRCLE_ID + " TEXT," 
	+ DISTINCT_ID + " TEXT," 
	+ NAME + " TEXT);";
}
