/*
 * An Android Handler base that turns request results into callbacks: message what 0 passes the
 * result object to handleResponse, and what 1 classifies an Exception into an error code from 0 to
 * 4. That code is routed by the current state (load, refresh or more, defaulting to load) to the
 * matching hint method, which subclasses override.
 */
package com.talratix.util;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.talratix.R;
import com.talratix.http.HttpService;

import java.io.IOException;
import java.net.MalformedURLException;

public abstract class SynRequestHandler extends Handler {
	private int state;

	public static final int STATE_LOAD = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_MORE = 2;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			handleResponse(msg.obj);
			break;
		case 1:
			Exception ex = (Exception) msg.obj;
			// MalformedURLException is a subclass of IOException, so it must be tested first to
			// get code 0.
			if (ex instanceof MalformedURLException) {
				// 网络地址错误
				showErrorHint(0);
			} else if (ex instanceof IOException) {
				// 网络连接异常
				showErrorHint(1);
			} else if (ex instanceof JsonSyntaxException){
				//json解析出错
				showErrorHint(2);
			}else if(ex instanceof HttpService.ServerException){
				//服务器错误
				showErrorHint(3);
			}else{
				//其他错误
				showErrorHint(4);
			}
			break;
		}
	}

	private void showErrorHint(int errorCode) {
		// A state outside the three constants shows no hint.
		switch (state) {
		case STATE_LOAD:
			showLoadErrorHint(errorCode);
			break;
		case STATE_REFRESH:
			showRefreshErrorHint(errorCode);
			break;
		case STATE_MORE:
			showMoreErrorHint(errorCode);
			break;
		}
	}

	/**
	 * 由子类处理请求成功返回的数据
	 */
	protected abstract void handleResponse(Object result);

	protected void showLoadErrorHint(int errorCode) {
		int resourceId = 0;
		// Each error code maps to the same drawable, which goes to loadErrorHintCallback, a no-op
		// unless overridden.
		switch (errorCode) {
		case 0:
			resourceId = R.drawable.bad_net;
			break;
		case 1:
			resourceId = R.drawable.bad_net;
			break;
		case 2:
			resourceId = R.drawable.bad_net;
			break;
		case 3:
			resourceId = R.drawable.bad_net;
			break;
		case 4:
			resourceId = R.drawable.bad_net;
			break;
		}
		loadErrorHintCallback(resourceId);
		
	}

	/**
	 * 如果要显示错误信息，请override覆盖这个方法！
	 * 
	 * @param resourceId
	 *            错误提示图片的资源id
	 */
	protected void loadErrorHintCallback(int resourceId) {
		
	}

	protected void showRefreshErrorHint(int errorCode) {

	}

	protected void showMoreErrorHint(int errorCode) {}

}
