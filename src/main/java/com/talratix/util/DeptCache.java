/*
 * Serves department lists by key from three tiers: a static in-memory map shared by every
 * instance, then SharedPreferences, then an asynchronous web-service call. The preferences hold
 * the raw response under the key and the server hash under key+"hash". get compares that stored
 * hash with the caller's netHash to decide whether cached data is current. Network results reach
 * the caller only through CacheListener, as beforeCallService, then afterCallService, then
 * dataReady.
 */
package com.talratix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.internal.StringMap;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于获取部门信息
 */
public class DeptCache {
	private SharedPreferences sharedPreferences;
	private Context context;
	CacheListener cacheListener;
	/**
	 * Static, so cached lists outlive any single DeptCache instance for the life of the process.
	 */
	private static HashMap<String, List<StringMap>> map=new HashMap<String, List<StringMap>>();
	public interface CacheListener{
		void beforeCallService();
		void dataReady(JsonArray jsonArray);
		void afterCallService();
	}
	
	public DeptCache(SharedPreferences sharedPreferences,CacheListener cacheListener,Context context) {
		this.cacheListener = cacheListener;
		this.context=context;
		this.sharedPreferences = sharedPreferences;
	}
	
	public DeptCache(String preferences_file,CacheListener cacheListener,Context context) {
		this(context.getSharedPreferences(preferences_file, Context.MODE_PRIVATE),cacheListener,context);
	}
	
	/**	获取branchs：先查内存，再查本地，必要时从网络异步获取
	 * @return List<StringMap>
	 */
	public List<StringMap> get(String key, String netHash) {
		
		List<StringMap> childs = new ArrayList<StringMap>();
		// A memory hit needs the key present and either no netHash or a matching stored hash.
		if (map.containsKey(key) && (netHash == null || sharedPreferences.getString(key + "hash", "0").equals(netHash))) {
			
			childs = map.get(key);
		} else {
			String keyhash = sharedPreferences.getString(key + "hash", "0");
			// The stored hash defaults to "0" and never equals a null netHash, so an unmapped key
			// with a null netHash always goes to the network. When a fetch starts, the empty list
			// is returned and the data arrives later through dataReady.
			if (!keyhash.equals(netHash)) {
				getFromNet(key, netHash);
			} else {
				childs = getFromLocal(key);
				if (childs == null || childs.isEmpty()) {
					getFromNet(key, netHash);
				}
			}
			
		}
		return childs;
	}
	/**
	 * 调用WEB服务
	 */
	private void getFromNet(String key, String netHash) {
		cacheListener.beforeCallService();
		String serviceName = TalraTixApplication.getInstance().getString(R.string.branchs_list_service);
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("letter", key);
		HttpService.getInstance().callService(serviceName, paramMap, new DeptHttpServiceHandler(key, netHash),
				10);
	}
	/**
	 * webservice返回的数据将被SharedPreferences保存起来
	 */
	class DeptHttpServiceHandler extends HttpServiceHandler{
		String netHash;
		String key;
		public DeptHttpServiceHandler(String key,String netHash) {
			this.key = key;
			this.netHash = netHash;
			setContext(context);
		}
		@Override
		protected boolean handlerResponse(String returnData) {
			/*提取data数据*/
			JsonArray jsonArray =  (new JsonParser()).parse(returnData).getAsJsonObject().getAsJsonArray("data");
			cacheListener.afterCallService();
			SharedPreferences.Editor	editor=sharedPreferences.edit();
			// commit writes the response and its hash synchronously, before the map and the
			// listener are updated.
			editor.putString(key, returnData);
			editor.putString(key + "hash", netHash);
			editor.commit();	
			List<StringMap> childs =new Gson().fromJson(jsonArray, ArrayList.class);
			map.put(key,childs);
			cacheListener.dataReady(jsonArray);
			return true;
		}
		@Override
		public void onHttpServiceError(Exception ex) {
			cacheListener.afterCallService();
			super.onHttpServiceError(ex);
		}
	}
	
	/**
	 * 从本地SharedPreferences读取缓存的数据
	 */
	private List<StringMap> getFromLocal(String key){
		String jsonStr = sharedPreferences.getString(key, "");
		// With no stored response this returns null, which get treats like an empty list by
		// fetching from the network.
		if (jsonStr.equals("")) {
			return null;
		}
		JsonArray jsonArray = (new JsonParser()).parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
		
		List<StringMap> childs =new Gson().fromJson(jsonArray, ArrayList.class);
		return childs;
	}
		
}
