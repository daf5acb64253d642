/*
 * Stores questions the user has collected in the collected_question table, mapping rows to
 * QuestionList objects and back for the DataManager base class. The column names are held in
 * constants shared by the column list, the cursor reads and the ContentValues keys, so renaming
 * one changes all three together. The literal names in getTableSQL must be kept in step by hand.
 * getNetDatas declares network exceptions but only returns findAll.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonSyntaxException;
import com.talratix.entity.ListData;
import com.talratix.entity.QuestionList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionQuestionManager extends DataManager {
	public static final String TB_NAME = "collected_question";
	private static final String TITLE = "title";
	private static final String DEPTCODE = "deptcode";
	private static final String DATE = "date";
	private static final String REPLY = "reply";
	private static final String ID = "id";
	/**
	 * The order here differs from the table definition; values are looked up by name, so only
	 * membership matters.
	 */
	private String[] columns = { TITLE,ID,DATE,REPLY,DEPTCODE};

	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}

	public CollectionQuestionManager(Context context) {
		super(context);
	}

	public static String getTableSQL() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS [");
		sql.append(TB_NAME);
		sql.append("] (");
		sql.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sql.append("[title] NVARCHAR(45), ");
		sql.append("[date] NVARCHAR(25), ");
		sql.append("[reply] NVARCHAR(5), ");
		sql.append("[deptcode] NVARCHAR(45))");
		
		return sql.toString();
	}
	public boolean exist(int id) {
		// Asks the base query for rows whose id equals the argument, passing "1" as the last
		// argument; any returned row makes the result true.
		List<ListData> data = super.query(columns, "id=?", new String[]{String.valueOf(id)}, "1");
		boolean ret = false;
		if (null != data && data.size() >= 1) {
			ret = true;
		}
		return ret;
	}
   public List<ListData> findAll() {
		
	   List<ListData> datas = new ArrayList<ListData>();
	   
	    // Reads every row with no filter or order and closes the cursor once all rows are
	    // converted.
	    Cursor cursor = db.query(TB_NAME, columns, null, null,
					null, null, null);
			if (null != cursor) {
				if (cursor.getCount() > 0) {

					while (cursor.moveToNext()) {
						ListData data = CursorToListData(cursor);
						datas.add(data);
					}
					
				}
				cursor.close();
			}
		return datas;
		
	}
	@Override
	protected ListData CursorToListData(Cursor cursor) {
		String title = cursor.getString(cursor
				.getColumnIndex(TITLE));
		int id = cursor
				.getInt(cursor.getColumnIndex(ID));
		String date = cursor.getString(cursor
				.getColumnIndex(DATE));
		String reply = cursor.getString(cursor
				.getColumnIndex(REPLY));
		String deptcode = cursor.getString(cursor
				.getColumnIndex(DEPTCODE));

		// The constructor takes reply before date, unlike the order the values are read in above.
		QuestionList data = new QuestionList(title,id, reply, date,deptcode);

		return data;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		QuestionList data = (QuestionList) entity;
		ContentValues cv = new ContentValues();
		cv.put(ID, data.getId());
		cv.put(TITLE, data.getTitle());
		cv.put(DATE, data.getDate());
		cv.put(DEPTCODE, data.getdeptCode()
				);
		cv.put(REPLY, data.getReply());
		return cv;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException, JsonSyntaxException {
		return findAll();
	}

}
