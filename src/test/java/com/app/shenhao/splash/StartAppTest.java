package com.app.shenhao.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.shenhao.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app from the manifest's launcher intent and follows the screens it opens, printing
 * each one's activity and visible texts. With -Dstub.port=PORT it runs against a stub server that
 * is already running (README).
 */
public class StartAppTest extends ServerTest {

    @Test
    public void launcherReachesTheHomeScreenAfterConsent() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launch);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        show(splash.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity screen = startScreen(next(splash.get()));
        show(screen);
        // The menu allows guests (supportEnter): the splash logs in as a tourist and opens home.
        assertEquals("com.app.shenhao.screen.home.MainActivity", screen.getClass().getName());
        waitFor(() -> screenText(screen).contains("黄芪"));
        show(screen);
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + "\n" + screenText(activity));
    }
}
