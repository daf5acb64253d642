package com.talratix.ui.user.activity;

import android.os.Bundle;

import com.talratix.R;
import com.talratix.ui.service.ToolsWebActivity;

/**
 * 用户协议与隐私政策: the agreement page in the in-app browser, titled by the "title" extra.
 */
public class AboutUsActivity extends ToolsWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ToolsWebActivity loads the "url" extra, so the page address is set before it starts.
        getIntent().putExtra("url", getString(R.string.about_us_privacy_url));
        super.onCreate(savedInstanceState);
    }
}
