/*
 * Defines the MERCHANDISE_CATEGORY_2 table, gives fixed positions for its three columns, and reads
 * a row into a MerchandiseCategory2 by column name.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.MerchandiseCategory2;

public final class MerchandiseCategoryTable2 implements BaseColumns{

	public static final String TABLE_NAME = "MERCHANDISE_CATEGORY_2";
	
	public static final String ID = "_id";
	public static final String MERCHANDISE_CATEGORY_2_ID = "id";
	public static final String NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ MERCHANDISE_CATEGORY_2_ID + " TEXT,"
			+ NAME + " TEXT);";
	
	/**
	 * The positions follow CREATE_TABLE order (_id 0, id 1, name 2). They hold only for a cursor
	 * that selects every column in that order.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_MERCHANDISE_CATEGORY_2_ID = 1;
	public static final int COLUMN_NAME = 2;
	
	/**
	 * Returns Object, so callers cast the result to MerchandiseCategory2. A null or empty cursor
	 * gives null.
	 */
	public static Object parseCursor(Cursor cursor){
		MerchandiseCategory2 result = null;
		if(cursor != null&&cursor.getCount()!=0){
			result = new MerchandiseCategory2();
			result.setCategoryId(cursor.getString(cursor.getColumnIndex(MERCHANDISE_CATEGORY_2_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
		}
		return result;
	}
}
