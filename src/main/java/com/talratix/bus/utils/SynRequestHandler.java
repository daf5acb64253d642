/*
 * Base Handler that turns request result messages into either a response callback or an error hint
 * chosen by the current loading state. A worker posts what=0 with the response object or what=1
 * with the Exception; handleMessage sorts exceptions into types 0 to 4 and showErrorHint routes
 * them to the load, refresh or more hook. Subclasses implement handleResponse and override the
 * hooks they need, setting the state before a request so errors land in the right hook.
 */
package com.talratix.bus.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.talratix.R;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 *         
 *         处理请求结果和请求错误的Handler
 */
public abstract class SynRequestHandler extends Handler {

	public static final int STATE_LOAD = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_MORE = 2;
	/**
	 * Defaults to STATE_LOAD (0) until setState is called; values outside 0 to 2 make error hints
	 * do nothing.
	 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}


	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Exception exception = (Exception) msg.obj;
			// MalformedURLException is tested before IOException because it is a subclass of it;
			// reversing the order would report it as type 1.
			if (exception instanceof MalformedURLException) {
				showErrorHint(0);
			} else if (exception instanceof IOException) {
				showErrorHint(1);
			} else if (exception instanceof JsonSyntaxException) {
				showErrorHint(2);
			} else if (exception instanceof HttpService.ServerException) {
				showErrorHint(3);
			} else {
				showErrorHint(4);
			}
			break;

		case 0:
			handleResponse(msg.obj);
			break;

		// Any other what value is ignored.
		default:
			break;

		}

	}
		
	/**
	 * 处理服务器返回的对象
	 * @param obj
	 */
	protected abstract void handleResponse(Object obj);

	/**
	 * 统一处理网络错误
	 */
	private void showErrorHint(int type) {
		switch (state) {
		case STATE_LOAD:
			showLoadErrorHint(type);
			break;
		case STATE_REFRESH:
			showRefreshErrorHint(type);
			break;
		case STATE_MORE:
			showMoreErrorHint(type);
			break;
		}
	}

	protected void showLoadErrorHint(int errorType) {
		int errorResourceId;
		// All five error types map to the same drawable and unknown types pass 0; the result goes
		// to loadErrorHintCallback, a no-op unless overridden.
		switch (errorType) {
		case 0:
			errorResourceId = R.drawable.bad_net;
			break;
		case 1:
			errorResourceId = R.drawable.bad_net;
			break;
		case 2:
			errorResourceId = R.drawable.bad_net;
			break;
		case 3:
			errorResourceId = R.drawable.bad_net;
			break;
		case 4:
			errorResourceId = R.drawable.bad_net;
			break;
		default:
			errorResourceId = 0;
			break;
		}
		loadErrorHintCallback(errorResourceId);
	}
	
	protected void loadErrorHintCallback(int errorResourceId) {}

	protected void showRefreshErrorHint(int errorType) {

	}

	protected void showMoreErrorHint(int errorType) {

	}
}
