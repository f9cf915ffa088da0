/*
 * Displays a countdown as hours, minutes and seconds in a TextView. setTime turns the three parts
 * into one total of seconds and shows it at once. startTimer posts a one-second Runnable that
 * decrements the total, redraws and reposts itself until zero. Every entry point removes pending
 * callbacks first, so at most one tick chain runs at a time.
 */
package qualador.aijihui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本
 * Shows the time left as HH:mm:ss and counts down once a second after startTimer, stopping at
 * 00:00:00. setTime followed by startTimer restarts the count, which suits a recycled list row.
 */
public class CountDownTimerView extends TextView {
    /**
     * tick runs on the UI thread via postDelayed, so setTime and startTimer must be called there
     * too, or they would race it on this shared count.
     */
    private long secondsLeft = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                secondsLeft--;
            }
            showTime();
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops a running count and shows the new time; null parts count as 0.
     */
    public void setTime(Integer hour, Integer minute, Integer second) {
        removeCallbacks(tick);
        // Example: 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725. The long literals make each product
        // long, so large hour values do not overflow int.
        secondsLeft = (hour == null ? 0 : hour) * 3600L
                + (minute == null ? 0 : minute) * 60L
                + (second == null ? 0 : second);
        showTime();
    }

    public void startTimer() {
        removeCallbacks(tick);
        if (secondsLeft > 0) {
            postDelayed(tick, 1000);
        }
    }

    private void showTime() {
        // 3725 seconds shows as 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5, that is
        // 01:02:05. Hours past 99 widen the field.
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the tick chain, which would otherwise keep posting to a view
        // that is no longer attached.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
