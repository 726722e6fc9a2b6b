/*
 * Defines the BRANCH_PLAZA table, which stores a city_id, its own branch_plaza_id, a name, an
 * address and a plaza_id, all as text, under a local auto-increment _id.
 */
package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class BranchPlazaTable implements BaseColumns{

	public static final String TABLE_NAME = "BRANCH_PLAZA";
	
	public static final String ID = "_id";
	
	public static final String CITY_ID = "city_id";
	/**
	 * The Java name BRANCH_ID maps to the column branch_plaza_id.
	 */
	public static final String BRANCH_ID = "branch_plaza_id";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String PLAZA_ID = "plaza_id";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ CITY_ID + " TEXT, "
			+ BRANCH_ID + " TEXT, "
			+ NAME + " TEXT, " 
			+ ADDRESS + " TEXT, "
			+ PLAZA_ID + " TEXT);";
}
