// Stand-in for the jiaodong weather module's screen com.example.jiaodong.tianqi.TianQiMainActivity.
package com.example.jiaodong.tianqi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TianQiMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("天气");
        setContentView(text);
    }
}
