/*
 * Defines the PLAZA_CATEGORY table. Each row stores a city_id, the category's own id, a name and
 * an img_path, all as text, under a local auto-increment _id.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class PlazaCategoryTable implements BaseColumns{

	public static final String TABLE_NAME = "PLAZA_CATEGORY";
	
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	/**
	 * The column id is separate from the _id row key.
	 */
	public static final String PLAZA_CATEGORY_ID = "id";
	public static final String NAME = "name";
	public static final String IMG_PATH = "img_path";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ CITY_ID + " TEXT,"
			+ PLAZA_CATEGORY_ID + " TEXT,"
			+ NAME + " TEXT," 
			+ IMG_PATH + " TEXT);";
}
