/*
 * Defines the BRAND_NAVI_RECORDE table. Each row holds a plaza id, a my_floor with integer x and y
 * points, a current floor, a menu choice and an integer update time.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class BrandNaviRecordTable implements BaseColumns{

	public static final String TABLE_NAME = "BRAND_NAVI_RECORDE";
	
	public static final String ID = "_id";
	public static final String PLAZA_ID = "plaza_id";
	public static final String MY_FLOOR = "my_floor";
	public static final String MY_POINT_X = "my_point_x";
	public static final String MY_POINT_Y = "my_point_y";
	public static final String CURRENT_FLOOR = "current_floor";
	/**
	 * The Java name EXIT_MENU_CHOOSED maps to the column menu_choosed, which is stored as TEXT.
	 */
	public static final String EXIT_MENU_CHOOSED = "menu_choosed";
	public static final String TIME = "update_time";
	
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" 
	+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
	+ PLAZA_ID + " INTEGER, " 
	+ MY_FLOOR + " TEXT, " 
	+ MY_POINT_X + " INTEGER," 
	+ MY_POINT_Y + " INTEGER,"
	+ CURRENT_FLOOR + " TEXT, "
	+ EXIT_MENU_CHOOSED + " TEXT, "
	+ TIME + " INTEGER );";
}
