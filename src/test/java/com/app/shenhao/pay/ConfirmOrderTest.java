/*
 * Runs the cart-to-confirmation flow against the test server and checks both the screen's figures
 * and what submitting writes to the server store. `checkout` logs a user in, opens the cart, waits
 * for its line to load, clicks settle and builds the confirmation screen that settle starts. Each
 * test seeds the store before calling `checkout` and reads the store afterwards. The first test
 * changes the address and submits an order. The second shows that a user with no address is
 * stopped before any order is written.
 */
package com.app.shenhao.pay;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.screen.pay.OrderPaySelectFragment;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Confirming an order reached from the cart's settle button. */
public class ConfirmOrderTest extends ServerTest {

    /** Opens the cart and settles its chosen lines. */
    public static Activity checkout(String user) {
        enter(user);
        // `start` runs the cart's own start method on a plain host activity and builds the screen
        // it launches.
        Activity cart = start(host -> ProductManageActivity.actionStartToShopcart(host, null));
        waitFor(() -> screenText(cart).contains("黄芪"));
        // Lets the loaded cart's posted work and layout run before the settle button is clicked.
        settle();
        root(cart).findViewById(R.id.pro_settle).performClick();
        // Waits for the intent the cart screen started and builds that confirmation activity.
        return startNext(cart);
    }

    @Test
    public void addressFreightByRegionCouponAndSubmit() {
        // Cart row 1 is changed in the store before checkout, so the cart loads four units.
        server.store().get("cart", 1).put("number", 4); // 黄芪 4 x 32.5 = 130
        Activity confirm = checkout("test");
        // Default address in 河北省: freight 10 under 200, the 10 coupon (满100) applies -> 130.
        waitFor(() -> text(root(confirm), R.id.confirm_totalPrice).contains("130"));
        assertTrue(screenText(confirm).contains("张三"));
        // With goods at 130, freight at 10 and the coupon at 10, the total stays at 130.
        assertTrue(text(root(confirm), R.id.yunfeiTotalPrice).contains("10"));
        assertTrue(text(root(confirm), R.id.couponPriceTv).contains("10"));

        // Choose the 新疆 address on the address screen: its freight rule is 30 under 1000.
        root(confirm).findViewById(R.id.receiverAddressLy).performClick();
        Activity addresses = startNext(confirm);
        waitFor(() -> screenText(addresses).contains("李四"));
        // `all` keeps only visible rows in layout order, so index 1 is the second address row.
        all(root(addresses), R.id.itemAddressLy).get(1).performClick();
        // Freight rises to 30 and the coupon still takes 10: 130 + 30 − 10 gives 150.
        waitFor(() -> text(root(confirm), R.id.confirm_totalPrice).contains("150"));
        assertTrue(screenText(confirm).contains("李四"));

        root(confirm).findViewById(R.id.submitOrderBtn).performClick();
        // A sixth order for uid 1 marks the submit, and index 5 is then read as the new order.
        waitFor(() -> server.store().orders(1).size() == 6);
        JSONObject order = server.store().orders(1).get(5);
        assertEquals("waitPay", order.getString("status"));
        assertEquals(150, order.getFloatValue("total"), 0.001);
        assertEquals(30, order.getFloatValue("yunfei"), 0.001);
        assertTrue(order.getString("address").startsWith("新疆"));
        // Submitting also marks the coupon as used and empties the server cart.
        assertEquals(1, server.store().get("userCoupons", 1).getIntValue("used"));
        assertTrue(server.store().cart(1).isEmpty());
        // After submit, the payment-method fragment, tagged with its class name, opens on the
        // confirmation screen.
        waitFor(() -> ((androidx.fragment.app.FragmentActivity) confirm).getSupportFragmentManager()
                .findFragmentByTag(OrderPaySelectFragment.class.getName()) != null);
    }

    @Test
    public void missingAddressIsTold() {
        // Adds a chosen cart line of two units of product 101 for uid 9, the uid whose orders are
        // checked at the end.
        server.store().table("cart").add(new JSONObject().fluentPut("id", 60).fluentPut("uid", 9).fluentPut("pid", 101)
                .fluentPut("number", 2).fluentPut("chosed", true).fluentPut("mainId", 0).fluentPut("exchangestate", 0));
        Activity confirm = checkout("stock2");
        waitFor(() -> text(root(confirm), R.id.confirm_totalPrice).contains("75"));
        // A visible `addReceiverLy` shows that this user has no address on file.
        assertEquals(android.view.View.VISIBLE, root(confirm).findViewById(R.id.addReceiverLy).getVisibility());
        root(confirm).findViewById(R.id.submitOrderBtn).performClick();
        assertEquals("请完善收货人信息", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so no order exists for uid 9.
        assertTrue(server.store().orders(9).isEmpty());
    }
}
