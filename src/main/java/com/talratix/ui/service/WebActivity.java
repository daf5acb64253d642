package com.talratix.ui.service;

import android.content.Intent;

import com.talratix.ui.main.activities.MainActivity;

/**
 * The in-app browser of ToolsWebActivity, for pages opened with "url" and "title". A page opened
 * from the splash ad ("adv" true) has nothing beneath it, so closing it opens MainActivity.
 */
public class WebActivity extends ToolsWebActivity {

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("adv", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
