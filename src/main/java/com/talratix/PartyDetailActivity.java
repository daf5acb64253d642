/*
 * Shows a party detail inside a WebView page loaded from the app assets. The detail JSON comes
 * from the file news_<id> when that file exists and is not older than the modifytime extra, and
 * otherwise from the party detail service. Either way it goes through jsonStringToWebView. That
 * method parses the JSON into partyDetail, rewrites the content, exposes the object to the page as
 * "news" and loads the page. Collect, share and the page's join action all read partyDetail, and
 * collect and share show a toast while it is still null.
 */
package com.talratix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.dataManager.CollectionPartyDataManager;
import com.talratix.entity.NewsList;
import com.talratix.entity.PartyDetail;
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

public class PartyDetailActivity extends WebActivity {
	
	public static final String UM_EVENT_TAG = "party_read";
	
	PartyDetail partyDetail;
	String modifytime;
	String webUrl = "file:///android_asset/party.html";
	CollectionPartyDataManager db;
	/**
	 * When true, it is passed to partyDetail before its content is rewritten.
	 */
	boolean showMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		db = new CollectionPartyDataManager(this);
		
		Intent intent = getIntent();
		showMore = intent.getBooleanExtra("showMore", false);
		// Compares for exactly these two flags. In that case modifytime is never read, falls back
		// to the default below, and any existing cached file counts as fresh in callService.
		if (intent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP))
			setNeedBack(true, 0);
		else {
			modifytime = intent.getStringExtra("modifytime");
			setNeedBack(false, 0);
		}
		if (modifytime == null)
			modifytime = "2000-01-01 00:00:00";
		setNewsId(intent.getIntExtra(getString(R.string.id), 0));
		// The collect state starts from whether this id is already in the collection database.
		if (db.exist(getNewsId())) 
			setCollected(true);
		else
			setCollected(false);
		
		initWebView(webUrl, "精彩活动", false);
		setOnFontSizeChangedListener(new HeaderActivity.OnFontSizeChangedListener() {
			@Override
			public void fontSizeChanged(int newFontSize) {
				// A new size of 18 runs javascript:setFontSize(18) in the loaded page.
				webView.loadUrl("javascript:setFontSize(" + newFontSize + ")");
			}
		});
	}
	
	public void initWebView(String url, String topTitle, boolean hasComment) {
		super.initWebView(url, topTitle, hasComment);

		// The page calls joinin() on "newsDetail". It reads partyDetail, which is set only once
		// the JSON has been rendered.
		webView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void joinin() {
				Intent intent = new Intent(PartyDetailActivity.this, PartyJoinActivity.class);
				intent.putExtra(getString(R.string.id), partyDetail.getId());
				startActivity(intent);
			}
		}, "newsDetail");
	}
	
	@Override
	protected void dealMoreButtonClick() {
		super.dealMoreButtonClick();
		// Runs after the base class prepares the popup, then hides its collect entry.
		getPopup_collect().setVisibility(View.GONE);
	}
	
	@Override
	protected void dealCollect() {
		if (partyDetail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The collected entry is a NewsList built from the detail's fields, with this screen's id.
		NewsList newsList = new NewsList(partyDetail.getTitle(), partyDetail.getMpic(), partyDetail.getChannelid(), partyDetail.getSummary());
		newsList.setId(getNewsId());
		if (isCollected()) {
			if (db.delete(getNewsId())) {
				setCollected(false);
				// Returns the launching intent with RESULT_OK and the id, so the caller can tell
				// which entry was uncollected.
				Intent i = getIntent();
				i.putExtra(getString(R.string.id), getNewsId());
				setResult(Activity.RESULT_OK, i);
				Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
		} else {
			db.save(newsList);
			setCollected(true);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void dealShare() {
		if (partyDetail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Passes the detail's image, title, summary and short link to the share screen.
		Intent i = new Intent(this, ShareActivity.class);
		
		i.putExtra("imageurl", partyDetail.getMpic());
		i.putExtra("title", partyDetail.getTitle());
		i.putExtra("titleFront", "分享胶东在线活动：");
		i.putExtra("summary", partyDetail.getSummary());
		i.putExtra("tinyurl", partyDetail.getTinyurl());
		startActivity(i);
	}

	protected void jsonStringToWebView(String jsonStr) {
		JsonObject json = (JsonObject) new JsonParser().parse(jsonStr);
		JsonObject data = json.getAsJsonObject("data");
		try {
			// A parse failure leaves partyDetail null, which stops rendering with a toast below.
			partyDetail = new Gson().fromJson(data, PartyDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
			partyDetail = null;
		}
		if (partyDetail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
			return;
		}
		partyDetail.setContext(this);
		System.out.print(partyDetail.getContent());
		if (showMore)
			partyDetail.setshowMore(1);
		// Content is rewritten before setContent, so the page reads the rewritten HTML through
		// "news".
		String html = parseHTML(partyDetail.getContent());
		partyDetail.setContent(html);
		// The comment count is parsed from the detail's string value before the page loads.
		getCommentSld().setCommentCount(Integer.valueOf(partyDetail.getcommentCount()));
		title = partyDetail.getTitle();
		// Registered before loadUrl, so the page finds "news" when it loads.
		webView.addJavascriptInterface(partyDetail, "news");
		webView.loadUrl(htmlUrl);
		onUMAnalytics();
	}
	
	/**
	 * Begins the timed event here; onDestroy ends it with the same tag.
	 */
	private void onUMAnalytics() {
		/* umeng analytics */
		/* 事件开始 */
		MobclickAgent.onEventBegin(this, UM_EVENT_TAG);
		
		/* 只有事件没有数值 */
		MobclickAgent.onEvent(this, UM_EVENT_TAG, partyDetail.getTitle() + "(ID:" + partyDetail.getId() + ")");
	}
	
	private HttpServiceHandler handler = new HttpServiceHandler() {
		protected void init() {
			setContext(PartyDetailActivity.this);
		}
		
		// Renders first and writes the cache file only if parsing succeeded. An unusable reply
		// never becomes a cached file.
		protected boolean handlerResponse(String jsonStr) {
			System.out.print(jsonStr);
			String filename = "news_" + Integer.toString(getNewsId());
			jsonStringToWebView(jsonStr);
			if (partyDetail == null)
				return true;
			FileUtil.writeNewsToLocal(jsonStr, filename);
			File file = new File(TalraTixApplication.getInstance().getTmpNewsPath() + File.separator + filename);
			Date netDate = null;
			try {
				netDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(modifytime); 
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// stamp the cached file with the server's modify time
			if (netDate != null)
				file.setLastModified(netDate.getTime());
			return true;
		};
		
		public void onHttpServiceError(Exception e) {
			// Shows the bad-network button so the user can see the request failed.
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	protected void callService() {
		String filename = "news_" + Integer.toString(getNewsId());		
		if (!FileUtil.isNewsExist(filename) || DEBUG) {
			if (TalraTixApplication.getInstance().networkIsAvailable()) {
				getBadNetButton().setVisibility(View.GONE);
				getProgressBar().setVisibility(View.VISIBLE);
	    		Map<String, String> paramMap = new HashMap<String, String>();		
	    		paramMap.put("aid", Integer.toString(getNewsId()));
	    		HttpService.getInstance().callService(TalraTixApplication.getInstance()
	    				.getString(R.string.party_detail_service), paramMap, handler, 10);
			} else {
				getBadNetButton().setVisibility(View.VISIBLE);
			}
			return;
		}
		File file = new File(TalraTixApplication.getInstance().getTmpNewsPath() + File.separator + filename);
		Date localDate = new Date(file.lastModified());
		Date netDate = null;
		try {
			netDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(modifytime); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// cached copy is stale or its age is unknown: reload from the server
		if (netDate == null || netDate.after(localDate)) {
			if (TalraTixApplication.getInstance().networkIsAvailable()) {	
				getBadNetButton().setVisibility(View.GONE);
				getProgressBar().setVisibility(View.VISIBLE);
				Map<String, String> paramMap = new HashMap<String, String>();		
	    		paramMap.put("aid", Integer.toString(getNewsId()));
	    		HttpService.getInstance().callService(TalraTixApplication.getInstance()
	    				.getString(R.string.party_detail_service), paramMap, handler, 10);
			} else {
				getBadNetButton().setVisibility(View.VISIBLE);
			}
			return;
		}
		// Rebuilds the same name used in the check above.
		filename = "news_" + Integer.toString(getNewsId());
		String jsonStr = FileUtil.readNewsFromLocal(filename);
		if (jsonStr == null || jsonStr.equals("")) {
			if (TalraTixApplication.getInstance().networkIsAvailable()) {
				getBadNetButton().setVisibility(View.GONE);
				getProgressBar().setVisibility(View.VISIBLE);
				Map<String, String> paramMap = new HashMap<String, String>();		
	    		paramMap.put("aid", Integer.toString(getNewsId()));
	    		HttpService.getInstance().callService(TalraTixApplication.getInstance()
	    				.getString(R.string.party_detail_service), paramMap, handler, 10);
			} else {
				getBadNetButton().setVisibility(View.VISIBLE);
			}
		} else {
			jsonStringToWebView(jsonStr);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the collection database and ends the event begun in onUMAnalytics before the base
		// class tears down.
		db.closeDB();
		/* umeng analysis */
		MobclickAgent.onEventEnd(this, UM_EVENT_TAG);
		super.onDestroy();
	}
}
