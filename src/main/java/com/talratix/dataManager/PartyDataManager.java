/*
 * Fetches party items from the party list service, caches them in a table and reads them back.
 * getNetDatas maps each object in "data" to a PartyList with Gson. ListDataToContentValues and
 * CursorToListData convert between PartyList and the columns defined by getTableSQL. queryByPage
 * lowers the page number by one before delegating to the base class.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.PartyList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartyDataManager extends DataManager {

	public PartyDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		tableName=TalraTixApplication.getInstance().getApplicationContext().getString(R.string.party_list_table_name);
	}

	/**
	 * The column names must match the keys used in both conversions. starttime and endtime carry
	 * PartyList's active start and end times.
	 */
	public static String getTableSQL(){
		String tableName=TalraTixApplication.getInstance().getApplicationContext().getString(R.string.party_list_table_name);
		StringBuffer sb=new StringBuffer();
		sb.append("CREATE TABLE [").append(tableName).append("] (");
		sb.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sb.append("[title] NVARCHAR(45), ");
		sb.append("[summary] NVARCHAR(65), ");
		sb.append("[mpic] NVARCHAR(65), ");
		sb.append("[pubtime] NVARCHAR(25), ");
		sb.append("[read] INTEGER(1) DEFAULT 0, ");
		sb.append("[starttime] NVARCHAR(25), ");
		sb.append("[endtime] NVARCHAR(25)");
		sb.append(")") ;
		return   sb.toString();
	}
	
	@Override
	protected ListData CursorToListData(Cursor cursor) {
		PartyList partyList = new PartyList();
		partyList.setId(cursor.getInt(cursor.getColumnIndex("id")));
		partyList.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		partyList.setMpic(cursor.getString(cursor.getColumnIndex("mpic")));
		partyList.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		partyList.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		partyList.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		partyList.setActive_endtime(cursor.getString(cursor.getColumnIndex("endtime")));
		partyList.setActive_starttime(cursor.getString(cursor.getColumnIndex("starttime")));
		return partyList;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		PartyList partyList = (PartyList)entity;
		// The read flag is not among the written values, though CursorToListData reads it and the
		// table gives it DEFAULT 0.
		ContentValues values = new ContentValues();
		values.put("id", partyList.getId());
		values.put("title", partyList.getTitle());
		values.put("mpic",partyList.getMpic());
		values.put("pubtime",partyList.getPubtime());
		values.put("summary",partyList.getSummary());
		values.put("starttime",partyList.getActive_starttime());
		values.put("endtime",partyList.getActive_endtime());
		return values;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException,
			IOException, HttpService.ServerException,JsonSyntaxException {
		String serviceName=TalraTixApplication.getInstance().getString(R.string.party_list_service);
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);
		JsonParser parser = new JsonParser();
		// The response must be a JSON object with a "data" array. The direct cast throws
		// ClassCastException for any other top-level value.
		JsonObject jobj=(JsonObject) parser.parse(jsonStr);
		JsonArray jarr = jobj.getAsJsonArray("data");
		for (int i = 0; i < jarr.size(); i++) {
			JsonObject obj = (JsonObject) jarr.get(i);
			ListData listData=new Gson().fromJson(obj, PartyList.class);
			datas.add(listData);
		}
		return datas;
	}
	
	@Override
	public List<ListData> queryByPage(int page, int pageSize) {
		// The base call receives a page number one lower, e.g. page 1 here arrives as page 0.
		return super.queryByPage(page-1, pageSize);
	}
}
