/*
 * Shows the violation lookup screen. It titles the toolbar and hides the right button, then posts
 * a request with no parameters to the address in the vio_codeurl string resource as soon as the
 * activity is created.
 */
package com.talratix.ui.service;

import android.os.Bundle;
import android.view.View;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.ui.service.http.HttpClient;
import com.talratix.ui.service.http.HttpHandler;

public class ViolationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means saved state is never restored, so a recreated screen starts fresh and
        // sends the request again.
        super.onCreate(null);
        initToolBar();
        getCode();
    }

    private void initToolBar() {
        navTitleView.setText("违章查询");
        navRightButton.setVisibility(View.GONE);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_violation;
    }

    private void getCode() {
        HttpClient.getInstance(this).post(getString(R.string.vio_codeurl), null, new HttpHandler() {
            @Override
            public void onHttpSuccess(String response) {
                super.onHttpSuccess(response);
            }

            @Override
            public void onHttpError(String errorMessage) {
                super.onHttpError(errorMessage);
            }
        });
    }
}
