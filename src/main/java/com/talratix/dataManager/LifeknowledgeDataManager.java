/*
 * Fetches life-knowledge articles from the article list service and keeps nothing locally, so the
 * table and row-mapping hooks do nothing or return null. getNetDatas adds a fixed channel id to
 * the request and maps each element of the response's data array to a NewsList.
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

public class LifeknowledgeDataManager extends DataManager {

	private String aid;
	
	public LifeknowledgeDataManager(Context context) {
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
		String serviceName=TalraTixApplication.getInstance().getString(R.string.article_list_service);
		// Writes channelid into the caller's map, replacing any value already there; the entry
		// remains after the call.
		parmMap.put("channelid", TalraTixApplication.getInstance().getString(R.string.lifeknowledgechannel));
		List<ListData> listDatas=new ArrayList<ListData>();
		String serverDatas= HttpService.getInstance().synCallService(serviceName, parmMap, 10);
		// The response must be a JSON object holding a data array of objects.
		JsonObject parser = new JsonParser().parse(serverDatas).getAsJsonObject();
		JsonArray jsonList = parser.getAsJsonArray("data");
		for(int i = 0; i< jsonList.size(); i++)
		{
			JsonObject jsonObj = (JsonObject) jsonList.get(i);
			Gson gson = new Gson();
			// Each element is mapped with a fresh Gson instance, and the result keeps the
			// response's order.
			NewsList list = gson.fromJson(jsonObj,NewsList.class);
			listDatas.add(list);
		}
		return listDatas;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

}
