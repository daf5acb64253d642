/*
 * Fetches video entries from the list service at data.list, drops those of type 2, and packs the
 * rest two per LivingVideoList by response position. Positions 0–1 share group 0, positions 2–3
 * share group 1, and so on. Groups with no kept video are left out of the result.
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
import com.talratix.entity.LivingVideo;
import com.talratix.entity.LivingVideoList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**视听视频数据管理类，继承自DataManager
 *
 */
public class LivingVideoDataManager extends DataManager {

	public LivingVideoDataManager(Context context) {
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
		String serviceName=TalraTixApplication.getInstance().getString(R.string.tv_list_service);
		List<ListData> listDatas=new ArrayList<ListData>();
		String serverDatas= HttpService.getInstance().synCallService(serviceName, parmMap, 10);
		JsonParser jsonParser=new JsonParser();
		JsonObject parser = jsonParser.parse(serverDatas).getAsJsonObject();
		JsonArray jsonList = parser.getAsJsonObject("data").getAsJsonArray("list");
		// One group per pair of positions: 5 items give ceil(2.5) = 3 groups.
		int size=(int)Math.ceil(jsonList.size()/2.0);
		LivingVideoList[] listlists=new LivingVideoList[size];
		LivingVideo[] videos=new LivingVideo[2];
		//每两个视频为一组转入listlists
		for(int i = 0; i< jsonList.size(); i++)
		{
			JsonObject jsonObj = (JsonObject) jsonList.get(i);
			Gson gson = new Gson();
			LivingVideo livingVideo = gson.fromJson(jsonObj,LivingVideo.class);
			//排除类型为2的条目
			if(livingVideo.getType() != 2)
			{
				// i/2 is integer division before ceil, so index is i/2 rounded down: positions 2
				// and 3 both map to group 1.
				int index=(int)Math.ceil(i/2);
				if(i%2==0){
					videos=new LivingVideo[2];
					videos[0]=livingVideo;
					listlists[index]=new LivingVideoList();
					// A lone item gives the group its own id. A full pair takes the
					// second video's id.
					listlists[index].setId(livingVideo.getId());
					listlists[index].setVideo_list(videos);
				}
				else{
					int slot=1;
					// The even partner was excluded, so this video starts a fresh pair alone in
					// slot 0; with types [2,0] the group holds only the second video.
					if(listlists[index]==null){
						videos=new LivingVideo[2];
						slot=0;
					}
					videos[slot]=livingVideo;
					// The group object is replaced but the videos array is reused, so the
					// even-position video stays in slot 0: ids [7,8] give one group holding both,
					// with id 8.
					listlists[index]=new LivingVideoList();
					listlists[index].setId(livingVideo.getId());
					listlists[index].setVideo_list(videos);
				}
			}
		}
		for(int i=0;i<listlists.length;i++){
			if(listlists[i]!=null)
				listDatas.add(listlists[i]);
		}
		return listDatas;
	}
}
