/*
 * Shows one reported item in a web view built from a bundled HTML page, loading its detail JSON
 * from the detail service. The item's images are placed before its text as HTML paragraphs, and
 * its comment count is handed to the comment slider. A like state in z_state drives the header's
 * extra button icon. The state is first queried with z_handler when a user is logged in. Tapping
 * the button sends a like request whose reply, handled by doz_handler, updates both the state and
 * the icon.
 */
package com.talratix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.BaoliaoDetail;
import com.talratix.entity.BaoliaoImage;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.frameActivity.WebActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爆料内容activity
 * 
 */
public class BaoliaoDetailActivity extends WebActivity {

	BaoliaoDetail newsDetail;
	String webUrl = "file:///android_asset/baoliao_mobile.html";
	String modifytime;
	/**
	 * The state changes only from server status strings in the two like handlers.
	 */
	int z_state = -1;   //-1 表示不能点赞（未登录） 0表示没点赞可以点赞  1表示已赞过
	public static final String UM_EVENT_TAG = "baoliao_read";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The flags must equal exactly NEW_TASK|CLEAR_TOP to take this branch, and in that case
		// modifytime is not read from the intent.
		if (intent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
			this.setNeedBack(true, 0);
		} else {
			modifytime = intent.getStringExtra("modifytime");
			this.setNeedBack(false, 0);
		}
		if (modifytime == null) {
			modifytime = "2000-01-01 00:00:00";
		}
		// The id arrives as a string extra and must be a decimal integer; Integer.parseInt throws
		// on null or other text.
		setNewsId(Integer.parseInt(intent.getStringExtra("id")));
		setCollected(false);
		// The baoliao_suishou values 1, 2 and 3 choose the header title. Any other value,
		// including a missing extra, is treated as the user's own reports, and the like button is
		// hidden.
		if(intent.getIntExtra("baoliao_suishou", 0) == 1){
			this.initWebView(webUrl, "爆料台", true);
		}else if(intent.getIntExtra("baoliao_suishou", 0) == 2){
			this.initWebView(webUrl, "随手拍", true);
		}else if(intent.getIntExtra("baoliao_suishou", 0) == 3){
			this.initWebView(webUrl, "活动圈", true);
		}else{
			this.initWebView(webUrl, "我的爆料", true);
			this.getMoreButton().setVisibility(View.GONE);
		}
		
		// 用于控制字体
		this.setOnFontSizeChangedListener(new HeaderActivity.OnFontSizeChangedListener() {
			@Override
			public void fontSizeChanged(int newFontSize) {
				webView.loadUrl("javascript:setFontSize(" + newFontSize + ")");
			}
		});
	}

	@Override
	public void initWebView(String url, String topTitle, boolean hasComment) {
		super.initWebView(url, topTitle, hasComment);
		// Starts with the grey icon until z_handler reports the real state.
		Drawable drawable = getResources().getDrawable(R.drawable.z_canno);
		this.setMoreButton(drawable);  //默认置灰
		
		commentSld.setIsBaoliao("b");
		// The like-state query runs only for a logged-in user, so a guest keeps z_state -1.
		if(TalraTixApplication.userinfo != null){  //查询是否能点赞
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("bidid", Integer.toString(getNewsId()));
			paramMap.put("uid", TalraTixApplication.userinfo.getUid());
			HttpService.getInstance().callService(TalraTixApplication.getInstance().getString(R.string.baoliao_z), paramMap,
					z_handler, 10);  //查询是否点过赞
		}
	}
	
	private HttpServiceHandler z_handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			this.setContext(BaoliaoDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
			String statusString = json.get("status").getAsString();
			Drawable drawable = null;
			// Maps the status to a state. "wrongparam" and "nologin" give -1, "exist" gives 1, and
			// "notexist" gives 0.
			if(statusString.equals("wrongparam")){
				drawable = getResources().getDrawable(R.drawable.z_canno);
				z_state = -1;
			}else if(statusString.equals("nologin")){
				drawable = getResources().getDrawable(R.drawable.z_canno);
				z_state = -1;
			}else if(statusString.equals("exist")){
				drawable = getResources().getDrawable(R.drawable.z_already);
				z_state = 1;
			}else if(statusString.equals("notexist")){
				drawable = getResources().getDrawable(R.drawable.z_cando);
				z_state = 0;
			}
			// An unrecognised status leaves both the icon and z_state unchanged.
			if (drawable != null) {
				setMoreButton(drawable);
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};
	
	
	@Override
	protected void dealMoreButtonClick() {
		// A guest is sent to login with "finish" set, and no like request is sent.
		if(TalraTixApplication.userinfo == null){
			Intent intent = new Intent();    
            intent.setClass(BaoliaoDetailActivity.this,LoginActivity.class);
            intent.putExtra("finish", true);
            startActivity(intent);    
		}else{
			// State -1 also sends the like request, so the server's reply decides the new state.
			if(z_state == -1 || z_state == 0){
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("id", Integer.toString(getNewsId()));
				paramMap.put("uid", TalraTixApplication.userinfo.getUid());
				HttpService.getInstance().callService(TalraTixApplication.getInstance().getString(R.string.baoliao_doz), paramMap,
						doz_handler, 10);  //点赞
			}else if(z_state == 1){
			}
		}
	}
	
	private HttpServiceHandler doz_handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			this.setContext(BaoliaoDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
			String statusString = json.get("status").getAsString();
			Drawable drawable = null;
			// The like reply maps "success" and "exist" to 1 and "wrongparam" and "fail" to -1,
			// with a toast for every case except "wrongparam".
			if(statusString.equals("wrongparam")){
				drawable = getResources().getDrawable(R.drawable.z_canno);
				z_state = -1;
			}else if(statusString.equals("success")){
				drawable = getResources().getDrawable(R.drawable.z_already);
				z_state = 1;
				Toast.makeText(BaoliaoDetailActivity.this, "点赞成功！", Toast.LENGTH_LONG).show();
			}else if(statusString.equals("exist")){
				drawable = getResources().getDrawable(R.drawable.z_already);
				z_state = 1;
				Toast.makeText(BaoliaoDetailActivity.this, "您已点赞!", Toast.LENGTH_LONG).show();
			}else if(statusString.equals("fail")){
				drawable = getResources().getDrawable(R.drawable.z_canno);
				z_state = -1;
				Toast.makeText(BaoliaoDetailActivity.this, "点赞失败", Toast.LENGTH_LONG).show();
			}
			if (drawable != null) {
				setMoreButton(drawable);
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};
	

	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			this.setContext(BaoliaoDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			System.out.print(jsonStr);
			jsonStringToWebView(jsonStr);
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Parses the "data" object into a BaoliaoDetail. A StackOverflowError from Gson is caught and
	 * shows the retry button instead of content.
	 */
	protected void jsonStringToWebView(String jsonStr) {
		JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonObject("data");
		Gson gson = new Gson();
		try {
			newsDetail = gson.fromJson(json, BaoliaoDetail.class);
		} catch (StackOverflowError e) {
			e.printStackTrace();
			getBadNetButton().setVisibility(View.VISIBLE);
			return;
		}
		newsDetail.setContext(this);
		// Images are placed before the text, and the result goes through the inherited parseHTML
		// before it replaces the content the page reads.
		String html = parseHTML(createHtmlContent(newsDetail.getImgs(), newsDetail.getContent()));
		newsDetail.setContent(html);
		// The comment count arrives as a string and must parse as an integer.
		this.getCommentSld().setCommentCount(Integer.valueOf(newsDetail.getCommentCount()));
		title = newsDetail.getTitle();
		// The detail is registered as "news" before loadUrl so the page can reach it when it
		// loads.
		webView.addJavascriptInterface(newsDetail, "news");
		webView.loadUrl(htmlUrl);
		onUMAnalytics();
	}

	private void onUMAnalytics() {
		MobclickAgent.onEventBegin(this, UM_EVENT_TAG);
		MobclickAgent.onEvent(this, UM_EVENT_TAG, newsDetail.getTitle() + "(ID:" + newsDetail.getId() + ")");
	}

	@Override
	protected void callService() {
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			getBadNetButton().setVisibility(View.GONE);
			getProgressBar().setVisibility(View.VISIBLE);
			Map<String, String> paramMap = new HashMap<String, String>();
			// The id is sent as parameter "bidid".
			paramMap.put("bidid", Integer.toString(getNewsId()));
			HttpService.getInstance().callService(TalraTixApplication.getInstance().getString(R.string.baoliaodetail_service),
					paramMap, handler, 10);
		} else {
			getBadNetButton().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one paragraph per image and then one for the text. For example, an image url "/a.jpg"
	 * loses its first character and becomes "<p>\r\n\t<img src=\"" + image_address + "a.jpg\"
	 * /></p>\r\n". A null or empty image list yields only the text paragraph.
	 */
	public String createHtmlContent(List<BaoliaoImage> imgs, String content) {
		String html = "";
		String pString = "<p>\r\n\t";
		String pEndString = "</p>\r\n";
		if (imgs != null) { // 有图片则放入p标签
			for (int i = 0; i < imgs.size(); i++) {
				String imgString = pString + "<img src=\"" + this.getString(R.string.image_address)
						+ imgs.get(i).getImgurl().substring(1) + "\" /></p>\r\n";
				html += imgString;
			}
		}
		html += pString + content + pEndString;
		return html;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the timed event opened in onUMAnalytics.
		MobclickAgent.onEventEnd(this, UM_EVENT_TAG);
		super.onDestroy();
	}
}
