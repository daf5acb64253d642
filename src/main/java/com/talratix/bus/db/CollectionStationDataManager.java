/*
 * Keeps collected bus stations in the collected_station table, keyed by an integer id, and
 * inherits save, Exist and delete from DataManager, which all match on that id column. exist
 * checks one id, findAll lists every saved station, and the two conversion methods map between
 * rows and Station objects. getNetDatas returns null, so nothing is fetched from the network.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonSyntaxException;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.Station;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionStationDataManager extends DataManager {

	public static final String TB_NAME = "collected_station";
	/**
	 * Columns read by exist and findAll; CursorToListData looks up both of them by name.
	 */
	private String[] columns = { "id", "stationname" };

	public static String getTableSQL() {
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE IF NOT EXISTS [collected_station] (");
		s.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		s.append("[stationname] NVARCHAR(45)) ");
		return s.toString();

	}

	public CollectionStationDataManager(Context context) {
		super(context);
	}

	public boolean exist(int id) {
		// The int id is bound as a string argument, and the limit "1" stops at the first match.
		List<ListData> data = super.query(columns, "id=?", new String[] { String.valueOf(id) }, "1");
		return (data != null && data.size() >= 1);
	}

	public List<Station> findAll() {
		List<Station> Stations = new ArrayList<Station>();
		Cursor cursor = super.db.query(TB_NAME, columns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Station newsDetail = (Station) CursorToListData(cursor);
					Stations.add(newsDetail);
				}
			}
			cursor.close();
		}
		return Stations;
	}

	@Override
	protected void setTableName() {
		super.tableName = TB_NAME;

	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		// The integer id is turned back into a string with id + "", so a stored 42 comes back as
		// "42".
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String stationname = cursor.getString(cursor.getColumnIndex("stationname"));
		Station station = new Station();
		station.setID(id + "");
		station.setStationName(stationname);
		return station;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		Station station = (Station) entity;
		ContentValues cv = new ContentValues();
		cv.put("id", station.getID());
		cv.put("stationname", station.getStationName());
		return cv;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException {
		return null;
	}

}
