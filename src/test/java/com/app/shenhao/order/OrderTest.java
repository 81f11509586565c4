/*
 * Exercises the order screens against the test server. Tests seed orders with unpaidOrder, open a
 * detail through OrderManageActivity and click buttons by their visible text. They then poll
 * server.store() until order status, points, cart or bargain rows change. detail returns only
 * after the order code is on screen and pending work has settled, so callers can click at once.
 * confirmDialog presses the positive button of the latest dialog, for actions that ask before they
 * act.
 */
package com.app.shenhao.order;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.order.OrderLogisticsActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The order list, an order's detail and its buttons, bargaining and shipment tracking. */
public class OrderTest extends ServerTest {

    static Activity detail(UserBean user, int oid) {
        // The bean comes from orderBean(oid), so the detail opens on the order the test just
        // seeded or read from the store.
        Activity a = start(host -> OrderManageActivity.actionStartOrderDetail(host, orderBean(oid), user, 0, "test"));
        // The stored ordercode appearing on screen marks the detail as loaded, and settle lets the
        // remaining UI work finish.
        waitFor(() -> screenText(a).contains(server.store().order(oid).getString("ordercode")));
        settle();
        return a;
    }

    /**
     * Casts the latest dialog to AlertDialog, so a different dialog type fails here with a
     * ClassCastException.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listByStatusPagesAndSearches() {
        UserBean user = enter("test");
        // Twelve finished orders of product 102 are added to user 1, dated on days 1 to 9 of one
        // month (i % 9 + 1 keeps a single digit after the fixed "0"). This pushes the list past
        // one page.
        for (int i = 0; i < 12; i++)
            unpaidOrder(server.store(), 2200 + i, 1, 102, 1, "2024-02-0" + (i % 9 + 1) + " 10:00:00").put("status", "finish");
        // Expected sizes are counted from the store after seeding, so they follow whatever the
        // seed holds.
        int all = server.store().orders(1).size();
        int unpaid = server.store().where("orders", "status", "waitPay").size();
        Activity list = start(host -> OrderManageActivity.actionStartOrderList(host, "", user, 0));
        RecyclerView rv = list.findViewById(R.id.orderListRV);
        // The first page holds 10 rows. autoLoadMore then fetches the rest until the adapter holds
        // all of user 1's orders.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) list.findViewById(R.id.orderListRefreshLayout)).autoLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == all);

        // The waitPay tab must show as many rows as the store has waitPay orders, among them 三七粉.
        list.findViewById(R.id.waitPay_rb).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == unpaid && screenText(list).contains("三七粉"));

        // The drawer filter: a keyword over all statuses.
        list.findViewById(R.id.all_rb).performClick();
        // Back on all, the list shows its first page of 10 again before the keyword filter narrows
        // it to the single 金银花 order.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        ((EditText) list.findViewById(R.id.searchEdit)).setText("金银花");
        list.findViewById(R.id.sureBtn).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && screenText(list).contains("金银花"));

        // The order search screen, by order code.
        list.findViewById(R.id.search_order).performClick();
        // startNext starts the activity the previous screen launched: first the search screen,
        // then the result list for the order code.
        Activity search = startNext(list);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("DD20240320001");
        search.findViewById(R.id.searchview_btn).performClick();
        Activity found = startNext(search);
        RecyclerView results = found.findViewById(R.id.search_orderListRV);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        waitFor(() -> screenText(found).contains("板蓝根颗粒"));
    }

    @Test
    public void cancelAndConfirmReceipt() {
        UserBean user = enter("test");
        // Order 2101 is unpaid and was created a minute ago, so it can still be paid or cancelled.
        unpaidOrder(server.store(), 2101, 1, 106, 1, minutesAgo(1));
        Activity unpaid = detail(user, 2101);
        assertNotNull(withText(root(unpaid), "去付款"));
        clickText(root(unpaid), "取消订单");
        // Cancelling sets payCancel on the server. The same screen then swaps 去付款 for 再来一单.
        waitFor(() -> "payCancel".equals(server.store().order(2101).getString("status")));
        waitFor(() -> withText(root(unpaid), "再来一单") != null && withText(root(unpaid), "去付款") == null);

        // Points are read before receipt, because confirming seeded order 1001 must raise user 1's
        // integral by exactly 90.
        int points = server.store().user(1).getIntValue("integral");
        Activity shipped = detail(user, 1001);
        assertTrue(screenText(shipped).contains("SF1234567890"));
        clickText(root(shipped), "确认收货");
        // 确认收货 asks first. The positive button sends it, and the order moves to waitReview.
        confirmDialog();
        waitFor(() -> "waitReview".equals(server.store().order(1001).getString("status")));
        assertEquals(points + 90, server.store().user(1).getIntValue("integral"));
        waitFor(() -> withText(root(shipped), "确认收货") == null);
    }

    @Test
    public void buyAgainAndSettleABill() {
        UserBean user = enter("test");
        Activity finished = detail(user, 1005);
        // Cart row 1 may be absent, and then 0 is taken as its quantity. Buying finished order
        // 1005 again must add 8 to it.
        float inCart = server.store().get("cart", 1) == null ? 0 : server.store().get("cart", 1).getFloatValue("number");
        clickText(root(finished), "再来一单");
        waitFor(() -> server.store().get("cart", 1) != null && server.store().get("cart", 1).getFloatValue("number") == inCart + 8);
        assertTrue(startNext(finished) instanceof ProductManageActivity);

        // An on-account order, shipped and not yet settled.
        JSONObject bill = unpaidOrder(server.store(), 2102, 1, 104, 4, minutesAgo(60));
        // Status waitConfirm with paytype bill is what makes the detail show 未结款 and offer 账期结款.
        bill.fluentPut("status", "waitConfirm").fluentPut("paytype", "bill");
        Activity d = detail(user, 2102);
        assertTrue(screenText(d).contains("未结款"));
        clickText(root(d), "账期结款");
        // The pay screen is started only after a request, so the test waits until an activity has
        // been started before taking it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity() != null);
        Activity pay = startNext(d);
        assertTrue(pay instanceof OrderPayManageActivity);
        waitFor(() -> text(root(pay), R.id.pay_needmoney).contains("60"));
        // Settling goes online only: the transfer and on-account rows are hidden.
        assertNotEquals(android.view.View.VISIBLE, pay.findViewById(R.id.bill_Ly2).getVisibility());
    }

    @Test
    public void trackTheShipment() {
        UserBean user = enter("test");
        Activity d = detail(user, 1001); // shipped by 顺丰
        clickText(root(d), "查看物流");
        Activity track = startNext(d);
        assertTrue(track instanceof OrderLogisticsActivity);
        waitFor(() -> screenText(track).contains("快件已到达石家庄转运中心"));
        assertTrue(screenText(track).contains("顺丰速运"));
        assertTrue(screenText(track).contains("SF1234567890"));
    }

    @Test
    public void bargainThenPayingAsksForTheOriginalPrice() {
        UserBean user = enter("test");
        // Four units of product 101. At a bargain price of 30 the bargain total reads 120 (4 ×
        // 30).
        unpaidOrder(server.store(), 2103, 1, 101, 4, minutesAgo(1));
        Activity d = detail(user, 2103);
        clickText(root(d), "去议价");
        Activity bargain = startNext(d);
        waitFor(() -> screenText(bargain).contains("黄芪"));
        ((EditText) all(root(bargain), R.id.bargain_price).get(0)).setText("30");
        ((EditText) bargain.findViewById(R.id.bargain_message)).setText("老客户");
        assertTrue(text(root(bargain), R.id.bargainTotalPrice).contains("120"));
        bargain.findViewById(R.id.submitBargainBtn).performClick();
        waitFor(() -> !server.store().where("bargains", "oid", 2103).isEmpty());
        JSONObject b = server.store().where("bargains", "oid", 2103).get(0);
        assertEquals(30, b.getFloatValue("bargainPrice"), 0.001);
        assertEquals(0, b.getIntValue("status"));
        assertEquals("老客户", b.getString("message"));
        // The bargain screen finishes itself once the bargain is stored.
        waitFor(bargain::isFinishing);

        Activity again = detail(user, 2103);
        assertNotNull(withText(root(again), "查看议价单"));
        clickText(root(again), "去付款");
        // Paying while the bargain waits (status 0) shows a dialog about paying the original
        // price. Confirming opens the pay screen at 130, that is 4 × 32.5, not the bargained 120.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("按原价支付"));
        confirmDialog();
        Activity pay = startNext(again);
        waitFor(() -> text(root(pay), R.id.pay_needmoney).contains("130"));
    }
}
