/*
 * Logs in, starts the promotion screen with the same extras the home screen's intent carries, and
 * checks that the special prices, the full-reduction rule and the product list from the test
 * server are shown. It then adds one product to the cart and reads the server's cart table to
 * confirm the add; login, open, the text waits and row come from CatalogTest.
 */
package com.app.shenhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.shenhao.product.CatalogTest;
import com.app.shenhao.screen.activity.ActionActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One promotion's page, opened as the home screen's promotion blocks open it. */
public class PromotionTest extends CatalogTest {

    @Test
    public void promotionShowsSpecialPricesAndFullReductionAndAddsToCart() {
        login("test", "123456");
        // MainActivity.showActionFragment's intent
        Intent intent = new Intent(app(), ActionActivity.class);
        // Promotion 1 of type "tejia" selects the promotion, so every text asserted below depends
        // on the server's seed for that activity.
        intent.putExtra("activityId", 1);
        intent.putExtra("actionType", "tejia");
        Activity action = open(intent);
        // Waits for a product name before reading the screen, since the list fills in only after
        // the server answers.
        waitForText(action, "板蓝根颗粒");
        String shown = screenText(action);
        assertTrue(shown, shown.contains("春季特价"));
        assertTrue(shown, shown.contains("限时特价"));
        assertTrue(shown, shown.contains("¥25.0/袋"));   // 当归's special price
        assertTrue(shown, shown.contains("¥12.0/盒"));   // 板蓝根颗粒's special price
        assertTrue(shown, shown.contains("满200减20"));
        assertTrue(shown, shown.contains("感冒灵颗粒"));
        // row keeps scrolling the list until some row shows the name; the tap goes to that row's
        // own add-to-cart button.
        row(action.findViewById(R.id.productRv1), "当归").findViewById(R.id.tejia_addCart).performClick();
        waitShown(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // Product 102 is the item shown at ¥25.0; one tap should store quantity 1, compared as a
        // float.
        assertEquals(1f, server.store().where("cart", "pid", 102).get(0).getFloatValue("number"), 0.001);
    }
}
