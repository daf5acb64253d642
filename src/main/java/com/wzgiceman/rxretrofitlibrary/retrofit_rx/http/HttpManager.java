/*
 * Runs one BaseApi request through Retrofit and RxJava and delivers the outcome to the api's
 * listener. deal first consults the response cache when the api enables caching and has a method
 * key. A fresh enough entry goes straight to onCacheNext, and getObservable is never called.
 * Otherwise deal builds a client and Retrofit for this request alone, retries IO failures and
 * optionally unwraps the status envelope through the api itself. It then ties the stream to the
 * activity's lifetime and subscribes a ProgressSubscriber on the main thread. That subscriber
 * shows the dialog, stores the raw body on success and falls back to an older stored body when the
 * network fails.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.http;

import com.google.gson.Gson;
import com.talratix.app.TopNewsApplication;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.subscribers.MyProgressDialog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a BaseApi: the request on the io thread, the answer, the error or a stored answer to its
 * listener on the main thread.
 */
public class HttpManager {
    private static HttpManager instance;

    /**
     * Created lazily. The method is synchronized so concurrent first calls share one instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * The answer is {status, info, data}; the listener gets data, or the api's exception.
     */
    public void doHttpDeal(BaseApi api) {
        // With unwrap set, the api's own call maps each answer and throws ExceptionTopNews for a
        // status of zero or below.
        deal(api, true);
    }

    /**
     * The answer is plain text, handed over as it is.
     */
    public void doCCBHttpDeal(BaseApi api) {
        deal(api, false);
    }

    public void doWXHttpDeal(BaseApi api) {
        deal(api, false);
    }

    public void doVideoHttpDeal(BaseApi api) {
        deal(api, false);
    }

    private void deal(final BaseApi api, boolean unwrap) {
        // A cache without a key would share one entry between unrelated requests.
        final String key = api.isCache() && api.getMothed() != null ? api.getUrl() : null;
        if (key != null) {
            String cached = CookieDbUtil.getInstance().query(key, api.getCookieNetWorkTime());
            if (cached != null) {
                api.getListener().onCacheNext(cached);
                return;
            }
        }
        // The raw body of the last answer; stored only once the listener is given it.
        final String[] body = new String[1];
        // A new client is built for each request, so this api's connect timeout, in seconds,
        // applies only here.
        OkHttpClient.Builder client = new OkHttpClient.Builder().connectTimeout(api.getConnectionTime(), TimeUnit.SECONDS);
        if (key != null) {
            // The interceptor is added only when a cache key exists. peekBody copies the body
            // without consuming it, so the converter still reads the full stream. A response that
            // is not successful leaves body[0] null, so nothing is stored for it.
            client.addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                if (response.isSuccessful()) {
                    body[0] = response.peekBody(Long.MAX_VALUE).string();
                }
                return response;
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(client.build())
                .baseUrl(api.getBaseUrl())
                .addConverterFactory(new GsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        Observable<Object> observable = api.getObservable(retrofit);
        // A retry resubscribes and repeats the call. count starts at 1, so with retryCount 1 an
        // IOException is retried once, making two attempts in all.
        observable = observable.retry((count, e) -> count <= api.getRetryCount() && e instanceof IOException)
                .subscribeOn(Schedulers.io());
        // The map sits after retry, so an answer with status of zero or below fails at once
        // instead of being requested again.
        if (unwrap) {
            observable = observable.map(api);
        }
        RxAppCompatActivity activity = api.getRxAppCompatActivity();
        if (activity != null) {
            // Ends the stream when the activity is destroyed, so the listener hears nothing after
            // that point.
            observable = observable.compose(activity.<Object>bindUntilEvent(ActivityEvent.DESTROY));
        }
        // observeOn comes last, so the dialog, the cache save and every listener call run on the
        // main thread.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(api, key, body));
    }

    private static class ProgressSubscriber extends Subscriber<Object> {
        private final BaseApi api;
        private final String key;
        private final String[] body;
        private MyProgressDialog dialog;

        ProgressSubscriber(BaseApi api, String key, String[] body) {
            this.api = api;
            this.key = key;
            this.body = body;
        }

        @Override
        public void onStart() {
            if (api.isShowProgress() && api.getRxAppCompatActivity() != null) {
                dialog = new MyProgressDialog(api.getRxAppCompatActivity());
                dialog.setCancelable(api.isCancel());
                // Cancelling the dialog unsubscribes, which stops the request, and the listener
                // then gets no callback.
                dialog.setOnCancelListener(d -> unsubscribe());
                dialog.show();
            }
        }

        @Override
        public void onNext(Object o) {
            // When unwrapping, a failed status never reaches onNext, so only successful answers
            // are stored. The save happens before the listener runs.
            if (key != null && body[0] != null) {
                CookieDbUtil.getInstance().save(key, body[0]);
            }
            api.getListener().onNext(o);
        }

        @Override
        public void onError(Throwable e) {
            dismiss();
            // The server could not be reached or failed: a stored answer stands in for it.
            if (key != null && !(e instanceof ExceptionTopNews)) {
                String cached = CookieDbUtil.getInstance().query(key, api.getCookieNoNetWorkTime());
                if (cached != null) {
                    api.getListener().onCacheNext(cached);
                    return;
                }
            }
            // A network failure and the server's message are told; a status code (such as -1, not registered) is the caller's to read.
            if (api.isShowErrorToast()) {
                if (e instanceof SocketTimeoutException) {
                    TopNewsApplication.showToast("网络连接超时");
                } else if (e instanceof IOException) {
                    TopNewsApplication.showToast("网络中断，请检查您的网络状态");
                } else if (e instanceof ExceptionTopNews && e.getMessage() != null && !e.getMessage().matches("-?\\d+")) {
                    TopNewsApplication.showToast(e.getMessage());
                }
            }
            api.getListener().onError(e);
        }

        @Override
        public void onCompleted() {
            // The dialog closes on completion rather than in onNext, so it stays up while the
            // listener handles the answer.
            dismiss();
        }

        private void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Reads answers with gson; a String answer is the body text itself.
     */
    private static class GsonConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return value -> {
                try {
                    // A String answer skips gson and returns the raw text, which is how the
                    // plain-text services are read. The body is closed in either case.
                    return type == String.class ? value.string() : gson.fromJson(value.charStream(), type);
                } finally {
                    value.close();
                }
            };
        }
    }
}
