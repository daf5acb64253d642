/*
 * Base screen that shows HTML content in a WebView, with a header and a comment drawer at the
 * foot. Subclasses fetch content in callService. parseHTML rewrites each img source to a cached
 * local file or a placeholder, and leaves in urls the remote sources still to download. When the
 * page at htmlUrl finishes, the WebViewClient applies the stored font size and downloads those
 * images, calling the page's refreshImg to swap each one in. A JavaScript bridge lets page scripts
 * open ad and image detail screens and load images on demand. initWebView must run before any view
 * field is used.
 */
package com.talratix.frameActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talratix.AdvDetailActivity;
import com.talratix.ImageDetailActivity;
import com.talratix.ImageService.ImageService;
import com.talratix.TalraTixApplication;
import com.talratix.TalraTixOnlineActivity;
import com.talratix.R;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DensityUtil;
import com.talratix.util.RegxpUtil;
import com.talratix.widget.CommentSlidingDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebActivity extends HeaderActivity {

	protected WebView webView;
	protected ImageView badNetButton;
	protected LinearLayout progressBar;
	private GestureDetector detector;
	protected CommentSlidingDrawer commentSld;// 滑动抽屉

	protected String htmlUrl;

	/**
	 * Image sources from the last parseHTML call that were neither cached nor deferred; null until
	 * parseHTML runs, and read in onPageFinished.
	 */
	List<String> urls;
	/**
	 * Every img source parseHTML has seen, in document order; showimage passes it so the detail
	 * screen can page through by index. It is created lazily and only grows, so a second parse
	 * appends to the first.
	 */
	protected ArrayList<String> imageUrls = null;

	protected String title = null;
	private WebViewClient webViewClient = new WebViewClient() {

		// 加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			// Only the main page gets the deferred image downloads; any other non-empty URL, such
			// as a followed link, just gets the font size.
			if (url.equals(htmlUrl)) {
				badNetButton.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				// getTotalRxBytes returns -1 where the device lacks support, so the traffic log is
				// skipped there.
				if (TrafficStats.getTotalRxBytes() != -1) {
					double allBytes = TrafficStats.getTotalRxBytes() / 1024.0;
					System.out.println("网页加载过程中手机消耗的总流量为：" + (allBytes - TalraTixOnlineActivity.rxbytes)
							+ "k");
				}
				SharedPreferences settings = getSharedPreferences(
						"FONT_SIZE_PREF", Context.MODE_PRIVATE);
				// Falls back to 18 when no size has been stored; the page must define setFontSize.
				int size = settings.getInt("fontSize", 18);
				webView.loadUrl("javascript:setFontSize(" + size + ")");
				if (urls != null) {
					for (int i = 0; i < urls.size(); i++) {
						final String imgurl = urls.get(i);
						// Each download is asynchronous and independent, so images may be swapped
						// in any order.
						ImageService.getInstance().loadBitmap(imgurl, null,
								true, 0, new ImageService.ImageCallback() {

									public void imageLoad(ImageView imageView,
											Bitmap bitmap, int imageType) {
										if (bitmap != null) {
											String local_url = ImageService
													.getInstance()
													.changeToLocalName(imgurl);
											webView.loadUrl("javascript:refreshImg("
													+ jsString(imgurl)
													+ ", "
													+ jsString(local_url)
													+ ")");
											System.out
													.println("imageload success");
										} else {
											System.out
													.println("imageload failed, bitmap is null");
										}
									}
								});
					}
				}
				webView.requestFocus();
			} else if (!url.equals("")) {
				badNetButton.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				SharedPreferences settings = getSharedPreferences(
						"FONT_SIZE_PREF", Context.MODE_PRIVATE);
				int size = settings.getInt("fontSize", 18);
				webView.loadUrl("javascript:setFontSize(" + size + ")");
			}
		}

		// SSL证书错误
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every SSL error, whatever its kind, aborts the request instead of proceeding.
			handler.cancel();// 拒绝无效证书
		}
	};

	/**
	 * Handles the redirectImage reply, which is expected to look like
	 * {"data":{"id":...,"title":...,"mpic":...}}. It returns false when the body fails to parse or
	 * has no data object, and otherwise opens the image detail screen for that record.
	 */
	protected HttpServiceHandler imageSethandler = new HttpServiceHandler() {
		protected void init() {
			setContext(WebActivity.this);
		}

		@Override
		protected boolean handlerResponse(String response) {
			JsonObject dataJson = null;
			try {
				dataJson = new JsonParser().parse(response).getAsJsonObject()
						.getAsJsonObject("data");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (dataJson == null) {
				return false;
			}
			Intent intent = new Intent(WebActivity.this,
					ImageDetailActivity.class);
			intent.putExtra(getString(R.string.id), Integer.parseInt(dataJson
					.get("id").getAsString()));
			intent.putExtra("title", dataJson.get("title").getAsString());
			intent.putExtra("imageurl", dataJson.get("mpic").getAsString());
			startActivity(intent);
			return true;
		}

	};

	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		// 向右快速滑动时返回
		public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
			// Example: a fling from x=100 to x=350 (250 > 200) with 30 px vertical drift (< 50) at
			// 500 px/s (> 200) goes back; a leftward or steep diagonal fling does not.
			if (e2.getX() - e1.getX() > 200.0F
					&& Math.abs(e1.getY() - e2.getY()) < 50.0F
					&& Math.abs(x) > 200.0F) {
				onBackPressed();
			}
			// Each callback returns false, so the WebView's own scrolling and taps still receive
			// the touches.
			return false;
		}

		public void onLongPress(MotionEvent arg0) {
		}

		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		public void onShowPress(MotionEvent arg0) {
		}

		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.web);
		detector = new GestureDetector(onGestureListener);
	}

	/**
	 * Loads the page content; called once at the end of initWebView and again on each tap of the
	 * bad-network button.
	 */
	protected abstract void callService();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history, and only leaves the screen when there is none.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * htmlUrl is set before anything loads, so onPageFinished can tell the main page from later
	 * navigations.
	 */
	public void initWebView(String url, String topTitle, boolean hasComment) {
		htmlUrl = url;
		addHeader(topTitle, true);
		webView = (WebView) _findViewById(R.id.webView1);

		webView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		progressBar = (LinearLayout) _findViewById(R.id.loadingbar);

		commentSld = (CommentSlidingDrawer) _findViewById(R.id.comment_foot);
		commentSld.setNewsId(getNewsId());

		if (!hasComment) {
			hideCommentSld();
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 因为实在javascript中调用java的showimage函数，所以要给webview加一个javascript的接口。
		// 通过这个接口才能在WebActivity中实现点击广告和图片的功能
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void showAdv(String id) {
				Intent i = new Intent();
				i.setClass(WebActivity.this, AdvDetailActivity.class);
				i.putExtra(getString(R.string.id), Integer.valueOf(id));
				startActivity(i);
			}

			@JavascriptInterface
			public void showimage(String message) {

				Intent i = new Intent();
				i.setClass(WebActivity.this, ImageDetailActivity.class);
				i.putStringArrayListExtra("imageurls", imageUrls);
				i.putExtra("net", false);
				i.putExtra("index", Integer.valueOf(message));
				i.putExtra("title", title);
				startActivity(i);
			}

			@JavascriptInterface
			public void loadImage(final String realUrl) {
				ImageService.getInstance().loadBitmap(realUrl, null, true, 1,
						new ImageService.ImageCallback() {

							public void imageLoad(ImageView imageView,
									Bitmap bitmap, int imageType) {
								if (bitmap != null) {
									String local_url = ImageService
											.getInstance().changeToLocalName(
													realUrl);
									webView.loadUrl("javascript:refreshImg("
											+ jsString(realUrl) + ", " + jsString(local_url)
											+ ")");
									System.out
											.println("init imageload success");
								} else {
									System.out
											.println("init imageload failed, bitmap is null");
								}
							}
						});
			}

			// Screen width converted from pixels to dp.
			public int getScreenWidth() {
				return DensityUtil.px2dip(DensityUtil
						.screenSize(WebActivity.this)[0]);
			}

			// Sends linkId as "aid" to the image field service; imageSethandler handles the reply.
			public void redirectImage(String linkId) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("aid", linkId);
				HttpService.getInstance().callService(
						TalraTixApplication.getInstance().getString(
								R.string.imagefieldservice), map,
						imageSethandler, 10);
			}
		}, "showimage");
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginsEnabled(true);
		setting.setUseWideViewPort(false);

		// 设置WebView是否支持缩放
		setting.setSupportZoom(false);
		setting.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(webViewClient);

		final Context context = webView.getContext();

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView v, String url, String message,
					final JsResult results) {
				// The dialog can't be dismissed except by "ok", so results.confirm is always
				// reached and the waiting script resumes.
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle("alert").setMessage(message)
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								results.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onShowCustomView(View view,
					android.webkit.WebChromeClient.CustomViewCallback callback) {
			}
		});
		badNetButton = (ImageView) _findViewById(R.id.badNet2);
		badNetButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				callService();
			}
		});
		callService();
	}

	/**
	 * JsonPrimitive.toString gives a double-quoted, escaped literal that is valid JavaScript, so a
	 * value like a"b becomes "a\"b" and can't break out of the call; null becomes the text "null".
	 */
	private static String jsString(String value) {
		return new JsonPrimitive(String.valueOf(value)).toString();
	}

	protected String parseHTML(String html) {
		String _html = html;
		urls = RegxpUtil.getXmlTagAttrib(_html, "img", "src");
		if (null != urls) {
			List<String> cachedList = new ArrayList<String>();
			List<String> noloadList = new ArrayList<String>();
			for (int i = 0; i < urls.size(); i++) {
				String url = urls.get(i);
				if (ImageService.getInstance().isLocalHasBitmap(url)) {
					String local_url = ImageService.getInstance()
							.changeToLocalName(url);
					// Pattern.quote makes characters such as ? and . in the URL literal, and
					// quoteReplacement does the same for $ and \ in the local path. Each list
					// entry replaces one occurrence, so duplicate sources are handled one per
					// entry.
					_html = _html.replaceFirst(Pattern.quote(url), Matcher.quoteReplacement(local_url));
					cachedList.add(url);
				} else {
					// Net type 0 with the 3G image setting on defers the download: the src becomes
					// a placeholder marked tapToLoad, and the real URL is kept in realUrl.
					if (TalraTixApplication.getInstance().getNetType() == 0
							&& TalraTixApplication.getInstance()
									.disable3GLoadImage()) {
						// The lookbehind skips a URL already moved into realUrl="...". Example:
						// with two imgs sharing src X, the first pass yields icon.png" realUrl="X,
						// and the second pass skips that X and rewrites the second src.
						_html = _html.replaceFirst("(?<!realUrl=\")" + Pattern.quote(url),
								Matcher.quoteReplacement("base_empty_view.png\" tapToLoad=\"true\" realUrl=\""
										+ url));
						noloadList.add(url);
					} else {
						_html = _html.replaceFirst("(?<!realUrl=\")" + Pattern.quote(url),
								 Matcher.quoteReplacement("icon.png\" realUrl=\"" + url));
					}
				}
				if(imageUrls==null){
					imageUrls = new ArrayList<String>();
				}
				imageUrls.add(url);
			}

			// What remains is only the sources onPageFinished must download.
			urls.removeAll(cachedList);
			urls.removeAll(noloadList);
		}
		return _html;
	}

	public ImageView getBadNetButton() {
		return badNetButton;
	}

	public LinearLayout getProgressBar() {
		return progressBar;
	}

	public CommentSlidingDrawer getCommentSld() {
		return commentSld;
	}

	public void onBackPressed() {
		// Back closes an open comment drawer before doing anything else.
		if (commentSld != null && commentSld.isOpened()) {
			commentSld.animateClose();
		} else {
			super.onBackPressed();
		}
	}

	public void hideCommentSld() {
		if (commentSld != null) {
			commentSld.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout) findViewById(R.id.web_ll);
			// Clears the container's padding once the drawer is hidden.
			ll.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results return early, so super.onActivityResult is not reached for them.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CommentSlidingDrawer.COMMENT_REQUEST_CODE:
			// 如果当前在评论界面，直接更新评论列表
			if (getCommentSld().getCommentPullDownView() != null) {
				getCommentSld().loadComment();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
