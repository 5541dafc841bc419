/*
 * Keeps string values by field name in a one-table SQLite database and exposes them through a
 * lazily created singleton. Each operation opens the database through the helper and closes it
 * before returning. Any exception is logged and becomes false or null, so query returning null can
 * mean either that no row was found or that an error occurred.
 */
package com.oblanex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblanex.mingzhu.GameApp;

public class RecordStore {

	private final static String TAG = RecordStore.class.getSimpleName();
	private static RecordStore singleton;
	/**
	 * Static, and replaced by the singleton's constructor, which runs once.
	 */
	private static DBHelper dbHelper;
	public static final String C_FIELD = "c_field";
	public static final String C_VALUE = "c_value";

	public static RecordStore getInstance() {
		if (singleton == null) {
			singleton = new RecordStore();
		}
		return singleton;
	}

	private RecordStore() {
		dbHelper = new DBHelper();
	}

	/**
	 * Reuses onUpgrade to drop the table and onCreate to make it again, which empties the store.
	 */
	public void dropTable() {
		try {
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
			dbHelper.onUpgrade(sqlDB, 1, 2);
			dbHelper.onCreate(sqlDB);
		} catch (Exception e) {
			Log.e(TAG,
					"An error as occurred deleting the table, "
							+ e.getMessage());
		}
	}

	/**
	 * c_field is the primary key, so inserting an existing field throws, is caught, and returns
	 * false. Existing fields go through update.
	 */
	public boolean insert(String field, String data) {
		try {
			ContentValues values = new ContentValues();
			
			values.put(C_FIELD, field);
			values.put(C_VALUE, data);
			
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
			sqlDB.insertOrThrow(DBHelper.TABLE, null, values);
			sqlDB.close();

			return true;
		} catch (Exception e) {
			Log.e(TAG, "An error as occurred inserting to DB, " + e.getMessage());
			return false;
		}

	}

	public String query(String field) {
		String retValue = null;

		try {

			String selection = String.format("%s = ?", C_FIELD), selectionArgs[] = { field };
			// Takes the first matching row only. Because the field is the primary key, there is at
			// most one match.
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
			Cursor cur = sqlDB.query(DBHelper.TABLE, new String[] { C_VALUE },
					selection, selectionArgs, null, null, null);
			if (cur != null) {
				// When no row matches, query returns null.
				if (cur.moveToFirst())
					retValue = cur.getString(cur.getColumnIndex(C_VALUE));
				cur.close();
			}
			sqlDB.close();
			return retValue;

		} catch (Exception e) {
			Log.e(TAG,
					"An error as occurred looking into DB, " + e.getMessage());
			return null;
		}

	}

	/**
	 * Returns true whenever no exception occurs, even when no row matched, so a missing field has
	 * to be inserted instead.
	 */
	public boolean update(String field, String data) {
		try {
			ContentValues values = new ContentValues();
			values.put(C_FIELD, field);
			values.put(C_VALUE, data);

			String whereClause = String.format("%s = ?", C_FIELD), whereArgs[] = { field };
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
			sqlDB.update(DBHelper.TABLE, values, whereClause, whereArgs);
			sqlDB.close();

			return true;

		} catch (Exception e) {
			Log.e(TAG,
					"An error as occurred updating the DB, " + e.getMessage());
			return false;
		}

	}

	/**
	 * Reports true even when no row has that field.
	 */
	public boolean delete(String field) {
		try {
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
			String whereClause = String.format("%s = ?", C_FIELD), whereArgs[] = { field };
			sqlDB.delete(DBHelper.TABLE, whereClause, whereArgs);
			sqlDB.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "An error as occurred deleting from the DB, "
					+ e.getMessage());
			return false;
		}
	}

	/**
	 * SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when DB_VERSION
	 * changes.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		private static final int DB_VERSION = 1;
		private static final String DB_NAME = "preferences.db";
		private static final String TABLE = "data";
		private final String TAG = DBHelper.class.getSimpleName();
		private final String CREATE_SQL = String.format("create table %s (%s int primary key, %s text not null)", TABLE, C_FIELD, C_VALUE);
		private final String DROP_SQL = String.format("drop table if exists %s", TABLE);

		public DBHelper() {
			super(ResourceLoader.getContext(), DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if (GameApp.isDebugging()) {
				Log.d(TAG, "Creating the preferences database.");
			}
			db.execSQL(CREATE_SQL);
		}

		/**
		 * Only drops the table, so callers have to run onCreate afterwards, as dropTable does.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (GameApp.isDebugging()) {
				Log.d(TAG, "Upgrading the preferences database.");
			}
			db.execSQL(DROP_SQL);
		}
	}

}
