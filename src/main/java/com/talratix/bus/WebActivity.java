/*
 * Abstract base for screens that show an HTML page in a WebView above a comment drawer. A subclass
 * calls initWebView, which wires the header, a JavaScript bridge named showimage, the WebView
 * settings and clients and a retry button, and then calls the subclass's callService. parseHTML
 * rewrites image sources in an HTML string and leaves in urls the images still to fetch. When the
 * main URL finishes loading, onPageFinished downloads those images and swaps them in through the
 * page's refreshImg function. The back key first steps back through web history, while the back
 * button and a rightward fling close an open drawer or leave the screen.
 */
package com.talratix.bus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.ImageService.ImageService;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.utils.RegxpUtil;
import com.talratix.util.DensityUtil;
import com.talratix.widget.CommentSlidingDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebActivity extends HeaderActivity{

	protected ImageView badNetButton;
	protected WebView webView;
	protected String htmlUrl;
	protected LinearLayout progressBar;
	protected CommentSlidingDrawer commentSld;
	protected ArrayList<String> imageUrls = null;
	protected String title = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.web);
		// Created here because initWebView's touch listener feeds every WebView touch to it.
		detector = new GestureDetector(onGestureListener);
	}

	protected abstract void callService();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public CommentSlidingDrawer getCommentSld() {
		return commentSld;
	}
	
	/**
	 * Hides the drawer and removes all padding from the web_ll container; it does nothing before
	 * initWebView has set commentSld.
	 */
	public void hideCommentSld(){
		if(commentSld != null){
			commentSld.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout)findViewById(R.id.web_ll);
			ll.setPadding(0, 0, 0, 0);
		}
		
	}

	/**
	 * Must run after onCreate so the layout and detector exist; it ends by calling callService,
	 * and the retry button calls callService again.
	 */
	public void initWebView(String url, String topTitle, boolean hasComment) {
		htmlUrl = url;
		addHeader(topTitle, true);
		
		webView = (WebView) _findViewById(R.id.webView1);
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		progressBar = (LinearLayout) _findViewById(R.id.loadingbar);
		commentSld = (CommentSlidingDrawer) _findViewById(R.id.comment_foot);
		commentSld.setNewsId(getNewsId());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The page can call showimage.loadImage(url) to fetch one image; on success, refreshImg
		// receives the original and local names, both escaped by jsStringContent.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void loadImage(final String realUrl) {
				ImageService.getInstance().loadBitmap(realUrl, null, true, 1, new ImageService.ImageCallback() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
						if(bitmap != null) {
							String local_url = ImageService.getInstance().changeToLocalName(realUrl);
							webView.loadUrl("javascript:refreshImg('" + jsStringContent(realUrl) + "', '" + jsStringContent(local_url) + "')");
							System.out.println("init imageload success");
						}else{
							System.out.println("init imageload failed, bitmap is null");
						}
					}
				});
			}
			
			public int getScreenWidth(){
				// Screen width converted from pixels to dip.
				return DensityUtil.px2dip(DensityUtil.screenWidth(WebActivity.this));
			}
		}, "showimage");
		
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginsEnabled(true);
		setting.setUseWideViewPort(false);
		setting.setSupportZoom(false);
		setting.setPluginState(WebSettings.PluginState.ON);

		webView.setWebViewClient(webViewClient);
		final Context context = webView.getContext();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("alert")
						.setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
			
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			}

		});

		badNetButton = (ImageView) _findViewById(R.id.badNet2);
		badNetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callService();
			}
		});

		callService();
	}

	/**
	 * Filled by parseHTML and read by onPageFinished.
	 */
	List<String> urls;
	
	/**
	 * Every src found is appended to imageUrls, which this method never resets. A cached image's
	 * first occurrence is replaced by its local name. Otherwise the URL moves into a realUrl
	 * attribute behind a placeholder src, marked tapToLoad when getNetType() is 0 and
	 * disable3GLoadImage() is true. Cached and tap-to-load URLs are then removed from urls,
	 * leaving only the images onPageFinished should download.
	 */
	protected String parseHTML(String html) {
		String _html = html;
		
		urls = RegxpUtil.getXmlTagAttrib(_html, "img", "src");
		if(urls!= null){
			List<String> cachedList = new ArrayList<String>();
			List<String> noloadList = new ArrayList<String>();
			for(int i=0; i<urls.size(); i++) {
				String url = urls.get(i);
				if(ImageService.getInstance().isLocalHasBitmap(url)) {
					String local_url = ImageService.getInstance().changeToLocalName(url);
					_html = _html.replaceFirst(Pattern.quote(url), Matcher.quoteReplacement(local_url));
					cachedList.add(url);
				}else {
					if(TalraTixApplication.getInstance().getNetType() == 0 && TalraTixApplication.getInstance().disable3GLoadImage()) {
						// The lookbehind skips a copy already moved into realUrl. With two tags
						// whose src is X, the first pass gives src="icon.png" realUrl="X", and the
						// second pass must match the second tag's X, not the one after realUrl=".
						// Pattern.quote and quoteReplacement keep dots, dollar signs and
						// backslashes literal.
						_html = _html.replaceFirst("(?<!realUrl=\")" + Pattern.quote(url), Matcher.quoteReplacement("base_empty_view.png\" tapToLoad=\"true\" realUrl=\"" + url));
						noloadList.add(url);
					}else {
						_html = _html.replaceFirst("(?<!realUrl=\")" + Pattern.quote(url), Matcher.quoteReplacement("icon.png\" realUrl=\"" + url));
					}
				}
				
				if(imageUrls == null){
					imageUrls = new ArrayList<String>();
				}
				imageUrls.add(url);
			}
			urls.removeAll(cachedList);
			urls.removeAll(noloadList);
		}
		
		return _html;
	}

	/**
	 * Escapes a value for a single-quoted JavaScript string inside a javascript: URL. Control and
	 * non-ASCII characters, quotes, backslash, %, <, > and & each become backslash-u plus four hex
	 * digits, zero-padded. For example, an apostrophe (0x27) becomes backslash-u0027 and é (0xe9)
	 * becomes backslash-u00e9. A null value becomes the text null.
	 */
	private static String jsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c > 0x7e || c == '\'' || c == '"' || c == '\\' || c == '%'
					|| c == '<' || c == '>' || c == '&') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public ImageView getBadNetButton() {
		return badNetButton;
	}

	public LinearLayout getProgressBar() {
		return progressBar;
	}
	
	private GestureDetector detector;
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts as a back gesture when it moves more than 200 px to the right, drifts
			// less than 50 px vertically and is faster than 200 px/s horizontally; e.g. x 100 to
			// 350 with y 400 to 420 qualifies.
			if(e2.getX() - e1.getX() >200 && Math.abs(e1.getY() - e2.getY()) < 50  && Math.abs(velocityX) > 200) {
				onBackPressed();
			}
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		
		// Any SSL error cancels the load rather than proceeding.
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			handler.cancel(); 
		}
		
		public void onPageFinished(WebView view, String url) {
			// Only the main URL set in initWebView triggers this; other finished loads are
			// ignored.
			if (url.equals(htmlUrl)) {
			
				badNetButton.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) {
					double received = (double) TrafficStats.getTotalRxBytes() / 1024;
				}
				
				// Downloads each image parseHTML left in urls and swaps it into the page through
				// refreshImg once it is stored locally.
				if(urls != null){
					for (int i = 0; i<urls.size();i++){
						final String imgurl = urls.get(i);
						ImageService.getInstance().loadBitmap(imgurl, null, true, 0, new ImageService.ImageCallback() {
							public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
								if(bitmap != null) {
									String local_url = ImageService.getInstance().changeToLocalName(imgurl);
									webView.loadUrl("javascript:refreshImg('" + jsStringContent(imgurl) + "', '" + jsStringContent(local_url) + "')");
									System.out.println("imageload success");
								}else{
									System.out.println("imageload failed, bitmap is null");
								}

								
							}
						});
					}
				}
				
				webView.requestFocus();
			}
		};
	};
	/**
	 * An open comment drawer is closed first, so a back press then only closes the drawer.
	 */
	public void onBackPressed() {
		if(commentSld != null && commentSld.isOpened()){
			commentSld.animateClose();
		}else{
		    super.onBackPressed();
		}
	}
	
	/**
	 * Reloads comments when the comment screen returns RESULT_OK for the drawer's request code;
	 * super.onActivityResult is reached only in the RESULT_OK case.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CommentSlidingDrawer.COMMENT_REQUEST_CODE:
				    if(getCommentSld().getCommentPullDownView() != null){
				    	getCommentSld().loadComment();
				    }
				    break;
			}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
