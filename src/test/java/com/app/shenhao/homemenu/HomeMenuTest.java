/*
 * Opens each home-menu channel through HomeMenuManageActivity.actionStart, as the menu grid does.
 * The fragment is chosen by a constant and the menu entry is looked up by its name. The resulting
 * screen is then read through the CatalogTest helpers. Points redemption runs through the list,
 * detail, quantity popup and confirmation screens, and is checked against the store's balance and
 * last order. The invite test renders the share QR code and decodes it with ZXing to compare the
 * full link.
 */
package com.app.shenhao.homemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.product.CatalogTest;
import com.app.shenhao.screen.homemenu.HomeMenuManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

import java.util.Map;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** The home-menu channels: product lists, points redemption, points history, coupons, invite. */
public class HomeMenuTest extends CatalogTest {

    /** Opens a channel the way the home screen's menu grid does (fragment chosen by the name). */
    private static Activity channel(int fragmentId, String name) {
        Activity from = caller();
        // A null name passes no menu entry, as the user centre opens the coupon channel.
        HomeMenuManageActivity.actionStart(from, fragmentId, app().getBasicCompanyID(), name == null ? null : homeMenu(name));
        // next reads the intent that actionStart started from the caller, and open builds that
        // activity.
        return open(next(from));
    }

    @Test
    public void oftenBoughtListsWhatTheUserOrderedBefore() {
        login("test", "123456");
        Activity list = channel(HomeMenuManageActivity.FRAGMENT_OFTENBUY, "常购商品");
        waitForText(list, "蒙脱石散");
        String shown = screenText(list);
        assertTrue(shown, shown.contains("黄芪"));
        assertTrue(shown, shown.contains("三七粉"));
        // A product the user never ordered must not appear in the often-bought list.
        assertFalse(shown, shown.contains("当归"));
    }

    @Test
    public void menuCategoryListsItsProducts() {
        login("test", "123456");
        Activity list = channel(HomeMenuManageActivity.FRAGMENT_PRODUCTLIST, "特惠商品");
        waitForText(list, "感冒灵颗粒");
        String shown = screenText(list);
        assertTrue(shown, shown.contains("当归"));
        assertFalse(shown, shown.contains("蒙脱石散"));
    }

    @Test
    public void pointsRedemptionOrdersAProductForPoints() {
        login("test", "123456");
        Activity points = channel(HomeMenuManageActivity.FRAGMENT_JIFEN, "积分换购");
        waitForText(points, "金银花");
        String shown = screenText(points);
        assertTrue(shown, shown.contains("500"));               // the user's balance
        assertTrue(shown, shown.contains("维生素C片"));
        // row finds the list row holding the product name; clicking it starts the detail screen.
        row(points.findViewById(R.id.jifenProductRv), "金银花").performClick();
        Activity detail = open(next(points));
        // The exchange button shows only once the detail has loaded, so the layout is clicked
        // after that.
        waitShown(() -> detail.findViewById(R.id.jifenChangeBtn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.jifenBtnLy).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        typeQuantity(popup, "1");
        popup.getContentView().findViewById(R.id.productConfirm).performClick();
        Activity confirm = open(next(detail));
        waitShown(() -> screenText(confirm).contains("确认兑换"));
        // One item at 300 points is the cost shown for confirmation.
        assertTrue(screenText(confirm).contains("300积分"));
        confirm.findViewById(R.id.jifenOrderSureBtn).performClick();
        // The balance drops from 500 to 200, that is 500 minus 300 for the single item.
        waitShown(() -> server.store().user(1).getIntValue("integral") == 200);
        waitForText(confirm, "支付成功");
        // The newest order of uid 1 is the one just placed; it must be paid in points and hold
        // product 103.
        JSONObject order = server.store().orders(1).get(server.store().orders(1).size() - 1);
        assertEquals("jifen", order.getString("paytype"));
        assertEquals(103, server.store().orderItems(order.getIntValue("id")).get(0).getIntValue("pid"));
    }

    @Test
    public void pointsHistoryListsGainsAndTheBalance() {
        login("test", "123456");
        Activity points = channel(HomeMenuManageActivity.FRAGMENT_JIFEN, "积分换购");
        // The points header opens the history screen as a new activity.
        points.findViewById(R.id.jifenLy).performClick();
        Activity history = open(next(points));
        waitForText(history, "注册赠送积分");
        String shown = screenText(history);
        assertTrue(shown, shown.contains("订单DD20240310001确认收货"));
        assertTrue(shown, shown.contains("+200"));
    }

    @Test
    public void myCouponsListsTheUsersCoupons() {
        login("test", "123456");
        // Me → userCouponLy
        Activity coupons = channel(HomeMenuManageActivity.FRAGMENT_MYYOUHUIQUAN, null);
        waitForText(coupons, "满300.0可用");
        String shown = screenText(coupons);
        assertTrue(shown, shown.contains("满100.0可用"));
        // The validity range is printed from start date to end date.
        assertTrue(shown, shown.contains("2024-01-01 - 2099-12-31"));
    }

    @Test
    public void inviteShowsTheRewardAndTheInviteQrCode() {
        login("test", "123456");
        Activity invite = channel(HomeMenuManageActivity.FRAGMENT_YAOQING, "邀请有奖");
        waitForText(invite, "满200.0可用");
        assertTrue(screenText(invite).contains("30.0"));   // the coupon the inviter gets
        invite.findViewById(R.id.yaoqingShareBtn).performClick();
        // The share board's QR option opens a second dialog, whose content's first child holds the
        // ImageView with the code.
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.view_share_mdm).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        ViewGroup shown = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap code = ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap();
        // The link carries company 5 and inviter uid 1 under the same "uid" and "linkcompany" keys
        // the application's link listener reads.
        assertEquals(app().getAppServerUrl() + app().getAppServerName() + "open/ulink?companyID=5&linkid="
                + app().getString(R.string.umeng_yaoqingLinkid) + "&uid=1&linkcompany=5", decode(code));
    }

    private static String decode(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the bitmap's pixels row by row into a width-by-height int array for ZXing's
        // luminance source.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // PURE_BARCODE suits an image holding only the code, and TRY_HARDER trades speed for
            // accuracy.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE, DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            // Any decode failure becomes an AssertionError that keeps the cause, so the test fails
            // rather than erroring.
            throw new AssertionError(e);
        }
    }
}
