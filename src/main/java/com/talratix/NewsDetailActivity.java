/*
 * Shows one news article in the web view inherited from WebActivity, with collect, share and
 * font-size actions. onCreate reads the intent's flags and extras to set the back behaviour, the
 * modification time used for caching, the article id and whether the article came from a
 * promotion, then loads a bundled HTML page. callService serves the article from a cached JSON
 * file when that file is not older than modifytime, and otherwise requests it over HTTP. The
 * handler parses the response through jsonStringToWebView, writes it to the cache and stamps the
 * file with modifytime. jsonStringToWebView fills newsDetail, which collect and share require and
 * which the page reaches through JavaScript.
 */
package com.talratix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.dataManager.CollectionNewsDataManager;
import com.talratix.entity.NewsDetail;
import com.talratix.entity.NewsList;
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

public class NewsDetailActivity extends WebActivity {

    public static final String UM_EVENT_TAG = "news_read";
    /**
     * A local asset page that is loaded first.
     */
    String webUrl = "file:///android_asset/mobile.html";
    NewsDetail newsDetail;
    CollectionNewsDataManager db;
    /**
     * Set from the "tuiguang" extra. When it is true, no ad fields are filled.
     */
    boolean isTuiguang = false;
    /**
     * The server modification time in "yyyy-MM-dd HH:mm:ss" form. It is compared against the
     * cached file's timestamp and written back onto that file.
     */
    String modifytime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获得收藏信息
        db = new CollectionNewsDataManager(this);
        Intent intent = getIntent();
        // The flags must match exactly NEW_TASK|CLEAR_TOP to take this branch. In that case
        // modifytime is not read, so it falls to the default below.
        if(intent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)){
            setNeedBack(true,0);
        }else{
            modifytime = intent.getStringExtra("modifytime");
            setNeedBack(false,0);
        }
        // Because the default date is so early, any cached file stamped after it counts as current
        // in callService.
        if(modifytime == null)
            modifytime = "2000-01-01 00:00:00";
        setNewsId(intent.getIntExtra(getString(R.string.id), 0));
        // The initial collected state comes from the local database. A server favor flag of 1 can
        // later set it to true.
        if (db.exist(getNewsId()))
            setCollected(true);
        else
            setCollected(false);

        /* 是否为推广进入的文章 */
        isTuiguang = getIntent().getBooleanExtra("tuiguang", false);

        if (intent.getBooleanExtra("fromDangjian", false)) {
            initWebView(webUrl, "烟台·党建", true);
            getHeader().setBackgroundColor(Color.parseColor("#b92207"));
        } else {
            initWebView(webUrl, "每日新闻", true);
        }

        // A font-size change calls the page's JavaScript setFontSize function with the integer
        // size.
        setOnFontSizeChangedListener(new HeaderActivity.OnFontSizeChangedListener() {

            @Override
            public void fontSizeChanged(int fontSize) {
                webView.loadUrl("javascript:setFontSize(" + fontSize + ")");
            }
        });
    }

    @Override
    public void initWebView(String url, String title, boolean newsTitle) {
        super.initWebView(url, title, newsTitle);
    }

    @Override
    protected void dealCollect() {
        super.dealCollect();
        // newsDetail stays null until jsonStringToWebView has parsed an article.
        if (newsDetail == null) {
            Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
        } else {
            NewsList newsList = new NewsList(newsDetail.getTitle(),
                    newsDetail.getMpic(), newsDetail.getChannelid(),
                    newsDetail.getSummary());
            newsList.setId(getNewsId());
            // This toggles the collected state. A successful delete returns the id to the caller
            // through setResult(RESULT_OK); a failed delete only shows a message.
            if (isCollected()) {
                // 取消收藏
                if (db.delete(getNewsId())) {
                    setCollected(false);
                    // 返回收藏的id
                    Intent i = getIntent();
                    i.putExtra(getString(R.string.id), getNewsId());
                    setResult(RESULT_OK, i);
                    Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                db.save(newsList);
                setCollected(true);
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void dealShare() {
        if (newsDetail == null) {
            Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("imageurl", newsDetail.getMpic());
            i.putExtra("title", newsDetail.getTitle());
            i.putExtra("titleFront", "分享示例资讯新闻：");
            i.putExtra("summary", newsDetail.getSummary());
            i.putExtra("tinyurl", newsDetail.getTinyurl());
            startActivity(i);
        }
    }

    /**
     * The input must be a JSON object whose "data" member holds the article.
     */
    protected void jsonStringToWebView(String jsonString) {
        JsonObject json = new JsonParser().parse(jsonString).getAsJsonObject()
                .getAsJsonObject("data");

        try {
            // A StackOverflowError raised while Gson maps the object is caught, and the
            // bad-network button is shown.
            newsDetail = new Gson().fromJson(json,
                    NewsDetail.class);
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
        // The content is passed through parseHTML before it becomes visible to the page.
        String content = parseHTML(newsDetail.getContent());

        newsDetail.setContent(content);

        // 广告
        if (TalraTixApplication.getInstance().networkIsAvailable()
                && !isTuiguang && newsDetail.getAdvs() != null
                && !newsDetail.getAdvs().isEmpty()) {
            newsDetail
                    .setAdv_img(TalraTixApplication
                            .getInstance()
                            .getResources()
                            .getString(R.string.image_address)
                            + newsDetail.getAdvs().get(0).getMpic());
            newsDetail.setAdvid(newsDetail.getAdvs().get(0).getMurl());
        }

        // The comment count is parsed from the string with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException.
        getCommentSld().setCommentCount(Integer.valueOf(newsDetail.getcommentCount()));
        title = newsDetail.getTitle();

        // A favor value of 1 marks the article as collected; any other value leaves the local
        // state unchanged.
        if (newsDetail.getFavor() == 1)
            setCollected(true);

        // An article with its own non-empty murl loads that URL directly. Otherwise newsDetail is
        // exposed to JavaScript as "news" and the template at htmlUrl renders it.
        if (newsDetail.getMurl() != null && !newsDetail.getMurl().equals("")) {
            webView.loadUrl(newsDetail.getMurl());
        } else {
            webView.addJavascriptInterface(newsDetail, "news");
            webView.loadUrl(htmlUrl);
        }

        onUMAnalytics();
    }

    private void onUMAnalytics(){
        // This begin call is paired with onEventEnd in onDestroy.
        MobclickAgent.onEventBegin(this,UM_EVENT_TAG);
        MobclickAgent.onEvent(this,UM_EVENT_TAG,newsDetail.getTitle() + "(ID:"
                + newsDetail.getId() + ")");

    }

    @Override
    protected void callService() {
        // The cache file name is "news_" plus the id; for example, id 42 gives news_42.
        String filename = "news_" + Integer.toString(getNewsId());

        if(FileUtil.isNewsExist(filename)) {
            File file = new File(TalraTixApplication.getInstance().getTmpNewsPath() + File.separator + filename);
            Date localDate = new Date(file.lastModified()),netDate=null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                netDate = sdf.parse(modifytime);
            }catch (ParseException e){e.printStackTrace();}
            // The cache is used when modifytime parses and is not after the file's timestamp. The
            // handler stamps the file with modifytime, so a later server time forces a refetch. An
            // unparsable modifytime leaves netDate null and skips the cache.
            if(netDate != null && !netDate.after(localDate)){
                //news has no update
                String jsonStr = FileUtil.readNewsFromLocal("news_"+ Integer.toString(getNewsId()));
                // An empty or unreadable cached file falls through to the network request.
                if(jsonStr != null && !jsonStr.equals("")) {
                    jsonStringToWebView(jsonStr);
                    return;
                }
            }
        }
        if (TalraTixApplication.getInstance().networkIsAvailable()) {
            getBadNetButton().setVisibility(View.GONE);
            getProgressBar().setVisibility(View.VISIBLE);
            Map<String, String> paramMap = new HashMap<String, String>();
            // The request sends the article id, a fixed ad channel and an ad limit of 1, and adds
            // the uid only when user info is present.
            paramMap.put("aid", Integer.toString(getNewsId()));
            paramMap.put("advCid", "39");
            paramMap.put("advLimit", "1");
            if (TalraTixApplication.userinfo != null)
                paramMap.put("uid", TalraTixApplication.userinfo.getUid());
            HttpService.getInstance().callService(
                    TalraTixApplication.getInstance().getString(
                            R.string.article_detail_service), paramMap,
                    handler, 10);
        } else {
            getBadNetButton().setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        db.closeDB();
        MobclickAgent.onEventEnd(this,UM_EVENT_TAG);
        super.onDestroy();
    }

    private HttpServiceHandler handler = new HttpServiceHandler() {

        @Override
        protected void init() {
            setContext(NewsDetailActivity.this);
        }

        @Override
        protected boolean handlerResponse(String paramString) {
            System.out.print(paramString);
            String filename = "news_"+ Integer.toString(getNewsId());
            // The response is parsed before it is cached, so a response that yields no newsDetail
            // is never written to disk.
            jsonStringToWebView(paramString);
            if (newsDetail == null)
                return true;
            FileUtil.writeNewsToLocal(paramString,filename);
            File file = new File(TalraTixApplication.getInstance().getTmpNewsPath()
                    + File.separator + filename);
            Date netDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                netDate = sdf.parse(modifytime);
            }catch (ParseException e){e.printStackTrace();}
            // Stamping the file with modifytime lets the next callService compare server time
            // against it directly.
            if (netDate != null)
                file.setLastModified(netDate.getTime());
            return true;
        }

        @Override
        public void onHttpServiceError(Exception e) {
            // Any request error only reveals the bad-network button.
            getBadNetButton().setVisibility(View.VISIBLE);
        }

    };

}
