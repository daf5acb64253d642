/*
 * Shows one convenience channel in a web view. onCreate takes the channel id and the header title
 * from the intent extras, then prepares the bundled web.html page. callService posts the id as
 * "channelid". The handler maps the response's "data" object to a Convenience, registers it for
 * the page's JavaScript as "content", and then loads the page.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.Convenience;
import com.talratix.frameActivity.WebActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

public class ChannelDetailActivity extends WebActivity {

	String channelId;
	private HttpServiceHandler handler = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(ChannelDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			// The cast throws ClassCastException if the top-level JSON is not an object.
			JsonObject object = (JsonObject) new JsonParser().parse(jsonStr);
			object = object.getAsJsonObject("data");
			Convenience convenience = new Gson().fromJson(object, Convenience.class);
			// Registered before loadUrl so the page loaded next can reach the "content" object.
			webView.addJavascriptInterface(convenience, "content");
			webView.loadUrl(htmlUrl);
			return true;
		}

	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Unlike the bus screen, the id is read as a String; it is null when the extra is absent.
		channelId = intent.getStringExtra(getText(R.string.id).toString());
		String topTitle = intent.getStringExtra(getText(R.string.topTitle).toString());
		initWebView("file:///android_asset/web.html", topTitle, false);
		hideMore();
	};

	protected void callService() {
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			getProgressBar().setVisibility(View.VISIBLE);
			String serviceName = TalraTixApplication.getInstance().getString(R.string.convenience_service);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("channelid", channelId);
			HttpService.getInstance().callService(serviceName, paramMap, handler, 10);
		} else {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};

}
