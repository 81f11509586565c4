/*
 * A salesman account (ywy) picks a customer in RepalceOrderActivity and fills that customer's cart
 * through the product popup. It then settles and submits the order, and pays on account. The
 * asserts check that rows land under the customer's uid 8 and not under the salesman's uid 3,
 * which appears as salesmanUid on the order. The second test seeds the customer's cart directly
 * and toggles select-all while one line is short of stock. Both run on a tall screen because
 * rowWith scans only laid-out children.
 */
package com.app.shenhao.order;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.repalceorder.RepalceOrderActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** A salesman picks a customer, fills the customer's cart and places the order for them. */
public class ReplaceOrderTest extends ServerTest {

    /**
     * Looks only at the RecyclerView's attached child views, so a row not laid out is not found.
     * It fails with all the texts shown when no row matches.
     */
    static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).toString().contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row shows " + text + ": " + texts(rv));
    }

    @Test
    @Config(qualifiers = "h2000dp") // a tall screen: the whole customer list in view
    public void orderForACustomer() {
        enter("ywy");
        Activity a = start(host -> RepalceOrderActivity.actionStart(host, RepalceOrderActivity.FRAGMENT_SELECTCUSTOMER, null));
        waitFor(() -> screenText(a).contains("幸福社区诊所"));
        // The row's replaceBtn makes 幸福社区诊所 the customer whose products and cart the screen then
        // works on.
        rowWith(a.findViewById(R.id.customerRecycleView), "幸福社区诊所").findViewById(R.id.replaceBtn).performClick();
        settle();
        // Products as the customer sees them, by keyword; add 黄芪 to the customer's cart.
        ((android.widget.EditText) a.findViewById(R.id.selectProductwordEd)).setText("黄芪");
        a.findViewById(R.id.productListSearch).performClick();
        waitFor(() -> screenText(a).contains("黄芪 "));
        rowWith(a.findViewById(R.id.selectProductRecycleView), "黄芪").findViewById(R.id.itembrowse_Addcart).performClick();
        settle();
        // The quantity chooser is the application's latest PopupWindow.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 2; i++) popup.findViewById(R.id.productbuy_add).performClick(); // 2: 65, above the 50 minimum
        popup.findViewById(R.id.productConfirm).performClick();
        // The cart line is stored for customer 8 with product 101 and quantity 2, and the
        // salesman's cart(3) stays empty.
        waitFor(() -> !server.store().cart(8).isEmpty());
        assertEquals(101, server.store().cart(8).get(0).getIntValue("pid"));
        assertEquals(2, server.store().cart(8).get(0).getFloatValue("number"), 0.001);
        assertTrue(server.store().cart(3).isEmpty());

        a.findViewById(R.id.replace_goCart).performClick();
        settle();
        waitFor(() -> a.findViewById(R.id.pro_settle).isShown() && screenText(a).contains("黄芪"));
        // A click toggles the box, so the first line is clicked only when it is not yet chosen.
        if (!((android.widget.CheckBox) all(root(a), R.id.prochose).get(0)).isChecked()) all(root(a), R.id.prochose).get(0).performClick();
        // 65 = 2 × 32.5.
        waitFor(() -> text(root(a), R.id.pro_show_price).contains("65"));
        a.findViewById(R.id.pro_settle).performClick();
        Activity confirm = startNext(a);
        assertTrue(confirm instanceof OrderPayManageActivity);
        waitFor(() -> screenText(confirm).contains("赵医生"));
        waitFor(() -> text(root(confirm), R.id.confirm_totalPrice).contains("75")); // freight 10 under 200
        assertEquals("去支付", text(root(confirm), R.id.submitOrderBtn));
        confirm.findViewById(R.id.submitOrderBtn).performClick();
        // Submitting creates the customer's second order, and the new one is the last entry of
        // orders(8).
        waitFor(() -> server.store().orders(8).size() == 2);
        JSONObject order = server.store().orders(8).get(1);
        assertEquals(1, order.getIntValue("businessbuytype"));
        assertEquals(3, order.getIntValue("salesmanUid"));
        assertEquals("waitPay", order.getString("status"));
        // On-account payment is offered for the customer and charges the customer's account.
        waitFor(() -> confirm.findViewById(R.id.bill_Ly2) != null && confirm.findViewById(R.id.bill_Ly2).isShown());
        waitFor(() -> text(root(confirm), R.id.pay_needmoney).contains("75"));
        // Choosing on-account and confirming moves the order to waitDelivery, after which customer
        // 8's waitaccount reads 75.
        confirm.findViewById(R.id.bill_Ly2).performClick();
        confirm.findViewById(R.id.confirmPay).performClick();
        waitFor(() -> "waitDelivery".equals(server.store().order(order.getIntValue("id")).getString("status")));
        assertEquals(75, server.store().user(8).getFloatValue("waitaccount"), 0.001);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void untickingSelectAllClearsTheLinesAlsoWhenOneWasShortOfStock() {
        enter("ywy");
        // Two unchosen lines for customer 8: product 101 × 2 and product 106 × 10.
        server.store().table("cart").add(new JSONObject().fluentPut("id", 70).fluentPut("uid", 8).fluentPut("pid", 101)
                .fluentPut("number", 2).fluentPut("chosed", false).fluentPut("mainId", 0).fluentPut("exchangestate", 0));
        server.store().table("cart").add(new JSONObject().fluentPut("id", 71).fluentPut("uid", 8).fluentPut("pid", 106)
                .fluentPut("number", 10).fluentPut("chosed", false).fluentPut("mainId", 0).fluentPut("exchangestate", 0));
        Activity a = start(host -> RepalceOrderActivity.actionStart(host, RepalceOrderActivity.FRAGMENT_SELECTCUSTOMER, null));
        waitFor(() -> screenText(a).contains("幸福社区诊所"));
        rowWith(a.findViewById(R.id.customerRecycleView), "幸福社区诊所").findViewById(R.id.replaceBtn).performClick();
        settle();
        a.findViewById(R.id.replace_goCart).performClick();
        waitFor(() -> screenText(a).contains("蒙脱石散"));
        a.findViewById(R.id.ck_all).performClick(); // 蒙脱石散: 10 wanted, 5 in stock, not chosen
        settle();
        // Select-all ticks only the line in stock, so one box is checked. The second click must
        // bring the count to zero.
        assertEquals(1, chosen(a));
        a.findViewById(R.id.ck_all).performClick();
        settle();
        assertEquals(0, chosen(a));
        server.store().table("cart").removeIf(r -> r.getIntValue("uid") == 8); // the server serves the class
    }

    /**
     * Counts the prochose check boxes on screen that are ticked.
     */
    static long chosen(Activity a) {
        return all(root(a), R.id.prochose).stream().filter(v -> ((android.widget.CheckBox) v).isChecked()).count();
    }
}
