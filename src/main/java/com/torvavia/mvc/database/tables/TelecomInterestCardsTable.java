/*
 * Column names and the CREATE TABLE statement for a table of interest cards, each with an id, a
 * name, an image path and a province.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class TelecomInterestCardsTable implements BaseColumns {
	
	public static final String ID = "_id";
	
	public static final String TABLE_NAME = "TELECOM_INTEREST_CARDS";
	
	public static final String CARD_ID = "id";

	public static final String NAME = "name";
	
	/**
	 * The constant's name differs from the column name "mobileImgPath", so queries should use the
	 * constant rather than a typed name.
	 */
	public static final String IMAGE_PATH = "mobileImgPath";
	
	public static final String PROVINCE = "province";
	
	// create table statement
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " (" 
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CARD_ID + " TEXT, " 
			+ NAME + " TEXT, " 
			+ IMAGE_PATH + " TEXT, "
			+ PROVINCE + " TEXT" + ");";
}
