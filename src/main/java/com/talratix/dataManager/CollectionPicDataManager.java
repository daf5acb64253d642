/*
 * Keeps picture items the user has collected in the collected_pic table, converting rows to
 * ImageList objects and back for the DataManager base class. getNetDatas ignores its parameters
 * and returns all stored rows through findAll, and exist looks up a single id through the base
 * query.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talratix.entity.ImageList;
import com.talratix.entity.ListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionPicDataManager extends DataManager {
	public static final String TB_NAME = "collected_pic";
	private String[] columns = { "id", "title", "imageurl", "follownums", "pubtime"};
	
	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}
	
	public CollectionPicDataManager(Context context) {
		super(context);
	}
	public static String getTableSQL() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS [");
		sql.append(TB_NAME);
		sql.append("] (");
		sql.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sql.append("[title] NVARCHAR(45), ");
		sql.append("[pubtime] NVARCHAR(25), ");
		sql.append("[imageurl] NVARCHAR(55), ");
		// follownums is declared as text, so SQLite gives it text affinity: an integer put by
		// ListDataToContentValues is stored as text and cursor.getInt parses it back, so 12 is
		// stored as "12" and read as 12.
		sql.append("[follownums] NVARCHAR(5))");
		
		return sql.toString();
	}
	public List<ListData> findAll(){
		List<ListData> imageDetails = new ArrayList<ListData>();
		// Unfiltered, unordered query over the whole table; the cursor is closed even when it has
		// no rows.
		Cursor cursor = db.query(TB_NAME, columns, null, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ListData newsDetail = CursorToListData(cursor);
					imageDetails.add(newsDetail);
				}
			}
			cursor.close();
		}
		return imageDetails;
		
		
	}
	public boolean exist(int id) {
		// True when the base query, bound to the id as a string with "1" as its last argument,
		// returns one or more rows.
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
	    ImageList picDetail = new ImageList(imageurl, title, follownums);
	    picDetail.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		picDetail.setId(id);
		return picDetail;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		// Throws ClassCastException unless the entity is an ImageList.
		ImageList imageList = (ImageList) entity;
		
		ContentValues cv = new ContentValues();
		cv.put("id", imageList.getId());
		cv.put("title", imageList.getTitle());
		cv.put("imageurl", imageList.getImageurl());
		cv.put("follownums", imageList.getFollownums());
		cv.put("pubtime", imageList.getPubtime());
		
		
		
		return cv;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) {
		return findAll();
	}
	
}
