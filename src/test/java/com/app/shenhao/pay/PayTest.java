/*
 * Tests the payment screen one order at a time. `payScreen` reads the order back from the server
 * as the app's bean, starts the pay activity with it and waits until the amount due shows. Each
 * test logs in through `enter`, usually seeds an unpaid order with `unpaidOrder`, picks a
 * pay-method row and clicks `confirmPay`. It then checks toasts, dialogs, fragments and the server
 * store. Countdowns and polls advance by idling the main looper's clock, not by real waiting.
 */
package com.app.shenhao.pay;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.pay.OrderPayResultFragment;
import com.app.shenhao.screen.pay.OrderPaySelectFragment;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Paying orders from the payment screen, as an order's "去付款" button opens it. */
public class PayTest extends ServerTest {

    public static Activity payScreen(UserBean user, int oid) {
        UserOrderInfoBean order = orderBean(oid);
        // The order list holds only this order, and the amount passed is that order's own total.
        Activity pay = start(host -> OrderPayManageActivity.actionStart_Pay(host, Collections.singletonList(order), user, 0, order.getTotal(), false));
        // The due amount is matched on the integer part of the total, so for a total of 65.0 the
        // check looks for "65" anywhere in the shown text.
        waitFor(() -> text(root(pay), R.id.pay_needmoney).contains(String.valueOf((int) order.getTotal())));
        return pay;
    }

    @Test
    public void transferShowsTheMerchantAccountAndMarksTheOrder() {
        UserBean user = enter("test");
        Activity pay = payScreen(user, 1003);
        // The transfer row is selected before confirming, and the confirm click then opens the
        // dialog read below.
        root(pay).findViewById(R.id.bill_Ly).performClick();
        root(pay).findViewById(R.id.confirmPay).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        // Joins every text in the dialog with newlines; the same string is used as the assertion
        // message, so a failure prints what was shown.
        String shown = String.join("\n", texts(transfer.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("6222000000000001") && shown.contains("中国工商银行石家庄分行") && shown.contains("DD20240403001"));
        // Confirming the dialog copies the account details (the toast) and records the transfer on
        // the order.
        withText(transfer.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "账户信息已复制".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject o = server.store().order(1003);
        assertEquals("bill", o.getString("paytype"));
        assertTrue(o.getBooleanValue("transfer"));
        assertEquals("waitPay", o.getString("status")); // paid when the merchant sees the transfer
        // The screen then starts the order list.
        assertEquals(OrderManageActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAccountPayIsPolledToTheResultPage() {
        UserBean user = enter("test");
        // Order 2001 is for uid 1 and holds two units of product 101, placed a minute ago, so its
        // pay countdown is far from its end.
        unpaidOrder(server.store(), 2001, 1, 101, 2, minutesAgo(1));
        Activity pay = payScreen(user, 2001);
        root(pay).findViewById(R.id.bill_Ly2).performClick();
        root(pay).findViewById(R.id.confirmPay).performClick();
        // The screen pauses and resumes (another app in front) once the answer has started the poll: the poll goes on.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        FragmentManager fm = ((FragmentActivity) pay).getSupportFragmentManager();
        Fragment select = fm.findFragmentByTag(OrderPaySelectFragment.class.getName());
        // `commitNow` applies each lifecycle cap at once, so the fragment is paused and resumed
        // before the result page is awaited.
        fm.beginTransaction().setMaxLifecycle(select, Lifecycle.State.STARTED).commitNow();
        fm.beginTransaction().setMaxLifecycle(select, Lifecycle.State.RESUMED).commitNow();
        waitFor(() -> fm.findFragmentByTag(OrderPayResultFragment.class.getName()) != null);
        settle();
        JSONObject o = server.store().order(2001);
        assertEquals("waitDelivery", o.getString("status"));
        assertEquals("bill", o.getString("paytype"));
        // Paying on account leaves 65 owing in user 1's `waitaccount`.
        assertEquals(65, server.store().user(1).getFloatValue("waitaccount"), 0.001);
        // Behind the result page the pay countdown has stopped: when its time is up, the paid
        // order is not cancelled and no loading dialog opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only prints the final screen text; nothing is asserted on it.
        System.out.println(screenText(pay));
    }

    @Test
    public void onlineGatewaysEndUnpaid() {
        UserBean user = enter("test");
        unpaidOrder(server.store(), 2002, 1, 101, 2, minutesAgo(1));
        Activity pay = payScreen(user, 2002);
        // No WeChat on this device.
        root(pay).findViewById(R.id.wechat_Ly).performClick();
        root(pay).findViewById(R.id.confirmPay).performClick();
        // With no WeChat client installed, the refusal toast shows and no request is made.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // With the Alipay app present the server's gateway refuses to sign: nothing is paid.
        IntentFilter alipays = new IntentFilter(Intent.ACTION_VIEW);
        // A VIEW filter on the "alipays" scheme with the default category lets the shadow package
        // manager resolve such intents to the registered component.
        alipays.addDataScheme("alipays");
        alipays.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName alipayApp = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Pay");
        // The component is added first, then the filter is attached to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(alipayApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(alipayApp, alipays);
        root(pay).findViewById(R.id.alipay_Ly).performClick();
        root(pay).findViewById(R.id.confirmPay).performClick();
        // `unpaidOrder` set the order code to "DD" plus the id, so the payment row is looked up by
        // "DD2002".
        waitFor(() -> server.store().first("payments", "payCode", "DD2002") != null);
        settle();
        assertEquals("alipay", server.store().first("payments", "payCode", "DD2002").getString("channel"));
        // Through Yeepay (config useYee) the gateway's refusal is shown.
        server.store().config("useYee", "true");
        // `loadMenu` is called after the config change so the new payment screen is built with
        // `useYee` on.
        loadMenu();
        Activity pay2 = payScreen(user, 2002);
        root(pay2).findViewById(R.id.confirmPay).performClick();
        waitFor(() -> "易宝在线支付不可用，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("waitPay", server.store().order(2002).getString("status"));
        // The confirm button reads "去支付" again, so the user can retry.
        assertEquals("去支付", text(root(pay2), R.id.confirmPay));
        // `useYee` is restored to false and reloaded.
        server.store().config("useYee", "false");
        loadMenu();
    }

    @Test
    public void unpaidOrderIsCancelledWhenTheConfiguredTimeEnds() {
        UserBean user = enter("test");
        // ordercanceltime is 30 minutes; this order was placed 28.5 minutes ago.
        unpaidOrder(server.store(), 2003, 1, 106, 2, minutesAgo(28.5));
        // Stock is noted before cancelling, because cancelling returns the order's two units
        // (checked below).
        float stock = server.store().product(106).getFloatValue("stock");
        Activity pay = payScreen(user, 2003);
        // 30 − 28.5 leaves 1.5 minutes, shown as "剩余：1分" followed by the seconds.
        String left = text(root(pay), R.id.waitPayFinishTime);
        assertTrue(left, left.startsWith("剩余：1分"));
        // After 60 s about 30 s remain, so the order is still unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("waitPay", server.store().order(2003).getString("status"));
        // The further 35 s passes the end of the time, so the cancel request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        waitFor(() -> "payCancel".equals(server.store().order(2003).getString("status")));
        assertEquals(stock + 2, server.store().product(106).getFloatValue("stock"), 0.001);
        // After the cancel, the pay screen finishes itself.
        waitFor(() -> pay.isFinishing());
    }
}
