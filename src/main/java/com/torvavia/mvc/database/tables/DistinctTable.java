/*
 * Defines the CITY_DISTINCT table and builds a Distinct from a cursor row. It reads the id, name
 * and city_id columns by name, so their order in the table does not matter.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.Distinct;

public final class DistinctTable implements BaseColumns{

	public static final String TABLE_NAME = "CITY_DISTINCT";
	
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	public static final String DISTINCT_ID = "id";
	public static final String NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" 
	+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
	+ CITY_ID + " TEXT," 
	+ DISTINCT_ID + " TEXT," 
	+ NAME + " TEXT);";
	
	/**
	 * A null or empty cursor yields null. The cursor must already sit on a row, because this
	 * method reads without calling any move method.
	 */
	public static Distinct parseCursor(Cursor cursor){
		Distinct result = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new Distinct();
			result.setDistinctId(cursor.getString(cursor.getColumnIndex(DISTINCT_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			result.setCityId(cursor.getString(cursor.getColumnIndex(CITY_ID)));
		}
		return result;
	}
}
