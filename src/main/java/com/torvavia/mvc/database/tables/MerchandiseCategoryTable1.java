/*
 * Defines the MERCHANDISE_CATEGORY_1 table and turns a row into a MerchandiseCategory1, whose
 * sub-category data comes as one text value from the column brandCategory2s.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.MerchandiseCategory1;

public final class MerchandiseCategoryTable1 implements BaseColumns{

	public static final String TABLE_NAME = "MERCHANDISE_CATEGORY_1";
	
	public static final String ID = "_id";
	public static final String MERCHANDISE_CATEGORY_1_ID = "id";
	public static final String NAME = "name";
	/**
	 * Despite the constant's name, this column holds a single text value per row, which
	 * parseCursor passes whole to setSubCategorJSONString.
	 */
	public static final String MERCHANDISE_CATEGORY_2_ID = "brandCategory2s";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ MERCHANDISE_CATEGORY_1_ID + " TEXT,"
			+ NAME + " TEXT," 
			+ MERCHANDISE_CATEGORY_2_ID + " TEXT);";
	
	/**
	 * A null or empty cursor yields null, and the cursor must already be on a row.
	 */
	public static MerchandiseCategory1 parseCursor(Cursor cursor){
		MerchandiseCategory1 result = null;
		if(cursor != null&&cursor.getCount()!=0){
			result = new MerchandiseCategory1();
			result.setCategoryId(cursor.getString(cursor.getColumnIndex(MERCHANDISE_CATEGORY_1_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			result.setSubCategorJSONString(cursor.getString(cursor.getColumnIndex(MERCHANDISE_CATEGORY_2_ID)));
		}
		return result;
	}
}
