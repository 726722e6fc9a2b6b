package com.torvavia.mvc.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Address table; the first rows are fixed entries used for quick address selection.
 */
public final class AddressTable implements BaseColumns{

	public static final String TABLE_NAME = "ADDRESS_MANAGEMENT";
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String CHOOSED = "choosed";
	
	/**
	 * _id here is a plain INTEGER, not an autoincrement key, so its values are whatever callers
	 * insert.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ ID + " INTEGER," 
			+ NAME + " TEXT," 
			+ ADDRESS + " TEXT," 
			+ LATITUDE+ " DOUBLE,"
			+ LONGITUDE + " DOUBLE,"
			+ CHOOSED +" BOOLEAN);";
	
	/**
	 * These indexes equal the _id values initFixedAddress assigns, because each fixed row takes
	 * its array position as _id.
	 */
	public static final int INDEX_MY_HOME = 0;
	public static final int INDEX_NEW_1 = 1;
	public static final int INDEX_NEW_2 = 2;
	public static final int INDEX_NEW_3 = 3;
	
	// Inserts one row per name, using its array index as _id and the given placeholder address.
	public static void initFixedAddress(SQLiteDatabase db, String[] initArray, String blankAddress){
		// latitude, longitude and choosed stay NULL. An empty array inserts nothing, and a repeat
		// call adds rows with the same _id values.
		for(int i =0;i<initArray.length;i++){
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO ");
			sb.append(TABLE_NAME);
			sb.append("(").append(ID).append(", ").append(NAME).append(", ").append(ADDRESS).append(") ");
			sb.append("VALUES(?, ?, ?)");
			db.execSQL(sb.toString(), new Object[]{i, initArray[i], blankAddress});
		}
	}
	
}
