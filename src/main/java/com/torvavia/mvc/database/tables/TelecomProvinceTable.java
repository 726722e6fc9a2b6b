package com.torvavia.mvc.database.tables;

import android.provider.BaseColumns;

public final class TelecomProvinceTable implements BaseColumns {
	
	public static final String ID = "_id";
	
	public static final String TABLE_NAME = "TELECOM_PROVINCE";
	
	public static final String PROVINCE = "province";
	
	/**
	 * NAME maps to the column "subOrginazationName", so code that reads this table must go through
	 * the constant.
	 */
	public static final String NAME = "subOrginazationName";
	
	public static final String ORGANIZATION_ID = "interestOrganizationId";
	
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " (" 
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ PROVINCE + " TEXT," 
			+ NAME + " TEXT," 
			+ ORGANIZATION_ID + " TEXT" + ");";
}
