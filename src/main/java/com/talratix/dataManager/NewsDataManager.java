/*
 * Loads news list items from the article service, stores them in a local table and reads them
 * back. getNetDatas walks the response's "data" array: nested arrays become one AdvList of
 * adverts, and objects go through JsonToListData into NewsList. Both the network path and
 * ListDataToContentValues derive contenttype from the comma-separated atype codes.
 * CursorToListData reads that stored value back instead of recomputing it. Subclasses reuse the
 * whole flow by replacing serviceName.
 */
package com.talratix.dataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.TrafficStats;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.TalraTixApplication;
import com.talratix.TalraTixOnlineActivity;
import com.talratix.R;
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻数据，分为话题、图片、党建、专题、推广等子类型，数据来源相同，
 * 取出数据后通过解析 atype 确定不同的内容类型
 */
public class NewsDataManager extends DataManager{
	/**
	 * These values are what the contenttype column holds; 0 means no known atype code matched.
	 */
	public static final int TYPE_TOPIC=1;		//话题
	public static final int TYPE_IMAGE=2;			//图片
	public static final int TYPE_PARTY=3;			//党建
	public static final int TYPE_SPECIAL=4;			//专题
	public static final int TYPE_TUIGUANG=5;			//推广
	
	//区分每个子页面的service，子类可以设置自己的值
	protected String serviceName = TalraTixApplication.getInstance().getString(R.string.article_list_service);

	public NewsDataManager(Context context) {
		super(context);
	}

	@Override
	protected void setTableName() {
		tableName=TalraTixApplication.getInstance().getApplicationContext().getString(R.string.news_list_table_name);
	}
	
	/**
	 * The column names here must match the keys read in CursorToListData and written in
	 * ListDataToContentValues. g_pics holds three picture URLs joined by commas, and read and
	 * contenttype default to 0.
	 */
	public static String getTableSQL(){
		String tableName=TalraTixApplication.getInstance().getApplicationContext().getString(R.string.news_list_table_name);
		StringBuffer sb=new StringBuffer();
		sb.append("CREATE TABLE [").append(tableName).append("] (");
		sb.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sb.append("[mpic] NVARCHAR(45), ");
		sb.append("[title] NVARCHAR(45), ");
		sb.append("[atype] NVARCHAR(20), ");
		sb.append("[channelid] NVARCHAR(5), ");
		sb.append("[pubtime] NVARCHAR(25), ");
		sb.append("[modifytime] NVARCHAR(25), ");
		sb.append("[read] INTEGER(1) DEFAULT 0, ");
		sb.append("[contenttype] INTEGER(5) DEFAULT 0, ");
		sb.append("[summary] NVARCHAR(45), ");
		sb.append("[spic] NVARCHAR(45), ");
		sb.append("[g_pics] NVARCHAR(150) DEFAULT ''");
		sb.append(")") ;
		return   sb.toString();
	}
	
	@Override
	protected ListData CursorToListData(Cursor cursor){
		NewsList listData = new NewsList();
		listData.setId(cursor.getInt(cursor.getColumnIndex("id")));
		listData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		listData.setMpic(cursor.getString(cursor.getColumnIndex("mpic")));
		listData.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		listData.setAtype(cursor.getString(cursor.getColumnIndex("atype")));
		listData.setChannelid(cursor.getString(cursor.getColumnIndex("channelid")));
		listData.setPubtime(cursor.getString(cursor.getColumnIndex("pubtime")));
		listData.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
		listData.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		listData.setContentType(cursor.getInt(cursor.getColumnIndex("contenttype")));
		if(listData.getContentType()==5)
			System.out.println("5555");
		listData.setSpic(cursor.getString(cursor.getColumnIndex("spic")));
		// A null or empty value leaves g_pics unset on the entity. Any other value is expected in
		// the three-part form that ListDataToContentValues writes.
		String picsStr = cursor.getString(cursor.getColumnIndex("g_pics"));
		if(picsStr!=null&&!picsStr.equals("")){
			NewsList.NewsListPic[] g_pics = new NewsList.NewsListPic[3];
			for(int i=0;i<g_pics.length;i++){
				g_pics[i] = listData.newaListPic();
			}
			//保留空的地址，保证总有三项
			String[] picUrl = picsStr.split(",", -1);
			// Example: "a.jpg,,c.jpg" gives "a.jpg", "" and "c.jpg", and "a.jpg,," still yields
			// three entries because of the -1 limit.
			g_pics[0].setPicurl(picUrl[0]);
			g_pics[1].setPicurl(picUrl[1]);
			g_pics[2].setPicurl(picUrl[2]);
			listData.setG_pics(g_pics);
		}
		return listData;
	}
	
	@Override
	protected ContentValues ListDataToContentValues(ListData entity) {
		NewsList listData = (NewsList)entity;
		ContentValues values = new ContentValues();
		// The read flag is not among these values. It is only read back in CursorToListData.
		values.put("id", listData.getId());
		values.put("title", listData.getTitle());
		values.put("summary", listData.getSummary());
		values.put("mpic", listData.getMpic());
		values.put("atype", listData.getAtype());
		values.put("channelid", listData.getChannelid());
		values.put("pubtime", listData.getPubtime());
		values.put("modifytime", listData.getModifytime());
		values.put("spic", listData.getSpic());
		//根据 atype 计算内容类型
		if(listData.getAtype()!=null){
			String[] attrs = listData.getAtype().split(",");
			// Reset to 0 first. The loop does not stop at a match, so the last known code wins:
			// atype "t,g" ends as TYPE_IMAGE (2) and "x,y" stays 0. This also changes the passed
			// entity, not only the values.
			listData.setContentType(0);
			for(int i=0;i<attrs.length;i++){
				if(attrs[i].equals("s")){
					listData.setContentType(TYPE_SPECIAL);
				}else if(attrs[i].equals("t")){
					listData.setContentType(TYPE_TOPIC);
				}else if(attrs[i].equals("g")){
					listData.setContentType(TYPE_IMAGE);
				}else if(attrs[i].equals("ac")){
					listData.setContentType(TYPE_PARTY);
				}else if(attrs[i].equals("sp")){
					listData.setContentType(TYPE_TUIGUANG);
				}
			}
		}
		values.put("contenttype", listData.getContentType());
		// Only the first three URLs are joined, e.g. into "a,b,c". With fewer than three pictures
		// the g_pics key is left out entirely.
		if(listData.getG_pics()!=null&&listData.getG_pics().length>=3){
			StringBuffer sb = new StringBuffer();
			sb.append(listData.getG_pics()[0].getPicurl()).append(",")
			.append(listData.getG_pics()[1].getPicurl()).append(",")
			.append(listData.getG_pics()[2].getPicurl());
			values.put("g_pics", sb.toString());
		}
		return values;
	}
	
	/**
	 * Deserialises one news object and overwrites channelid with the request's channelid
	 * parameter, so each item is tagged with the channel it was requested for. It then derives
	 * contenttype with the same last-match rule as ListDataToContentValues. Both return paths give
	 * the same object. With a null atype the content type stays as deserialised.
	 */
	protected ListData JsonToListData(JsonObject obj, Map<String,String> paramMap){
		ListData listData=new Gson().fromJson(obj, NewsList.class);
		((NewsList)listData).setChannelid(paramMap.get("channelid"));
		if(((NewsList)listData).getAtype()!=null){
			String[] attrs = ((NewsList)listData).getAtype().split(",");
			((NewsList)listData).setContentType(0);
			for(int i=0;i<attrs.length;i++){
				if(attrs[i].equals("s")){
					((NewsList)listData).setContentType(TYPE_SPECIAL);
				}else if(attrs[i].equals("t")){
					((NewsList)listData).setContentType(TYPE_TOPIC);
				}else if(attrs[i].equals("g")){
					((NewsList)listData).setContentType(TYPE_IMAGE);
				}else if(attrs[i].equals("ac")){
					((NewsList)listData).setContentType(TYPE_PARTY);
				}else if(attrs[i].equals("sp")){
					((NewsList)listData).setContentType(TYPE_TUIGUANG);
				}
			}
			return listData;
		}
		return listData;
	}
	
	@Override
	public List<ListData> getNetDatas(Map<String,String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException,JsonSyntaxException {
		
		// Logs only. The figure is received KB minus TalraTixOnlineActivity.rxbytes, and it is
		// skipped when the device reports UNSUPPORTED.
		if(TrafficStats.getTotalRxBytes()!=TrafficStats.UNSUPPORTED){
    		double floatdata=(TrafficStats.getTotalRxBytes() / 1024.0)-TalraTixOnlineActivity.rxbytes;  
    		System.out.println("请求新闻列表前手机消耗的总流量为：" + floatdata+"k");  
    	}
		
		List<ListData> datas = new ArrayList<ListData>();
		String jsonStr = HttpService.getInstance().synCallService(serviceName, paramMap, 10);
		// A body consisting of the literal text "null" yields an empty list without any parsing.
		if(!"null".equals(jsonStr))
		{
			JsonParser parser = new JsonParser();
			JsonObject jobj=parser.parse(jsonStr).getAsJsonObject();
			JsonArray jarr = jobj.getAsJsonArray("data");
			for (int i = 0; i < jarr.size(); i++) {
				// An element that is itself an array is one advert group and becomes a single
				// AdvList, not one entry per advert.
				if(jarr.get(i) instanceof JsonArray)
				{
					//嵌套数组为广告数据
					AdvList advList=new AdvList();
					// The advert's advCid, channel and type come from the request parameters, not
					// from the response.
					advList.setAdvCid(paramMap.get("advCid"));
					advList.setChannelid(paramMap.get("channelid"));
					advList.setAType(paramMap.get("adv_atype"));
					JsonArray advArray=jarr.get(i).getAsJsonArray();
					for (int j=0; j<advArray.size(); j++) {
						
						JsonObject advObject =(JsonObject) advArray.get(j);
						// Each advert object needs mpic, murl and title. Their values go into
						// three parallel lists, so index j refers to the same advert in each list.
						String advMpic=advObject.get("mpic").getAsString();
						String advmUrl=advObject.get("murl").getAsString();
						String advTitle=advObject.get("title").getAsString();
						advList.getMpic().add(advMpic);
						advList.getmUrl().add(advmUrl);
						advList.getTitle().add(advTitle);
					}
					datas.add(advList);
				}
				else{
					JsonObject obj = (JsonObject) jarr.get(i);
					datas.add(JsonToListData(obj,paramMap));
				}
			}
			// Logs the traffic figure a second time after parsing. This is skipped when the body
			// was "null".
			if(TrafficStats.getTotalRxBytes()!=TrafficStats.UNSUPPORTED){
	    		double floatdata=(TrafficStats.getTotalRxBytes() / 1024.0)-TalraTixOnlineActivity.rxbytes;  
	    		System.out.println("请求新闻列表后手机消耗的总流量为：" + floatdata+"k");  
	    	}
			return datas;
		}
		return datas;
	}
}
