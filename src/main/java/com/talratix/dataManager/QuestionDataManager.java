/*
 * Fetches questions from the question list service, caches them in a table and reads them back.
 * getTableSQL defines the columns, ListDataToContentValues writes a QuestionList into them and
 * CursorToListData rebuilds one. getNetDatas sends the caller's parameters unchanged and turns
 * each object in the response's "data" array into a QuestionList with Gson. queryByPage lowers the
 * page number by one before the base class handles it.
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
import com.talratix.entity.QuestionList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionDataManager extends DataManager {

	public QuestionDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		tableName=TalraTixApplication.getInstance().getApplicationContext().getString(R.string.questions_list_table_name);
	}

	/**
	 * Column names here must match the keys in both conversions. entry_date holds the entity's
	 * date field, and read defaults to 0.
	 */
	public static String getTableSQL(){
		String tableName=TalraTixApplication.getInstance().getApplicationContext().getString(R.string.questions_list_table_name);
		StringBuffer sb=new StringBuffer();
		sb.append("CREATE TABLE [").append(tableName).append("] (");
		sb.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sb.append("[info_type] NVARCHAR(45), ");
		sb.append("[title] NVARCHAR(45), ");
		sb.append("[reply] NVARCHAR(20), ");
		sb.append("[read] INTEGER(1) DEFAULT 0, ");
		sb.append("[entry_date] NVARCHAR(45), ");
		sb.append("[pubtime] NVARCHAR(25), ");
		sb.append("[department] NVARCHAR(45), ");
		sb.append("[dept_code] NVARCHAR(45)");
		sb.append(")") ;
		return   sb.toString();
	}
	
	@Override
	protected ListData CursorToListData(Cursor cursor) {
		QuestionList listData = new QuestionList();
		listData.setId(cursor.getInt(cursor.getColumnIndex("id")));
		listData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		// entry_date fills the date field, mirroring the "entry_date" key used when writing.
		listData.setDate(cursor.getString(cursor.getColumnIndex("entry_date")));
		listData.setReply(cursor.getString(cursor.getColumnIndex("reply")));
		listData.setinfoType(cursor.getString(cursor.getColumnIndex("info_type")));
		listData.setdeptCode(cursor.getString(cursor.getColumnIndex("dept_code")));
		listData.setdepartment(cursor.getString(cursor.getColumnIndex("department")));
		listData.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		listData.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		return listData;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		QuestionList listData = (QuestionList)entity;
		// read is not among the written values, so saving does not set it through this map.
		// CursorToListData still reads it back.
		ContentValues values = new ContentValues();
		values.put("id", listData.getId());
		values.put("title", listData.getTitle());
		values.put("entry_date", listData.getDate());
		values.put("reply", listData.getReply());
		values.put("department", listData.getdepartment());
		values.put("info_type", listData.getinfoType());
		values.put("dept_code", listData.getdeptCode());
		values.put("pubtime",listData.getPubtime());
		return values;
	}
	
	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException,
			IOException, HttpService.ServerException,JsonSyntaxException {
		String serviceName=TalraTixApplication.getInstance().getString(R.string.question_list_service);
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName,
				paramMap, 10);
		JsonParser parser = new JsonParser();
		// getAsJsonObject throws IllegalStateException when the top-level value is not a JSON
		// object.
		JsonObject jobj=parser.parse(jsonStr).getAsJsonObject();
		JsonArray jarr = jobj.getAsJsonArray("data");
		for (int i = 0; i < jarr.size(); i++) {
			JsonObject obj = (JsonObject) jarr.get(i);
			QuestionList listData=new Gson().fromJson(obj, QuestionList.class);
			datas.add(listData);
		}
		return datas;
	}
	
	@Override
	public List<ListData> queryByPage(int page, int pageSize) {
		// Example: page 2 with pageSize 10 reaches the base call as page 1 with pageSize 10.
		return super.queryByPage(page-1, pageSize);
	}
}
