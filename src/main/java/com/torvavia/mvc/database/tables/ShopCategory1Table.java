/*
 * Column names and the CREATE TABLE statement for a first-level shop category table with an id, a
 * name and an image path.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class ShopCategory1Table implements BaseColumns {
	
	public static final String ID = "_id";
	
	public static final String TABLE_NAME = "SHOP_CATEGORY_1";
	
	/**
	 * This "id" column is a TEXT value kept apart from the local _id key, and no constraint makes
	 * it unique.
	 */
	public static final String SHOP_CATEGORY_1_ID = "id";

	public static final String NAME = "name";
	
	public static final String IMG_PATH = "img_path";
	
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " (" 
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ SHOP_CATEGORY_1_ID + " TEXT,"
			+ NAME + " TEXT," 
			+ IMG_PATH + " TEXT" + ");";
}
