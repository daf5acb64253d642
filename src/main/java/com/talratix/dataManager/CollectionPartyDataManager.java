/*
 * Keeps party items the user has collected in the collected_party table, mapping rows to PartyList
 * objects and back for the DataManager base class. getNetDatas does no network work here and just
 * returns every stored row through findAll, while exist checks one id through the base query.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talratix.entity.ListData;
import com.talratix.entity.PartyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionPartyDataManager extends DataManager {
	public static final String TB_NAME = "collected_party";
	/**
	 * Columns selected by findAll and exist; CursorToListData finds values by name, so the order
	 * here does not matter.
	 */
	private String[] columns = { "id", "title", "mpic", "starttime" , "endtime","summary",
	        "pubtime"};
	@Override
	protected void setTableName() {
        tableName = TB_NAME;
	}

	public CollectionPartyDataManager(Context context) {
		super(context);
	}

	public static String getTableSQL() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS [");
		sql.append(TB_NAME);
		sql.append("] (");
		sql.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sql.append("[title] NVARCHAR(45), ");
		sql.append("[mpic] NVARCHAR(65), ");
		sql.append("[pubtime] NVARCHAR(25), ");
		sql.append("[summary] NVARCHAR(65), ");
		sql.append("[starttime] NVARCHAR(25), ");
		sql.append("[endtime] NVARCHAR(25))");
		
		return sql.toString();
	}
	public List<ListData> findAll(){
		List<ListData> newsDetails = new ArrayList<ListData>();
		Cursor cursor = db.query(TB_NAME, columns, null, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ListData newsDetail = CursorToListData(cursor);
					newsDetails.add(newsDetail);
				}
			}
			cursor.close();
		}
		return newsDetails;
	}

	public boolean exist(int id) {
		List<ListData> data = super.query(columns, "id=?", new String[]{String.valueOf(id)}, "1");
		boolean ret = false;
		if (null != data && data.size() >= 1) {
			ret = true;
		}
		return ret;
	}
	@Override
	protected ListData CursorToListData(Cursor cursor) {
		PartyList list = new PartyList();
		list.setId(cursor.getInt(cursor.getColumnIndex("id")));
		list.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		list.setMpic(cursor.getString(cursor.getColumnIndex("mpic")));
		// read is not in the columns array, so for rows from findAll getColumnIndex returns -1 and
		// the read flag is left as PartyList sets it; only a cursor that selects read fills it.
		int readIndex = cursor.getColumnIndex("read");
		if (readIndex >= 0) {
			list.setRead(cursor.getInt(readIndex));
		}
		list.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		list.setActive_endtime(cursor.getString(cursor.getColumnIndex("endtime")));
		list.setActive_starttime(cursor.getString(cursor.getColumnIndex("starttime")));
		return list;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		// The entity must be a PartyList, otherwise the cast throws ClassCastException; starttime
		// and endtime map to the active start and end times.
		PartyList list = (PartyList) entity;
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", list.getId());
		contentValues.put("title", list.getTitle());
		contentValues.put("mpic", list.getMpic());
		contentValues.put("pubtime", list.getPubtime());
		contentValues.put("starttime", list.getActive_starttime());
		contentValues.put("endtime", list.getActive_endtime());
		return contentValues;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap){
		// Ignores paramMap; the result is the local table, empty when nothing has been collected.
		return findAll();
	}

}
