/*
 * Fetches bus channel articles from the article list service for display only; the local storage
 * hooks set no table name and return null row mappings. getNetDatas writes the channelid resource
 * into the caller's parameter map, so the map passed in is changed. It then maps every item of the
 * response's data array straight to a NewsList with Gson.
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
import com.talratix.entity.NewsList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusDataManager extends DataManager {
	private String aid;

	public BusDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		return null;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		return null;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap)
			throws MalformedURLException, IOException,
			HttpService.ServerException, JsonSyntaxException {
		String serviceName = TalraTixApplication.getInstance().getString(R.string.article_list_service);

		// This overwrites any channelid the caller had set.
		paramMap.put("channelid", TalraTixApplication.getInstance().getString(R.string.buschannel));
		List<ListData> list = new ArrayList<ListData>();
		String res = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);
		
		JsonParser parser = new JsonParser();
		JsonArray jr = parser.parse(res).getAsJsonObject().getAsJsonArray("data");
		for(int i = 0;i < jr.size();i++){
			// Each data item must be an object. No contentType or channelid is derived here,
			// unlike in NewsDataManager, so both keep whatever Gson read from the JSON.
			JsonObject obj = (JsonObject) jr.get(i);
			Gson gson = new Gson();
			NewsList station = gson.fromJson(obj, NewsList.class);
			list.add(station);
		}
		return list;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

}
