package com.app.shenhao.baseframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.app.shenhao.baseframe.widget.CountDownTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The payment-deadline and SMS-resend countdown. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerViewTest {

    @Test
    public void countsDownEverySecondUnderTheCallersLabelAndReportsTheEnd() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        CountDownTimerView timer = new CountDownTimerView(65_000, 1000, text);
        final int[] finished = new int[1];
        timer.setCountDownTimerListener(() -> finished[0]++);
        assertEquals("1分05秒", text.getText().toString());
        timer.start();
        text.setText("剩余：" + text.getText());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("剩余：1分04秒", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("剩余：4秒", text.getText().toString());
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("剩余：0秒", text.getText().toString());
        assertEquals(1, finished[0]);

        assertEquals("1小时00分05秒", CountDownTimerView.formatTime(3_605_000));
        assertEquals("1秒", CountDownTimerView.formatTime(400)); // a part of a second left still shows
    }
}
