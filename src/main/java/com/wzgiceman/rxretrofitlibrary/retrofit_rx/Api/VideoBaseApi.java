package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

/**
 * Video service (channel.php, vod.php ...). Its answers are bare JSON arrays, run through
 * HttpManager.doVideoHttpDeal. Every request carries the app's id and key.
 */
public abstract class VideoBaseApi<T> extends BaseApi<T> {
    private static final String BaseUrl = "http://video.portal.example/";
    protected static final String APPID = "YOUR_APPID";
    protected static final String APPKEY = "YOUR_APPKEY";

    public VideoBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }
}
