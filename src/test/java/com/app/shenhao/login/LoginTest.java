/*
 * Drives the login and password-reset screens under Robolectric against the ServerTest server.
 * Each test sets server config or preferences, clicks through real activities, and then checks the
 * next started intent, toasts, visible panels and the rows in server.store(). Tests that change a
 * config key (supportEnter, supportTourist, sendSms) set it back in a finally block. The reset
 * tests also put the user's password back to 123456, which the other tests log in with.
 * loginScreen and logIn are used together: loginScreen loads menu and merchant before opening
 * MainLoginActivity, and logIn fills and submits the form and returns the intent that follows.
 */
package com.app.shenhao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.login.FindPWSuccessFragment;
import com.app.shenhao.screen.login.FindPasswordActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.register.RegisterCertification_Activity;
import com.app.shenhao.screen.register.RegisterState_Activity;
import com.app.shenhao.service.ShopCartService;
import com.app.shenhao.splash.SplashActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** Logging in, browsing as a tourist, the audit-state screen and resetting a forgotten password. */
public class LoginTest extends ServerTest {

    /**
     * Runs before each test and stores privacyAgreement as "true" in the app's shared preferences,
     * so the tests below never pass through that step themselves.
     */
    @Before
    public void consented() {
        SharedPreferencesData.getInstance(app()).saveData("privacyAgreement", "true");
    }

    /** The login screen as the splash leaves it (menu and merchant loaded), opened as the home login bar opens it. */
    private static MainLoginActivity loginScreen() {
        // Both loads happen before startScreen, so the activity finds menu and merchant data
        // already present when it is created.
        loadMenu();
        loadMerchant();
        return startScreen(new Intent(app(), MainLoginActivity.class));
    }

    /**
     * Ticks the agreement box as well as filling both fields, because without it the click only
     * shows a toast (see the first test). It returns what next(screen) yields, and callers compare
     * its component with MainActivity or RegisterState_Activity.
     */
    private static Intent logIn(MainLoginActivity screen, String user, String password) {
        ((TextView) screen.findViewById(R.id.userphone)).setText(user);
        ((TextView) screen.findViewById(R.id.password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.xieyiCb)).setChecked(true);
        screen.findViewById(R.id.loginBtn).performClick();
        return next(screen);
    }

    @Test
    public void loginRefusesAWrongPasswordAndOpensTheShopWithTheRightOne() {
        // No guests: the launcher leads to the login screen.
        server.store().config("supportEnter", "false");
        // The finally block sets supportEnter back to "true" even when an assertion fails, so
        // later tests see the default config.
        try {
            // The app's own launcher intent is handed to SplashActivity, so the splash receives
            // the intent a tap on the app icon gives, and decides on its own to go to login.
            Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Intent toLogin = next(splash);
            assertEquals(MainLoginActivity.class.getName(), toLogin.getComponent().getClassName());
            MainLoginActivity screen = startScreen(toLogin);
            assertTrue(screenText(screen).contains("欢迎登录"));
            assertTrue(screenText(screen).contains("康宁医药有限公司"));

            ((TextView) screen.findViewById(R.id.userphone)).setText("test");
            ((TextView) screen.findViewById(R.id.password)).setText("wrong");
            // First click with the agreement box still unticked: the toast read straight after it
            // asks for the box to be ticked.
            screen.findViewById(R.id.loginBtn).performClick();
            assertEquals("请勾选同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
            ((CheckBox) screen.findViewById(R.id.xieyiCb)).setChecked(true);
            screen.findViewById(R.id.loginBtn).performClick();
            // The wrong-password toast arrives only after the server answers, hence waitFor. The
            // screen must stay open and the app must hold no user.
            waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
            assertNull(app().getUserInfo());

            // Same screen, right password: user id 1 is logged in and the next intent targets
            // MainActivity.
            Intent home = logIn(screen, "test", "123456");
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(1, app().getUserInfo().getId());
            // The login is also persisted: UserName contains test and getUserInfo(5) yields a bean
            // whose username is test.
            assertTrue(SharedPreferencesData.getInstance(app()).getData("UserName").contains("test"));
            assertEquals("test", SharedPreferencesData.getInstance(app()).getUserInfo(5).getUsername());
            // the password went in the request's body, not in its logged URL
            assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("password=")));
        } finally {
            server.store().config("supportEnter", "true");
        }
    }

    @Test
    public void eachAuditStateLeadsWhereTheCodeSays() {
        // Each row is user, expected next activity, and the one RegisterState_Activity panel that
        // must be visible, or null when login goes straight to MainActivity.
        String[][] cases = {
                {"test", MainActivity.class.getName(), null},
                {"newuser", RegisterState_Activity.class.getName(), "noInfoLy"},
                {"pending", RegisterState_Activity.class.getName(), "auditingLy"},
                {"rejected", RegisterState_Activity.class.getName(), "nopassLy"},
        };
        for (String[] c : cases) {
            // Every row gets a fresh login screen built through loginScreen.
            Intent next = logIn(loginScreen(), c[0], "123456");
            // The user name is the assertion message, so a failing row names itself.
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            if (c[2] != null) {
                Activity state = startScreen(next);
                for (String panel : new String[]{"noInfoLy", "auditingLy", "nopassLy"}) {
                    // Panels are looked up by resource name so one loop covers all three ids.
                    // Exactly one, the row's c[2], must be VISIBLE; for the other two the
                    // comparison expects false.
                    int id = state.getResources().getIdentifier(panel, "id", state.getPackageName());
                    assertEquals(c[0] + " " + panel, panel.equals(c[2]), state.findViewById(id).getVisibility() == View.VISIBLE);
                }
            }
        }
    }

    @Test
    public void auditStateScreenShowsTheServicePhoneAndLeadsOn() {
        Activity state = startScreen(logIn(loginScreen(), "pending", "123456"));
        // The service phone text is filled in only after loading, so the test polls until it ends
        // with the expected number.
        waitFor(() -> ((TextView) state.findViewById(R.id.auditingServicePhone)).getText().toString().endsWith("0311-80000001"));

        // The fix button must start RegisterCertification_Activity with fragmentId
        // MESSAGEFRAGMENT. The -1 default makes a missing extra fail the comparison.
        state.findViewById(R.id.auditing_fix_Btn).performClick();
        Intent fix = shadowOf(state).getNextStartedActivity();
        assertEquals(RegisterCertification_Activity.class.getName(), fix.getComponent().getClassName());
        assertEquals(RegisterCertification_Activity.MESSAGEFRAGMENT, fix.getIntExtra("fragmentId", -1));

        // A second RegisterState_Activity is started from a bare intent with no extras, to check
        // on its own that info_pass_btn leads to MainActivity.
        Activity again = startScreen(new Intent(app(), RegisterState_Activity.class));
        again.findViewById(R.id.info_pass_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touristButtonEntersTheShopWithoutAccount() {
        // Tourist entry is switched on for this test only, and the finally block sets it back to
        // false.
        server.store().config("supportTourist", "true");
        try {
            MainLoginActivity screen = loginScreen();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.touristLoginBtn).getVisibility());
            ((CheckBox) screen.findViewById(R.id.xieyiCb)).setChecked(true);
            screen.findViewById(R.id.touristLoginBtn).performClick();
            Intent home = next(screen);
            // The user the app holds right after the tourist click has audittype -5.
            assertEquals(-5, app().getUserInfo().getAudittype());
            MainActivity main = startScreen(home);
            assertEquals(View.VISIBLE, main.findViewById(R.id.showLoginLy).getVisibility());
            // Products load asynchronously. Once 黄芪 is shown, the login-for-price hint must be
            // present and the price 32.5 must not appear.
            waitFor(() -> screenText(main).contains("黄芪"));
            assertTrue(screenText(main).contains("登录后可查看价格并下单"));
            assertFalse(screenText(main).contains("32.5"));
        } finally {
            server.store().config("supportTourist", "false");
        }
    }

    @Test
    public void touristsAreRefusedOrdersCartMeAndBuying() {
        server.store().config("supportTourist", "true");
        try {
            MainLoginActivity screen = loginScreen();
            ((CheckBox) screen.findViewById(R.id.xieyiCb)).setChecked(true);
            screen.findViewById(R.id.touristLoginBtn).performClick();
            MainActivity main = startScreen(next(screen));
            // Orders, cart and me tabs are each tried with a freshly reset toast. Each must show
            // the not-logged-in toast and leave the home tab checked.
            for (int tab : new int[]{R.id.orderBtn, R.id.cartBtn, R.id.userBtn}) {
                ShadowToast.reset();
                main.findViewById(tab).performClick();
                // Idling the main looper runs posted work, so the toast and the radio state are
                // final before the asserts.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
                assertTrue(((android.widget.RadioButton) main.findViewById(R.id.mainBtn)).isChecked());
            }
            // A one-element array lets the anonymous callback record the outcome. It is read right
            // after addProductCart returns, so the refusal must be delivered within that call.
            final String[] refusal = new String[1];
            ProductInfoBean product = new ProductInfoBean();
            product.setId(101);
            product.setState(1);
            // Calls ShopCartService directly with the tourist user and product 101, so the refusal
            // is checked in the service and not only on the screen.
            ShopCartService.getInstance().addProductCart(app().getUserInfo(), product, 1, 0, 1, false, new CartCallBack() {
                @Override
                public void success(AddCartData data) {
                    refusal[0] = "added";
                }

                @Override
                public void failed(String msg, String detail) {
                    refusal[0] = msg;
                }

                @Override
                public void error(String msg) {
                    refusal[0] = "error " + msg;
                }
            });
            assertEquals("您还未登录，请先去登录", refusal[0]);
            // The refusal must leave the server's cart(7) empty.
            assertTrue(server.store().cart(7).isEmpty());

            // From the home screen, goLoginBtn must lead back to MainLoginActivity.
            main.findViewById(R.id.goLoginBtn).performClick();
            assertEquals(MainLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.store().config("supportTourist", "false");
        }
    }

    /**
     * Clicks forgotPass and checks the started intent targets FindPasswordActivity. It then starts
     * that activity and idles the main looper, so its first fragment is in place before the caller
     * fills fields.
     */
    private static FindPasswordActivity findPassword(MainLoginActivity screen) {
        screen.findViewById(R.id.forgotPass).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), intent.getComponent().getClassName());
        FindPasswordActivity find = startScreen(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return find;
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsResetByAnSmsCode() {
        // SMS sending is enabled here only. The finally block disables it and resets pending's
        // password to 123456, which the audit-state tests log in with.
        server.store().config("sendSms", "true");
        try {
            FindPasswordActivity find = findPassword(loginScreen());
            set(find, R.id.sendSms_phoneNumberEt, "13800000002");
            find.findViewById(R.id.sendSms_getCodeTv).performClick();
            // sengTimeLy becomes visible once the code has been sent. Waiting for it makes sure
            // the server holds a code before lastCode reads it.
            waitFor(() -> find.findViewById(R.id.sengTimeLy).getVisibility() == View.VISIBLE);
            set(find, R.id.sendSms_codeEt, "wrong1");
            set(find, R.id.sendSms_newPassword, "abcdef");
            set(find, R.id.sendSms_newPasswordAgain, "abcdef");
            // The wrong-code toast is read without waiting, so it must already be shown once the
            // click returns.
            find.findViewById(R.id.sendSms_sureTv).performClick();
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            set(find, R.id.sendSms_codeEt, server.store().lastCode("13800000002"));
            find.findViewById(R.id.sendSms_sureTv).performClick();
            // Success is checked on both sides: the server row holds abcdef, and the container
            // shows FindPWSuccessFragment.
            waitFor(() -> "abcdef".equals(server.store().user("pending").getString("password")));
            waitFor(() -> find.getSupportFragmentManager().findFragmentById(R.id.findpasswordContainer) instanceof FindPWSuccessFragment);
        } finally {
            server.store().config("sendSms", "false");
            server.store().user("pending").put("password", "123456");
        }
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundEmail() {
        FindPasswordActivity find = findPassword(loginScreen());
        set(find, R.id.fpw_phoneET, "test");
        set(find, R.id.fpw_emailET, "other@example.com");
        // An e-mail that is not bound to account test gets the mismatch toast once the server
        // answers.
        find.findViewById(R.id.fpw_nextBtn).performClick();
        waitFor(() -> "账号与邮箱不匹配".equals(ShadowToast.getTextOfLatestToast()));

        set(find, R.id.fpw_emailET, "test@example.com");
        find.findViewById(R.id.fpw_nextBtn).performClick();
        // With the bound e-mail the code layout appears. The code is then taken from the server
        // store for account test.
        waitFor(() -> find.findViewById(R.id.fpw_emailCodeLy).getVisibility() == View.VISIBLE);
        set(find, R.id.fpw_emailCodeET, server.store().lastCode("test"));
        find.findViewById(R.id.fpw_emailSure).performClick();
        // The password fields belong to a later step, so findViewById can return null until then.
        // The null check keeps waitFor's condition from throwing.
        waitFor(() -> find.findViewById(R.id.fpw_passwordET1) != null && find.findViewById(R.id.fpw_passwordET1).isShown());
        set(find, R.id.fpw_passwordET1, "newpass1");
        set(find, R.id.fpw_passwordET2, "newpass1");
        find.findViewById(R.id.fpw_passwordSureBtn).performClick();
        // Whether or not the checks below pass, the finally block puts test's password back to
        // 123456.
        try {
            waitFor(() -> "newpass1".equals(server.store().user("test").getString("password")));
            waitFor(() -> find.getSupportFragmentManager().findFragmentById(R.id.findpasswordContainer) instanceof FindPWSuccessFragment);
            // A fresh login with the new password must return user test.
            assertEquals("test", login("test", "newpass1").getUsername());
        } finally {
            server.store().user("test").put("password", "123456");
        }
    }
}
