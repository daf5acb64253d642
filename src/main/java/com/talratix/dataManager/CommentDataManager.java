/*
 * Fetches comments for one item from the server and turns each JSON element into a CommentList. It
 * keeps no table, so the database mapping methods return null. Callers set aid before calling
 * getNetDatas, which sends it along with the user's uid when someone is logged in.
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
		String serviceName = TalraTixApplication
				.getInstance().getString(R.string.view_comment_service);
		// Writes into the caller's map, so aid and uid stay in it after the call; the aid field's
		// value, null if setAid was never called, is what gets put.
		paramMap.put("aid", aid);
		if(TalraTixApplication.userinfo != null){
			paramMap.put("uid", TalraTixApplication.userinfo.getUid());
		}
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance()
				.synCallService(serviceName, paramMap, 10);
		JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
		// An empty data array yields a list holding one null element, not an empty list, so
		// callers see size 1. Request or parse failures propagate as the declared exceptions.
		if(0 == jsonArray.size()){
			datas.add(null);
		}else{
			for (int i = 0; i < jsonArray.size(); i++) {
				JsonObject object  = (JsonObject) jsonArray.get(i);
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
