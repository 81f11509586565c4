package com.app.shenhao.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;

import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.Call;

/** Small steps shared by the start-up, login and register tests. */
public final class Steps {
    private Steps() {
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts, running the main looper (and its delayed posts) until there is one. */
    public static Intent next(Activity from) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Loads the merchant (TbAdminBean) as the splash does before any login. */
    public static void loadMerchant() {
        final boolean[] done = new boolean[1];
        HttpDataRequest.getAdminInfo(MainApplication.getInstance().getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int statusCode) {
                MainApplication.getInstance().setAdminBean(JSON.parseObject(
                        JSON.parseObject(result, JsonResultData.class).getData(), TbAdminBean.class));
                done[0] = true;
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                throw new AssertionError(e);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            pause();
        }
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
