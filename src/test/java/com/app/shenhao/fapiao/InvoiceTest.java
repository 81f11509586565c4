/*
 * Drives the invoice flows through the Screens helpers: applying from a finished order's detail,
 * being refused on reissue, requesting an invoice at checkout, and viewing an issued invoice and
 * its PDF. detail opens an order's detail screen and waits for its code; chooseSavedTitleAndSubmit
 * fills the form from the saved-title dialog and submits it. Each test then checks the server's
 * invoices and orders tables or the screens that follow. ConfirmOrderTest.checkout is reused to
 * reach the checkout screen.
 */
package com.app.shenhao.fapiao;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.pay.ConfirmOrderTest;
import com.app.shenhao.screen.fapiao.InvoiceShowActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Applying for an invoice (at checkout, or for a finished order) with a saved title, and seeing an issued one. */
public class InvoiceTest extends ServerTest {

    /**
     * Waits until the order's code, read from the store, is on screen, which shows the detail has
     * loaded.
     */
    static Activity detail(UserBean user, int oid) {
        Activity a = start(host -> OrderManageActivity.actionStartOrderDetail(host, orderBean(oid), user, 0, "test"));
        waitFor(() -> screenText(a).contains(server.store().order(oid).getString("ordercode")));
        settle();
        return a;
    }

    /** Picks the saved title "测试大药房" from the title list and submits. */
    static void chooseSavedTitleAndSubmit(Activity apply) {
        // Taps invoices_office first; selectOffice is then tapped on each poll of the wait until a
        // dialog is showing.
        apply.findViewById(R.id.invoices_office).performClick();
        waitFor(() -> {
            apply.findViewById(R.id.selectOffice).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog titles = ShadowDialog.getLatestDialog();
        RecyclerView rv = titles.findViewById(R.id.listRv);
        // The dialog's list is not laid out by any window here, so it is measured and laid out by
        // hand to create its rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertTrue(texts(rv).contains("测试大药房"));
        // Taps the first row; the tax-number check that follows confirms that row held the saved
        // title.
        rv.getChildAt(0).performClick();
        assertEquals("91130100MA0000001X", text(root(apply), R.id.office_idNum));
        apply.findViewById(R.id.submit_fapiao).performClick();
    }

    @Test
    public void applyForAFinishedOrder() {
        UserBean user = enter("test");
        Activity d = detail(user, 1005);
        clickText(root(d), "申请发票");
        // startNext builds the activity that the detail screen just started.
        Activity apply = startNext(d);
        waitFor(() -> screenText(apply).contains("DD20240310001"));
        chooseSavedTitleAndSubmit(apply);
        // Submission is asynchronous, so the test waits for an invoice stored against order 1005.
        waitFor(() -> server.store().first("invoices", "oid", 1005) != null);
        JSONObject inv = server.store().first("invoices", "oid", 1005);
        assertEquals("测试大药房", inv.getString("headername"));
        assertEquals("单位", inv.getString("headertype"));
        // The invoice total is 260, the amount seeded for order 1005.
        assertEquals(260, inv.getFloatValue("invoicetotal"), 0.001);
        // The order's invoicetype becomes 1, and the detail then offers the view-invoice button.
        assertEquals(1, server.store().order(1005).getIntValue("invoicetype"));
        waitFor(() -> withText(root(d), "查看发票") != null);
    }

    @Test
    public void reissuingAnIssuedInvoiceIsRefusedAndSaysSo() {
        UserBean user = enter("test");
        Activity d = detail(user, 1004);
        clickText(root(d), "查看发票");
        Activity see = startNext(d);
        waitFor(() -> screenText(see).contains("共1张"));
        // The reissue button opens the form in the same activity, so the wait is for its submit
        // button to appear.
        see.findViewById(R.id.huankaiButtonTv).performClick();
        waitFor(() -> see.findViewById(R.id.submit_fapiao) != null);
        chooseSavedTitleAndSubmit(see);
        // A second invoice for an order already invoiced is refused, and the screen reports it in
        // a toast.
        waitFor(() -> "提交申请失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown during the request must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
    }

    @Test
    public void requestAnInvoiceAtCheckout() {
        Activity confirm = ConfirmOrderTest.checkout("test");
        // Waits until at least one store's invoice row is on the checkout screen.
        waitFor(() -> !all(root(confirm), R.id.storeFapiaoLy).isEmpty());
        all(root(confirm), R.id.storeFapiaoLy).get(0).performClick();
        Activity apply = startNext(confirm);
        chooseSavedTitleAndSubmit(apply);
        // At checkout the form closes on submit and nothing is stored yet; the invoice is saved
        // only with the order.
        waitFor(apply::isFinishing);
        // Counting rows before submitting makes the new invoice the one at index before.
        int before = server.store().table("invoices").size();
        confirm.findViewById(R.id.submitOrderBtn).performClick();
        waitFor(() -> server.store().table("invoices").size() == before + 1);
        JSONObject inv = server.store().table("invoices").get(before);
        JSONObject order = server.store().order(inv.getIntValue("oid"));
        // The new order awaits payment and carries the invoice flag.
        assertEquals("waitPay", order.getString("status"));
        assertEquals(1, order.getIntValue("invoicetype"));
        assertEquals("测试大药房", inv.getString("headername"));
    }

    @Test
    public void seeTheIssuedInvoiceAndItsPdf() throws Exception {
        UserBean user = enter("test");
        Activity d = detail(user, 1004);
        clickText(root(d), "查看发票");
        Activity see = startNext(d);
        waitFor(() -> screenText(see).contains("共1张"));
        assertTrue(screenText(see).contains("测试大药房"));
        // The PDF is fetched from the server for the PDF view.
        File pdf = new File(com.app.shenhao.baseframe.tool.FileUtils.getDiskCacheDir(app()), "temp.pdf");
        waitFor(pdf::exists);
        // ISO-8859-1 maps each byte to one char, so the file's first bytes compare as the "%PDF"
        // header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        see.findViewById(R.id.seeFapiaoLy).performClick();
        Activity all = startNext(see);
        assertTrue(all instanceof InvoiceShowActivity);
        // "发票 1/1" shows the first of one invoice.
        assertTrue(screenText(all).contains("发票 1/1"));
    }
}
