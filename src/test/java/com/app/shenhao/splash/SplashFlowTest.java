/*
 * Exercises the launcher activity's start-up against the stub server of ServerTest. launch builds
 * the activity from the package's launch intent and advances the main looper so its first requests
 * and delays run. Helper methods find the showing alert, wait for it, press its buttons and read
 * its message. Tests change rows in server.store() or system properties and put them back in
 * finally blocks, since the store and proxy settings are shared with later tests. Consent is kept
 * in the privacyAgreement preference, which agreed() sets so a launch skips the privacy dialog.
 */
package com.app.shenhao.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.tool.FileUtils;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The launcher's start-up jobs: remote config, consent, update check, merchant info and auto-login. */
public class SplashFlowTest extends ServerTest {

    /**
     * Each call builds a new activity, so a second call acts as a second app start. The two
     * seconds of looper time let the splash's posted delays run before the test inspects it.
     */
    private static SplashActivity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static void agreed() {
        // Writes the same value the consent dialog stores on agreeing, so the next launch goes
        // straight to the later start-up steps.
        SharedPreferencesData.getInstance(app()).saveData("privacyAgreement", "true");
    }

    /** The alert showing (the privacy or the update dialog; the loading spinner is a plain Dialog). */
    private static Dialog alert() {
        // Dialogs from earlier launches stay in this list, which is why tests reset it between
        // launches. Only an alert that is still showing counts, of either AlertDialog class; the
        // first one found is returned, or null when none shows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d instanceof android.app.AlertDialog || d instanceof androidx.appcompat.app.AlertDialog)) {
                return d;
            }
        }
        return null;
    }

    private static Dialog waitForDialog() {
        // Each poll advances the looper by 100 ms, so the server's answer can arrive and the
        // dialog can be posted before alert() looks again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return alert() != null;
        });
        return alert();
    }

    private static void click(Dialog dialog, int which) {
        // The button is fetched through whichever AlertDialog class was shown, because each class
        // declares its own getButton.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Idling after the click runs what the button's handler posted, such as finishing the
        // splash or starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(Dialog dialog) {
        // AlertDialog shows its message in the view with the framework id android.R.id.message, so
        // the text is read from there.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void bothMenuHostsDownKeepsTheSplashWithAMessage() throws Exception {
        // Binding port 0 gets a free port from the OS. Closing the socket at once leaves a port
        // with nothing listening on it.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Pointing both proxy ports there makes every request through the proxy be refused, so
        // both menu hosts count as down.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            SplashActivity splash = launch();
            // After the failure toast, three more seconds of looper time show that the splash
            // takes no later step: it stays open, starts nothing and shows no alert.
            waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertNull(alert());
        } finally {
            // Points the proxy back at the stub server even when an assertion fails, so later
            // tests reach it.
            startServerProxy();
        }
    }

    private static void startServerProxy() {
        // Sends both HTTP and HTTPS proxy traffic to the stub server's port.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    @Test
    public void privacyConsentDisagreeLeavesAgreeGoesOnAndIsRemembered() {
        // No consent is saved yet, so this first launch must show the privacy dialog.
        SplashActivity first = launch();
        Dialog dialog = waitForDialog();
        // The two links open the agreements: user agreement page 1, privacy policy page 0.
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        int[] pages = {WebAgreementActivity.AGREEMENT_USER, WebAgreementActivity.AGREEMENT_PRIVATY};
        String[] links = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            // The span under the first character of each link text is clicked directly. Each click
            // must start the agreement screen with the viewIndex from pages at the same position.
            int at = text.toString().indexOf(links[i]);
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
            Intent page = shadowOf(first).getNextStartedActivity();
            assertEquals(WebAgreementActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getIntExtra("viewIndex", -1));
        }
        // Disagreeing must finish the splash without starting a screen and without saving consent.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNotEquals("true", SharedPreferencesData.getInstance(app()).getData("privacyAgreement"));

        // Clears the dialogs of the first launch, so alert() sees only those of the next one.
        ShadowDialog.reset();
        SplashActivity second = launch();
        // Agreeing saves the consent flag, and the start-up then reaches the home screen.
        click(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("true", SharedPreferencesData.getInstance(app()).getData("privacyAgreement"));
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());

        // Once agreed, the next start asks no more.
        ShadowDialog.reset();
        // With consent saved, the third launch reaches home, and alert() must find no dialog.
        SplashActivity third = launch();
        assertEquals(MainActivity.class.getName(), next(third).getComponent().getClassName());
        assertNull(alert());
    }

    @Test
    public void newerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
        agreed();
        // Version code 2 on the server is expected to trigger the update dialog. The finally block
        // sets it back to 1 so later launches see no update.
        JSONObject version = server.store().first("versions", "companyId", 5);
        version.put("versioncode", 2);
        byte[] apk = "apk bytes".getBytes("UTF-8");
        // The download is served from this store path. The same bytes must then end up in the
        // app's disk cache directory under the file name.
        server.store().putFile("certificate/apk/5/kangning.apk", apk);
        try {
            SplashActivity splash = launch();
            Dialog dialog = waitForDialog();
            assertEquals("检测到新版本，是否更新？", dialogText(dialog));
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            Intent install = next(splash);
            // The installer intent must view the downloaded file with the package-archive MIME
            // type.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().toString(), install.getData().getPath().endsWith("/kangning.apk"));
            assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getDiskCacheDir(app()), "kangning.apk").toPath()));
        } finally {
            version.put("versioncode", 1);
        }
    }

    @Test
    public void refusingAForcedUpdateEndsTheApp() {
        agreed();
        JSONObject version = server.store().first("versions", "companyId", 5);
        version.put("versioncode", 2);
        // With forcetype 1 the update is forced, so pressing the negative button is expected to
        // end the app instead of going on.
        version.put("forcetype", 1);
        // The current security manager is saved here and restored right after the click.
        SecurityManager before = System.getSecurityManager();
        try {
            SplashActivity splash = launch();
            Dialog dialog = waitForDialog();
            // Installed only once the dialog shows, so the launch itself runs without it.
            // checkPermission allows everything, so only exit is refused.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    // Throwing turns the exit call into an exception the test can catch, so the
                    // JVM keeps running. The message carries the exit status.
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                click(dialog, DialogInterface.BUTTON_NEGATIVE);
                fail("the app went on");
            } catch (SecurityException e) {
                // Exit status 1 is expected. The process must also be reported killed, and the
                // splash finishing with no next screen.
                assertEquals("exit 1", e.getMessage());
            } finally {
                System.setSecurityManager(before);
            }
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            version.put("versioncode", 1);
            version.put("forcetype", 0);
        }
    }

    @Test
    public void merchantInfoIsLoadedAndItsSplashImageShownOnTheNextStart() throws Exception {
        agreed();
        // A merchant the server stops serving after its menu was given sends the user to the login screen.
        JSONObject removed = server.store().get("admins", 5);
        try {
            SplashActivity splash = launch();
            // The row is removed only after the company name is set. The removal therefore affects
            // the start-up's later requests, after the menu was already given.
            waitFor(() -> app().getCompanyName() != null);
            server.store().table("admins").remove(removed);
            Intent next = next(splash);
            assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("服务器数据升级中，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reinserting at index 0 restores the table's former order for later lookups.
            server.store().table("admins").add(0, removed);
        }

        JSONObject admin = server.store().get("admins", 5);
        // A 20 by 30 PNG is served under the name put in openscreenpic1, so the start-up has a
        // splash image to fetch and save.
        admin.put("openscreenpic1", "open1.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        server.store().putFile("avatar/admin/open1.png", png.toByteArray());
        try {
            SplashActivity splash = launch();
            // Waits until the start-up has started its next screen before the saved merchant data
            // and image are checked.
            next(splash);
            assertEquals("康宁医药有限公司", app().getAdminBean().getFullname());
            // The image name and the local file path are stored in preferences, and the file must
            // not be empty.
            assertEquals("open1.png", SharedPreferencesData.getInstance(app()).getData("openScreen"));
            String saved = SharedPreferencesData.getInstance(app()).getData("imgFilePath");
            assertTrue(saved, new File(saved).length() > 0);

            // A further launch must show the saved image in firstBgImg, which is polled until a
            // drawable is set.
            SplashActivity next = launch();
            waitFor(() -> ((ImageView) next.findViewById(R.id.firstBgImg)).getDrawable() != null);
        } finally {
            // An empty name returns the admin row to having no splash image for later tests.
            admin.put("openscreenpic1", "");
        }
    }

    @Test
    public void savedSessionLogsInAgainAndARestoredScreenRestartsFromTheSplash() {
        agreed();
        // Logging in saves the session. Clearing the user in memory then leaves only the saved
        // session for the splash to log in with.
        login("test", "123456");
        app().setUserInfo(null);
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("test", app().getUserInfo().getUsername());

        // A saved account whose password changed meanwhile goes to the login screen.
        server.store().user("test").put("password", "654321");
        try {
            // The password was changed on the server after the session was saved, so this launch's
            // login fails. It must go to the login screen with the wrong-password toast.
            SplashActivity again = launch();
            assertEquals(MainLoginActivity.class.getName(), next(again).getComponent().getClassName());
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        } finally {
            server.store().user("test").put("password", "123456");
        }

        // The system recreating a screen from saved state sends the app back through the launcher.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).get();
        // An empty Bundle is passed as saved state. The activity must finish and start the splash
        // again with the launcher category.
        assertTrue(restored.isFinishing());
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
