/*
 * Defines the MY_INTEREST_CARD table. Each row holds a name, an org_id, an image_url and a
 * card_id, all as text, under a local auto-increment _id.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class MyInterestCardTable implements BaseColumns{

	public static final String TABLE_NAME = "MY_INTEREST_CARD";
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	/**
	 * The Java name ORGANIZATION_ID maps to the column org_id.
	 */
	public static final String ORGANIZATION_ID = "org_id";
	public static final String IMAGE_URL = "image_url";
	public static final String CARD_ID = "card_id";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ NAME + " TEXT,"
			+ ORGANIZATION_ID + " TEXT,"
			+ IMAGE_URL + " TEXT," 
			+ CARD_ID + " TEXT);";
}
