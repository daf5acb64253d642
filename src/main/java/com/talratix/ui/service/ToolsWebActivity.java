/*
 * Shows a web page in a WebView, taking the address and title from the launching intent's "url"
 * and "title" extras. Navigation callbacks drive the views. onPageStarted hides the page and
 * clears the error flag, and onReceivedError sets the flag for the current address. onPageFinished
 * then reveals either the page or the loading view, which acts as a retry button that reloads
 * currentUrl. After a page loads, scripts strip header, banner and menu elements for several fixed
 * address prefixes. Back, from the toolbar or the device, steps through web history before closing
 * the activity.
 */
package com.talratix.ui.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ToolsWebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.webview_progressbar)
    ProgressBar bar;
    @BindView(R.id.loading)
    View loading;

    /**
     * Address of the page last started: set from the intent, then by every onPageStarted, and
     * reloaded when the loading view is tapped.
     */
    String currentUrl = null;
    /**
     * True once the current page's load has failed; reset at each page start and read in
     * onPageFinished.
     */
    boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ji_gou_she_zhi;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        StatusBarUtil.setLightMode(this);
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: step back in page history if possible, otherwise
                // close the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ToolsWebActivity.this.finish();
                }
            }
        });
        navTitleView.setTextColor(getResources().getColor(R.color.gray));
        navTitleView.setText(getIntent().getStringExtra("title"));
        navRightButton.setVisibility(View.GONE);
        this.currentUrl = getIntent().getStringExtra("url");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true); //启用JS
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);//启用支持变焦
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();

        //设置地理定位数据库路径
        webView.getSettings().setGeolocationDatabasePath(dir);
        //启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true stops the WebView from loading any navigation to this prefix;
                // every other address returns false and loads normally inside this view.
                if (s.startsWith("http://uc.weathercn.com/")) {
                    return true;
                } else
                    return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording each started URL lets onReceivedError match failures against the page
                // now loading, and makes retry reload that page.
                currentUrl = url;
                hasError = false;
                // Both the page and the retry view stay hidden until onPageFinished decides which
                // one to show.
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (ToolsWebActivity.this.webView != null) {
                    // On error, the loading view becomes visible as a retry target and the failed
                    // page stays hidden.
                    if (hasError) {
                        loading.setVisibility(View.VISIBLE);
                        ToolsWebActivity.this.webView.setVisibility(View.GONE);
                    } else {
                        loading.setVisibility(View.GONE);
                        ToolsWebActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                    // Each prefix check injects scripts into the finished page. Several rely on
                    // the page defining $, and this first one also calls the page's own
                    // selectRegion with fixed arguments.
                    if (s.startsWith("http://www.zonghengche.com/ad/pcautoweizhang/wap/weizhang")) {
                        webView.loadUrl("javascript:selectRegion('烟台', '鲁', 'F','SD_YanTai','0','6')");//执行JS脚本
                        //去掉头部
                        webView.loadUrl("javascript:$('.g-hd').remove();");
                    }
                    if (s.startsWith("http://www.zonghengche.com/active/pcautoweizhang/wap/result")) {
                        webView.loadUrl("javascript:$('.g-bd')[1].remove();");
                        webView.loadUrl("javascript:$('.g-hd').remove();");
                    }
                    if (s.startsWith("http://uc.weathercn.com/")) {
                        webView.loadUrl("javascript:$('.bottom-banner').remove();");
                        webView.loadUrl("javascript:$('.top-banner').remove();");
                        webView.loadUrl("javascript:$('.logo-info').remove();");
                        webView.loadUrl("javascript:$('.addresslist').remove();");
                        webView.loadUrl("javascript:$('.page-menu').remove();");
                    }
                    if (s.startsWith("http://www.ytgjj.com/")) {
                        webView.loadUrl("javascript:$('.new-header').remove();");
                        webView.loadUrl("javascript:$('.new-jd-tab').remove();");
                    }
                    if (s.startsWith("https://m.kuaidi100.com/")) {
                        webView.loadUrl("javascript:document.getElementsByTagName(\"header\")[0].remove();");
                        webView.loadUrl("javascript:document.getElementById(\"kuaidiBoxM\").remove();");
                        webView.loadUrl("javascript:$('.copyright-meun').remove();");
                    }
                    if (s.startsWith("http://m.ly.com/")) {
                        webView.loadUrl("javascript:$('.fed-zx').remove();");
                    }
                }
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of the address last started marks the page as failed; errors
                // reported for other URLs leave hasError unchanged.
                if (failingUrl.equals(currentUrl)) {
                    hasError = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets its progress,
                // so a report of 40 makes an invisible bar reappear at 40.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // Each of the three outcomes answers the callback: OK grants access, while Cancel
                // or dismissing the dialog denies it. The final false in every call means the
                // choice is not retained for later requests.
                new AlertDialog.Builder(ToolsWebActivity.this)
                        .setMessage("允许 " + origin + " 获取您的位置信息？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onBackPressed() {
        // Back pops web history first, so the activity closes only when no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy is called while the field is still set; the binding's unbind clears it to null.
        webView.destroy();
        super.onDestroy();
    }


    @OnClick(R.id.loading)
    void onLoadingClicked() {
        // Retry reloads the last started address, which may be a page reached by navigation rather
        // than the intent's url.
        webView.loadUrl(currentUrl);
    }
}
