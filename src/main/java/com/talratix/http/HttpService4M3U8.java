/*
 * Singleton that fetches M3U8 playlist text through a blocking call to HttpService.request,
 * passing null as its third argument.
 */
package com.talratix.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 取 M3U8 播放列表文本；请求由 HttpService 完成
 */
public class HttpService4M3U8 {

	private static HttpService4M3U8 instance;

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public static synchronized HttpService4M3U8 getInstance() {
		if (instance == null)
			instance = new HttpService4M3U8();
		return instance;
	}

	public String synCallService(String url, Map<String, String> params, int timeout)
			throws MalformedURLException, IOException, HttpService.ServerException {
		return HttpService.request(url, params, null, timeout);
	}
}
