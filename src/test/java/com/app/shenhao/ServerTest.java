package com.app.shenhao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.websocket.JWebSocketClientService;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;

import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.callback.SimpleCallback;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.service.ShopCartService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.server.StubServer;

/**
 * Base of the tests that run the app against the stub server, which they start in this JVM. The
 * app's two fixed menu hosts reach it through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** A fresh server (seed data only) for each test class; none when -Dstub.port names a running one. */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        String port = System.getProperty("stub.port");
        if (port == null) {
            server = StubServer.start(0);
            port = String.valueOf(server.port());
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Each test has a new application, but three caches would outlive it: SharedPreferencesData keeps
     * the first context it is given, FileProvider the folders of the first application it served,
     * ShopCartService the first application.
     */
    @Before
    public void resetProcessCaches() throws ReflectiveOperationException {
        Field prefs = SharedPreferencesData.class.getDeclaredField("sharedPreferencesData");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field cart = ShopCartService.class.getDeclaredField("cartService");
        cart.setAccessible(true);
        cart.set(null, null);
    }

    /**
     * Lets answers still in flight (a login's chat-server address, say) arrive within this test: runs
     * the main looper until the app's HTTP client has had no call open for a while. (A late answer
     * would reach a later test's looper, and a screen or user that is gone.)
     */
    @After
    public void letAnswersLand() throws InterruptedException {
        Dispatcher calls;
        try {
            Field client = HttpRequestManage.class.getDeclaredField("client");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 30 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** The host hands a bound service's binder to the app, as the system does. */
    @Before
    public void bindableChatService() {
        ServiceController<JWebSocketClientService> service = Robolectric.buildService(JWebSocketClientService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), JWebSocketClientService.class), service.get().onBind(null));
        service.create();
    }

    protected static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers arrive on the main thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through MainApplication.userLogin, as the login screen does, after loading the menu. */
    protected static UserBean login(String username, String password) {
        loadMenu();
        final Object[] result = new Object[1];
        app().userLogin(app(), username, password, new LoginCallback() {
            @Override
            public void success(UserBean user, String data) {
                result[0] = user;
            }

            @Override
            public void failed(String msg) {
                result[0] = "failed: " + msg;
            }

            @Override
            public void error(String msg) {
                result[0] = "error: " + msg;
            }
        });
        waitFor(() -> result[0] != null);
        if (!(result[0] instanceof UserBean)) {
            fail(String.valueOf(result[0]));
        }
        return (UserBean) result[0];
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startScreen(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts, running the main looper (and its delayed posts) until there is one. */
    protected static Intent next(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Loads the merchant (TbAdminBean) as the splash does before any login. */
    protected static void loadMerchant() {
        final boolean[] done = new boolean[1];
        HttpDataRequest.getAdminInfo(app().getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int statusCode) {
                app().setAdminBean(JSON.parseObject(JSON.parseObject(result, JsonResultData.class).getData(), TbAdminBean.class));
                done[0] = true;
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> done[0]);
    }

    /** The texts of the visible TextViews (buttons, edit texts) of a view tree, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** All the visible texts of an activity's window, joined by newlines. */
    protected static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** Loads the app menu from the server, as the splash screen does. */
    protected static void loadMenu() {
        final String[] result = new String[1];
        app().initAppMeunu(app().getBasicCompanyID(), new SimpleCallback() {
            @Override
            public void succcess(String data) {
                result[0] = data;
            }

            @Override
            public void failed(String errmsg) {
                result[0] = "failed: " + errmsg;
            }
        });
        waitFor(() -> result[0] != null);
        if (!"true".equals(result[0])) {
            fail(result[0]);
        }
    }
}
