/*
 * Checks work the application does outside any single screen, using the HomeScreens helpers and
 * the test server's store. Push registration is tracked through the app's device token before and
 * after the stored privacy consent. Crash reporting is tested by throwing on a fresh thread and
 * waiting for a file under crash/ in the store. Link attribution is tested by calling the
 * application's private link listener via reflection and then relaunching. Foreground tracking
 * steps MainActivity's lifecycle by hand and reads the started-screen count. Preferences a test
 * changes are cleared in finally blocks.
 */
package com.app.shenhao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.widget.CrashHandler;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.screen.home.MainActivity;
import com.umeng.umlink.UMLinkListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Push registration, the crash handler, install/deep-link attribution, foreground bookkeeping. */
public class BackgroundJobsTest extends HomeScreens {

    @Test
    public void pushRegistersOnlyAfterPrivacyConsent() {
        enterAs("test");
        openMain("黄芪");
        // A second of looper time lets delayed registration work run, so a null token here means
        // registration really waits for consent.
        idle(1000);
        assertNull(app().getAppDeviceToken());

        // Consent is the string "true" under "privacyAgreement", the same key launch writes;
        // opening MainActivity again must now yield a token.
        SharedPreferencesData.getInstance(app()).saveData("privacyAgreement", "true");
        openMain("黄芪");
        // waitFor fails after about 20 seconds of wall time, so a registration that never happens
        // fails the test rather than hanging it.
        waitFor(() -> app().getAppDeviceToken() != null);
    }

    @Test
    public void anUncaughtCrashIsLoggedToAFileAndSentToTheServer() throws Exception {
        loadMenu();
        // The CrashHandler singleton must be the JVM's default handler by now, since it is what
        // receives the worker's uncaught exception.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash for the handler");
        });
        worker.start();
        // Throwing on a separate thread keeps the test thread alive; join returns once the handler
        // has run on the worker.
        worker.join();
        // The upload is asynchronous, so the store's file names are polled for the crash/ prefix
        // before the first match is read as UTF-8 and searched for the message.
        waitFor(() -> server.store().files().stream().anyMatch(f -> f.startsWith("crash/")));
        String path = server.store().files().stream().filter(f -> f.startsWith("crash/")).findFirst().get();
        assertTrue(new String(server.store().file(path), StandardCharsets.UTF_8).contains("crash for the handler"));
    }

    @Test
    public void anInviteLinkBindsTheCompanyAndTheInviter() throws Exception {
        // The attribution stand-in reports no install parameters: the default company, no inviter.
        assertEquals(5, app().getBasicCompanyID());
        assertEquals(0, app().getYqrUid());
        assertNull(SharedPreferencesData.getInstance(app()).getData("linkcompany"));

        // A link as the attribution service hands it to the app's listener.
        Field field = MainApplication.class.getDeclaredField("umlinkAdapter");
        // The field is private, so setAccessible is needed to fetch the listener the application
        // holds.
        field.setAccessible(true);
        // Values arrive as strings: "uid" 3 becomes the inviter and "linkcompany" 6 moves the
        // company from 5 to 6, also stored as "6".
        HashMap<String, String> query = new HashMap<>();
        query.put("uid", "3");
        query.put("linkcompany", "6");
        try {
            ((UMLinkListener) field.get(app())).onLink("invite", query);
            assertEquals(6, app().getBasicCompanyID());
            assertEquals(3, app().getYqrUid());
            assertEquals("6", SharedPreferencesData.getInstance(app()).getData("linkcompany"));
            // The next start from the launcher is the linked merchant's shop.
            launch("道地药材");
            assertEquals("安国药材行", app().getCompanyName());
        } finally {
            // The next test's application starts before the per-test reset of the preference cache.
            SharedPreferencesData.getInstance(app()).saveData("shareUid", null);
        }

        // MainActivity passes a link it is opened with to the service, which recognises none here.
        app().setBasicCompanyID(5);
        // Company 5 is set back first so the merchant fetch in enterAs uses the default again; the
        // linked intent only has to bring up the home screen.
        enterAs("test");
        open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://link.example/invite?uid=3"))
                .setClass(app(), MainActivity.class), "黄芪");
    }

    @Test
    public void startedScreensAreCountedToTellForegroundFromBackground() throws InterruptedException {
        enterAs("test");
        // Built directly rather than through open so the test drives pause, stop, start and resume
        // itself; it is not in HomeScreens' opened list, hence the destroy in finally.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        try {
            waitFor(() -> screenText(main.get()).contains("黄芪"));
            assertEquals(1, app().getCountActivity());
            assertFalse(app().isBackground());
            // Stopping the only started screen takes the count from 1 to 0, which isBackground
            // reports as true; start brings it back to 1.
            main.pause().stop();
            assertEquals(0, app().getCountActivity());
            assertTrue(app().isBackground());
            main.start().resume();
            assertEquals(1, app().getCountActivity());
            assertFalse(app().isBackground());

            // A single back press only shows the toast and leaves the activity running.
            main.get().onBackPressed();
            assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
            assertFalse(main.get().isFinishing());
        } finally {
            // Pending server answers are let in before destroying, as closeScreens does for the
            // screens it tracks.
            letAnswersLand();
            main.pause().stop().destroy();
        }
    }
}
