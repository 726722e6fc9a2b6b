/*
 * Defines the ALL_CITIES table and turns the current cursor row into a City, copying the id column
 * into cityId and the name column into name.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.torvavia.mvc.database.models.City;

public final class CitiesTable implements BaseColumns {

	public static final String TABLE_NAME = "ALL_CITIES";

	public static final String ID = "_id";
	public static final String CITY_ID = "id";
	public static final String NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CITY_ID + " TEXT,"
			+ NAME + " TEXT);";
			
	/**
	 * Returns null for a null or empty cursor. Otherwise it reads, without moving the cursor, the
	 * row the caller has already positioned it on.
	 */
	public static City parseCursor(Cursor cursor) {
		City result = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new City();
			result.setCityId(cursor.getString(cursor.getColumnIndex(CITY_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(NAME)));
		}
		return result;
	}
}
