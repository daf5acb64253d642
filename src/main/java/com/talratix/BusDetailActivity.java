/*
 * Shows one bus-route article in a web view built on a bundled HTML page. onCreate stores the
 * article id from the launching intent and sets up the web view, and the callService override
 * posts that id as "aid" to the article-detail service. The response handler turns the "data"
 * object into a NewsDetail, exposes it to the page's JavaScript under the name "news", and only
 * then loads the page. A network error, or no network at all, shows the bad-network button
 * instead.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.NewsDetail;
import com.talratix.frameActivity.WebActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

public class BusDetailActivity extends WebActivity {
	private HttpServiceHandler handler = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(BusDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject()
					.getAsJsonObject("data");
			NewsDetail detail = new Gson().fromJson(json, NewsDetail.class);
			detail.setAddtime("");
			detail.setSource("");
			detail.setContext(BusDetailActivity.this);
			// The interface must be registered before loadUrl, because a JavaScript object added
			// to a WebView only becomes visible to the next page load.
			webView.addJavascriptInterface(detail, "news");
			webView.loadUrl(htmlUrl);
			return true;
		}

		public void onHttpServiceError(Exception e) {
			getBadNetButton().setVisibility(View.VISIBLE);
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing id extra falls back to 0, which is then sent as aid "0".
		setNewsId(intent.getIntExtra(getString(R.string.id), 0));
		initWebView("file:///android_asset/mobile.html", getResources()
				.getString(R.string.bus), false);
		hideMore();
	};

	protected void callService() {
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			getProgressBar().setVisibility(View.VISIBLE);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("aid", Integer.toString(getNewsId()));
			HttpService.getInstance().callService(
					TalraTixApplication.getInstance().getString(
							R.string.article_detail_service), paramMap,
					handler, 10);
		} else {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};
}
