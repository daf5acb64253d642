/*
 * Loads activity entries from a remote list service and stores none of them locally. The table
 * hooks are empty or return null. getNetDatas parses each element of the response's data array
 * into a HuodongList through JsonToListData, which a subclass can override to build other entry
 * types.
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
import com.talratix.entity.HuodongList;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//活动的数据管理类，继承自DataManager
public class HuodongDataManager extends DataManager{
	
	protected String serviceName;
	public HuodongDataManager(Context context) {
		super(context);
		// Assigned after super(context) returns, so setTableName cannot see it; the service name
		// is read once per instance.
		serviceName=TalraTixApplication.getInstance().getString(R.string.huodong_list_service);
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

	protected ListData JsonToListData(JsonObject jsonObject,Map<String,String> parmMap)
	{
		Gson gson = new Gson();
		HuodongList list = gson.fromJson(jsonObject,HuodongList.class);
		return list;
	}
	
	@Override
	public List<ListData> getNetDatas(Map<String, String> parmMap)
			throws MalformedURLException, IOException, HttpService.ServerException,
			JsonSyntaxException {
		List<ListData> listDatas = new ArrayList<ListData>();
		String serverDatas = HttpService.getInstance().synCallService(serviceName, parmMap, 10);
		// A response consisting of the literal text "null" yields an empty list instead of being
		// parsed.
		if(!"null".equals(serverDatas))
		{
			JsonObject parser = new JsonParser().parse(serverDatas).getAsJsonObject();
			JsonArray jsonList = parser.getAsJsonArray("data");
			for(int i = 0; i< jsonList.size(); i++)
			{
				// The cast requires every element of data to be a JSON object.
				JsonObject jsonObj = (JsonObject) jsonList.get(i);
				listDatas.add(JsonToListData(jsonObj,parmMap));
			}
		}
		return listDatas;
	}
}
