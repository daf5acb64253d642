/*
 * Shows one topic's detail in a web view built from a bundled HTML asset, with collect and share
 * actions. callService fetches the detail online with the topic id and, when a user is logged in,
 * the user id; when offline it renders a previously saved response. jsonStringToWebView turns the
 * JSON into a TopicDetail that becomes the page's "topic" JavaScript object. Until that detail
 * exists, collect and share only show a toast. A collection database tracks collected topics and
 * is closed in onDestroy.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.dataManager.CollectionTopicDataManager;
import com.talratix.entity.TopicDetail;
import com.talratix.entity.TopicList;
import com.talratix.frameActivity.WebActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TopicPointActivity extends WebActivity {
	boolean showMore = false;
	TopicDetail detail;
	CollectionTopicDataManager db;
	int followup;
	public final static String UM_EVENT_TAG = "topics_read";
	/**
	 * Renders each response, and shows the bad-network button if parsing or rendering throws any
	 * RuntimeException.
	 */
	private HttpServiceHandler detailHandler=new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(TopicPointActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			try {
				jsonStringToWebView(jsonStr);
			} catch (RuntimeException e) {
				onHttpServiceError(e);
				return true;
			}
			// Only a response that rendered is saved, so callService can show it later without
			// a network.
			FileUtil.writeNewsToLocal(jsonStr, "topic_" + Integer.toString(getNewsId()));
			return true;
		}
		
		@Override
		public void onHttpServiceError(Exception e) {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		showMore = intent.getBooleanExtra("showMore", false);
		// Id and follow count come from the extras set by the list screen, and default to 0 when
		// absent.
		setNewsId(intent.getIntExtra(getString(R.string.id), 0));
		followup = intent.getIntExtra(getString(R.string.followup), 0);
		db = new CollectionTopicDataManager(this);
		// The initial collected state comes from the local database; a detail with favor 1 can
		// later set it to true.
		if (db.exist(getNewsId())) {
			setCollected(true);
		} else {
			setCollected(false);
		}
		initWebView("file:///android_asset/MobileContent.html", "每日一题", true);
		// The bad-network button retries the request.
		getBadNetButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callService();
			}
		});
	}

	@Override
	public void dealCollect() {
		super.dealCollect();
		if (detail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
		} else {
			// The saved entry combines the image url and summary from the starting intent with the
			// title, follow count and draw number from the detail.
			TopicList topicList = new TopicList(
					getIntent().getStringExtra("imageurl"), detail.getTitle(),
					detail.getFollownums(), getIntent().getStringExtra(
							"summary"), detail.getDrawno());
			topicList.setId(getNewsId());	
			if (isCollected()) {
				if (db.delete(getNewsId())) {
					setCollected(false);
					// After a successful removal, the result returns RESULT_OK with the topic id
					// to an activity that started this one for a result.
					Intent i = getIntent();
					i.putExtra(getString(R.string.id), getNewsId());
					setResult(RESULT_OK, i);
					Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				db.save(topicList);
				setCollected(true);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void dealShare() {
		if (detail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(TopicPointActivity.this,
					ShareActivity.class);
			i.putExtra("imageurl",
					getIntent().getStringExtra("imageurl"));
			i.putExtra("title", detail.getTitle());
			i.putExtra("titleFront", "分享胶东在线话题：");
			i.putExtra("summary", getIntent().getStringExtra(
					"summary"));
			i.putExtra("tinyurl", detail.getTinyurl());
			startActivity(i);
		}

	}

	protected void jsonStringToWebView(String jsonStr) {
		JsonObject json = null;
		// Throws a RuntimeException when the text is not JSON or has no data object, which
		// detailHandler turns into the bad-network state.
		json = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonObject("data");
		Gson gson = new Gson();
		detail = gson.fromJson(json, TopicDetail.class);
		detail.setId(getNewsId());
		// The follow count from the intent overrides the one in the response, and it also sets the
		// comment count.
		detail.setFollownums(followup);
		if (showMore) {
			detail.setshowMore(1);
		}
		getCommentSld().setCommentCount(followup);
		String html = parseHTML(detail.getContent());
		detail.setContent(html);
		title = detail.getTitle();
		if (detail.getFavor() == 1) {
			setCollected(true);
		}
		// The detail is exposed to the page's script as "topic" before the asset loads, so the
		// page can read it.
		webView.addJavascriptInterface(detail, "topic");
		webView.loadUrl(htmlUrl);
		onUMAnalytics();
	}
	
	private void onUMAnalytics() {
		// Starts the timed reading event that onDestroy ends, and logs the title and id.
		MobclickAgent.onEventBegin(this, UM_EVENT_TAG);
		MobclickAgent.onEvent(this, UM_EVENT_TAG, String.valueOf(detail.getTitle()) + "(id:" + detail.getId() + ")");
	}

	@Override
	protected void callService() {
		// Offline with a cached file for this id, the saved JSON is rendered by the same method
		// used for fresh responses; with neither network nor cache, only the bad-network button is
		// shown.
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			getProgressBar().setVisibility(View.VISIBLE);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("aid", Integer.toString(getNewsId()));
			if (TalraTixApplication.userinfo != null) {
				paramMap.put("uid", TalraTixApplication.userinfo.getUid());
			}
			HttpService.getInstance().callService(
					TalraTixApplication.getInstance().getString(R.string.topic_detail_service), 
					paramMap, detailHandler, 10);

		} else if (FileUtil.isNewsExist("topic_" + Integer.toString(getNewsId()))
				&& !TalraTixApplication.getInstance().networkIsAvailable()) {
			String jsonStr = FileUtil.readNewsFromLocal("topic_" + Integer.toString(getNewsId()));
			jsonStringToWebView(jsonStr);
		} else {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		db.closeDB();
		MobclickAgent.onEventEnd(this, UM_EVENT_TAG);
		super.onDestroy();
	}

}
