// Stand-in for the CCB company-bank SDK's screen com.ccb.companybank.CCBMainActivity: no bank service,
// so it only shows the address it was given (HostAddress.postUrl).
package com.ccb.companybank;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ccb.companybank.constant.HostAddress;

public class CCBMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("建设银行\n" + HostAddress.postUrl);
        setContentView(text);
    }
}
