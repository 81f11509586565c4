/*
 * Drives MainActivity's bottom tabs against the test server's data for the user with uid 1. Each
 * test opens the home screen, switches tabs by clicking a radio button or a visible text, and
 * waits on the concatenated screen text. Cart rows and licence dates the test changes in the
 * server store are put back before it ends, mostly in finally blocks. The last test attaches each
 * home fragment class in turn, with and without a logged-in user, and requires each to become
 * visible.
 */
package com.app.shenhao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.HomeJijianAppBarFragment;
import com.app.shenhao.screen.home.HomeJijianModelFragment;
import com.app.shenhao.screen.home.HomeNomalXRecycleview;
import com.app.shenhao.screen.home.HomeSecondFragment;
import com.app.shenhao.screen.home.HomeShopModelFragment;
import com.app.shenhao.screen.home.HomeTabLayoutFragment;
import com.app.shenhao.screen.home.HomeThreeFragment;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.home.NewHomeMainFragment;
import com.app.shenhao.screen.home.NomalHomeFragment;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** MainActivity's tabs: home (mall and simple), categories, orders, cart; the licence-expiry warning. */
public class MainTabsTest extends HomeScreens {

    @Test
    public void mallHomeShowsNoticeCategoriesPromotionsAndProductsAndOpensACategory() {
        enterAs("test");
        MainActivity main = openMain("¥32.5/袋");
        // the notice and the home menu come in answers of their own
        waitFor(() -> screenText(main).contains("春季特价活动进行中") && screenText(main).contains("积分换购"));
        String screen = screenText(main);
        assertTrue(screen, screen.contains("春季特价活动进行中，满200元包邮"));
        // Without hideStock set, the stock line appears alongside the menu entries.
        assertTrue(screen, screen.contains("积分换购") && screen.contains("特价活动") && screen.contains("库存剩余200.0袋"));
        // With jijianmodel unset the mode switch is absent; the next test turns it on.
        assertFalse(screen, screen.contains("切换模式"));
        assertTrue(((RadioButton) main.findViewById(R.id.mainBtn)).isChecked());

        // A category clicked on the home page moves MainActivity to the category tab, which the
        // radio check confirms.
        clickText(main, "西药");
        waitFor(() -> screenText(main).contains("板蓝根颗粒  广东"));
        assertTrue(((RadioButton) main.findViewById(R.id.categoryBtn)).isChecked());
    }

    @Test
    public void simpleHomeFindsAProductAndOrdersItQuickly() {
        // The flag makes the mode switch appear on the mall home.
        config("jijianmodel", "true");
        enterAs("test");
        MainActivity main = openMain("¥32.5/袋");
        clickText(main, "切换模式");
        waitFor(() -> screenText(main).contains("全部类型") && screenText(main).contains("蒙脱石散"));
        // The chosen mode is persisted in preferences, so it outlives this screen.
        assertEquals("极简", SharedPreferencesData.getInstance(app()).getData("shopModel5"));

        ((EditText) main.findViewById(R.id.pKeywordEd)).setText("当归");
        clickText(main, "搜索");
        // Waits until the search result has replaced the unfiltered list and a row with an
        // add-to-cart button exists.
        waitFor(() -> !screenText(main).contains("蒙脱石散") && main.findViewById(R.id.pList_addCart) != null);
        main.findViewById(R.id.pList_addCart).performClick();
        // The quantity picker is a PopupWindow, reachable only through the application's shadow.
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.productbuy_add).performClick();
        popup.findViewById(R.id.productConfirm).performClick();
        // One add, then confirm: the server cart of uid 1 must gain product 102.
        waitFor(() -> server.store().cart(1).stream().anyMatch(r -> r.getIntValue("pid") == 102));
        // The row is removed straight from the store table, so later tests see the original cart.
        server.store().table("cart").removeIf(r -> r.getIntValue("uid") == 1 && r.getIntValue("pid") == 102);
    }

    @Test
    public void categoryTabListsTheChosenCategorysProducts() {
        enterAs("test");
        MainActivity main = openMain("黄芪");
        // Waiting for the first category's products ensures the category list has loaded before
        // another one is clicked.
        clickUntil(main, R.id.categoryBtn, "黄芪  甘肃");
        clickText(main, "西药");
        waitFor(() -> screenText(main).contains("板蓝根颗粒  广东"));
        assertFalse(screenText(main).contains("黄芪  甘肃"));
    }

    @Test
    public void publicPlatformBrowsesShopCategoriesIntoAProductList() {
        // linkcompany "1" makes the relaunch open company 1's platform; the HomeScreens @After
        // clears the key.
        SharedPreferencesData.getInstance(app()).saveData("linkcompany", "1");
        MainActivity main = launch("黄芪");
        clickUntil(main, R.id.categoryBtn, "根茎类");
        clickText(main, "西药");
        waitFor(() -> screenText(main).contains("感冒用药") && !screenText(main).contains("根茎类"));
        app().setUserInfo(null); // the list opens with no user too, as after a restored process
        clickText(main, "感冒用药");
        // started fails the test when no activity was started, and the list must show only the
        // chosen category's products.
        ProductManageActivity list = open(started(main), "感冒灵颗粒");
        assertFalse(screenText(list), screenText(list).contains("蒙脱石散"));
    }

    @Test
    public void ordersTabListsTheOrdersOfTheChosenStatus() {
        enterAs("test");
        MainActivity main = openMain("黄芪");
        clickUntil(main, R.id.orderBtn, "蒙脱石散");
        main.findViewById(R.id.waitPay_rb).performClick();
        waitFor(() -> screenText(main).contains("三七粉") && !screenText(main).contains("蒙脱石散"));
        // Exactly one waitPay order exists for uid 1 in the store, matching the single row the
        // filtered tab shows.
        assertEquals(1, server.store().orders(1).stream().filter(o -> "waitPay".equals(o.getString("status"))).count());
    }

    @Test
    public void cartTabShowsTheCartAndDeletesSelectedLines() {
        enterAs("test");
        MainActivity main = openMain("黄芪");
        // The cart is copied before deleting, and the finally block adds it back even when an
        // assertion fails.
        List<JSONObject> cart = new ArrayList<>(server.store().cart(1));
        try {
            clickUntil(main, R.id.cartBtn, "¥65.0");
            clickText(main, "编辑");
            main.findViewById(R.id.pro_del).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The server row must go first, then the empty-cart layout must show.
            waitFor(() -> server.store().cart(1).isEmpty());
            waitFor(() -> main.findViewById(R.id.card_empty_ly).isShown());
        } finally {
            server.store().table("cart").addAll(cart);
        }
    }

    @Test
    public void expiringLicencesAreWarnedAndAnExpiredOneBlocksBuying() {
        // A business licence ten days ahead counts as expiring and a past drug licence date as
        // expired; both texts appear in one warning dialog.
        server.store().user("test").put("cardduedate", java.time.LocalDate.now().plusDays(10).toString());
        server.store().user("test").put("manageduedate", "2020-01-01");
        try {
            enterAs("test");
            MainActivity main = openMain("黄芪");
            String warning = dialogTexts("效期到期提醒");
            assertTrue(warning, warning.contains("您的营业执照快要过期了") && warning.contains("您的药品经营许可证已到期"));
            // The expired date sets the user's licence timeout flag, which the settle button
            // checks.
            assertTrue(app().getUserInfo().isLicenseTimeout());

            clickUntil(main, R.id.cartBtn, "结算");
            main.findViewById(R.id.pro_settle).performClick();
            assertEquals("您的证照已过期，请联系商户更新后再购买！", ShadowToast.getTextOfLatestToast());
            // Settling is refused with the toast, and no activity starts.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Restores the far-future dates the other tests rely on.
            server.store().user("test").put("cardduedate", "2030-12-31");
            server.store().user("test").put("manageduedate", "2030-12-31");
        }
    }

    @Test
    public void everyHomeFragmentLoads() {
        enterAs("test");
        MainActivity main = openMain("黄芪");
        Class<?>[] homes = {HomeNomalXRecycleview.class, HomeJijianAppBarFragment.class, HomeTabLayoutFragment.class,
                NomalHomeFragment.class, NewHomeMainFragment.class, HomeShopModelFragment.class, HomeJijianModelFragment.class,
                HomeSecondFragment.class, HomeThreeFragment.class};
        // Then again with no user, as a screen restored after its process ended has none.
        for (UserBean user : new UserBean[] {app().getUserInfo(), null}) {
            // A null user reproduces a screen restored after its process ended.
            app().setUserInfo(user);
            for (Class<?> home : homes) {
                @SuppressWarnings("unchecked")
                BaseFragment fragment = (BaseFragment) main.addToFragment((Class<BaseFragment>) home);
                idle(3000);
                assertTrue(home.getSimpleName(), fragment.isVisible());
            }
        }
    }

    /** The texts of the shown dialog whose texts contain the given one. */
    private static String dialogTexts(String containing) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each shown dialog's view texts are joined with newlines; the first dialog that is
            // still showing and contains the text wins.
            String text = String.join("\n", texts(d.getWindow().getDecorView()));
            if (d.isShowing() && text.contains(containing)) {
                return text;
            }
        }
        // Returns an empty string when no dialog matches, so the failing assertion prints an empty
        // message.
        return "";
    }
}
