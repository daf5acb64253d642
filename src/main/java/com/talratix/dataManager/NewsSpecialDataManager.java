/*
 * Reuses the whole news flow against the special list service and reads cached items through a
 * simple equality filter. The constructor replaces serviceName after NewsDataManager has set it,
 * so parsing, content type derivation and storage all stay the inherited ones.
 */
package com.talratix.dataManager;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsSpecialDataManager extends NewsDataManager {

	public NewsSpecialDataManager(Context context) {
		super(context);
		serviceName = TalraTixApplication.getInstance().getString(R.string.special_list_service);
	}
	
	@Override
	public List<ListData> getNetDatas(Map<String,String> paramMap) throws MalformedURLException, IOException, HttpService.ServerException,JsonSyntaxException {
		// These keys are removed from the caller's map itself, so they are still gone after the
		// call returns.
		paramMap.remove("pageSize");
		paramMap.remove("logic");
		paramMap.remove("pubtime");
		return super.getNetDatas(paramMap);
	}
	
	@Override
	public List<ListData> query(Map<String,String> map){
		// Each entry appends "key = ? and " and adds its value as a bound argument, in the map's
		// iteration order. The first entry with a null or empty key or value ends the loop, so
		// later entries are ignored even if filled.
		Set<Map.Entry<String, String>> set = map.entrySet();
		List<String> values = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> entry = set.iterator();
		StringBuffer andKeysValue = new StringBuffer();
		while (entry.hasNext()) {
			Map.Entry<String, String> me = entry.next();
			String value = me.getValue();
			String key = me.getKey();
			if(key==null||key.equals("")||value == null||value.equals("")){
				break;
			}
			andKeysValue.append(key).append(" = ? ").append("and ");
			values.add(value);
		}
		String[] valueArr = new String[values.size()];
		values.toArray(valueArr);
		// The last argument is "0," followed by pageSize, e.g. pageSize "20" gives "0,20".
		return query(null, andKeysValue.toString(), valueArr, null, null, null,"0,"+map.get("pageSize"));
	}
}
