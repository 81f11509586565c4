package com.app.shenhao.baseframe.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down and writes the time left into a TextView every interval ("1小时05分09秒",
 * "5分09秒", "9秒"), keeping any text the caller put before the time; calls timeFinish() at the
 * end. The starting time is written at once, so a caller may put a label before it.
 */
public class CountDownTimerView extends CountDownTimer {

    public interface countDownTimerListener {
        void timeFinish();
    }

    private final TextView textView;
    private countDownTimerListener listener;
    private String lastShown;

    public CountDownTimerView(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        show(millisInFuture);
    }

    public void setCountDownTimerListener(countDownTimerListener listener) {
        this.listener = listener;
    }

    /** Whole seconds left, rounded up, as shown text. */
    public static String formatTime(long millis) {
        long seconds = (Math.max(millis, 0) + 999) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format("%d小时%02d分%02d秒", h, m, s);
        }
        if (m > 0) {
            return String.format("%d分%02d秒", m, s);
        }
        return s + "秒";
    }

    private void show(long millisLeft) {
        if (textView == null) {
            return;
        }
        String current = textView.getText().toString();
        String prefix = lastShown != null && current.endsWith(lastShown) ? current.substring(0, current.length() - lastShown.length()) : "";
        lastShown = formatTime(millisLeft);
        textView.setText(prefix + lastShown);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        show(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        show(0);
        if (listener != null) {
            listener.timeFinish();
        }
    }

}
