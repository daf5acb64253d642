/*
 * Callback base: handlerResponse parses the response text as JSON and passes it to
 * handlerJSONResponse, and sends any failure to onHttpServiceError, which shows a toast only when
 * a context has been set.
 */
package com.talratix.http;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 请求回调，在主线程调用。构造时先调用 init()，子类在其中 setContext。
 * 默认 handlerResponse 把响应解析为 JSONObject 交给 handlerJSONResponse。
 */
public class HttpServiceHandler {

	private Context context;

	/**
	 * init runs inside this constructor before any subclass field initializers, so an override
	 * must not rely on subclass fields.
	 */
	public HttpServiceHandler() {
		init();
	}

	/**
	 * 初始化函数，设置相关参数
	 */
	protected void init() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * A JSON parse error and an exception thrown by an overriding handlerJSONResponse both end up
	 * here, and either one yields true.
	 */
	protected boolean handlerResponse(String response) {
		try {
			return handlerJSONResponse(new JSONObject(response));
		} catch (Exception e) {
			onHttpServiceError(e);
			return true;
		}
	}

	protected boolean handlerJSONResponse(JSONObject json) {
		return true;
	}

	/**
	 * 网络或服务器错误：有 context 时提示
	 */
	public void onHttpServiceError(Exception e) {
		if (context != null) {
			Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
