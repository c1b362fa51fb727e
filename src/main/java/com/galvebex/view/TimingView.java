package com.galvebex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码按钮：startTiming 后禁用并倒计时 60 秒，结束后恢复原文字并可再次点击。
 * The screen sends the code in its own click handler and calls startTiming once the server
 * accepts.
 */
public class TimingView extends TextView {

    private static final int TOTAL_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence normalText;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Runs once a second. The first run shows 59, so the label counts down from 60 to 1
            // and is restored after 60 seconds.
            seconds--;
            if (seconds > 0) {
                setText(seconds + "秒后重新获取");
                handler.postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    public TimingView(Context context) {
        super(context);
    }

    public TimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时。A second call while counting starts the 60 s over.
     */
    public void startTiming() {
        // Saves the label only while idle, so a restart does not keep the countdown text as the
        // label to restore.
        if (seconds <= 0) {
            normalText = getText();
        }
        // Removes the pending tick so a restart never runs two countdowns at once.
        handler.removeCallbacks(tick);
        seconds = TOTAL_SECONDS;
        setEnabled(false);
        setText(seconds + "秒后重新获取");
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown when the screen goes away, so the handler holds no view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
