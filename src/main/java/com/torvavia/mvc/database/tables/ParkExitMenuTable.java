/*
 * Defines the PARK_EXIT_MENU table, one row per exit entry with a plaza id, name, floor, target
 * floor and integer x and y points. It also gives fixed cursor positions for its seven columns.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class ParkExitMenuTable implements BaseColumns{

	public static final String TABLE_NAME = "PARK_EXIT_MENU";
	
	public static final String ID = "_id";
	public static final String PLAZA_ID = "plaza_id";
	public static final String NAME = "name";
	public static final String FLOOR = "floor";
	public static final String TARGET_FLOOR = "target_floor";
	public static final String POINT_X = "point_x";
	public static final String POINT_Y = "point_y";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PLAZA_ID + " INTEGER, " 
			+ NAME + " TEXT, " 
			+ FLOOR + " TEXT, " 
			+ TARGET_FLOOR + " TEXT,"
			+ POINT_X + " INTEGER," 
			+ POINT_Y + " INTEGER);";
	
	/**
	 * Positions 0 to 6 follow CREATE_TABLE order. They are valid only when a query returns every
	 * column in that order, as SELECT * does.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_PLAZA_ID = 1;
	public static final int COLUMN_NAME = 2;
	public static final int COLUMN_FLOOR = 3;
	public static final int COLUMN_TARGET_FLOOR = 4;
	public static final int COLUMN_POINT_X = 5;
	public static final int COLUMN_POINT_Y =6;
}
