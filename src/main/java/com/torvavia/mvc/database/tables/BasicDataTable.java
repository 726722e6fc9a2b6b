/*
 * Defines the BASIC_DATA table, where each row stores a name beside a text column json_string
 * under an auto-assigned _id.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class BasicDataTable implements BaseColumns{

	public static final String TABLE_NAME = "BASIC_DATA";
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String JSON_STRING = "json_string";
	
	/**
	 * Name has no unique constraint, so inserting the same name twice gives two rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ NAME + " TEXT," 
			+ JSON_STRING + " TEXT);";
}
