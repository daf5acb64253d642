/*
 * Loads video entries for a list screen. The service address comes from the hosting Activity's
 * "api" intent extra, and the caller's page number is turned into an offset. The response's "list"
 * array is mapped to Vod objects with Gson. There is no local table, so the cursor and
 * content-value conversions return null.
 */
package com.talratix.dataManager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.entity.ListData;
import com.talratix.entity.Vod;
import com.talratix.http.HttpService;
import com.talratix.http.HttpService2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodDataManager extends DataManager {

	public VodDataManager(Context context) {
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
			throws MalformedURLException, IOException, HttpService.ServerException,
			JsonSyntaxException {
		List<ListData> datas = new ArrayList<ListData>();
		// Requires mContext to be an Activity; any other Context type fails this cast.
		String serviceName = ((Activity) mContext).getIntent().getStringExtra(
				"api");
		String page = paramMap.get("p");
		// Clearing the map after reading the page means no other parameters reach the service, and
		// the caller's map is left empty.
		paramMap.clear();
		// The offset is (page - 1) * 10; for example, page 3 gives 20.
		serviceName += "&offset="
				+ String.valueOf((Integer.valueOf(page) - 1) * 10);
		String jsonStr = HttpService2.getInstance().synCallService(serviceName,
				paramMap, 10);
		JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject()
				.getAsJsonArray("list");

		Gson gson = null;
		JsonObject object = null;

		Vod vod = null;
		for (int i = 0; i < jsonArray.size(); i++) {
			object = (JsonObject) jsonArray.get(i);
			gson = new Gson();
			vod = gson.fromJson(object, Vod.class);
			// Copies sid into id so the entry carries the service's identifier in the common id
			// field.
			vod.setId(vod.getSid());
			datas.add(vod);
		}
		return datas;
	}
}
