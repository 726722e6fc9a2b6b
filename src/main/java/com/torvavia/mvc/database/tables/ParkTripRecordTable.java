/*
 * Defines the PARK_TRIP_RECODE table. Each row records a plaza id, the my_floor and my_point
 * values, the car floor and point, a menu choice and an integer update time.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class ParkTripRecordTable implements BaseColumns{

	public static final String TABLE_NAME = "PARK_TRIP_RECODE";
	
	public static final String ID = "_id";
	public static final String PLAZA_ID = "plaza_id";
	public static final String MY_FLOOR = "my_floor";
	public static final String MY_POINT_X = "my_point_x";
	public static final String MY_POINT_Y = "my_point_y";
	/**
	 * The car position uses the same layout as the my_ columns: a TEXT floor plus INTEGER x and y
	 * points.
	 */
	public static final String CAR_FLOOR = "car_floor";
	public static final String CAR_POINT_X = "car_point_x";
	public static final String CAR_POINT_Y = "car_point_y";
	public static final String EXIT_MENU_CHOOSED = "menu_choosed";
	/**
	 * The Java name TIME maps to the column update_time.
	 */
	public static final String TIME = "update_time";
	
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" 
	+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
	+ PLAZA_ID + " INTEGER, " 
	+ MY_FLOOR + " TEXT, " 
	+ MY_POINT_X + " INTEGER," 
	+ MY_POINT_Y + " INTEGER,"
	+ CAR_FLOOR + " TEXT, "
	+ CAR_POINT_X + " INTEGER,"
	+ CAR_POINT_Y + " INTEGER,"
	+ EXIT_MENU_CHOOSED + " TEXT, "
	+ TIME + " INTEGER );";
	
}
