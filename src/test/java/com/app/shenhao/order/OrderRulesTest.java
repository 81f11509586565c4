package com.app.shenhao.order;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.app.shenhao.ServerTest;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.Review;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The order life cycle (J19, J22, J25) and the auto-cancel time (B11; the countdown itself is in PayTest). */
public class OrderRulesTest extends ServerTest {

    static String status(int oid) {
        return server.store().order(oid).getString("status");
    }

    @Test
    public void anOrderMovesFromUnpaidToFinishedOnlyForward() {
        enter("test");
        unpaidOrder(server.store(), 2301, 1, 101, 2, minutesAgo(1));
        List<UserOrderInfoBean> order = Collections.singletonList(orderBean(2301));
        assertEquals(1, call(cb -> HttpDataRequest.billPay(order, "DD2301", "65.0", cb)).getState());
        assertEquals("waitDelivery", status(2301));
        // Paid orders can no longer be cancelled, nor paid again, nor received before shipping.
        assertEquals(0, call(cb -> HttpDataRequest.ordersCancel(1, order, cb)).getState());
        assertEquals(0, call(cb -> HttpDataRequest.billPay(order, "DD2301", "65.0", cb)).getState());
        assertEquals(0, call(cb -> HttpDataRequest.orderConfirmReceipt(2301, 5, cb)).getState());
        assertEquals("true", call(cb -> HttpDataRequest.paySuccessResult("DD2301", 0, cb)).getData());

        server.store().order(2301).put("status", "waitConfirm"); // shipped by the merchant
        int points = server.store().user(1).getIntValue("integral");
        assertEquals(1, call(cb -> HttpDataRequest.orderConfirmReceipt(2301, 5, cb)).getState());
        assertEquals("waitReview", status(2301));
        assertEquals(points + 65, server.store().user(1).getIntValue("integral"));

        OrderItemBean item = orderBean(2301).getOrderItems().get(0);
        Review review = new Review();
        review.setContent("好");
        review.setProductscore(5);
        review.setLogisticsscore(5);
        review.setServescore(5);
        item.setReview(review);
        assertEquals(1, call(cb -> HttpDataRequest.commitOrderItemReview(item, 2301, cb)).getState());
        assertEquals("finish", status(2301));
        assertEquals(0, call(cb -> HttpDataRequest.commitOrderItemReview(item, 2301, cb)).getState());
    }

    static Activity payScreen(UserBean user, int oid) {
        UserOrderInfoBean o = orderBean(oid);
        return start(host -> OrderPayManageActivity.actionStart_Pay(host, Collections.singletonList(o), user, 0, o.getTotal(), false));
    }

    @Test
    public void unpaidOrdersLapseAfterTheConfiguredTimeAndTransfersAfterADay() {
        UserBean user = enter("test");
        // ordercanceltime 30: an order placed 31 minutes ago is cancelled as soon as it is opened for payment.
        unpaidOrder(server.store(), 2302, 1, 101, 2, minutesAgo(31));
        payScreen(user, 2302);
        waitFor(() -> "payCancel".equals(status(2302)));

        // A company-account transfer waiting for the merchant has a day: 22 hours left after 2.
        unpaidOrder(server.store(), 2304, 1, 101, 2, minutesAgo(120)).put("paytype", "bill");
        Activity transfer = payScreen(user, 2304);
        waitFor(() -> text(root(transfer), R.id.waitPayFinishTime).matches("剩余：(22小时00|21小时59)分.*"));
        assertEquals("waitPay", status(2304));
    }
}
