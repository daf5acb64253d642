/*
 * Fetches comments for the user held in TalraTixApplication.userinfo from the comment view service
 * and stores nothing locally. getNetDatas adds that user id and a fixed titleRe flag to the
 * request. It then maps each element of the response's data array to a CommentList.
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
import com.talratix.entity.CommentList;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCommentDataManager extends DataManager {


	public MyCommentDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData listData) {
		return null;
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		return null;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> parmMap)
			throws MalformedURLException, IOException, HttpService.ServerException,
			JsonSyntaxException {
		String serviceName=TalraTixApplication.getInstance().getString(R.string.view_comment_service);
		// Needs TalraTixApplication.userinfo set. Both entries overwrite the same keys in the
		// caller's map and remain there.
		parmMap.put("uid", TalraTixApplication.userinfo.getUid());
		parmMap.put("titleRe","1");
		List<ListData> listDatas=new ArrayList<ListData>();
		String serverDatas= HttpService.getInstance().synCallService(serviceName, parmMap, 10);
		// The response must parse as a JSON object with a data array, and each element is cast to
		// JsonObject.
		JsonObject parser = new JsonParser().parse(serverDatas).getAsJsonObject();
		JsonArray jsonList = parser.getAsJsonArray("data");
		// An empty data array gives a one-element list holding null rather than an empty list, so
		// callers must check for that null entry.
		if (jsonList.size()==0) {
			listDatas.add(null);
		}
		else {
		for(int i = 0; i< jsonList.size(); i++)
		{
			JsonObject jsonObj = (JsonObject) jsonList.get(i);
			Gson gson = new Gson();
			// Entries keep the response's order.
			CommentList com = gson.fromJson(jsonObj,CommentList.class);
			listDatas.add(com);
		}
		}
		return listDatas;
	}
}
