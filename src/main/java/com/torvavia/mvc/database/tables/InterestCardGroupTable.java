/*
 * Defines the INTEREST_CARD_GROUP table and reads one row into an InterestCardGroup, taking id as
 * a long and name, card_type and organization_id as strings.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import cn.synevel.smartphonegw.dto.interest.InterestCardGroup;

public final class InterestCardGroupTable implements BaseColumns{

	public static final String TABLE_NAME = "INTEREST_CARD_GROUP";
	
	public static final String ID = "_id";
	/**
	 * The column id is declared LONG and read back with getLong, so it is handled as a number
	 * rather than as text.
	 */
	public static final String INTEREST_GROUP_ID = "id";
	public static final String GROUP_NAME = "name";
	public static final String CARD_TYPE = "card_type";
	public static final String ORGANIZATION_ID = "organization_id";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ INTEREST_GROUP_ID + " LONG," 
			+ GROUP_NAME + " TEXT," 
			+ CARD_TYPE + " TEXT,"
			+ ORGANIZATION_ID + " TEXT);";
	
	/**
	 * The return type is Object, so callers cast the result to InterestCardGroup. A null or empty
	 * cursor gives null, and the caller must position the cursor before calling.
	 */
	public static Object parseCursor(Cursor cursor){
		InterestCardGroup result = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new InterestCardGroup();
			result.setId(cursor.getLong(cursor.getColumnIndex(INTEREST_GROUP_ID)));
			result.setGroupName(cursor.getString(cursor.getColumnIndex(GROUP_NAME)));
			result.setCardType(cursor.getString(cursor.getColumnIndex(CARD_TYPE)));
			result.setOrganizationId(cursor.getString(cursor.getColumnIndex(ORGANIZATION_ID)));
		}
		return result;
	}
}
