/*
 * Defines the BRAND_CATEGORY_2 table, whose rows store a category1_id beside their own id and
 * name, all as text.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class BrandCategoryTable2 implements BaseColumns{

	public static final String TABLE_NAME = "BRAND_CATEGORY_2";
	
	public static final String ID = "_id";
	/**
	 * Stored as TEXT, the same type as the id column in BRAND_CATEGORY_1.
	 */
	public static final String BRAND_CATEGORY_1_ID = "category1_id";
	public static final String BRAND_CATEGORY_2_ID = "id";
	public static final String NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ BRAND_CATEGORY_1_ID + " TEXT, " 
			+ BRAND_CATEGORY_2_ID + " TEXT, " 
			+ NAME + " TEXT);";
}
