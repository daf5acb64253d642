/*
 * Stores the points of interest a user has collected in the collected_poi table, keyed by the
 * string uid rather than the integer id the base DataManager matches on. savePoi turns a Poi into
 * ContentValues, then, holding the shared base write lock, updates the row when ExistPoi finds the
 * uid and inserts it otherwise. exist and findAll read rows back through CursorToListData, which
 * rebuilds Poi objects. getNetDatas returns null, so this manager reads and writes only the local
 * table.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.JsonSyntaxException;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.Poi;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionPoiDataManager extends DataManager {

	public static final String TB_NAME = "collected_poi";
	/**
	 * Column list used by exist and findAll; it must hold every column CursorToListData reads,
	 * because that method looks each one up by name.
	 */
	private String[] columns = { "poi_uid", "poi_name", "poi_address", "poi_lat", "poi_lon" };
 
	public static String getTableSQL() {
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE IF NOT EXISTS [collected_poi] (");
		s.append("[poi_uid] NVARCHAR(40) PRIMARY KEY DEFAULT 0, ");
		s.append("[poi_name] NVARCHAR(40), ");
		s.append("[poi_address] NVARCHAR(40), ");
		s.append("[poi_lat] DOUBLE(12), ");
		s.append("[poi_lon] DOUBLE(12)) ");
		return s.toString();
	}

	public CollectionPoiDataManager(Context context) {
		super(context);
	}

	public boolean exist(Poi poi) {
		// The limit "1" caps the lookup at one row, so the result is true as soon as any row with
		// this uid exists.
		List<ListData> data = super.query(columns, "poi_uid=?", new String[] { poi.getUid() }, "1");
		return (data != null && data.size() >= 1);
	}

	public ListData ExistPoi(String uid) {
		String whereString = "poi_uid=?";
		// Null columns fetch every column, which CursorToListData needs; poi_uid is the primary
		// key, so at most one row matches and only that first row is converted.
		Cursor cursor = super.db.query(super.tableName, null, whereString, new String[] { uid }, null, null, null);
		boolean exist = cursor != null && cursor.moveToNext();
		ListData data = null;
		if (exist) {
			data = CursorToListData(cursor);
		}
		cursor.close();
		return data;

	}

	/**
	 * Takes the place of the base save, whose existence check matches an id column that
	 * collected_poi does not have.
	 */
	public void savePoi(Poi entity) {
		ContentValues contentValues = ListDataToContentValues(entity);
		synchronized (_writeLock) {
			super.db.beginTransaction();
			// The existence check runs inside the transaction while the lock is held, so no other
			// write guarded by _writeLock can slip in between the check and the insert.
			ListData data = ExistPoi(entity.getUid());
			if (data != null) {
				super.db.update(super.tableName, contentValues, "poi_uid = ?", new String[] { entity.getUid() });
				super.db.setTransactionSuccessful();
				super.db.endTransaction();
			} else {
				try {
					// An insert failure is caught, so the transaction ends without being marked
					// successful, nothing is written and the caller gets no error.
					super.db.insertOrThrow(super.tableName, null, contentValues);
					super.db.setTransactionSuccessful();
				} catch (SQLException sqle) {
				} finally {
					super.db.endTransaction();
				}

			}
		}
	}

	public List<Poi> findAll() {
		List<Poi> pois = new ArrayList<Poi>();
		Cursor cursor = super.db.query(TB_NAME, columns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Poi newsDetail = (Poi) CursorToListData(cursor);
					pois.add(newsDetail);
				}
			}
			cursor.close();
		}
		return pois;
	}

	@Override
	protected void setTableName() {
		super.tableName = TB_NAME;
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		String id = cursor.getString(cursor.getColumnIndex("poi_uid"));
		String name = cursor.getString(cursor.getColumnIndex("poi_name"));
		double lat = cursor.getDouble(cursor.getColumnIndex("poi_lat"));
		double lon = cursor.getDouble(cursor.getColumnIndex("poi_lon"));
		String address = cursor.getString(cursor.getColumnIndex("poi_address"));
		Poi poi = new Poi();
		poi.setUid(id);
		poi.setPoiName(name);
		poi.setLon(lon);
		poi.setLat(lat);
		poi.setAddress(address);
		return poi;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		Poi poi = (Poi) entity;
		ContentValues cv = new ContentValues();
		cv.put("poi_uid", poi.getUid());
		cv.put("poi_name", poi.getPoiName());
		cv.put("poi_lat", poi.getLat());
		cv.put("poi_lon", poi.getLon());
		cv.put("poi_address", poi.getAddress());
		return cv;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException {
		return null;
	}

}
