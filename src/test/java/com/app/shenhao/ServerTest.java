package com.app.shenhao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.app.shenhao.baseframe.websocket.JWebSocketClientService;

import com.app.shenhao.callback.SimpleCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Base of the tests that run the app against the stub server, which they start in this JVM. The
 * app's two fixed menu hosts reach it through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
    }

    /** The host hands a bound service's binder to the app, as the system does. */
    @Before
    public void bindableChatService() {
        JWebSocketClientService service = Robolectric.buildService(JWebSocketClientService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), JWebSocketClientService.class), service.onBind(null));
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
