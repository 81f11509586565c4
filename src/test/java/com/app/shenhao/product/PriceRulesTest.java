/*
 * Drives the product detail screen against the test server's store to check two price rules: the
 * configured sale price type and the special price's countdown. The pack test sets salePriceType
 * and product 107's minnumber, checks the price shown and the cart row a confirm writes, and
 * resets both in a finally block because the store is shared by later tests. The countdown tests
 * rewrite the end date of the first discount of the first activity before logging in and opening
 * product 102, so the date is in place before the detail is requested.
 */
package com.app.shenhao.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The rules prices rest on: the configured sale price type, and the special price's countdown. */
public class PriceRulesTest extends CatalogTest {

    @Test
    public void packPriceTypeSellsWholePacks() {
        server.store().config("salePriceType", "1"); // prices and quantities per pack of minnumber units
        server.store().product(107).put("minnumber", 10);
        try {
            login("test", "123456");
            ProductManageActivity detail = openDetail(107);
            String shown = screenText(detail);
            assertTrue(shown, shown.contains("¥65.0/瓶"));   // 10 x 6.5
            detail.findViewById(R.id.deatil_addCart).performClick();
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            // Each tap on the add button raises the quantity, so the field reads 2 after two taps;
            // the popup counts packs, not units.
            popup.getContentView().findViewById(R.id.productbuy_add).performClick();
            popup.getContentView().findViewById(R.id.productbuy_add).performClick();
            assertEquals("2", ((TextView) popup.getContentView().findViewById(R.id.productbuy_num)).getText().toString());
            popup.getContentView().findViewById(R.id.productConfirm).performClick();
            waitShown(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
            // The cart row stores units, not packs: 2 packs times minnumber 10 gives the 20
            // checked here.
            assertEquals(20f, server.store().where("cart", "pid", 107).get(0).getFloatValue("number"), 0.001); // 2 packs
        } finally {
            server.store().config("salePriceType", "0");
            server.store().product(107).put("minnumber", 1);
        }
    }

    /**
     * Sets enddate to the current time plus millis, formatted as "yyyy-MM-dd HH:mm:ss"; a negative
     * value puts the end in the past. The row is changed in place in the store.
     */
    private static void specialPriceEndsIn(long millis) {
        JSONObject rule = server.store().table("activities").get(0).getJSONArray("discounts").getJSONObject(0);
        rule.put("enddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis)));
    }

    private static String text(ProductManageActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void specialPriceCountsDownToItsEnd() {
        // The value is 25 h 1 min 30 s, which splits into 1 day, 1 hour and 1 minute; the extra 30
        // s keep the minute at 1 while the screen loads.
        specialPriceEndsIn(((25 * 60 + 1) * 60 + 30) * 1000L); // 1 day 1 h 1 min 30 s
        login("test", "123456");
        ProductManageActivity detail = openDetail(102);
        waitForText(detail, "距活动结束还有");
        assertEquals("1", text(detail, R.id.detail_discountDayNumber));
        assertEquals("1", text(detail, R.id.detail_discountHourNumber));
        assertEquals("1", text(detail, R.id.detail_discountMinuteNumber));
        assertTrue(screenText(detail).contains("¥25.0/袋"));
    }

    @Test
    public void endedSpecialPriceSaysSo() {
        specialPriceEndsIn(-60_000);
        login("test", "123456");
        ProductManageActivity detail = openDetail(102);
        waitForText(detail, "活动已结束");
        // Once the end has passed, the countdown row timeLy is hidden and the ended text is shown
        // instead.
        assertEquals(View.GONE, detail.findViewById(R.id.timeLy).getVisibility());
    }
}
