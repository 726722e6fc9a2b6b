/*
 * Column names and the CREATE TABLE statement for a second-level shop category table with its own
 * id, a name and a category1 id.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class ShopCategory2Table implements BaseColumns {
	
	public static final String ID = "_id";
	
	public static final String TABLE_NAME = "SHOP_CATEGORY_2";
	
	public static final String CATEGORY2_ID = "id";

	public static final String NAME = "name";
	
	/**
	 * There is no FOREIGN KEY clause, so nothing in the schema checks this value against another
	 * table.
	 */
	public static final String CATEGORY1_ID = "category1_id";
	
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " (" 
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ CATEGORY2_ID + " TEXT, "
			+ NAME + " TEXT, " 
			+ CATEGORY1_ID + " TEXT" + ");";
}
