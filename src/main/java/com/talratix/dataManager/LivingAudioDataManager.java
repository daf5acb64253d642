/*
 * Fetches audio station entries from the same list service as the video manager and keeps nothing
 * locally. getNetDatas reads the array nested at data.list, maps each object to a LivingAudioList
 * and drops entries whose type is 1.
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
import com.talratix.entity.LivingAudioList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**视听电台数据管理类，继承自DataManager
 *
 */
public class LivingAudioDataManager extends DataManager {

	public LivingAudioDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		//不需要本地存储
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
		// LivingVideoDataManager calls the same service; this manager excludes type 1 entries,
		// while that one excludes type 2.
		String serviceName=TalraTixApplication.getInstance().getString(R.string.tv_list_service);
		List<ListData> listDatas=new ArrayList<ListData>();
		String serverDatas= HttpService.getInstance().synCallService(serviceName, parmMap, 10);
		JsonObject parser = new JsonParser().parse(serverDatas).getAsJsonObject();
		// The entries sit one level deeper than in the other managers here, under data and then
		// list.
		JsonArray jsonList = parser.getAsJsonObject("data").getAsJsonArray("list");
		for(int i = 0; i< jsonList.size(); i++)
		{
			JsonObject jsonObj = (JsonObject) jsonList.get(i);
			Gson gson = new Gson();
			LivingAudioList list = gson.fromJson(jsonObj,LivingAudioList.class);
			//排除类型为1的条目
			if(list.getType() != 1)
			{
				// Kept entries preserve response order, e.g. types [0,1,2] give two entries.
				listDatas.add(list);
			}
		}
		return listDatas;
	}
}
