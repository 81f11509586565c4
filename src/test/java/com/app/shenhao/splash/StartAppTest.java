package com.app.shenhao.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.shenhao.ServerTest;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        // A guest sees no price, neither in the category list nor among a product's recommendations.
        screen.findViewById(R.id.categoryBtn).performClick();
        waitFor(() -> screenText(screen).contains("黄芪  甘肃"));
        assertNoneShown(screen, R.id.ca_productMoney);
        View row = views(screen.getWindow().getDecorView(), R.id.ca_productTitle).get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = startScreen(next(screen));
        waitFor(() -> !views(detail.getWindow().getDecorView(), R.id.recomm_product_price).isEmpty()
                && detail.findViewById(R.id.detail_recommLy).isShown());
        show(detail);
        assertNoneShown(detail, R.id.recomm_product_price);
        assertTrue(detail.findViewById(R.id.priceGone).isShown() && !detail.findViewById(R.id.productDetailPrice).isShown());
    }

    /** Each view of this id on the screen is hidden, by itself or by a parent. */
    private static void assertNoneShown(Activity activity, int id) {
        List<View> views = views(activity.getWindow().getDecorView(), id);
        assertFalse(views.isEmpty());
        for (View v : views) {
            assertFalse(activity.getResources().getResourceEntryName(id), v.isShown());
        }
    }

    private static List<View> views(View view, int id) {
        List<View> out = new ArrayList<>();
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + "\n" + screenText(activity));
    }
}
