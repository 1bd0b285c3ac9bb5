/*
 * Creates and versions the SQLite file behind a single key-value table, where each row pairs a
 * unique preference name with a text value, and neither column accepts null. SQLiteOpenHelper
 * calls onCreate when the file has no schema yet. It calls onUpgrade when DATABASE_VERSION is
 * higher than the stored version, and the upgrade here drops the table and rebuilds it empty.
 */
package com.lanvilor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BejuSQLiteHelper extends SQLiteOpenHelper{
	
	//	 Constants
	public static final String TABLE_PREFS 				= "prefs";
	public static final String COLUMN_PREF_NAME         = "pref_name";
	public static final String COLUMN_PREF_VALUE     	= "pref_value";
	public static final String DB_LAST_CATEGORY_NAME 	= "lastCategory";
	public static final String DB_EMAILS_NAME        	= "emails";
	public static final String DB_FAVORITE_QUOTES_NAME  = "favorites";
	public static final String DB_SOUND_PREF_NAME       = "soundFlag";
	public static final String DB_VIBRATE_PREF_NAME     = "vibrateFlag";
	public static final String DB_SHAKE_PREF_NAME       = "shakeFlag";
	public static final String DB_BOUNCE_PREF_NAME      = "bounceFlag";
	public static final String DB_LANGUAGE_PREF_NAME    = "language";
	public static final String DB_THEME_INDEX_NAME      = "themeIndex";
	public static final String DB_THEMELIST_POSITION_NAME  = "themelistPosition";
	public static final String DB_LAST_SCROLL_POSITION  = "lastScrollPosition";
	
	
	public static final String DATABASE_NAME 			= "silu.db";
	/**
	 * Raising this number makes existing installs run onUpgrade on their next open, which wipes
	 * every stored preference.
	 */
	private static final int DATABASE_VERSION			= 1;
	
	// Database creation sql statement
	static final String DATABASE_CREATE = "create table " + TABLE_PREFS 
			+ "(" + COLUMN_PREF_NAME + " text primary key not null, " 
			+ COLUMN_PREF_VALUE + " text not null);";
	
	
	public BejuSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase database) {		
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(BejuSQLiteHelper.class.getName(),
	            "Upgrading database from version " + oldVersion + " to "
	                    + newVersion + ", which will destroy all old data");
	        // IF EXISTS keeps the upgrade from failing when the table is already gone.
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFS);
	        onCreate(db);
	}

}
