// Stand-in for the jiaodong weather module's air-quality screen com.example.jiaodong.tianqi.KonaQiActivity.
package com.example.jiaodong.tianqi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class KonaQiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("空气质量");
        setContentView(text);
    }
}
