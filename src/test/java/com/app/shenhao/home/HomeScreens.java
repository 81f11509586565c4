package com.app.shenhao.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.splash.SplashActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/**
 * Helpers of the home and user-centre tests: the state the splash screen leaves (menu, merchant,
 * login), MainActivity as the splash starts it, clicks on texts, and server config set per test.
 * The screen is tall enough for lists to lay out several rows.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class HomeScreens extends ServerTest {
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final Map<String, String> changedConfig = new LinkedHashMap<>();

    /** Closes the screens a test opened (their EventBus subscribers go), restores the server's config, forgets a link company. */
    @After
    public void closeScreens() throws InterruptedException {
        letAnswersLand();
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        opened.clear();
        changedConfig.forEach((k, v) -> server.store().config(k, v));
        changedConfig.clear();
        // The next test's application starts before the per-test reset of the preference cache.
        SharedPreferencesData.getInstance(app()).saveData("linkcompany", null);
    }

    /** Sets a config flag of the merchant's app menu on the server for this test. */
    protected static void config(String key, String value) {
        changedConfig.putIfAbsent(key, server.store().config(key));
        server.store().config(key, value);
    }

    /** What the splash screen does before MainActivity: the menu, the user's login (none: no user), the merchant. */
    protected static void enterAs(String user) {
        if (user == null) {
            loadMenu();
        } else {
            login(user, "123456");
        }
        final Object[] done = new Object[1];
        HttpDataRequest.getAdminInfo(app().getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                app().setAdminBean(JSON.parseObject(JSON.parseObject(s, JsonResultData.class).getData(), TbAdminBean.class));
                done[0] = true;
            }

            @Override
            public void error(Call call, Exception e, int id) {
                done[0] = e;
            }
        });
        waitFor(() -> done[0] != null);
        if (done[0] instanceof Exception) {
            fail(String.valueOf(done[0]));
        }
    }

    /** MainActivity as the splash screen starts it, once its screen shows the given text. */
    protected static MainActivity openMain(String waitText) {
        return open(new Intent(app(), MainActivity.class), waitText);
    }

    /**
     * A new start of the app from the launcher after consent: the application starts again (reading the
     * stored link company), and the screen the splash opens is returned once it shows the text.
     */
    protected static <T extends Activity> T launch(String waitText) {
        app().onCreate();
        SharedPreferencesData.getInstance(app()).saveData("privacyAgreement", "true");
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        opened.add(splash);
        return open(next(splash.get()), waitText);
    }

    /** Starts the activity an intent names, as the system would, and waits for the text. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent, String waitText) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            opened.add(c);
            waitFor(() -> screenText(c.get()).contains(waitText));
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last. */
    protected static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        return next;
    }

    /** Clicks the view and runs the main looper until the text shows on the screen. */
    protected static void clickUntil(Activity activity, int viewId, String text) {
        activity.findViewById(viewId).performClick();
        waitFor(() -> screenText(activity).contains(text));
    }

    /** Clicks the nearest clickable view around the visible text (a list row, a button). */
    protected static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no \"" + text + "\" on " + screenText(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, moving its clock on a frame at a time so that views are laid out again
     * (lists show rows that arrived), until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            idle(20);
            if (System.currentTimeMillis() > end) {
                fail("timed out on: " + (opened.isEmpty() ? "" : screenText(opened.get(opened.size() - 1).get())));
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while (for postDelayed work). */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
