package com.talratix.util;

import org.json.JSONObject;

public class JSONParseUtil {


	
	/**
	 * 获取json信息，如果为null 则返回""
	 * 
	 * @param json
	 *            信息源
	 * @param key
	 *            要提取的key值
	 * @return 提取后的数据
	 */
	public static String getJsonValue(JSONObject json, String key) {
		// optString gives "" for a missing key and "null" for a JSON null; both, and a literal
		// "null" string, become "".
		String value = json.optString(key);

		if (value.equals("null") || value == null)
			value = "";

		return value;
	}
	
/**
 * 获取json数字信息，如果为空则返回"0"
 * @param json 信息源
 * @param key 要提取的key值
 * @return 提取数字后的数据，如果是null 则返回0
 */
public static String getJsonInt(JSONObject json, String key) {
	// The value is not checked to be numeric; only missing or null becomes "0".
	String value = getJsonValue(json, key);
	if (value.equals("")) {
		value = "0";
	} 
	return value;
}


}
