/*
 * Fetches the signed-in user's question list from the network and keeps nothing locally.
 * getNetDatas adds the username when a user is logged in and calls the same question list service
 * that QuestionDataManager uses. It turns each object in the response's "data" array into a
 * QuestionList with Gson. The table name is never set and both row conversions return null, so
 * this manager has no cursor or ContentValues mapping of its own.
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
import com.talratix.entity.QuestionList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyQuestionDataManager extends DataManager {
	
	public MyQuestionDataManager(Context context) {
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
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException,
			IOException, HttpService.ServerException,JsonSyntaxException {
		String serviceName=TalraTixApplication.getInstance().getString(R.string.question_list_service);
		// With no logged-in user, no username is added and the request carries only the caller's
		// parameters. When a user is present, the caller's map itself gains the username entry.
		if(TalraTixApplication.userinfo!=null){
			paramMap.put("username", TalraTixApplication.userinfo.getUsername());
		}
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);
		JsonParser parser = new JsonParser();
		JsonObject jobj=parser.parse(jsonStr).getAsJsonObject();
		JsonArray jarr = jobj.getAsJsonArray("data");
		for (int i = 0; i < jarr.size(); i++) {
			JsonObject obj = (JsonObject) jarr.get(i);
			ListData listData=new Gson().fromJson(obj, QuestionList.class);
			datas.add(listData);
		}
		return datas;
	}
}
