/*
 * Defines the MY_NOTIFICATION table, where each row is one notification kept for a user_id. It
 * stores the place and plaza names, title, start and end dates, image, brand, receive date and a
 * read value.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class MyNotificationTable implements BaseColumns{

	public static final String TABLE_NAME = "MY_NOTIFICATION";
	
	public static final String ID = "_id";
	public static final String USER_ID = "user_id";
	public static final String NOTI_ID = "notification_id";
	/**
	 * The Java name NOTI_TYPE maps to the column info_type, the same column name that
	 * FAVORITE_TABLE uses.
	 */
	public static final String NOTI_TYPE = "info_type";
	public static final String PLACE = "place";
	public static final String PLAZA_NAME = "plaza_name";
	public static final String BRANCH_PLAZA = "branch_plaza_name";
	public static final String TITLE = "title";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";
	public static final String IMG_URL = "img_url";
	public static final String BRAND_NAME = "brand_name";
	public static final String BRAND_ID = "brand_id";
	public static final String OWNER_CARD_GROUP_SHOW = "owner_card_group_show";
	public static final String RECEIVE_DATE = "receive_date";
	public static final String READ = "read";
	
	/**
	 * SQLite gives STRING and LONG columns NUMERIC affinity and INT columns INTEGER affinity. A
	 * text notification id that looks like a number is therefore stored as a number.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ USER_ID + " TEXT,"
			+ NOTI_ID + " STRING," 
			+ NOTI_TYPE + " STRING,"
			+ PLACE + " TEXT,"
			+ PLAZA_NAME + " TEXT,"
			+ BRANCH_PLAZA + " TEXT,"
			+ TITLE + " TEXT," 
			+ START_DATE + " LONG," 
			+ END_DATE + " LONG,"
			+ IMG_URL + " TEXT,"
			+ BRAND_NAME + " TEXT,"
			+ BRAND_ID + " TEXT,"
			+ OWNER_CARD_GROUP_SHOW+" TEXT,"
			+ RECEIVE_DATE + " INT,"
			+ READ + " INT);";
}
