/*
 * Fetches the logged-in user's share records from a remote service and maps the JSON "data" array
 * to ShareItem objects with Gson. It keeps no local table, so only getNetDatas does work and the
 * cursor and content-value conversions return null.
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
import com.talratix.entity.ShareItem;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareDataManager extends DataManager {

	public ShareDataManager(Context context) {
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
		String serviceName = TalraTixApplication.getInstance().getString(
				R.string.getSharerecordByUid);
		// Writes the user's uid into the caller's own map, so the passed map is changed and any
		// existing uid entry is replaced.
		paramMap.put("uid", TalraTixApplication.userinfo.getUid());

		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);
		JsonArray jsonArray = null;
		// Any parse failure, including a response that is not a JSON object, is rethrown as
		// JsonSyntaxException, so callers handle one exception type.
		try {
			jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject()
					.getAsJsonArray("data");
		} catch (Exception e) {
			throw new JsonSyntaxException(e);
		}
		// A missing or empty data array yields a list holding one null element rather than an
		// empty list.
		if(jsonArray == null || jsonArray.size() == 0){
			datas.add(null);
		} else {
			Gson gson = null;
			JsonObject object = null;
			ShareItem shareitem = null;
			for (int i = 0; i < jsonArray.size(); i++) {
				object = (JsonObject) jsonArray.get(i);
				gson = new Gson();
				shareitem = gson.fromJson(object, ShareItem.class);
				datas.add(shareitem);
			}
		}
		
		return datas;
	}
}
