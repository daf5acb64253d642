/*
 * Owns the SQLite file shared by the table managers. Its nested DatabaseHelper creates each table
 * from the managers' getTableSQL strings and rebuilds all of them on upgrade. The outer class
 * wraps one helper and keeps the last database it handed out, so Close can close it.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talratix.TalraTixApplication;

/**
 * All four tables live in the one database file talratix_bus_db.
 */
public class NewsDBHelper {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * A separate lock object from DataManager._writeLock, so code holding one does not exclude
	 * code holding the other.
	 */
	public static final byte[] _writeLock = new byte[0];

	public void OpenDB(Context context) {
		this.dbHelper = new DatabaseHelper(context);
		this.db = this.dbHelper.getWritableDatabase();
	}

	public void Close() {
		this.dbHelper.close();
		if (this.db != null)
			this.db.close();
	}

	public NewsDBHelper(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	public SQLiteDatabase getWritableDB() {
		this.db = this.dbHelper.getWritableDatabase();
		return this.db;
	}

	public SQLiteDatabase getReadableDB() {
		this.db = this.dbHelper.getReadableDatabase();
		return this.db;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "talratix_bus_db";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
		 * wipes every stored row.
		 */
		private static final int dbVersion = 1;

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, dbVersion);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(NewsDataManager.getTableSQL());
			db.execSQL(CollectionBusLineDataManager.getTableSQL());
			db.execSQL(CollectionStationDataManager.getTableSQL());
			db.execSQL(CollectionPoiDataManager.getTableSQL());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped and recreated, so collected items and cached news are lost;
			// no rows are carried over.
			DropTable(db);
			onCreate(db);
			// Clears every value saved in the lastUpdateTime preferences along with the tables.
			SharedPreferences shared = TalraTixApplication.getInstance().getSharedPreferences("lastUpdateTime", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.clear();
			editor.commit();
		}

		private void DropTable(SQLiteDatabase db) {
			String dropTableString = "";
			dropTableString = "DROP TABLE IF EXISTS news_list;";
			db.execSQL(dropTableString);
			dropTableString = "DROP TABLE IF EXISTS collected_station;";
			db.execSQL(dropTableString);
			dropTableString = "DROP TABLE IF EXISTS collected_busline;";
			db.execSQL(dropTableString);
			dropTableString = "DROP TABLE IF EXISTS collected_poi;";
			db.execSQL(dropTableString);
		}

	}

}
