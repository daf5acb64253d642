/*
 * Manages topic entries from two sources: a remote service and a local SQLite table whose name
 * comes from a string resource. getTableSQL builds the CREATE TABLE statement. CursorToListData
 * and ListDataToContentValues map between table rows and TopicList objects, and getNetDatas maps
 * the service's "data" array with Gson. The remaining methods adjust paging and read or write the
 * per-topic view count through the base class's query and update helpers.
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
import com.talratix.entity.TopicList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicDataManager extends DataManager {

	public TopicDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		// Uses the same resource as getTableSQL, so the table that is created and the table that
		// is queried have the same name.
		tableName = TalraTixApplication.getInstance().getApplicationContext().getString(R.string.topic_list_table_name);
	}

	/**
	 * Static so the table can be created without an instance; its column names must match the keys
	 * used in CursorToListData and ListDataToContentValues.
	 */
	public static String getTableSQL() {
		String tableName = TalraTixApplication.getInstance()
				.getApplicationContext()
				.getString(R.string.topic_list_table_name);
		String tableSql = "CREATE TABLE [" + tableName + "] (";
		tableSql += "[id] INTEGER(13) PRIMARY KEY DEFAULT 0, [imageurl] NVARCHAR(65), [title] NVARCHAR(45), [follownums] INTEGER(5), [pubtime] NVARCHAR(25), [view] INTEGER(1) DEFAULT 0,[read] INTEGER(1) DEFAULT 0, [drawno] INTEGER(1) DEFAULT 0, [summary] NVARCHAR(120)";
		tableSql += ")";
		return tableSql;
	}

	/**
	 * Cursor转换为ListData
	 */
	@Override
	protected ListData CursorToListData(Cursor cursor) {
		// Reads every column the table defines, including view and read, which
		// ListDataToContentValues does not write.
		TopicList topics = new TopicList();
		topics.setId(cursor.getInt(cursor.getColumnIndex("id")));
		topics.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		topics.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
		topics.setFollownums(cursor.getInt(cursor.getColumnIndex("follownums")));
		topics.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		topics.setView(cursor.getInt(cursor.getColumnIndex("view")));
		topics.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		topics.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		topics.setDrawno(cursor.getString(cursor.getColumnIndex("drawno")));
		return topics;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		// The cast assumes the entity is a TopicList. View and read are left out of these values;
		// view is set separately through updateView.
		TopicList topics = (TopicList) entity;

		ContentValues contentValues = new ContentValues();
		contentValues.put("id", topics.getId());
		contentValues.put("title", topics.getTitle());
		contentValues.put("follownums", topics.getFollownums());
		contentValues.put("imageurl", topics.getImageurl());
		contentValues.put("summary", topics.getSummary());
		contentValues.put("drawno", topics.getDrawno());
		contentValues.put("pubtime", topics.getPubtime());
		return contentValues;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap)
			throws MalformedURLException, IOException, HttpService.ServerException,
			JsonSyntaxException {
		String serviceName = TalraTixApplication.getInstance().getString(
				R.string.topic_list_service);

		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);
		JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject()
				.getAsJsonArray("data");

		Gson gson = null;
		JsonObject object = null;

		TopicList topics = null;
		for (int i = 0; i < jsonArray.size(); i++) {
			object = (JsonObject) jsonArray.get(i);
			gson = new Gson();
			topics = gson.fromJson(object, TopicList.class);
			datas.add(topics);
		}
		return datas;
	}
	
	@Override
	public List<ListData> queryByPage(int pageIndex, int pageSize) {
		// Lowers the index by one before calling the base implementation, so page 1 here becomes
		// index 0 there.
		return super.queryByPage(pageIndex - 1, pageSize);
	}
	
	/**
	 * 更新Topic阅读数量
	 * @param id
	 * @param view
	 */
	public void updateView(int id, int view) {
		// Writes only the view column, for the row matched by id through a bound argument.
		ContentValues values = new ContentValues();
		values.put("view", view);
		super.update(values, "id = ?", new String[] {
			Integer.toString(id)
		});
	}
	
	/**
	 * 获取view值
	 * @param id
	 * @return
	 */
	public int getView(int id) {
		int v = 0;
		// Queries by id through the base paging helper with arguments 1 and 1; when no row
		// matches, the method returns 0.
		List<ListData> topicsDatas = super.queryByPage("id = ?", new String[] {
				Integer.toString(id)
		}, 1, 1);
		if (!topicsDatas.isEmpty()) {
			v = ((TopicList) topicsDatas.get(0)).getView();
		}
		return v;
	}

}
