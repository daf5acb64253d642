/*
 * Fetches the comment list for one article from the server instead of the local database; the
 * table hooks are left empty or return null. Call setAid before getNetDatas, because the request
 * takes its aid parameter from that field.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.entity.CommentList;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentDataManager extends DataManager {

	private String aid;

	public CommentDataManager(Context context) {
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
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException {

		String serviceName = "Data/viewComment/";
		// This writes aid into the caller's map, so the map still holds it after the call returns.
		paramMap.put("aid", this.getAid());
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName, paramMap, 10);
		JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
		// An empty "data" array yields a list holding one null element rather than an empty list.
		if (jsonArray.size() == 0) {
			datas.add(null);
		} else {
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject object = (JsonObject) jsonArray.get(i);
				// Gson maps the fields of each array element onto a CommentList.
				CommentList comments = new Gson().fromJson(object, CommentList.class);
				datas.add(comments);
			}
		}
		return datas;

	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
