/*
 * Shows one news article in the inherited web view, loading its JSON from a local cache file or
 * from the article service. callService reuses the cached file when the article's modifytime is
 * not later than the file's modification time; otherwise it requests the article over HTTP. The
 * response handler passes the JSON to jsonStringToWebView, caches it, and stamps the file with
 * modifytime, which is what the next callService compares against. jsonStringToWebView parses the
 * data object into a NewsDetail, exposes it to page script and loads the page.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.entity.NewsDetail;
import com.talratix.util.FileUtil;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends WebActivity {
	public static final String UM_EVENT_TAG = "news_read";
	String webUrl = "file:///android_asset/mobile.html";
	String modifytime;
	NewsDetail newsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();

		//以 NEW_TASK|CLEAR_TOP 标志启动
		if(intent.getFlags()==335544320){
			setNeedBack(true,0);
		}else{
			modifytime  = intent.getStringExtra("modifytime");
			setNeedBack(false,0);
		}
		
		if(modifytime==null){
			// With this early default, any cached file modified after it is reused without a
			// network call.
			modifytime = "2000-01-01 00:00:00";
		}
		
		//设置NewsId 
		setNewsId(intent.getIntExtra("id", 0));
		
		initWebView(webUrl,"每日新闻",true);
		
		hideMore();
	}

	@Override
	public void initWebView(String followUrl, String topTitle, boolean hasComment) {
		super.initWebView(followUrl, topTitle, hasComment);
	}

	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(NewsDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			System.out.print(jsonStr);
			// 保存后台返回数据
			String filename = "news_" + Integer.toString(getNewsId());
			jsonStringToWebView(jsonStr);
			// When parsing yields no article, the response is not cached.
			if (newsDetail == null)
				return true;
			// 本地保存
			FileUtil.writeNewsToLocal(jsonStr, filename);
			File file = new File(TalraTixApplication.getInstance().getTmpNewsPath() + File.separator + filename);

			Date netDate = null;
			try {
				netDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modifytime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	
			if (netDate != null) {
				// Stamping the file with the server's modifytime keeps callService using the cache
				// until the server reports a later time.
				file.setLastModified(netDate.getTime());
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};
	
	protected void jsonStringToWebView(String jsonStr) {
		// Expects a top-level JSON object holding the article under "data".
		JsonObject element = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonObject("data");
		try {
			newsDetail = new Gson().fromJson(element, NewsDetail.class);
		} catch (StackOverflowError e) {
			e.printStackTrace();
			getBadNetButton().setVisibility(View.VISIBLE);
			return;
		}
		if (newsDetail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
			return;
		}
		
		newsDetail.setContext(this);
		System.out.print(newsDetail.getContent());
		String html_content = parseHTML(newsDetail.getContent());
		newsDetail.setContent(html_content);
		getCommentSld().setCommentCount(Integer.valueOf(newsDetail.getcommentCount()));
		title = newsDetail.getTitle();
		// Page scripts reach the article under the name "news"; it must be registered before
		// loadUrl.
		webView.addJavascriptInterface(newsDetail, "news");
		webView.loadUrl(htmlUrl);
	}

	@Override
	protected void callService() {
		//先检查本地是否有，且已经是最新版本
		String filename = "news_" + Integer.toString(getNewsId());

		if (FileUtil.isNewsExist(filename)) {
			File file = new File(
					TalraTixApplication.getInstance().getTmpNewsPath()
							+ File.separator + filename);
			Date localDate = new Date(file.lastModified());
			Date netDate = null;
			try {
				netDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(modifytime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// The cache is used only when modifytime parsed and is not after the file's time; an
			// empty or unreadable file falls through to the network request.
			if (netDate != null && !netDate.after(localDate)) {
				String jsonStr = FileUtil.readNewsFromLocal("news_"+ Integer.toString(getNewsId()));
				if (jsonStr != null && !jsonStr.equals("")) {
					jsonStringToWebView(jsonStr);
					return;
				}
			}
		}
		// 调用后台更新
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			// Hides the retry button and shows progress while the request runs.
			getBadNetButton().setVisibility(View.GONE);
			getProgressBar().setVisibility(View.VISIBLE);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("aid", Integer.toString(getNewsId()));
			HttpService.getInstance().callService(TalraTixApplication.getInstance().getString(R.string.article_detail_service), paramMap, handler, 10);
		} else {
			// Without a network, the retry button is the only result.
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "newsdetail");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
