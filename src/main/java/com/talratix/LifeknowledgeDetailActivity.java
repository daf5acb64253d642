/*
 * Shows one life-knowledge article in a WebView. onCreate stores the article id from the intent
 * and points the WebView setup at a local asset page. callService then requests the article-detail
 * service with that id. The response handler turns the "data" object into a NewsDetail, exposes it
 * to page script as "news", and only then loads the page. A missing network or an HTTP error shows
 * the bad-network button instead.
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

/**
* 文件名：LifeknowledgeDetailActivity.java
* 功能：生活常识-详情页面
*/
public class LifeknowledgeDetailActivity extends WebActivity{

	/**
	 * HTTP回调接口
	 */
	private HttpServiceHandler handler = new HttpServiceHandler() {
		protected void init() {
			setContext(LifeknowledgeDetailActivity.this);
		}

		// 数据装载完成后，配置并加载webView
		protected boolean handlerResponse(String jsonStr) {
			// The response must be a JSON object holding a "data" object. Any other shape makes
			// the parse or the getAsJsonObject calls throw.
			JsonParser parser = new JsonParser();
			JsonObject jsonTree = parser.parse(jsonStr).getAsJsonObject();

			JsonObject jo = jsonTree.getAsJsonObject("data");

			Gson gson = new Gson();
			NewsDetail nd = gson.fromJson(jo, NewsDetail.class);

			// The detail object gets this activity as its context before page script can call into
			// it.
			nd.setContext(LifeknowledgeDetailActivity.this);

			// The interface is added before loadUrl so the page's script can already reach "news"
			// when it first runs.
			webView.addJavascriptInterface(nd, "news");
			webView.loadUrl(htmlUrl);
			return true;
		}
		
		public void onHttpServiceError(Exception ex){
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no id extra the article id defaults to 0, and that 0 is what gets sent as "aid".
		setNewsId(intent.getIntExtra(getString(R.string.id),0));
		// 初始化webView
		initWebView("file:///android_asset/mobile.html", getResources().getString(R.string.lifeknowledge), false);
	}

	/**
	 * 设置服务请求
	 */
	protected void callService() {
		if(TalraTixApplication.getInstance().networkIsAvailable()){
			// The progress bar is only shown here; nothing in this class hides it again.
			getProgressBar().setVisibility(View.VISIBLE);
			Map<String, String> paramMap = new HashMap<String, String>();
			// The id is sent as a decimal string under "aid", e.g. 57 becomes "57".
			paramMap.put("aid", Integer.toString(getNewsId()));
			HttpService
					.getInstance()
					.callService(
							TalraTixApplication.getInstance().getString(R.string.article_detail_service),
							paramMap, handler, 10);
		}else{
			// Without a network no request is made and only the bad-network button appears.
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	}

}
