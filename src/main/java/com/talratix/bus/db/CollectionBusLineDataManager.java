/*
 * Stores bus lines the user has collected in the collected_busline table. getTableSQL supplies the
 * schema. saveBusLine converts a BusLineDetail to ContentValues and updates or inserts it inside a
 * transaction under the write lock from DataManager. findAll reads every row back through
 * CursorToListData. The two conversion methods must stay in step with the columns array and the
 * table definition.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.JsonSyntaxException;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionBusLineDataManager extends DataManager {

	public static final String TB_NAME = "collected_busline";
	/**
	 * Used as the projection for both exist and findAll, so every column read by CursorToListData
	 * must be listed here.
	 */
	private String[] columns = new String[] { "id", "buslineid", "buslinename", "buslinenum", "stationid", "direction",
			"attach" };

	public CollectionBusLineDataManager(Context context) {
		super(context);
	}

	/**
	 * IF NOT EXISTS lets this statement run again on a database that already has the table without
	 * failing.
	 */
	public static String getTableSQL() {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("CREATE TABLE IF NOT EXISTS [collected_busline] (");
		localStringBuilder.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		localStringBuilder.append("[buslineid] INTEGER(13), ");
		localStringBuilder.append("[buslinename] NVARCHAR(45), ");
		localStringBuilder.append("[buslinenum] NVARCHAR(45), ");
		localStringBuilder.append("[stationid] NVARCHAR(45), ");
		localStringBuilder.append("[direction] NVARCHAR(20),");
		localStringBuilder.append("[attach] INTEGER(13)) ");
		return localStringBuilder.toString();
	}

	public boolean exist(int id, int attach) {
		List<ListData> al = super.query(columns, "id=? and attach=?",
				new String[] { String.valueOf(id), String.valueOf(attach) }, "1");
		boolean ret = false;
		// Any returned row means the id and attach pair is present; a null result counts as
		// absent.
		if (al != null && al.size() >= 1)
			ret = true;
		return ret;
	}

	public void saveBusLine(BusLineDetail newsDetail) {
		ContentValues contentValues = ListDataToContentValues(newsDetail);
		// exist runs while holding the write lock and inside the open transaction, so the check
		// and the write that follows happen together.
		synchronized (_writeLock) {
			db.beginTransaction();
			if (exist(newsDetail.getId(), newsDetail.getAttach())) {
				db.update(tableName, contentValues, "id=? and attach=?",
						new String[] { Integer.toString(newsDetail.getId()),
								Integer.toString(newsDetail.getAttach()) });
				db.setTransactionSuccessful();
				db.endTransaction();
			} else
				try {
					db.insertOrThrow(tableName, null, contentValues);
					db.setTransactionSuccessful();
				} catch (SQLException localSQLException) {
					// A failed insert is dropped silently, for example an id already stored with a
					// different attach value, which clashes with the id primary key. The finally
					// block still ends the transaction without marking it successful.
					return;
				} finally {
					db.endTransaction();
				}
		}
	}

	public List<BusLineDetail> findAll() {
		List<BusLineDetail> buslines = new ArrayList<BusLineDetail>();
		// No filter or ordering is applied, so every row of every attach value comes back in the
		// database's default order.
		Cursor cursor = db.query("collected_busline", columns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0)
				while (cursor.moveToNext()) {
					BusLineDetail newsDetail = (BusLineDetail) CursorToListData(cursor);
					buslines.add(newsDetail);
				}
			cursor.close();
		}
		return buslines;
	}

	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		// Columns are found by name, so their order in the columns array does not matter, but each
		// name must be present in the cursor.
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String buslinename = cursor.getString(cursor.getColumnIndex("buslinename"));
		String dir = cursor.getString(cursor.getColumnIndex("direction"));
		int buslineid = cursor.getInt(cursor.getColumnIndex("buslineid"));
		String busLineNum = cursor.getString(cursor.getColumnIndex("buslinenum"));
		String stationid = cursor.getString(cursor.getColumnIndex("stationid"));
		int attach = cursor.getInt(cursor.getColumnIndex("attach"));
		BusLineDetail busLine = new BusLineDetail();
		busLine.setId(id);
		busLine.setBuslineId(buslineid);
		busLine.setBusLineName(buslinename);
		busLine.setDirection(dir);
		busLine.setBuslineNum(busLineNum);
		busLine.setStationid(stationid);
		busLine.setAttach(attach);
		return busLine;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		BusLineDetail busline = (BusLineDetail) entity;
		ContentValues cv = new ContentValues();
		cv.put("id", busline.getId());
		cv.put("buslineid", busline.getBuslineId());
		cv.put("buslinename", busline.getBusLineName());
		cv.put("direction", busline.getDirection());
		cv.put("buslinenum", busline.getBuslineNum());
		cv.put("stationid", busline.getStationid());
		cv.put("attach", busline.getAttach());

		return cv;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException,
			HttpService.ServerException, JsonSyntaxException {
		return null;
	}

}
