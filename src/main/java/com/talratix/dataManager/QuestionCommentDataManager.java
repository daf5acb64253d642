/*
 * Fetches the comments of one question from the network and stores nothing locally: the table name
 * is never set and both row conversions return null. Callers set qid first. getNetDatas sends it
 * as the "qid" parameter, maps each object in "data" to a QuestionCommentList and copies info_id
 * into id.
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
import com.talratix.entity.QuestionCommentList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionCommentDataManager extends DataManager {

	public QuestionCommentDataManager(Context context) {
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
		String serviceName=TalraTixApplication.getInstance().getString(R.string.question_comment_list_service);
		// Writes the current qid into the caller's map, replacing any qid entry already there.
		paramMap.put("qid", qid);
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName,paramMap, 10);
		JsonParser parser = new JsonParser();
		JsonObject jobj=(JsonObject) parser.parse(jsonStr);
		JsonArray jarr = jobj.getAsJsonArray("data");
		//没有评论时返回一个 info_id 为 -1 的占位项
		if(jarr.size()==0){
			QuestionCommentList listData=new QuestionCommentList();
			listData.setInfo_id(-1);
			datas.add(listData);
			return datas;
		}
		for (int i = 0; i < jarr.size(); i++) {
			JsonObject obj = (JsonObject) jarr.get(i);
			QuestionCommentList listData=new Gson().fromJson(obj, QuestionCommentList.class);
			// The list's id comes from info_id, e.g. a comment with info_id 42 gets id 42.
			listData.setId(listData.getInfo_id());
			datas.add(listData);
		}
		return datas;
	}

	/**
	 * The question whose comments getNetDatas requests. It must be set before each fetch so the
	 * intended question is used.
	 */
	private String qid;
	
	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
}
