/*
 * Asks the server for the stored user's offer image and loads the returned URL into the image view
 * with Glide. The request is an anonymous UserBaseApi whose observable calls getBaoxianImage with
 * the account and uid; it is passed to HttpManager with caching off. On success the image is
 * loaded, and on failure the error message is shown as a toast after the listener's default
 * handling.
 */
package com.talratix.ui.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.BaoxianImage;
import com.talratix.entities.UserEntity;
import com.talratix.http.HttpInterface;
import com.talratix.ui.user.datamanager.UserManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * 保险领取: shows the insurance offer image the server makes for the logged-in user. Callers
 * open it only when a user with a uid is stored.
 */
public class BaoxianAdvActivity extends BaseActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("领取保险");
        navRightButton.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.baoxian_adv_image);
        // Declared final so the anonymous Api can read it when HttpManager builds the observable.
        final UserEntity user = UserManager.getUser();
        // count/imgcount has no Api class of its own; this request is built here.
        UserBaseApi api = new UserBaseApi(onImageListener, this) {
            @Override
            public Observable getObservable(Retrofit retrofit) {
                return retrofit.create(HttpInterface.class).getBaoxianImage(user.getAccount(), user.getUid());
            }
        };
        // With caching off, each opening fetches the image from the server.
        api.setCache(false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * A field set when the activity is constructed, so it already exists when onCreate passes it
     * to the Api.
     */
    HttpOnNextListener<BaoxianImage> onImageListener = new HttpOnNextListener<BaoxianImage>() {
        @Override
        public void onNext(BaoxianImage baoxianImage) {
            // Glide.with(activity) ties the load to this activity's lifecycle.
            Glide.with(BaoxianAdvActivity.this).load(baoxianImage.getUrl()).into(imageView);
        }

        @Override
        public void onError(Throwable e) {
            // super.onError runs the listener's default error handling before the toast is shown.
            super.onError(e);
            TopNewsApplication.showToast(e.getMessage());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_baoxian_adv;
    }
}
