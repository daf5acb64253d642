/*
 * Singleton that sends requests to full third-party addresses by passing the url, params and
 * timeout straight to HttpService, either with a callback handler or as a blocking call that
 * returns the response text.
 */
package com.talratix.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 访问完整地址（第三方服务），不加 base_address；请求由 HttpService 完成
 */
public class HttpService2 {

	private static HttpService2 instance;

	/**
	 * Creates the single shared instance lazily; synchronized so that two threads calling at once
	 * cannot both see null and build two instances.
	 */
	public static synchronized HttpService2 getInstance() {
		if (instance == null)
			instance = new HttpService2();
		return instance;
	}

	public void callService(String url, Map<String, String> params, HttpServiceHandler handler, int timeout) {
		HttpService.requestAsync(url, params, null, handler, timeout);
	}

	public String synCallService(String url, Map<String, String> params, int timeout)
			throws MalformedURLException, IOException, HttpService.ServerException {
		return HttpService.request(url, params, null, timeout);
	}
}
