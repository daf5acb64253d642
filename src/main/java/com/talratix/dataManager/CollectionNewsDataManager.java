/*
 * Stores news items the user has collected in the collected_news SQLite table and converts rows to
 * and from NewsList objects for the DataManager base class. getTableSQL supplies the CREATE
 * statement that the database helper runs when the database is created, and findAll and exist read
 * the table through the db handle and the base query method. getNetDatas prefers the server's
 * favourites list for a logged-in user, and falls back to findAll when nobody is logged in or the
 * request throws.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionNewsDataManager extends DataManager {
	public static final String TB_NAME = "collected_news";
	/**
	 * Every column that CursorToListData reads back must be listed here, because getColumnIndex
	 * returns -1 for a column the query did not select.
	 */
	private String[] columns = { "id", "title", "summary", "mpic", "channelid" ,"pubtime"};
	
	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}

	public CollectionNewsDataManager(Context context) {
		super(context);
	}

	public static String getTableSQL() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS [");
		sql.append(TB_NAME);
		sql.append("] (");
		sql.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sql.append("[mpic] NVARCHAR(45), ");
		sql.append("[title] NVARCHAR(45), ");
		sql.append("[pubtime] NVARCHAR(25), ");
		sql.append("[channelid] NVARCHAR(5), ");
		sql.append("[summary] NVARCHAR(45))");
		
		return sql.toString();
	}

	public List<ListData> findAll() {
		List<ListData> newsDetails = new ArrayList<ListData>();
		// No selection or ordering is given, so every collected row comes back in whatever order
		// SQLite yields; the cursor is closed only after all rows are converted.
		Cursor cursor = db.query(TB_NAME, columns, null, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ListData newsDetail = CursorToListData(cursor);
					newsDetails.add(newsDetail);
				}
			}
			cursor.close();
		}
		return newsDetails;
	}
	
	public boolean exist(int id) {
		// Delegates to the base query with the id bound as a string argument and "1" as the last
		// argument; true means at least one row came back.
		List<ListData> data = super.query(columns, "id=?", new String[]{String.valueOf(id)}, "1");
		boolean ret = false;
		if (null != data && data.size() >= 1) {
			ret = true;
		}
		return ret;
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		String title = cursor.getString(cursor.getColumnIndex("title"));
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String summary = cursor.getString(cursor.getColumnIndex("summary"));
		String mpic = cursor.getString(cursor.getColumnIndex("mpic"));
		String channelid = cursor.getString(cursor.getColumnIndex("channelid"));
		NewsList newsDetail = new NewsList(title, mpic, channelid, summary);
		newsDetail.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		newsDetail.setId(id);
		return newsDetail;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		NewsList newsList = (NewsList) entity;
		ContentValues cv = new ContentValues();
		cv.put("id", newsList.getId());
		cv.put("title", newsList.getTitle());
		cv.put("summary", newsList.getSummary());
		cv.put("mpic", newsList.getMpic());
		cv.put("channelid", newsList.getChannelid());
		cv.put("pubtime", newsList.getPubtime());
		return cv;
	}

	/**
	 * Handler that takes its context from this manager and accepts any response by returning true;
	 * errors go to the base handler unchanged.
	 */
	private HttpServiceHandler getUserCarHandler = new HttpServiceHandler() {
		@Override
		protected void init() {
           setContext(CollectionNewsDataManager.this.mContext);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
		}
	};
	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap)  {
	 
		List<ListData> list;
		if(TalraTixApplication.userinfo != null){
			list = new ArrayList<ListData>();
			Map<String,String> params = new HashMap<String, String>();
			params.put("uid", TalraTixApplication.userinfo.getUid());
			params.put("atype", "h,c,f,p,s,t,g,ac");
			try {
				String jsonStr = HttpService.getInstance().synCallService(mContext.getString(R.string.getFavorsByUid) , params , 5);
				// The response is parsed twice, once for status and once for data. A status other
				// than success, or a success with an empty data array, returns the empty list
				// created above rather than the local rows. Only an exception, for example
				// unparsable JSON or a missing status field, switches to findAll.
				if(new JsonParser().parse(jsonStr).getAsJsonObject().get("status").getAsString().equals("success")){
					JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
					if(jsonArray.size() > 0){
						for (int i = 0; i < jsonArray.size(); i++) {
							JsonObject object  = (JsonObject) jsonArray.get(i);
							NewsList newsDetail = new Gson().fromJson(object, NewsList.class);			
								list.add(newsDetail);
						}
						return list;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = findAll();
			}
		}else{
			list = findAll();

		}
		return list;
	}
}
