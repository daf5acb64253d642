/*
 * Shows the activity_zheng_wu_he_zuo layout as a plain screen with no behavior of its own.
 */
package com.talratix.ui.government.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talratix.R;

public class ZhengWuHeZuoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zheng_wu_he_zuo);
    }
}
