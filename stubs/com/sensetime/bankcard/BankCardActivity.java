// Stand-in for the SenseTime OCR SDK's bank-card scanning screen com.sensetime.bankcard.BankCardActivity:
// there is no camera, so it only says so and never detects a card.
package com.sensetime.bankcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sensetime.card.CardScanner;

public abstract class BankCardActivity extends Activity {
    private final CardScanner scanner = new CardScanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("没有相机，无法扫描银行卡");
        setContentView(text);
    }

    public CardScanner getCardScanner() {
        return scanner;
    }
}
