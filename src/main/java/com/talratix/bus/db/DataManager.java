/*
 * Base class for the table managers. A subclass names its table in setTableName and supplies the
 * conversions between rows and entities; this class opens the shared database through
 * NewsDBHelper.DatabaseHelper and runs generic queries, paging, saves, updates and deletes against
 * that table. Each write holds the static _writeLock and runs in its own transaction. The
 * Map-based query and delete build their WHERE clause from request parameters through
 * mapToWhereParam.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonSyntaxException;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataManager {

	/**
	 * An empty array used only as a monitor; because it is static, every manager instance of every
	 * subclass serializes its writes on this same object.
	 */
	public static final byte[] _writeLock = new byte[0];
	protected String tableName;
	protected SQLiteDatabase db;
	Context mContext;
	NewsDBHelper.DatabaseHelper dbHelper;
	protected boolean updateRead;

	protected abstract void setTableName();

	protected abstract ListData CursorToListData(Cursor cursor);

	protected abstract ContentValues ListDataToContentValues(ListData entity);

	public abstract List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException;

	public DataManager(Context context) {
		if (context != null) {
			mContext = context;
			// setTableName runs inside this constructor, before subclass field initializers, so
			// overrides may use only constants or static values. With a null context nothing is
			// opened and db stays null.
			setTableName();
			dbHelper = new NewsDBHelper.DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
		}
	}

	public void closeDB() {
		dbHelper.close();
	}

	/**
	 * Matches on the id column, so it fits only tables that have one; the first matching row is
	 * converted by the subclass.
	 */
	public ListData Exist(int id) {
		String whereString = "id=?";
		Cursor cursor = db.query(tableName, null, whereString, new String[] { Integer.toString(id) }, null, null, null);
		boolean exist = cursor != null && cursor.moveToNext();
		ListData data = null;
		if (exist) {
			data = CursorToListData(cursor);
		}
		cursor.close();
		return data;
	}

	public List<ListData> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		List<ListData> datas = new ArrayList<ListData>();
		// CursorToListData decides the element type; when no row matches the result is an empty
		// list.
		while (cursor != null && cursor.moveToNext()) {
			datas.add(CursorToListData(cursor));
		}
		cursor.close();
		return datas;
	}

	public List<ListData> query(String[] columns, String selection, String[] selectionArgs, String limit) {
		return query(columns, selection, selectionArgs, null, null, null, limit);
	}

	public List<ListData> query(String selection, String[] selectionArgs, String limit) {
		return query(null, selection, selectionArgs, null, null, null, limit);
	}

	public List<ListData> queryByPage(String[] columns, String selection, String[] selectionArgs, int pageIndex, int pageSize) {
		// SQLite reads "offset,count": pageIndex 2 and pageSize 10 give "20,10", skipping 20 rows
		// and returning the next 10, so pageIndex starts at 0.
		String limit = String.valueOf(String.valueOf(pageIndex * pageSize)) + "," + String.valueOf(pageSize);
		return query(columns, selection, selectionArgs, null, null, null, limit);
	}

	public List<ListData> queryByPage(String selection, String[] selectionArgs, int pageIndex, int pageSize) {
		return queryByPage(null, selection, selectionArgs, pageIndex, pageSize);
	}

	public List<ListData> queryByPage(int pageIndex, int pageSize) {
		return queryByPage(null, null, pageIndex, pageSize);
	}

	public void save(ListData entity) {
		ContentValues contentValues = ListDataToContentValues(entity);
		synchronized (_writeLock) {
			db.beginTransaction();
			// The check and the write share one transaction under the lock, so an existing id is
			// updated and a new one is inserted.
			ListData data = Exist(entity.getId());
			if (data != null) {
				db.update(tableName, contentValues, "id = ?", new String[] { Integer.toString(entity.getId()) });
				db.setTransactionSuccessful();
				db.endTransaction();
			} else {
				try {
					// An insert failure is caught, so the transaction ends without being marked
					// successful, nothing is written and the caller is not told.
					db.insertOrThrow(tableName, null, contentValues);
					db.setTransactionSuccessful();
				} catch (SQLException sqle) {
				} finally {
					db.endTransaction();
				}

			}
		}
	}

	public void save(List<ListData> datas) {
		for (int i = 0; i < datas.size(); i++) {
			save(datas.get(i));
		}
	}

	public void update(ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				db.update(tableName, values, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

	}

	public void updateRead(int id, int value) {
		ContentValues values = new ContentValues();
		// Only the read column changes; NewsDataManager's ListDataToContentValues never puts read,
		// so a later save keeps this value.
		values.put("read", value);
		update(values, "id = ?", new String[] { Integer.toString(id) });
	}

	public int delete(String whereClause, String[] whereArgs) {
		synchronized (_writeLock) {
			db.beginTransaction();
			int res;
			try {
				res = db.delete(tableName, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return res;
		}
	}

	public boolean delete(int id, int attach) {
		int res = delete("id=? and attach=?", new String[] { String.valueOf(id), String.valueOf(attach) });
		return (res != 0);
	}

	public List<ListData> query(Map<String, String> paramMap) {
		WhereParam whereParam = mapToWhereParam(paramMap);
		return query(null, whereParam.whereClause, whereParam.whereArgs, null, null, null, null);
	}

	public void delete(Map<String, String> paramMap) {
		WhereParam whereParam = mapToWhereParam(paramMap);
		delete(whereParam.whereClause, whereParam.whereArgs);
	}

	private WhereParam mapToWhereParam(Map<String, String> paramMap) {
		Set<java.util.Map.Entry<String, String>> entrySet = paramMap.entrySet();
		List<String> valueList = new ArrayList<String>();
		StringBuffer keyStringBuffer = new StringBuffer();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> entry = iterator.next();
			String value = entry.getValue();
			String key = entry.getKey();
			// An entry with an empty or null key or value is skipped.
			if (key == null || key.equals("") || value == null || value.equals(""))
				continue;
			// The special key natype becomes an inequality on atype; for example, natype=5 adds "
			// atype != ? " with the bound value "5".
			if ("natype".equals(key)) {
				keyStringBuffer.append(" atype != ? ");
				if (iterator.hasNext()) {
					// "and " is added whenever more entries follow, even if they are later skipped.
					// The trailing one is trimmed below.
					keyStringBuffer.append("and ");
				}
				valueList.add(value);
			} else if (!(key.equals("") || key.equals("pageSize") || key.equals("p") || key.equals("advCid") || key.equals("advPosition") || key.equals("advPage") || key.equals("advLimit") || key.equals("adv_atype"))) {
				keyStringBuffer.append(key);
				keyStringBuffer.append(" = ? ");
				if (iterator.hasNext()) {
					keyStringBuffer.append("and ");
				}
				valueList.add(value);
			}
		}
		final String[] str = new String[valueList.size()];
		valueList.toArray(str);
		WhereParam whereParam = new WhereParam();
		whereParam.whereArgs = str;
		whereParam.whereClause = keyStringBuffer.toString();
		// Only one trailing "and " is removed. For example, channelid=3 followed by p=2 leaves
		// "channelid = ? and " after the loop, because p came next; trimming gives "channelid = ?
		// " with args ["3"]. An empty map gives an empty clause and no args.
		if (whereParam.whereClause.endsWith("and ")) {
			whereParam.whereClause = whereParam.whereClause.substring(0, whereParam.whereClause.length() - 4);
		}
		return whereParam;
	}

	class WhereParam {
		String whereClause;
		String[] whereArgs;
	}
}
