/*
 * Keeps image entries in a local SQLite table and fetches them from an image list service.
 * getTableSQL gives the CREATE TABLE statement whose columns the two row mappers read and write.
 * getNetDatas turns each element of the response's data array into an ImageList with Gson. Paging
 * by page number is shifted so that callers count pages from 1.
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
import com.talratix.entity.ImageList;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageDataManager extends DataManager {
	public ImageDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		// Runs from the base constructor, so it reads the name through the application singleton
		// rather than through any field of this class.
		tableName = TalraTixApplication.getInstance().getApplicationContext().getString(R.string.images_list_table_name);
	}
	
	//创建图片数据表sql语句
	public static String getTableSQL(){
		String tableName = TalraTixApplication.getInstance().getApplicationContext().getString(R.string.images_list_table_name);
		String sql = "CREATE TABLE [" + tableName + "] (";
		// read defaults to 0 and is not written by ListDataToContentValues, so save leaves an
		// existing row's read value unchanged and a new row starts with read 0.
		sql += "[id] INTEGER(13) PRIMARY KEY DEFAULT 0, [imageurl] NVARCHAR(65), [title] NVARCHAR(45), [pubtime] NVARCHAR(25), [read] INTEGER(1) DEFAULT 0, [follownums] INTEGER(5))";
		return sql;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData listData) {
		ImageList imagesLists = (ImageList)listData;
		ContentValues cv = new ContentValues();
		
		cv.put("id", imagesLists.getId());
		cv.put("title", imagesLists.getTitle());
		cv.put("follownums", imagesLists.getFollownums());
		cv.put("imageurl", imagesLists.getImageurl());
		cv.put("pubtime", imagesLists.getPubtime());
		return cv;
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		ImageList lists = new ImageList();
		
		lists.setId(cursor.getInt(cursor.getColumnIndex("id")));
		lists.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		lists.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
		lists.setFollownums(cursor.getInt(cursor.getColumnIndex("follownums")));
		lists.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		lists.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		return lists;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> parmMap)
			throws MalformedURLException, IOException, HttpService.ServerException,
			JsonSyntaxException {
		String serviceName=TalraTixApplication.getInstance().getString(R.string.image_list_service);
		List<ListData> listDatas=new ArrayList<ListData>();
		String serverDatas= HttpService.getInstance().synCallService(serviceName, parmMap, 10);
		// The response must be a JSON object holding a data array of objects.
		JsonObject parser = new JsonParser().parse(serverDatas).getAsJsonObject();
		JsonArray jsonList = parser.getAsJsonArray("data");
		for(int i = 0; i< jsonList.size(); i++)
		{
			JsonObject jsonObj = (JsonObject) jsonList.get(i);
			Gson gson = new Gson();
			ImageList com = gson.fromJson(jsonObj,ImageList.class);
			listDatas.add(com);
		}
		return listDatas;
	}
	
	/**
	 * Page 1 with size 20 becomes base page 0, giving limit "0,20". Only this two-argument
	 * overload shifts the page; the other queryByPage overloads still take zero-based pages.
	 */
	@Override
	public List<ListData> queryByPage(int pageIndex, int pageSize){
		//传入的页码从1开始
		return super.queryByPage(pageIndex-1, pageSize);
	}
}
