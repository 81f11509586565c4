package com.app.shenhao.address;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.ServerTest;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Consumer;

/** Screen helpers of the address, chat and merchant tests. */
public final class Ui {
    private Ui() { }

    /** Runs a caller's start code on a plain host activity and builds the activity it starts. */
    public static Activity open(Consumer<Activity> caller) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        Activity a = ServerTest.startScreen(next);
        settle();
        return a;
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The row of the list that shows the text, scrolled into view. */
    public static View row(RecyclerView list, String text) {
        long end = System.currentTimeMillis() + 20000;
        for (int next = 0; System.currentTimeMillis() < end; next++) {
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (count > 0) list.scrollToPosition(next % count);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps a row of a list that may not be laid out in a window (a popup's). */
    public static void clickRow(RecyclerView list, int position) {
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }
}
