/*
 * Holds topics the user has collected in the collected_topic table, converting rows to TopicList
 * objects and back for the DataManager base class. findAll reads the whole table, exist checks one
 * id, and getNetDatas returns findAll without making any request.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talratix.entity.ListData;
import com.talratix.entity.TopicList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionTopicDataManager extends DataManager {
	
	public static final String TB_NAME = "collected_topic";
	/**
	 * Must include every name CursorToListData reads, including drawno and summary, since a column
	 * missing from the query makes getColumnIndex return -1.
	 */
	private String[] columns = { "id", "title", "imageurl", "follownums", "summary","drawno","pubtime"};
	
	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}
	
	
	public CollectionTopicDataManager(Context context) {
		super(context);
	}
	public static String getTableSQL() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS [");
		sql.append(TB_NAME);
		sql.append("] (");
		sql.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sql.append("[title] NVARCHAR(45), ");
		sql.append("[imageurl] NVARCHAR(55), ");
		sql.append("[pubtime] NVARCHAR(25), ");
		// Text affinity: the integer follower count written by ListDataToContentValues is stored
		// as text and turned back into an int by getInt when read.
		sql.append("[follownums] NVARCHAR(5), ");
		sql.append("[summary] NVARCHAR(50), ");
		sql.append("[drawno] NVARCHAR(10))");
		return sql.toString();
	}

	public List<ListData> findAll(){
		List<ListData> newsDetails = new ArrayList<ListData>();
		// There is no where clause and no order by, so all rows come back in SQLite's order; the
		// cursor is closed after conversion.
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
		// The id is bound as a string parameter and "1" is passed as the base query's last
		// argument; one or more rows means the topic is collected.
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
	    int follownums = cursor.getInt(cursor.getColumnIndex("follownums"));
	    String imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
	    String summary = cursor.getString(cursor.getColumnIndex("summary"));
	    String drawno = cursor.getString(cursor.getColumnIndex("drawno"));
	    TopicList picDetail = new TopicList(imageurl, title, follownums, summary, drawno);
	    picDetail.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		picDetail.setId(id);
		return picDetail;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		// Throws ClassCastException for any entity that is not a TopicList.
		TopicList topicList = (TopicList) entity;
		
		ContentValues cv = new ContentValues();
		cv.put("id", topicList.getId());
		cv.put("title", topicList.getTitle());
		cv.put("imageurl", topicList.getImageurl());
		cv.put("follownums", topicList.getFollownums());
		cv.put("drawno", topicList.getDrawno());
		cv.put("summary", topicList.getSummary());
		cv.put("pubtime", topicList.getPubtime());
		
		return cv;
	}


	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) {
	
		return findAll();
	}

}
