/*
 * Defines the BRAND_CATEGORY_1 table and maps one of its rows to a BrandCategory1 through
 * parseCursor, which reads the id and name columns by name.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.BrandCategory1;

public final class BrandCategoryTable1 implements BaseColumns{

	public static final String TABLE_NAME = "BRAND_CATEGORY_1";
	
	public static final String ID = "_id";
	public static final String BRAND_CATEGORY_1_ID = "id";
	public static final String NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ BRAND_CATEGORY_1_ID + " TEXT,"
			+ NAME + " TEXT);";
	
	/**
	 * Reads the row at the cursor's current position without moving the cursor, so the caller must
	 * place it on a row first. A null or empty cursor gives null.
	 */
	public static BrandCategory1 parseCursor(Cursor cursor){
		BrandCategory1 result = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new BrandCategory1();
			result.setCategoryId(cursor.getString(cursor.getColumnIndex(BRAND_CATEGORY_1_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
		}
		return result;
	}
}
