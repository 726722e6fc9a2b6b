/*
 * Defines the PLAZA_HEAD table, holding per row a city_id, a plaza id, a name, a plaza_category_id
 * and an img_path as text. It gives fixed cursor positions for most of its columns.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class PlazaHeadTable implements BaseColumns{

	public static final String TABLE_NAME = "PLAZA_HEAD";
	
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	public static final String PLAZA_ID = "id";
	public static final String NAME = "name";
	public static final String PLAZA_CATEGORY_ID = "plaza_category_id";
	public static final String IMG_PATH = "img_path";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ CITY_ID + " TEXT, "
			+ PLAZA_ID + " TEXT, "
			+ NAME + " TEXT, " 
			+ PLAZA_CATEGORY_ID + " TEXT, "
			+ IMG_PATH + " TEXT);";
	
	/**
	 * Positions match the CREATE_TABLE order: _id, city_id, id, name, plaza_category_id, img_path. Index 2
	 * is the id column.
	 */
	public static final int COLUMN_ID = 0;
	/**
	 * No constant names position 1, city_id. All positions shift if a query selects fewer columns,
	 * or a different order, than SELECT * returns.
	 */
	public static final int COLUMN_PLAZA_ID = 2;
	public static final int COLUMN_NAME = 3;
	public static final int COLUMN_PLAZA_CATEGORY_ID = 4;
	public static final int COLUMN_IMG_PATH = 5;
}
