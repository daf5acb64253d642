// Stand-in for the SenseTime OCR SDK's ID-card scanning screen com.sensetime.idcard.IDCardActivity: there
// is no camera, so it only says so and never detects a card.
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.sensetime.card.Card;
import com.sensetime.card.CardScanner;

public abstract class IDCardActivity extends Activity {
    private final CardScanner scanner = new CardScanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("没有相机，无法扫描身份证");
        setContentView(text);
    }

    public CardScanner getCardScanner() {
        return scanner;
    }

    public void pauseScanning() {
    }

    public void resumeScanning() {
    }

    public abstract void onCardDetected(Card result, Bitmap cardImage, Bitmap rectifiedCard, Bitmap faceImage);
}
