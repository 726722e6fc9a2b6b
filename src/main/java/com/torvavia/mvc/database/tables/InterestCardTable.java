/*
 * Defines the INTEREST_CARD table and maps a row into an InterestCard, reading id as a long, the
 * name, and logo_path as the card's mobile image path.
 */
package com.torvavia.mvc.database.tables;

import android.database.Cursor;
import android.provider.BaseColumns;

import cn.synevel.smartphonegw.dto.interest.InterestCard;

public final class InterestCardTable implements BaseColumns{

	public static final String TABLE_NAME = "INTEREST_CARD";
	
	public static final String ID = "_id";
	public static final String INTEREST_CARD_ID = "id";
	public static final String CARD_NAME = "name";
	public static final String INTEREST_GROUP_ID = "group_id";
	/**
	 * The Java name LOGO maps to the column logo_path, which parseCursor passes to
	 * setMobileImgPath.
	 */
	public static final String LOGO = "logo_path";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ INTEREST_CARD_ID + " LONG," 
			+ CARD_NAME + " TEXT," 
			+ LOGO + " TEXT,"
			+ INTEREST_GROUP_ID + " LONG);";
	
	/**
	 * Declared to return Object, so callers cast the result to InterestCard. It yields null for a
	 * null or empty cursor and reads only the cursor's current row.
	 */
	public static Object parseCursor(Cursor cursor){
		InterestCard result = null;
		if(cursor!=null&&cursor.getCount()!=0){
			result = new InterestCard();
			result.setId(cursor.getLong(cursor.getColumnIndex(INTEREST_CARD_ID)));
			result.setName(cursor.getString(cursor.getColumnIndex(CARD_NAME)));
			result.setMobileImgPath(cursor.getString(cursor.getColumnIndex(LOGO)));
		}
		return result;
	}
}
