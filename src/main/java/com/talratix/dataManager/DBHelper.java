/*
 * Wraps a SQLiteOpenHelper that creates the app's database and rebuilds it when the version
 * changes. DatabaseHelper.onCreate runs every manager's getTableSQL, and onUpgrade drops a set of
 * tables, reruns onCreate and clears the lastUpdateTime preferences. The outer class keeps the
 * last opened SQLiteDatabase in db, which OpenDB and the get methods overwrite and Close shuts.
 */
package com.talratix.dataManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talratix.TalraTixApplication;
import com.talratix.R;

public class DBHelper {
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;

	/**
	 * 打开数据库
	 */
	public void OpenDB(Context context) {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void Close() {
		// Closing the helper closes the database it opened; db is then closed again only if one
		// was obtained.
		dbHelper.close();
		if (db != null) db.close();
	}

	public DBHelper(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public SQLiteDatabase getWritableDB() {
		db = dbHelper.getWritableDatabase();
		return db;
	}

	public SQLiteDatabase getReadableDB() {
		db = dbHelper.getReadableDatabase();
		return db;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		private final static String DB_NAME = "talratix_db";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
		 * database.
		 */
		private final static int dbVersion = 330;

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
			db.execSQL(ImageDataManager.getTableSQL());
			db.execSQL(TopicDataManager.getTableSQL());
			db.execSQL(QuestionDataManager.getTableSQL());
			db.execSQL(CarDataManager.getTableSQL());
			db.execSQL(PartyDataManager.getTableSQL());
			db.execSQL(CollectionNewsDataManager.getTableSQL());
			db.execSQL(CollectionPicDataManager.getTableSQL());
			db.execSQL(CollectionTopicDataManager.getTableSQL());
			db.execSQL(CollectionQuestionManager.getTableSQL());
			db.execSQL(CollectionPartyDataManager.getTableSQL());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tables not dropped here survive with their rows, because every statement in onCreate
			// uses CREATE TABLE IF NOT EXISTS.
			DropTable(db);
			this.onCreate(db);
			// Removes every key in the lastUpdateTime preferences; commit writes the change
			// synchronously.
			SharedPreferences sp = TalraTixApplication.getInstance().getSharedPreferences("lastUpdateTime", 0);
			SharedPreferences.Editor edit = sp.edit();
			edit.clear();
			edit.commit();
		}

		/**
		 * 删除升级时需要重建的表
		 */
		private void DropTable(SQLiteDatabase db) {
			// Table names come from string resources, so they must match the names the managers'
			// getTableSQL creates for these drops to reach those tables; violation is named
			// directly.
			String dropTableString = "DROP TABLE IF EXISTS "
					+ TalraTixApplication.getInstance().getApplicationContext().getString(R.string.news_list_table_name) + ";";
			db.execSQL(dropTableString);
			
			dropTableString = "DROP TABLE IF EXISTS "
					+ TalraTixApplication.getInstance().getApplicationContext().getString(R.string.images_list_table_name) + ";";
			db.execSQL(dropTableString);
			
			dropTableString = "DROP TABLE IF EXISTS "
					+ TalraTixApplication.getInstance().getApplicationContext().getString(R.string.topic_list_table_name) + ";";
			db.execSQL(dropTableString);
			
			dropTableString = "DROP TABLE IF EXISTS "
					+ TalraTixApplication.getInstance().getApplicationContext().getString(R.string.questions_list_table_name) + ";";
			db.execSQL(dropTableString);
			
			dropTableString = "DROP TABLE IF EXISTS "
					+ TalraTixApplication.getInstance().getApplicationContext().getString(R.string.party_list_table_name) + ";";
			db.execSQL(dropTableString);
			
			dropTableString = "DROP TABLE IF EXISTS violation;";
			db.execSQL(dropTableString);
		}
	}
	public static final byte[] _writeLock = new byte[0];

}
