// Stand-in for the SenseTime OCR SDK's bank-card scanning screen com.sensetime.bankcard.BankCardActivity:
// there is no camera, so it only says so; a card handed to onCardDetected (the scanner's callback) goes back
// to the caller as the screen's result, as the SDK's screen does.
package com.sensetime.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sensetime.card.Card;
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

    public void onCardDetected(Card result, Bitmap cardImage, Bitmap rectifiedCard) {
        Intent intent = new Intent();
        intent.putExtra("com.sensetime.card.scanResult", result);
        setResult(1, intent);
        finish();
    }
}
