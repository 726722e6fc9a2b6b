/*
 * Defines the INTEREST_ORGANIZATION table and maps a row into an InterestOrganization, reading id,
 * name, logo_path and io_category_id as strings.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.InterestOrganization;

public final class InterestOrganizationTable implements BaseColumns{

	public static final String TABLE_NAME = "INTEREST_ORGANIZATION";
	
	public static final String ID = "_id";
	public static final String INTEREST_ORGANIZATION_ID = "id";
	public static final String NAME = "name";
	public static final String LOGO = "logo_path";
	/**
	 * The Java name CATEGORY_ID maps to the column io_category_id. It comes before logo_path and
	 * name in the CREATE statement, but reads go by column name, so the order has no effect.
	 */
	public static final String CATEGORY_ID = "io_category_id";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ INTEREST_ORGANIZATION_ID + " TEXT," 
			+ CATEGORY_ID + " TEXT,"
			+ LOGO + " TEXT," 
			+ NAME + " TEXT);";
	
	/**
	 * Returns Object, so callers cast the result to InterestOrganization. A null or empty cursor
	 * gives null.
	 */
	public static Object parseCursor(Cursor cursor){
		InterestOrganization result = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new InterestOrganization();
			result.setId(cursor.getString(cursor.getColumnIndex(INTEREST_ORGANIZATION_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			result.setLogoPath(cursor.getString(cursor.getColumnIndex(LOGO)));
			result.setCategoryId(cursor.getString(cursor.getColumnIndex(CATEGORY_ID)));
		}
		return result;
	}
}
