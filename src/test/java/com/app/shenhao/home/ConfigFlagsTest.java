/*
 * Checks how the merchant's config flags and the user's audit state shape the home and user-centre
 * screens. Each flag test calls config first, which records the old server value so the
 * HomeScreens @After can restore it. Only then does it call enterAs and openMain, so the screens
 * are built from the changed values. The audit case logs in as the "pending" user instead of
 * changing any flag.
 */
package com.app.shenhao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.shenhao.screen.home.MainActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

/** The rules the home screens rest on: the merchant's config flags and the audit state. */
public class ConfigFlagsTest extends HomeScreens {

    @Test
    public void withoutBuyingTheCartAndOrderTabsAndTheOrderBlockAreHidden() {
        // Flags must be set before enterAs and openMain, which fetch the menu, merchant and
        // screens from the server.
        config("supportBuy", "false");
        enterAs("test");
        MainActivity main = openMain("黄芪");
        assertEquals(View.GONE, main.findViewById(R.id.cartBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.orderBtn).getVisibility());
        clickUntil(main, R.id.userBtn, "我的收藏");
        // isShown also fails when a parent is hidden, so the block counts as hidden however it was
        // removed.
        assertFalse(main.findViewById(R.id.userOrderLy).isShown());
        assertFalse(screenText(main).contains("收货地址"));
    }

    @Test
    public void hiddenStockAndMerchantInfoFlagsHideThem() {
        config("hideStock", "true");
        config("showadmininfo", "false");
        enterAs("test");
        // Opening waits for a price line, so the product rows where stock would appear are already
        // laid out.
        MainActivity main = openMain("¥32.5/袋");
        assertFalse(screenText(main).contains("库存剩余"));
        clickUntil(main, R.id.userBtn, "我的收藏");
        assertFalse(screenText(main).contains("我的资质"));
    }

    @Test
    public void anUnapprovedUserSeesNoPricesAndIsAskedToFinishCertification() {
        enterAs("pending");
        // openMain waits for the placeholder text shown in place of prices, so a price showing at
        // all would fail the next check.
        MainActivity main = openMain("价格登录可见");
        assertFalse(screenText(main).contains("¥32.5/袋"));
        assertTrue(main.findViewById(R.id.showUpdateCertificationLy).isShown());
        assertTrue(screenText(main).contains("资质审核中，审核通过后可下单"));
    }
}
