/*
 * Defines the INTEREST_ORGANIZATION_CATEGORY table and reads a row into an
 * InterestOrganizationCategory, copying the id column into categoryId along with name and code.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.InterestOrganizationCategory;

public final class InterestOrganizationCategoryTable implements BaseColumns{

	public static final String TABLE_NAME = "INTEREST_ORGANIZATION_CATEGORY";
	
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	public static final String CODE = "code";
	/**
	 * The Java name ORGANIZATION_ID maps to the column id, which parseCursor stores as the
	 * category id.
	 */
	public static final String ORGANIZATION_ID = "id";
	public static final String NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ CITY_ID + " TEXT," 
			+ CODE + " TEXT,"
			+ ORGANIZATION_ID + " TEXT," 
			+ NAME + " TEXT);";
	
	/**
	 * Reads the cursor's current row by column name, so the caller must move the cursor there
	 * first. A null or empty cursor gives null.
	 */
	public static InterestOrganizationCategory parseCursor(Cursor cursor){
		InterestOrganizationCategory result  = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new InterestOrganizationCategory();
			result.setCategoryId(cursor.getString(cursor.getColumnIndex(ORGANIZATION_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			result.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
		}
		return result;
	}
}
