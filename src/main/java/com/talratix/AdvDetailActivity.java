/*
 * Shows one advertisement article in a web view that loads a bundled HTML page. The article JSON
 * comes either from a local cache file named "adv_" plus the article id, or from the article
 * detail service when there is no usable cache. The JSON is parsed into a NewsDetail, which is
 * handed to the page as the JavaScript object "news" before the page loads. The response handler
 * writes the cache and stamps the file's modified time with modifytime, and callService compares
 * against that stamp on the next visit.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.NewsDetail;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.frameActivity.WebActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告详情activity
 * 
 */
public class AdvDetailActivity extends WebActivity {

	NewsDetail newsDetail;
	String webUrl = "file:///android_asset/mobile.html";
	/**
	 * Only ever set to the default in onCreate, so both the cache stamp and the cache check use
	 * that same instant.
	 */
	String modifytime;
	public static final String UM_EVENT_TAG = "adv_read";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the inherited canCollected flag before the web view is set up.
		canCollected = false;
		Intent intent = getIntent();
		if (intent.getBooleanExtra("needback", false)) {
			this.setNeedBack(true, 0);
		}
		if (modifytime == null) {
			modifytime = "2000-01-01 00:00:00";
		}
		// The intent key is the string resource R.string.id; a missing extra gives id 0, so the
		// cache file is "adv_0".
		setNewsId(intent.getIntExtra(this.getString(R.string.id), 0));
		this.initWebView(webUrl, "广告详情", false);

		// 用于控制字体
		this.setOnFontSizeChangedListener(new HeaderActivity.OnFontSizeChangedListener() {
			@Override
			public void fontSizeChanged(int newFontSize) {
				// Sends the new size to the page's setFontSize function; for example, 18 becomes
				// "javascript:setFontSize(18)".
				webView.loadUrl("javascript:setFontSize(" + newFontSize + ")");
			}

		});
	}

	@Override
	public void initWebView(String url, String topTitle, boolean hasComment) {
		super.initWebView(url, topTitle, hasComment);
	}

	@Override
	protected void dealShare() {
		if (newsDetail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("imageurl", newsDetail.getMpic());

			i.putExtra("title", newsDetail.getTitle());
			i.putExtra("titleFront", "分享星海资讯新闻：");
			i.putExtra("summary", newsDetail.getSummary());
			i.putExtra("tinyurl", newsDetail.getTinyurl());
			startActivity(i);
		}
	}

	/**
	 * Handles the detail service reply: it renders the article, then caches the raw JSON only when
	 * parsing gave a detail.
	 */
	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			this.setContext(AdvDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			System.out.print(jsonStr);
			String filename = "adv_"+Integer.toString(getNewsId());
			jsonStringToWebView(jsonStr);
			// No cache file is written for a reply that did not parse into a detail, so a bad
			// reply is not shown again from the cache.
			if (newsDetail == null)
				return true;
			FileUtil.writeNewsToLocal(jsonStr, filename);
			
			File file = new File(TalraTixApplication.getInstance().getTmpNewsPath() + File.separator
					+ filename);
			
			Date netDate = null;
			try {
				netDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modifytime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
 			// Setting the file time to modifytime makes a later callService see the cached copy as
 			// not older than the server version.
 			file.setLastModified(netDate.getTime());
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			// Any request failure shows the retry button instead of content.
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Takes the "data" object of the reply. It blanks addtime and source before the page sees
	 * them, and registers the detail as "news" before loadUrl so the page can reach it when it
	 * loads.
	 */
	protected void jsonStringToWebView(String jsonStr) {
		JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonObject("data");
		Gson gson = new Gson();
		newsDetail = gson.fromJson(json, NewsDetail.class);
		if (newsDetail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
			return;
		}
		newsDetail.setContext(this);
		String html = parseHTML(newsDetail.getContent());
		newsDetail.setContent(html);
		newsDetail.setAddtime("");
		newsDetail.setSource("");
		title = newsDetail.getTitle();
		webView.addJavascriptInterface(newsDetail, "news");
		webView.loadUrl(htmlUrl);
		onUMAnalytics();
	}

	/**
	 * Starts a timed analytics event that onDestroy ends, and logs one event labelled with the
	 * title and id.
	 */
	private void onUMAnalytics() {
		MobclickAgent.onEventBegin(this, UM_EVENT_TAG);
		MobclickAgent.onEvent(this, UM_EVENT_TAG, newsDetail.getTitle() + "(ID:" + newsDetail.getId() + ")");
	}

	@Override
	protected void callService() {
		
		String filename = "adv_"+Integer.toString(getNewsId());
		// Cache path: if "adv_<id>" exists and modifytime is not after the file's modified time,
		// the file is used. For example, a file stamped with the 2000-01-01 default gives false
		// for netDate.after(localDate), so the cached JSON is shown and no request is sent.
		if(FileUtil.isNewsExist(filename)){
			File file = new File(TalraTixApplication.getInstance().getTmpNewsPath() + File.separator
					+ filename);
			Date localDate = new Date(file.lastModified());
			Date netDate = null;
			try {
				netDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modifytime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (netDate != null) {
				if (!netDate.after(localDate)) {
					String jsonStr = FileUtil.readNewsFromLocal(filename);
					// An empty or unreadable cache file falls through to the network request.
					if (jsonStr != null && !jsonStr.equals("")) {
						jsonStringToWebView(jsonStr);
						return;
					}
				}
			}
		}
		
		// Hides the retry button and shows the progress bar before the async request; the handler
		// receives the result.
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			getBadNetButton().setVisibility(View.GONE);
			getProgressBar().setVisibility(View.VISIBLE);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("aid", Integer.toString(getNewsId()));
			// The article id is sent as parameter "aid".
			HttpService.getInstance().callService(TalraTixApplication.getInstance().getString(R.string.article_detail_service),
					paramMap, handler, 10);
		} else {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the timed event opened in onUMAnalytics.
		MobclickAgent.onEventEnd(this, UM_EVENT_TAG);
		super.onDestroy();
	}
}
