/*
 * Shows one news article in a WebView and wires the bottom bar for favouriting, commenting and
 * sharing it. The article (NewList) comes from the launching intent's "push" or "NewList" extras,
 * or is fetched by news id through NewsDetailApi, either from a push id or from a MobLink scene;
 * every path ends in init(), which attaches the click handlers and loads the page, so those
 * handlers assume newList is set. The page's script calls back through the "app" JavaScript
 * interface to supply share text, ask for the app version and submit votes. Favouriting flips the
 * icon first, lets the request listeners undo the flip on failure, and posts a ShoucangEvent on
 * EventBus. Commenting reuses an access token cached in the "token" preferences, fetches a new one
 * when it is missing or expired, and then sends the comment through sure().
 */
package com.talratix.ui.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.NewList;
import com.talratix.entities.PushMessage;
import com.talratix.entities.ShouCang;
import com.talratix.entities.TokenResponse;
import com.talratix.events.ShoucangEvent;
import com.talratix.http.api.DeleteShouCangApi;
import com.talratix.http.api.DoCommentApi;
import com.talratix.http.api.GetTokenApi;
import com.talratix.http.api.NewsDetailApi;
import com.talratix.http.api.ShouCangApi;
import com.talratix.http.api.ToupiaoApi;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.FormatUtil;
import com.talratix.utils.KeyboardChangeListener;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.StringReader;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, SceneRestorable {
    /**
     * Set by onReceivedError only for the page's own URL and reset in onPageStarted;
     * onPageFinished reads it to choose between showing the loading/error view and asking the page
     * for share data.
     */
    boolean hasError = false;
    @BindView(R.id.linear)
    LinearLayout linearLayout;
    @BindView(R.id.writeComments)
    TextView write_comments;
    @BindView(R.id.reviewNumber_new)
    TextView reviewNumber;
    @BindView(R.id.comments)
    ImageView comments;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.collection)
    ImageView collection;
    RelativeLayout webLayout;
    WebView webView;
    @BindView(R.id.bar)
    ProgressBar bar;
    @BindView(R.id.activity_details_new_loading)
    View loading;

    private PopupWindow popWindow;
    private EditText editText;
    /**
     * Row index from the "position" extra, or -1 when the article came from a push message or a
     * MobLink scene; it is copied into every ShoucangEvent.
     */
    private int position;

    /**
     * URL of the page most recently started; it filters load errors, is reloaded when the error
     * view is tapped, and is the share link when the page supplied share text.
     */
    String currentUrl = null;
    /**
     * Filled only by a successful MobLink.getMobID call and never cleared, so a later share whose
     * lookup fails still appends the id from the earlier success.
     */
    String mobID;
    int currentProgress = 0;

    /**
     * The article being shown; the click handlers and request builders dereference it without null
     * checks, which holds because they are attached only in init().
     */
    private NewList newList;

    /**
     * The three share fields are filled by the page through shareArguments and cleared in
     * onPageStarted, so text from the previous page is never shared for a new one.
     */
    String shareTitle = null;
    String shareSummary = null;
    String shareImageUrl = null;

    /**
     * Called when a by-id fetch finishes; the result replaces newList and init() then sets up the
     * bar and starts loading the article page.
     */
    HttpOnNextListener<NewList> onGetNewListListener = new HttpOnNextListener<NewList>() {
        @Override
        public void onNext(NewList o) {
            newList = o;
            init();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    HttpOnNextListener<ShouCang> onShouCangListener = new HttpOnNextListener<ShouCang>() {
        @Override
        public void onNext(ShouCang shoucangID) {
            // A non-empty scalar is the server's favourite id; storing it through setFavor is what
            // getDeleteShouCang later sends to remove the favourite.
            if (!"".equals(shoucangID.getScalar()) && shoucangID.getScalar() != null) {
                newList.setFavor(shoucangID.getScalar());
                TopNewsApplication.showToast("收藏成功");
                ShoucangEvent event = new ShoucangEvent();
                event.setPosition(position);
                event.setShoucangID(shoucangID.getScalar());
                EventBus.getDefault().post(event);
            } else {
                TopNewsApplication.showToast("收藏失败");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // onClick toggled the icon before sending, so a failed request toggles it back to
            // match the server state.
            collection.setSelected(!collection.isSelected());
        }
    };

    HttpOnNextListener<Object> onDeleteListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object obj) {
            TopNewsApplication.showToast("已取消收藏");
            ShoucangEvent event = new ShoucangEvent();
            event.setPosition(position);
            // An empty favourite id in the event marks the article as no longer favourited.
            event.setShoucangID("");
            EventBus.getDefault().post(event);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Same rollback as the add listener: the icon was flipped before the delete request
            // went out.
            collection.setSelected(!collection.isSelected());
        }
    };

    HttpOnNextListener<String> doCommentListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String response) {
            // The reply arrives as a raw string and is parsed leniently, so slightly malformed
            // JSON is still accepted. A status of 1 means success; for example
            // {"status":0,"info":"..."} shows the server's info text instead.
            try {
                JsonReader jsonReader = new JsonReader(new StringReader(response));
                jsonReader.setLenient(true);
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(jsonReader);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.get("status").getAsInt() == 1) {
                    ToastUtils.showLong("评论成功");
                } else {
                    ToastUtils.showLong(jsonObject.get("info").getAsString());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ToastUtils.showLong("评论失败，请稍后重试");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong("评论失败，请稍后重试");
        }
    };

    HttpOnNextListener<String> onTokenListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String response) {
            try {
                TokenResponse tokenResponse = new Gson().fromJson(response, TokenResponse.class);
                // Turns the relative expires_in into an absolute local time in the same
                // "yyyy-MM-dd HH:mm:ss" pattern the comment send button parses; for example
                // expires_in 7200 received at 10:00:00 gives 12:00:00.
                tokenResponse.setExpired_time(LocalDateTime.now().plusSeconds(tokenResponse.getExpires_in()).toString("yyyy-MM-dd HH:mm:ss"));
                SPUtils.getInstance("token").put("token", new Gson().toJson(tokenResponse));
                // The token is cached first and then used at once to post the comment the user was
                // waiting on.
                sure(tokenResponse.getAccess_token());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ToastUtils.showLong("评论失败，token获取失败");
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong("评论失败，token获取失败");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_details_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar views come from BaseActivity; they are restyled for a white bar with gray back
        // icon and dark status bar text.
        StatusBarUtil.setLightMode(this);
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        navTitleView.setText(getIntent().getStringExtra("title"));

        navRightButton.setVisibility(View.GONE);

        //处理跳转信息
        if (getIntent() != null) {
            // Intents with the "jiaodonglink" scheme load nothing here; in that case the article
            // has to arrive through onReturnSceneData.
            if (getIntent().getScheme() == null || !getIntent().getScheme().equals("jiaodonglink")) {
                PushMessage pushMessage = (PushMessage) getIntent().getSerializableExtra("push");
                if (pushMessage != null) {
                    newList = pushMessage.getExtraNews();
                    // A push-opened article belongs to no list row, so -1 is used as the position.
                    position = -1;
                } else {
                    newList = (NewList) getIntent().getSerializableExtra("NewList");
                    position = getIntent().getIntExtra("position", 0);
                }

                if (newList != null) {
                    init();
                } else {
                    // No article was carried in the intent, so it is fetched by the push message's
                    // id with a progress dialog, no cache and no cancelling; the result runs
                    // through onGetNewListListener into init().
                    NewsDetailApi newsDetailApi = new NewsDetailApi(onGetNewListListener, this);
                    newsDetailApi.setShowProgress(true);
                    newsDetailApi.setCache(false);
                    newsDetailApi.setCancel(false);
                    newsDetailApi.setNewsid(pushMessage.getId());
                    HttpManager.getInstance().doHttpDeal(newsDetailApi);
                }
            }
        }
    }

    /**
     * Asks MobLink for an id of a "/news/detail" scene holding the news id, the same "newsid" key
     * onReturnSceneData reads back. Both the result and the error callback call dealShare, so
     * sharing still happens without an id.
     */
    private void getMobId(final String linkUrl, final String title, final String summary, final String imageUrl) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("newsid", newList.getNewsId());
        Scene scene = new Scene();
        scene.path = "/news/detail";
        scene.params = params;
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String response) {
                mobID = response;
                dealShare(linkUrl, title, summary, imageUrl);
            }

            @Override
            public void onError(Throwable throwable) {
                dealShare(linkUrl, title, summary, imageUrl);
            }
        });
    }

    public void init() {
        write_comments.setOnClickListener(this);
        comments.setOnClickListener(this);
        share.setOnClickListener(this);
        collection.setOnClickListener(this);

        // Any non-empty favourite id means the article is already favourited, which sets the
        // icon's selected state used by the collection click.
        if (!"".equals(newList.getFavor()) && newList.getFavor() != null) {
            collection.setSelected(true);
        } else {
            collection.setSelected(false);
        }

        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // When the keyboard closes, the comment popup is dismissed as well, which also
                // restores the window alpha through its dismiss listener.
                if (!isShow) {
                    // 表示键盘收起
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            }
        });

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to the page's script under the name
        // "app".
        webView.addJavascriptInterface(this, "app");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar hides; at any lower value it is made visible again if hidden and
                // shows the percentage, so each new navigation brings it back.
                currentProgress = newProgress;
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                currentUrl = url;
                hasError = false;

                // The error view is hidden as soon as a page starts, including reloads triggered
                // by tapping it.
                loading.setVisibility(View.GONE);

                shareTitle = null;
                shareSummary = null;
                shareImageUrl = null;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // The error view is shown only if the main URL failed during this load; otherwise
                // the page's appshare function is called with '1' and the share fields stay empty
                // until the page calls shareArguments.
                if (webLayout != null && loading != null) {
                    if (hasError) {
                        loading.setVisibility(View.VISIBLE);
                    } else {
                        webView.loadUrl("javascript:appshare('" + 1 + "');");
                        loading.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String description, String url) {
                super.onReceivedError(webView, i, description, url);

                // Errors for other resources of the page are ignored; only a failure of the page
                // being loaded marks the load as failed.
                if (url.equals(currentUrl)) {
                    hasError = true;
                }
            }
        });

        // Recorded before loading so a retry from the error view has a URL even before
        // onPageStarted runs.
        currentUrl = newList.getLinkUrl();
        webView.loadUrl(currentUrl);

        // The "noComments" extra hides both comment controls but keeps their space in the layout.
        if (getIntent().getBooleanExtra("noComments", false)) {
            comments.setVisibility(View.INVISIBLE);
            write_comments.setVisibility(View.INVISIBLE);
        } else {
            comments.setVisibility(View.VISIBLE);
            write_comments.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void shareArguments(String title, String summary, String imageUrl) {
        shareTitle = title;
        shareSummary = summary;
        shareImageUrl = imageUrl;
    }

    @JavascriptInterface
    public void getAppVersion() {
        // The call back into the page is posted to the WebView's own thread; for example
        // versionCode 12 runs getversion('12'), and -1 is passed when the version cannot be read.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:getversion('" + getVersion() + "');");
            }
        });
    }

    @JavascriptInterface
    public void sendResult(String id, String name, String address) {
        // The page's script calls in on the WebView's bridge thread; dialogs and requests start on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> sendResult(id, name, address));
            return;
        }
        // Voting needs a signed-in user; otherwise a dialog offers to open LoginActivity and
        // nothing is sent.
        if (UserManager.getUser() == null) {
            new AlertDialog.Builder(NewsDetailActivity.this)
                    .setTitle("请先登录")
                    .setMessage("必须登录后才能参与本次投票活动！")
                    .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .create().show();
        } else {
            final ToupiaoApi toupiaoApi = new ToupiaoApi(new HttpOnNextListener<String>() {
                @Override
                public void onNext(String info) {
                    Toast.makeText(NewsDetailActivity.this, "投票成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(NewsDetailActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }, this);
            // Each field goes as its own text/html body: the option id, the device id from
            // getDeviceIdString, the user's account as the phone field, and the name and address
            // from the page.
            RequestBody idRequest = RequestBody.create(MediaType.parse("text/html"), id);
            RequestBody shebeiRequest = RequestBody.create(MediaType.parse("text/html"), getDeviceIdString());
            RequestBody telRequest = RequestBody.create(MediaType.parse("text/html"), UserManager.getUser().getAccount());
            RequestBody nameRequest = RequestBody.create(MediaType.parse("text/html"), name);
            RequestBody addressRequest = RequestBody.create(MediaType.parse("text/html"), address);
            toupiaoApi.setTel(telRequest);
            toupiaoApi.setId(idRequest);
            toupiaoApi.setName(nameRequest);
            toupiaoApi.setContent(addressRequest);
            toupiaoApi.setShebei(shebeiRequest);

            toupiaoApi.setShowProgress(true);
            toupiaoApi.setCancel(true);
            toupiaoApi.setCache(false);
            // The library's error toast is switched off because onError already shows the
            // exception message.
            toupiaoApi.setShowErrorToast(false);

            HttpManager.getInstance().doHttpDeal(toupiaoApi);
        }
    }

    /**
     * Dims or restores the whole window: 0.5 while the comment popup is open and 1 again on
     * dismiss.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection:
                //点击收藏
                if (UserManager.getUser() != null) {
                    // The icon is toggled before the request so its new state decides between
                    // adding and removing; the listeners flip it back if the request fails.
                    collection.setSelected(!collection.isSelected());
                    if (collection.isSelected()) {
                        getShouCang();
                    } else {
                        getDeleteShouCang();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.comments:

                // A non-empty getGuideImage4() value turns comments off for this article; the same
                // check guards the write-comment button.
                if (TextUtils.isEmpty(newList.getGuideImage4())) {
                    Intent intent3 = new Intent(this, CommentListActivity.class);
                    intent3.putExtra("topicId", newList.getNewsId());
                    intent3.putExtra("newstype", newList.getNewsType());
                    startActivity(intent3);
                } else {
                    TopNewsApplication.showToast("该新闻暂不支持评论");
                }

                break;
            case R.id.share: {
                String theLinkUrl = null;
                String theTitle = null;
                String theSummary = null;
                String theImageUrl = null;
                // Page-supplied text wins when title and summary are both present; for example a
                // page with title and summary but no image shares currentUrl with the logo_url
                // image. Otherwise the article's link, title, abstract and first guide image are
                // used.
                if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareSummary)) {
                    //分享网页
                    theLinkUrl = this.currentUrl;
                    theTitle = shareTitle;
                    theSummary = shareSummary;
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        theImageUrl = shareImageUrl;
                    } else {
                        theImageUrl = getResources().getString(R.string.logo_url);
                    }
                } else {
                    //分享newlist
                    if (newList != null) {
                        theLinkUrl = newList.getLinkUrl();
                        theTitle = newList.getTitle();
                        theSummary = newList.getAbs();
                        if (newList.getGuideImages() != null && newList.getGuideImages().size() > 0) {
                            theImageUrl = newList.getGuideImages().get(0);
                        } else {
                            theImageUrl = getResources().getString(R.string.logo_url);
                        }
                    }
                }

                // All four values must be present; if not, the page is taken to be still loading
                // and the user is told to wait.
                if (!TextUtils.isEmpty(theLinkUrl) && !TextUtils.isEmpty(theTitle) && !TextUtils.isEmpty(theSummary) && !TextUtils.isEmpty(theImageUrl)) {
                    getMobId(theLinkUrl, theTitle, theSummary, theImageUrl);
                } else {
                    TopNewsApplication.showToast("加载中，请稍后...");
                }
            }
            break;
            case R.id.writeComments:

                if (TextUtils.isEmpty(newList.getGuideImage4())) {

                    if (UserManager.getUser() != null) {
                        View view = getLayoutInflater().inflate(R.layout.new_popwindow_item, null);
                        // The window is dimmed before the popup opens; the dismiss listener below
                        // is the only place that restores it.
                        setBackgroundAlpha(this, 0.5f);
                        editText = (EditText) view.findViewById(R.id.editText);
                        TextView cancel = (TextView) view.findViewById(R.id.cancel);
                        TextView sure = (TextView) view.findViewById(R.id.sure);
                        // Focusing the input and toggling the soft keyboard opens the keyboard
                        // together with the popup; closing the keyboard later dismisses it through
                        // the init() listener.
                        editText.requestFocus();
                        popWindow = new PopupWindow(view,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        popWindow.setFocusable(true);
                        popWindow.setBackgroundDrawable(new BitmapDrawable());
                        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        popWindow.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setBackgroundAlpha(NewsDetailActivity.this, 1f);
                            }
                        });
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cached token is reused until its stored expiry time; once
                                // now is after it, or nothing is cached, a new token is fetched
                                // and onTokenListener calls sure().
                                String token = SPUtils.getInstance("token").getString("token");

                                if (!TextUtils.isEmpty(token)) {
                                    try {
                                        TokenResponse tokenResponse = new Gson().fromJson(token, TokenResponse.class);
                                        LocalDateTime expiredTime = LocalDateTime.parse(tokenResponse.getExpired_time(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                                        if (LocalDateTime.now().isAfter(expiredTime)) {
                                            getToken();
                                        } else {
                                            sure(tokenResponse.getAccess_token());
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        ToastUtils.showLong("评论失败，请稍后重试");
                                    }
                                } else {
                                    getToken();
                                }

                                // The popup closes right after the request starts, but the
                                // editText field keeps its view, so the token path can still read
                                // the typed text when its reply arrives later.
                                popWindow.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWindow.dismiss();
                            }
                        });
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                } else {
                    TopNewsApplication.showToast("该新闻暂不支持评论");
                }

                break;
        }
    }

    /**
     * 获取收藏ID
     */
    private void getShouCang() {
        // Sends the news id, title, user id, type "news" and the whole NewList as JSON; the
        // reply's favourite id is stored by onShouCangListener.
        ShouCangApi shouCangApi = new ShouCangApi(onShouCangListener, this);
        shouCangApi.setCache(false);
        shouCangApi.setFavorid(newList.getNewsId());
        shouCangApi.setFavortitle(newList.getTitle());
        shouCangApi.setUid(UserManager.getUser().getUid());
        shouCangApi.setType("news");
        shouCangApi.setExt(FormatUtil.tojson(newList));
        HttpManager.getInstance().doHttpDeal(shouCangApi);
    }

    /**
     * 删除收藏
     */
    private void getDeleteShouCang() {
        // Deletes by the favourite id held in newList, which comes either from the article data or
        // from a successful add in this screen.
        DeleteShouCangApi deleteShouCangApi = new DeleteShouCangApi(onDeleteListener, this);
        deleteShouCangApi.setCache(false);
        deleteShouCangApi.setId(newList.getFavor());
        HttpManager.getInstance().doHttpDeal(deleteShouCangApi);
    }

    /**
     * Sends the popup's text as a comment on this article with the given access token; empty input
     * stops with a prompt and sends nothing.
     */
    public void sure(String access_token) {

        if (TextUtils.isEmpty(editText.getText())) {
            ToastUtils.showLong("请输入评论内容");
            return;
        }

        DoCommentApi doCommentApi = new DoCommentApi(doCommentListener, this);
        doCommentApi.setUid(UserManager.getUser().getUid());
        doCommentApi.setContent(editText.getText() + "");
        doCommentApi.setItemid(newList.getNewsId());
        doCommentApi.setNewstype(newList.getNewsType());
        doCommentApi.setItemtype("jdnews");
        doCommentApi.setParentid("");
        doCommentApi.setTo_uid("");
        doCommentApi.setAccesstoken(access_token);
        // Comment and token requests go through doCCBHttpDeal, while the other requests in this
        // class use doHttpDeal.
        HttpManager.getInstance().doCCBHttpDeal(doCommentApi);
    }


    private void getToken() {
        // Fetches a fresh access token; the reply is cached and then used by onTokenListener to
        // send the comment.
        GetTokenApi getTokenApi = new GetTokenApi(onTokenListener, this);
        getTokenApi.setCache(false);
        HttpManager.getInstance().doCCBHttpDeal(getTokenApi);
    }

    private void dealShare(String theLinkUrl, String theTitle, String theSummary, String theImageUrl) {
        // Drops a trailing "?from=phone" (11 characters) before adding the MobLink id; for example
        // ".../a.html?from=phone" with id "abc" becomes ".../a.html?mobId=abc".
        if (theLinkUrl.endsWith("?from=phone")) {
            theLinkUrl = theLinkUrl.substring(0, theLinkUrl.length() - 11);
        }

        if (!TextUtils.isEmpty(mobID)) {
            theLinkUrl = theLinkUrl + "?mobId=" + mobID;
        }

        // The four values are checked again because the link has just been rebuilt here.
        if (!TextUtils.isEmpty(theLinkUrl) && !TextUtils.isEmpty(theTitle) && !TextUtils.isEmpty(theSummary) && !TextUtils.isEmpty(theImageUrl)) {
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(theTitle);
            oks.setTitleUrl(theLinkUrl);
            oks.setText(theSummary);
            oks.setImageUrl(theImageUrl);
            oks.setUrl(theLinkUrl);
            oks.setSite("示例资讯");
            oks.setSiteUrl("http://www.news.example");
            oks.show(this);
        } else {
            ToastUtils.showLong("加载中，请稍后...");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history. With no history, if MainActivity is not in the
        // stack, as when the screen was opened from a push, it is started before this screen
        // finishes, so back does not leave the app.
        if (webView.canGoBack()) {
            webView.goBack();  //退回上一个页面
        } else {
            if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                ActivityUtils.startActivity(MainActivity.class);
                this.finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base teardown runs.
        webView.destroy();

        super.onDestroy();
    }

    @OnClick(R.id.form_loading)
    void onLoadingClicked() {
        // Tapping the error view retries the page that last failed, not the article's original
        // link.
        webView.loadUrl(currentUrl);
    }

    /*
     * 获取设备id
     */
    public String getDeviceIdString() {
        // Builds "android" followed by the IMEI, else the SIM serial, else "id" plus the stored
        // UUID. Any exception while reading the phone ids, for example a missing permission, falls
        // through to the UUID form.
        StringBuilder deviceId = new StringBuilder();
        // 渠道标志
        deviceId.append("android");

        try {
            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append(imei);
                Log.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }

            //SIM卡序列号
            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceId.append(sn);
                Log.e("getDeviceId : ", deviceId.toString());
                return deviceId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Neither id was given: the app's own id stands in, so no two devices send the same.
        deviceId.append("id").append(getUUID());
        Log.e("getDeviceId : ", deviceId.toString());
        return deviceId.toString();
    }

    public String getUUID() {
        // Kept in the "uuid" preferences file under the key "uuid".
        final String PREFS_NAME = "uuid";
        final String PREFS_UUID = "uuid";
        SharedPreferences sharedPrefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        String id = sharedPrefs.getString(PREFS_UUID, "");

        if (TextUtils.isEmpty(id)) {
            // Created once as a random UUID followed by the current user's id and written with
            // commit(), which saves it before returning; later calls return the stored value even
            // after the user changes.
            id = UUID.randomUUID().toString() + UserManager.getUser().getUid();
            // Write the value out to the prefs file
            sharedPrefs.edit().putString(PREFS_UUID, id).commit();
        }

        return id;
    }

    public int getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // The version code the page receives through getAppVersion; -1 is returned if the
            // package info cannot be read.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onReturnSceneData(Scene scene) {

        if (scene != null) {
            // A restored scene has no list row, so -1 is used as the position, as for push
            // messages.
            position = -1;
            String path = scene.path;
            if (scene.params != null) {
                String newsid = null;
                if (scene.params.containsKey("newsid")) {
                    // String.valueOf lets a number or a string stored under "newsid" both become a
                    // usable id.
                    newsid = String.valueOf(scene.params.get("newsid"));
                }

                if (!TextUtils.isEmpty(newsid)) {
                    // Fetches the article with the same settings as the push path; its result runs
                    // init() through onGetNewListListener.
                    NewsDetailApi newsDetailApi = new NewsDetailApi(onGetNewListListener, this);
                    newsDetailApi.setShowProgress(true);
                    newsDetailApi.setCache(false);
                    newsDetailApi.setCancel(false);
                    newsDetailApi.setNewsid(newsid);
                    HttpManager.getInstance().doHttpDeal(newsDetailApi);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls, such as the "noComments" check in init(), see
        // the new intent, and MobLink receives it to restore any scene it carries.
        setIntent(intent);
        MobLink.updateNewIntent(intent, this);
    }
}
