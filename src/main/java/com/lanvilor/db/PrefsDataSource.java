/*
 * Gives per-name access to the preference table and turns each row into a PreferenceRecord through
 * cursorToRecord. The database handle opens lazily: createRecord, updateRecord, getAllRecords and
 * getPreferenceRecord call open while it is null and skip all work if it stays null. A failed open
 * therefore becomes a null result or an empty list instead of an exception. deleteRecord and
 * dropTable use the handle as it is, so open must have succeeded before they are called.
 */
package com.lanvilor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvilor.silu.GlobalPreferences;
import com.lanvilor.silu.MainPageActivity;

import java.util.ArrayList;
import java.util.List;

public class PrefsDataSource {

	private SQLiteDatabase database;
	private final BejuSQLiteHelper dbHelper;
	
	/**
	 * Order matters: cursorToRecord reads index 0 as the name and index 1 as the value.
	 */
	private final String[] allColumns = {
			BejuSQLiteHelper.COLUMN_PREF_NAME, BejuSQLiteHelper.COLUMN_PREF_VALUE };

	public PrefsDataSource(Context context) {
		dbHelper = new BejuSQLiteHelper(context);
	}

	/**
	 * Any exception from opening is logged and swallowed, leaving database null; callers test for
	 * null afterwards instead of catching.
	 */
	public void open() throws SQLException {
		try{
			database = dbHelper.getWritableDatabase();
		}
		catch(Exception e){
			Log.e("", "############################## Database Exception : "+e);
			if(MainPageActivity.context != null){
				GlobalPreferences.logException("########################### Database Exception in open() : "+e,
							MainPageActivity.context);
			}
		}
	}

	public void close() {
		dbHelper.close();
	}

	public PreferenceRecord createRecord(String key, String value) {
		PreferenceRecord newRecord = null;
		if(database == null)
			open();
		if(database != null){
			ContentValues values = new ContentValues();
			values.put(BejuSQLiteHelper.COLUMN_PREF_NAME, key);
			values.put(BejuSQLiteHelper.COLUMN_PREF_VALUE, value);
	
			// For a name that already exists, the primary key rejects the row, and insert reports
			// this by returning -1 rather than throwing. The query below then returns the older
			// stored row. For example, creating ("soundFlag", "0") while "soundFlag" holds "1"
			// returns a record whose value is "1".
			database.insert(BejuSQLiteHelper.TABLE_PREFS, null, values);
	
			String whereClause = BejuSQLiteHelper.COLUMN_PREF_NAME+" = ?";
			Cursor cursor = database.query(BejuSQLiteHelper.TABLE_PREFS,
					allColumns,whereClause, new String[]{key}, null, null, null);
	
			cursor.moveToFirst();
			newRecord = cursorToRecord(cursor);
			cursor.close();
		}
		return newRecord;
	}
	
	
	public PreferenceRecord updateRecord(String key, String value){
		PreferenceRecord updatedRecord = null;
		if(database == null)
			open();
		if(database != null){
			ContentValues newValues = new ContentValues();
			newValues.put(BejuSQLiteHelper.COLUMN_PREF_NAME, key);
			newValues.put(BejuSQLiteHelper.COLUMN_PREF_VALUE, value);
			
			String where = BejuSQLiteHelper.COLUMN_PREF_NAME+"=?";
			// Only an existing row is changed. A name that is not in the table is not inserted
			// here, and null is returned for it.
			database.update(BejuSQLiteHelper.TABLE_PREFS, newValues, where, new String[]{key});
			
			Cursor cursor = database.query(BejuSQLiteHelper.TABLE_PREFS,
					allColumns,where, new String[]{key}, null, null, null);
			
			if (cursor.moveToFirst())
				updatedRecord = cursorToRecord(cursor);
			cursor.close();
		}
		return updatedRecord;
	}
	
	
	public void deleteRecord(PreferenceRecord record) {
		String id = record.getPrefName();
		String where = BejuSQLiteHelper.COLUMN_PREF_NAME+"=?";
		// Only the record's name is matched; its value plays no part.
		database.delete(BejuSQLiteHelper.TABLE_PREFS, where, new String[]{id});
	}
	
	public void dropTable(){
		database.execSQL("DROP TABLE IF EXISTS "+BejuSQLiteHelper.TABLE_PREFS);
	}
	
	public List<PreferenceRecord> getAllRecords() {
		List<PreferenceRecord> records = new ArrayList<PreferenceRecord>();
		if(database == null)
			open();
		if(database != null){
			Cursor cursor;
			try{
				cursor = database.query(BejuSQLiteHelper.TABLE_PREFS,
						allColumns, null, null, null, null, null);
				
			}
			catch(Exception e){
				Log.e("", "########################### Database Exception in getAllRecords() : "+e);
				if(MainPageActivity.context != null){
					GlobalPreferences.logException("########################### Database Exception in " +
							"in getAllRecords() : "+e, MainPageActivity.context);
				}
				// A failed query, as after dropTable, leads to the table being created again with
				// the same schema as DATABASE_CREATE and queried once more, so a dropped table
				// comes back empty.
				database.execSQL("create table prefs(pref_name text primary key not null, pref_value text not null);");
				cursor = database.query(BejuSQLiteHelper.TABLE_PREFS,
						allColumns, null, null, null, null, null);
			}
	
			cursor.moveToFirst();
			// On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
			// is skipped and an empty list is returned.
			while (!cursor.isAfterLast()) {
				PreferenceRecord record = cursorToRecord(cursor);
				records.add(record);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
		}
		return records;
	}
	
	
	/**
	 * Queries the prefs table & returns PrefRecord.
	 * @param preferenceName Name of the preference that needs to be loaded from table.
	 */
	public PreferenceRecord getPreferenceRecord(String preferenceName){
		// Stays null when the database could not be opened or the name is not stored.
		PreferenceRecord record = null;
		if(database == null)
			open();
		if(database != null){
			String whereClause = BejuSQLiteHelper.COLUMN_PREF_NAME+"=?";
			Cursor cursor = database.query(BejuSQLiteHelper.TABLE_PREFS, 
					allColumns,whereClause, new String[]{preferenceName}, null,null, null);
			if (cursor.moveToFirst())
				record = this.cursorToRecord(cursor);
			cursor.close();
		}
		return record;
	}

	private PreferenceRecord cursorToRecord(Cursor cursor) {
		PreferenceRecord record = new PreferenceRecord();
		record.setPrefName(cursor.getString(0));
		record.setPrefValue(cursor.getString(1));
		return record;
	}
}
