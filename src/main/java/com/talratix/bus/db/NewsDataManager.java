/*
 * Caches news articles in the news_list table and fetches them from the Data/getArticles/ service.
 * getNetDatas parses the reply's "data" array into NewsList objects through JsonToListData,
 * tagging each with the requested channel. The base save writes them through
 * ListDataToContentValues, and CursorToListData reads them back. The three group pictures share
 * one g_pics column as comma-joined URLs.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.TrafficStats;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.NewsList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsDataManager extends DataManager {

	public static final String NewsTableName = "news_list";
	public static String getTableSQL() {
		// Unlike the other tables, this statement has no IF NOT EXISTS; NewsDBHelper runs it in
		// onCreate and again right after dropping the table in onUpgrade.
		String s = "CREATE TABLE [" + NewsTableName + "] (";
		s += "[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ";
		s += "[mpic] NVARCHAR(45), ";
		s += "[title] NVARCHAR(45), ";
		s += "[atype] NVARCHAR(20), ";
		s += "[channelid] NVARCHAR(5), ";
		s += "[pubtime] NVARCHAR(25), ";
		s += "[modifytime] NVARCHAR(25), ";
		// ListDataToContentValues never fills read, so it starts at 0 on insert and changes only
		// through updateRead.
		s += "[read] INTEGER(1) DEFAULT 0, ";
		s += "[contenttype] INTEGER(5) DEFAULT 0, ";
		s += "[summary] NVARCHAR(45), ";
		s += "[spic] NVARCHAR(45), ";
		s += "[g_pics] NVARCHAR(150) DEFAULT '')";
		return s;
	}
	
	/**
	 * Protected and not final, so a subclass can assign a different endpoint and keep the same
	 * parsing.
	 */
	protected String serviceName = "Data/getArticles/";

	protected void setTableName() {
		super.tableName = NewsTableName;
	}

	public NewsDataManager(Context context) {
		super(context);

	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		NewsList news = new NewsList();
		news.setId(cursor.getInt(cursor.getColumnIndex("id")));
		news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		news.setMpic(cursor.getString(cursor.getColumnIndex("mpic")));
		news.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		news.setAtype(cursor.getString(cursor.getColumnIndex("atype")));
		news.setChannelid(cursor.getString(cursor.getColumnIndex("channelid")));
		news.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		news.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
		news.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		news.setContentType(cursor.getInt(cursor.getColumnIndex("contenttype")));
		news.setSpic(cursor.getString(cursor.getColumnIndex("spic")));
		String str = cursor.getString(cursor.getColumnIndex("g_pics"));
		if (str != null && !str.equals("")) {
			NewsList.NewsListPic[] g_pics = new NewsList.NewsListPic[3];
			for (int i = 0; i < g_pics.length; i++) {
				g_pics[i] = news.newaListPic();
			}
			// The -1 limit keeps trailing empty parts, so "a,b," splits into three pieces with the
			// last one empty.
			String[] strs = str.split(",", -1);
			g_pics[0].setPicurl(strs[0]);
			g_pics[1].setPicurl(strs[1]);
			g_pics[2].setPicurl(strs[2]);
			news.setG_pics(g_pics);
			return news;
		} else {
			return news;
		}
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		NewsList news = (NewsList) entity;
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", news.getId());
		contentValues.put("title", news.getTitle());
		contentValues.put("summary", news.getSummary());
		contentValues.put("mpic", news.getMpic());
		contentValues.put("atype", news.getAtype());
		contentValues.put("channelid", news.getChannelid());
		contentValues.put("pubtime", news.getPubtime());
		contentValues.put("modifytime", news.getModifytime());
		contentValues.put("spic", news.getSpic());
		contentValues.put("contenttype", news.getContentType());
		// g_pics is put only when at least three pictures exist; a shorter array leaves the column
		// at its '' default on insert and unchanged on update, and pictures beyond the third are
		// not stored.
		if (news.getG_pics() != null && news.getG_pics().length >= 3) {
			StringBuffer sb = new StringBuffer();
			sb.append(news.getG_pics()[0].getPicurl()).append(",").append(news.getG_pics()[1].getPicurl()).append(",").append(news.getG_pics()[2].getPicurl());
			contentValues.put("g_pics", sb.toString());
		}
		return contentValues;
	}

	protected ListData JsonToListData(JsonObject object, Map<String, String> paramMap) {
		NewsList news = new Gson().fromJson(object, NewsList.class);
		// channelid comes from the request parameters rather than the JSON, so every item in one
		// reply gets the channel that was asked for.
		news.setChannelid(paramMap.get("channelid"));
		return news;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException {

		double downflow = 0;
		if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) {
			downflow = TrafficStats.getTotalRxBytes() / 1024.0;
		}
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName, paramMap, 10);
		// A literal "null" reply from the service gives an empty list and skips parsing.
		if ("null".equals(jsonStr))
			return datas;
		JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject object = (JsonObject) jsonArray.get(i);
			datas.add(JsonToListData(object, paramMap));
		}
		if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) {
			downflow = TrafficStats.getTotalRxBytes() / 1024.0;
		}
		return datas;
	}

}
