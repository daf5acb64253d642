/*
 * Counts down from three on the view's own message queue. start resets the count, shows the view
 * and posts tick for one second later. Each tick lowers the count and either reposts itself or
 * ends. finishCount is where both the count reaching zero and a tap made while counting arrive.
 * Detaching drops any pending tick, so the timer cannot fire once the view has left the window.
 */
package com.talratix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The splash screen's skip button. Hidden until start(), then shows "跳过" with the seconds left
 * and calls onFinishCount when they run out, or at once when tapped.
 */
public class CountDownView extends TextView {
    private static final int SECONDS = 3;

    private CountDownTimerListener countDownTimerListener;
    private int secondsLeft;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With SECONDS at 3 the text reads 3, then 2, then 1, and the third tick, three
            // seconds after start, ends the count.
            secondsLeft--;
            if (secondsLeft > 0) {
                showSeconds();
                postDelayed(this, 1000);
            } else {
                finishCount();
            }
        }
    };

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before start or after the end are ignored.
                if (counting) {
                    finishCount();
                }
            }
        });
    }

    public void setCountDownTimerListener(CountDownTimerListener countDownTimerListener) {
        this.countDownTimerListener = countDownTimerListener;
    }

    public void start() {
        secondsLeft = SECONDS;
        counting = true;
        showSeconds();
        setVisibility(VISIBLE);
        if (countDownTimerListener != null) {
            countDownTimerListener.onStartCount();
        }
        postDelayed(tick, 1000);
    }

    private void showSeconds() {
        setText("跳过 " + secondsLeft);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this a pending tick would still run, and could call the listener, after the view
        // is gone.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void finishCount() {
        counting = false;
        // Needed on the tap path, where a tick is still pending.
        removeCallbacks(tick);
        if (countDownTimerListener != null) {
            countDownTimerListener.onFinishCount();
        }
    }
}
