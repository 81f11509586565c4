/*
 * Walks through the screens behind the Me tab. meTab logs in, opens MainActivity and clicks the
 * user button until a given text shows. Each test then clicks its way into a UserManageActivity
 * page and checks both the screen and the stub server's store. Tests that change favourites,
 * browse logs or the password copy or reset those rows in finally, since later tests share the
 * store. Several checks read what SharedPreferencesData keeps locally, such as the saved user
 * under key 5 and the list of past logins.
 */
package com.app.shenhao.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.home.HomeScreens;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The user centre ("我的") and the screens it opens: favourites, history, qualifications, profile, account, settings. */
public class UserCenterTest extends HomeScreens {

    /** Logs in, opens MainActivity and its Me tab. */
    private static MainActivity meTab(String user, String waitText) {
        // clickUntil repeats the user-button click until waitText appears, so the returned
        // activity already shows the Me page.
        enterAs(user);
        MainActivity main = openMain("黄芪");
        clickUntil(main, R.id.userBtn, waitText);
        return main;
    }

    /** The Me toolbar's right (settings) button. */
    private static View settingsButton(View view) {
        // A depth-first search that returns the first ImageButton with a click listener, in child
        // order. It returns null when the subtree has none, so the caller must pass a view that
        // contains the button.
        if (view instanceof ImageButton && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = settingsButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void favouritesListsAndRemovesTheChosenProducts() {
        // Copies user 1's favourites before the test deletes them, so the finally block can add
        // them back even after a failure.
        List<JSONObject> saved = new ArrayList<>(server.store().favorites(1));
        try {
            MainActivity main = meTab("test", "我的收藏");
            clickText(main, "我的收藏");
            // The price-drop text shows only once the favourites have loaded, so open waits for
            // it.
            UserManageActivity favourites = open(started(main), "比收藏时降价5.0元");
            clickText(favourites, "编辑");
            // Choosing all and then pressing fav_cancel removes every chosen favourite on the
            // server. The server list must empty, and then the empty layout must show.
            favourites.findViewById(R.id.fav_choseAll).performClick();
            favourites.findViewById(R.id.fav_cancel).performClick();
            waitFor(() -> server.store().favorites(1).isEmpty());
            waitFor(() -> favourites.findViewById(R.id.fav_emptyLy).isShown());
        } finally {
            server.store().table("favorites").addAll(saved);
        }
    }

    @Test
    public void rowTapsInEditModeChooseEachTappedFavourite() {
        List<JSONObject> saved = new ArrayList<>(server.store().favorites(1));
        // Adds a second favourite for user 1, so edit mode has two rows to choose one by one.
        server.store().table("favorites").add(new JSONObject(true).fluentPut("id", 90).fluentPut("uid", 1).fluentPut("pid", 101)
                .fluentPut("collectionprice", 32.5).fluentPut("collectiondate", "2024-03-06 10:00:00"));
        try {
            MainActivity main = meTab("test", "我的收藏");
            clickText(main, "我的收藏");
            UserManageActivity favourites = open(started(main), "比收藏时降价5.0元");
            clickText(favourites, "编辑");
            RecyclerView list = favourites.findViewById(R.id.favorite_productlist);
            assertEquals(2, list.getChildCount());
            // Each row tap in edit mode chooses that row. With both rows chosen, the removal must
            // empty the server list just as choose-all does.
            list.getChildAt(0).performClick();
            list.getChildAt(1).performClick();
            favourites.findViewById(R.id.fav_cancel).performClick();
            waitFor(() -> server.store().favorites(1).isEmpty());
        } finally {
            // Drops every favourite of user 1, the added row included, before restoring the saved
            // copies, so the saved ones are not doubled.
            server.store().table("favorites").removeIf(f -> f.getIntValue("uid") == 1);
            server.store().table("favorites").addAll(saved);
        }
    }

    @Test
    public void browsingHistoryIsShownByDayAndCleared() {
        List<JSONObject> saved = new ArrayList<>(server.store().where("browseLogs", "uid", 1));
        try {
            MainActivity main = meTab("test", "我的足迹");
            clickText(main, "我的足迹");
            // History is grouped by day: a second day header and a product name must also be on
            // screen.
            UserManageActivity history = open(started(main), "2024-03-30");
            assertTrue(screenText(history).contains("2024-03-31") && screenText(history).contains("板蓝根颗粒"));
            clickText(history, "清空");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming the dialog must delete all of user 1's browse logs on the server, and
            // then the empty layout must show.
            waitFor(() -> server.store().where("browseLogs", "uid", 1).isEmpty());
            waitFor(() -> history.findViewById(R.id.brows_emptyLy).isShown());
        } finally {
            server.store().table("browseLogs").addAll(saved);
        }
    }

    @Test
    public void merchantQualificationsShowTheCompanysCertificates() {
        MainActivity main = meTab("test", "我的资质");
        clickText(main, "我的资质");
        // An empty wait text opens the page without waiting. The list is then polled until its
        // adapter holds two items, which matches the count of honor rows in the store's lunbotu
        // table.
        UserManageActivity qualifications = open(started(main), "");
        RecyclerView list = qualifications.findViewById(R.id.zizhiRv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, server.store().where("lunbotu", "imgtype", "honor").size());
    }

    @Test
    public void profileShowsTheUserAndUploadsANewAvatarFromTheGallery() throws Exception {
        MainActivity main = meTab("test", "账号：test");
        main.findViewById(R.id.userheadInfoLy).performClick();
        UserManageActivity profile = open(started(main), "单体药店");
        assertTrue(screenText(profile).contains("河北省河北省石家庄市桥西区自强路10号"));

        // Granting both image-read permissions lets the gallery choice go on without a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.userHeadLy).performClick();
        // The avatar choices open in a popup window, which is found through the application's
        // shadow.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.selectPhoto).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 40 by 40 PNG is written to the cache directory, and its file URI is returned as the
        // data of the pick result.
        File photo = new File(app().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload must set avatarname on the server user, and the app's in-memory user must
        // then carry the same name.
        waitFor(() -> !server.store().user("test").getString("avatarname").isEmpty());
        waitFor(() -> server.store().user("test").getString("avatarname").equals(app().getUserInfo().getAvatarname()));
    }

    @Test
    public void accountDetailsAndPasswordChangeLeadBackToLogin() {
        config("proFavorite", "false");
        try {
            MainActivity main = meTab("test", "账号与安全");
            clickText(main, "账号与安全");
            UserManageActivity account = open(started(main), "test@example.com");
            assertTrue(screenText(account).contains("测试大药房"));
            clickText(account, "修改密码");
            waitFor(() -> screenText(account).contains("确定修改"));
            ((EditText) account.findViewById(R.id.oldpassword)).setText("123456");
            ((EditText) account.findViewById(R.id.newpassword)).setText("654321");
            ((EditText) account.findViewById(R.id.passwordsure)).setText("654321");
            clickText(account, "确定修改");
            // Changing the password logs the user out. The in-memory user becomes null, the server
            // keeps the new password, and no saved user is left under key 5.
            waitFor(() -> app().getUserInfo() == null);
            assertEquals("654321", server.store().user("test").getString("password"));
            assertNull(SharedPreferencesData.getInstance(app()).getUserInfo(5));
            Intent login = started(account);
            assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
            // The mask checks only that the clear-task flag is set on the login intent, whatever
            // other flags it has.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } finally {
            // Puts the old password back, since later tests log in with it.
            server.store().user("test").put("password", "123456");
        }
    }

    @Test
    public void switchingToAnotherSavedAccountLogsItIn() {
        // Logging in as ywy first puts that account in the saved list. meTab then logs in as test,
        // so the switch screen has another account to offer.
        login("ywy", "123456");
        MainActivity main = meTab("test", "我的收藏");
        // The settings button is found by type, as the first clickable ImageButton in the Me
        // toolbar.
        settingsButton(main.findViewById(R.id.userCenter_toolBar)).performClick();
        UserManageActivity settings = open(started(main), "切换账号");
        clickText(settings, "切换账号");
        waitFor(() -> screenText(settings).contains("王业务"));
        // Choosing the other account must log it in, start MainActivity and make it the saved user
        // under key 5.
        clickText(settings, "王业务");
        waitFor(() -> "ywy".equals(app().getUserInfo().getUsername()));
        assertEquals(MainActivity.class.getName(), started(settings).getComponent().getClassName());
        assertEquals("ywy", SharedPreferencesData.getInstance(app()).getUserInfo(5).getUsername());
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() throws InterruptedException {
        MainActivity main = meTab("test", "我的收藏");
        letAnswersLand();
        // Opens the settings page directly through the fragmentId extra instead of through the
        // toolbar button.
        UserManageActivity settings = open(new Intent(main, UserManageActivity.class).putExtra("fragmentId", UserManageActivity.FRAGMENT_USERSET), "退出登录");
        clickText(settings, "退出登录");
        // These checks run right after the click with no waiting, so logout must clear the user in
        // memory and in preferences before the click returns.
        assertNull(app().getUserInfo());
        assertNull(SharedPreferencesData.getInstance(app()).getUserInfo(5));
        Intent login = started(settings);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void accountCancellationNeedsConsentThenDialsTheMerchant() {
        MainActivity main = meTab("test", "我的收藏");
        UserManageActivity settings = open(new Intent(main, UserManageActivity.class).putExtra("fragmentId", UserManageActivity.FRAGMENT_USERSET), "注销账号");
        clickText(settings, "注销账号");
        // Pressing call before the consent box is ticked must only toast a reminder.
        waitFor(() -> screenText(settings).contains("联系客服注销"));
        settings.findViewById(R.id.logoffCallBtn).performClick();
        assertEquals("请勾选知情同意选项", ShadowToast.getTextOfLatestToast());

        // The user denies the call permission: the app explains why it asks.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        // Turning the rationale on and registering the phone permission group let the permission
        // library build its explanation dialog, with the group's label.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        PermissionGroupInfo phoneGroup = new PermissionGroupInfo(); // the system's group, which the test host lacks
        phoneGroup.name = Manifest.permission_group.PHONE;
        phoneGroup.labelRes = Resources.getSystem().getIdentifier("permgrouplab_phone", "string", "android");
        shadowOf(app().getPackageManager()).addPermissionGroupInfo(phoneGroup);
        ((CheckBox) settings.findViewById(R.id.logoffchose)).setChecked(true);
        settings.findViewById(R.id.logoffCallBtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // The denial is fed straight into onRequestPermissionsResult with the request's own code
        // and permissions.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拒绝后将无法在程序中直接拨打电话"));
        // Pressing the dialog's negative button gives up on the permission, which must toast the
        // refusal.
        ShadowDialog.getLatestDialog().findViewById(com.permissionx.guolindev.R.id.negativeBtn).performClick();
        assertEquals("您拒绝了打电话的权限", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the same button must start a dial intent with the
        // merchant's number.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        settings.findViewById(R.id.logoffCallBtn).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent dial = started(settings);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311-80000001", dial.getDataString());
    }

    @Test
    public void everyLoginIsRememberedOncePerAccountLatestLast() {
        // Three logins, one of them repeated, must leave each account once in loginUsers with the
        // latest at the end. The saved user under key 5 must be the last one logged in.
        login("test", "123456");
        login("ywy", "123456");
        login("test", "123456");
        List<String> names = new ArrayList<>();
        SharedPreferencesData.getInstance(app()).getLoginUserList("loginUsers").forEach(u -> names.add(u.getUsername()));
        assertEquals(1, names.stream().filter("test"::equals).count());
        assertEquals(1, names.stream().filter("ywy"::equals).count());
        assertEquals("test", names.get(names.size() - 1));
        assertEquals("test", SharedPreferencesData.getInstance(app()).getUserInfo(5).getUsername());
    }
}
