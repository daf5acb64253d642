/*
 * Caches article list items in a local SQLite table and fetches them from the article list
 * service. getTableSQL builds the table, and ListDataToContentValues and CursorToListData map a
 * NewsList to and from a row, packing the picture list into the single comma-joined g_pics column.
 * getNetDatas calls the service and walks the response's data array in order. Each object becomes
 * a NewsList through JsonToListData, and each nested array becomes one AdvList banner entry.
 */
package com.talratix.dangjian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.TrafficStats;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.dataManager.DataManager;
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsDataManager extends DataManager {
	/**
	 * Values that JsonToListData stores as contentType, chosen from the atype tokens.
	 */
	public static final int TYPE_TOPIC = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_PARTY = 3;
	public static final int TYPE_SPECIAL = 4;

	/**
	 * Service name read from string resources once per instance; getNetDatas passes it to
	 * HttpService.
	 */
	protected String serviceName = TalraTixApplication.getInstance()
			.getString(R.string.article_list_service);
	
	public NewsDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		tableName = TalraTixApplication.getInstance().getApplicationContext()
				.getString(R.string.news_list_table_name);
	}

	/**
	 * Column names here must match the keys used by CursorToListData and ListDataToContentValues.
	 */
	public static String getTableSQL() {
		String tbName = TalraTixApplication.getInstance()
				.getApplicationContext()
				.getString(R.string.news_list_table_name);
		String sql = "CREATE TABLE [" + tbName + "] (";
		sql = sql + "[id] INTEGER(13) PRIMARY KEY DEFAULT 0";
		sql = sql + ", [mpic] NVARCHAR(45)";
		sql = sql + ", [title] NVARCHAR(45)";
		sql = sql + ", [atype] NVARCHAR(20)";
		sql = sql + ", [channelid] NVARCHAR(5)";
		sql = sql + ", [pubtime] NVARCHAR(25)";
		sql = sql + ", [modifytime] NVARCHAR(25)";
		// ListDataToContentValues never puts read, so that mapping never writes or changes this
		// column.
		sql = sql + ", [read] INTEGER(1) DEFAULT 0";
		sql = sql + ", [contenttype] INTEGER(5) DEFAULT 0";
		sql = sql + ", [summary] NVARCHAR(45)";
		sql = sql + ", [spic] NVARCHAR(45)";
		sql = sql + ", [g_pics] NVARCHAR(150) DEFAULT ''";
		sql = sql + ")";
		return sql;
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
		String strPic = cursor.getString(cursor.getColumnIndex("g_pics"));
		// A non-empty value must split into at least three parts, as ListDataToContentValues
		// writes it. The -1 limit keeps trailing empty parts, so "a,b," still yields three.
		if (strPic != null && !strPic.equals("")) {
			// There are always three slots whatever the string holds, and only the first three
			// comma parts are read.
			NewsList.NewsListPic[] g_pics = new NewsList.NewsListPic[3];
			for (int i = 0; i < g_pics.length; i++) {
				g_pics[i] = news.newaListPic();
			}
			String pics[] = strPic.split(",", -1);
			g_pics[0].setPicurl(pics[0]);
			g_pics[1].setPicurl(pics[1]);
			g_pics[2].setPicurl(pics[2]);

			news.setG_pics(g_pics);
		}

		return news;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		NewsList news = (NewsList) entity;
		ContentValues cv = new ContentValues();
		cv.put("id", news.getId());
		cv.put("title", news.getTitle());
		cv.put("summary", news.getSummary());
		cv.put("mpic", news.getMpic());
		cv.put("atype", news.getAtype());
		cv.put("channelid", news.getChannelid());
		cv.put("pubtime", news.getPubtime());
		cv.put("modifytime", news.getModifytime());
		cv.put("spic", news.getSpic());
		cv.put("contenttype", news.getContentType());
		// Pictures are stored only when there are at least three, and only the first three are
		// kept: urls a, b, c and d store as "a,b,c". With fewer than three, g_pics is left out of
		// the values.
		if (news.getG_pics() != null && news.getG_pics().length >= 3) {
			StringBuffer sb = new StringBuffer();
			sb.append(news.getG_pics()[0].getPicurl()).append(",")
					.append(news.getG_pics()[1].getPicurl()).append(",")
					.append(news.getG_pics()[2].getPicurl());
			cv.put("g_pics", sb.toString());
		}
		return cv;
	}

	protected ListData JsonToListData(JsonObject json,
			Map<String, String> paramMap) {
		Gson gson = new Gson();
		NewsList news = gson.fromJson(json, NewsList.class);
		// channelid comes from the request parameters rather than the JSON, so each item carries
		// the channel it was requested for.
		news.setChannelid(paramMap.get("channelid"));
		if (news.getAtype() != null) {
			// Tokens are checked in order and a later match overwrites an earlier one. For
			// example, "t,g" ends as 2, "g,x" stays 2, and with no known token the type stays 0.
			String attrs[] = news.getAtype().split(",");
			news.setContentType(0);
			for (int i = 0; i < attrs.length; i++) {
				if (attrs[i].equals("s")) {
					news.setContentType(4); // 4 special
				} else if (attrs[i].equals("t")) {
					news.setContentType(1); // 1 topic
				} else if (attrs[i].equals("g")) {
					news.setContentType(2); // 2 image
				} else if (attrs[i].equals("ac")) {
					news.setContentType(3); // 3 活动
				}
			}
			return news;
		} else
			return news;
	}

	// data中的数组项为营销位，其余为文章
	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap)
			throws MalformedURLException, IOException,
			HttpService.ServerException, JsonSyntaxException {
		List<ListData> list = new ArrayList<ListData>();

		String res = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);

		// An empty list is returned when the body is the literal text "null", or when data is JSON
		// null and status is 1. Any other body is read with data as an array.
		if ("null".equals(res)
				|| (new JsonParser().parse(res).getAsJsonObject().get("data") instanceof JsonNull && new JsonParser()
						.parse(res).getAsJsonObject().get("status").getAsInt() == 1))// 有的情况会到else
			return list;
		else {

		JsonParser parser = new JsonParser();
		JsonArray jr = parser.parse(res).getAsJsonObject()
				.getAsJsonArray("data");
		for (int i = 0; i < jr.size(); i++) {
			JsonObject obj ;
			// A nested array is one banner group, whose channel and type come from the advCid,
			// channelid and adv_atype request parameters. Its mpic, murl and title lists are
			// filled in step, so index j of each list describes the same banner.
			if (jr.get(i) instanceof JsonArray) {
				AdvList advList = new AdvList();
				advList.setAdvCid(paramMap.get("advCid"));
				advList.setChannelid(paramMap.get("channelid"));
				advList.setAType(paramMap.get("adv_atype"));

				JsonArray jrobj = jr.get(i).getAsJsonArray();
				for (int j = 0; j < jrobj.size(); j++) {

					JsonObject objImage = (JsonObject) jrobj.get(j);
					String mpic = objImage.get("mpic").getAsString();

					String murl = objImage.get("murl").getAsString();
					String title = objImage.get("title").getAsString();
					advList.getMpic().add(mpic);
					advList.getmUrl().add(murl);
					advList.getTitle().add(title);
				}
				list.add(advList);

			} else {
				// Plain objects are articles and keep their position relative to the banner
				// groups.
				obj = (JsonObject) jr.get(i);
				list.add(JsonToListData(obj, paramMap));
			}
		}
		if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) {
			double inone = (double) TrafficStats.getTotalRxBytes() / 1024;// 接收的总流量,去掉发送的总流量  
		}
	
		return list;
		}
	}
}
