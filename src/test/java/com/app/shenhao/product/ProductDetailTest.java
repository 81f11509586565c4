/*
 * Exercises the product detail screen through the test server: what it shows for a product, the
 * full review list, the share board, and the quantity popup used to add to the cart. Each test
 * logs in, opens a product by id with openDetail, and waits for text that arrives with the
 * server's answers. It then checks the screen, the toasts and the store's cart, browseLogs and
 * reviews tables. quantityPopup taps the add-to-cart button and hands back the popup, which the
 * limit and stock tests type into. The share test turns supportShare on and resets it in a finally
 * block.
 */
package com.app.shenhao.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Product detail, all reviews, share, and add to cart from the detail page. */
public class ProductDetailTest extends CatalogTest {

    @Test
    public void detailShowsPriceStockImagesAndRecommendations() {
        login("test", "123456");
        ProductManageActivity detail = openDetail(101);
        // The recommendation row, the review header and the freight rule are awaited one by one,
        // so the screen text is read only once all three are present.
        waitShown(() -> detail.findViewById(R.id.detail_recommLy).getVisibility() == View.VISIBLE);
        waitForText(detail, "商品评价(");
        waitForText(detail, "物流规则：");
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("黄芪 1kg/袋"));
        assertTrue(shown, shown.contains("¥32.5/袋"));     // sale price, per unit (pricecompany)
        assertTrue(shown, shown.contains("¥40.0"));        // list price, struck through
        assertTrue(shown, shown.contains("总库存200.0袋"));
        assertTrue(shown, shown.contains("满200减20"));     // its full-reduction activity
        assertTrue(shown, shown.contains("物流规则：满200.0包邮")); // freight rule for the default address
        // Product 101 has two detail images, so the pager's adapter holds two pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.productDetailImgs)).getAdapter().getCount());
        assertTrue(shown, shown.contains("当归"));         // same-category recommendation
        // The server logged the visit in the user's browsing history.
        assertEquals(1, server.store().table("browseLogs").stream()
                .filter(b -> b.getIntValue("uid") == 1 && b.getIntValue("pid") == 101
                        && b.getString("time").startsWith(LocalDate.now().toString())).count());
    }

    @Test
    public void seeAllReviewsListsEveryReview() {
        login("test", "123456");
        // Adds a second review of product 101 before the detail opens, so the header counts 2
        // together with the review already in the store.
        server.store().table("reviews").add(new JSONObject(true).fluentPut("id", 50).fluentPut("oid", 1005).fluentPut("pid", 101)
                .fluentPut("uid", 8).fluentPut("companyid", 5).fluentPut("content", "饮片干净").fluentPut("productscore", 4)
                .fluentPut("logisticsscore", 4).fluentPut("servescore", 4).fluentPut("picture", "").fluentPut("createdate", "2024-03-20 08:00:00"));
        ProductManageActivity detail = openDetail(101);
        waitForText(detail, "商品评价(2)");
        detail.findViewById(R.id.allreviewLy).performClick();
        // The review list view may not exist until the tap has been handled, hence the null check
        // before reading the screen text.
        waitShown(() -> detail.findViewById(R.id.reviewListRv) != null && screenText(detail).contains("饮片干净"));
        String shown = screenText(detail);
        // The review already in the store must be listed too, so the list holds both reviews.
        assertTrue(shown, shown.contains("货真价实，包装完好"));
    }

    @Test
    public void shareOffersWeChatAndReportsTheOutcome() {
        // With supportShare on, the share button is visible; the finally block turns it off again.
        server.store().config("supportShare", "true");
        try {
            login("test", "123456");
            ProductManageActivity detail = openDetail(101);
            waitForText(detail, "商品评价(");
            View share = detail.findViewById(R.id.detail_shareBtn);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            // The board lists WEIXIN first and WEIXIN_CIRCLE second.
            assertEquals("WEIXIN", board.getListView().getAdapter().getItem(0));
            assertEquals("WEIXIN_CIRCLE", board.getListView().getAdapter().getItem(1));
            shadowOf(board).clickOnItem(0);
            // Choosing WEIXIN ends in the failure toast naming that platform, which the test
            // expects here.
            waitShown(() -> "WEIXIN 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.store().config("supportShare", "false");
        }
    }

    /**
     * Taps the add-to-cart button and returns the latest popup, failing if it is not showing; it
     * suits only products that allow adding.
     */
    private static PopupWindow quantityPopup(ProductManageActivity detail) {
        detail.findViewById(R.id.deatil_addCart).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void addToCartKeepsToThePurchaseLimitAndSaysSo() {
        login("test", "123456");
        ProductManageActivity detail = openDetail(104); // special price 12, at most 10 per customer
        waitForText(detail, "¥12.0/盒");
        PopupWindow popup = quantityPopup(detail);
        // 15 exceeds the limit of 10, so the popup toasts the limit and puts 10 back in the field,
        // written as a float.
        typeQuantity(popup, "15");
        assertEquals("商品限购10.0盒", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", ((EditText) popup.getContentView().findViewById(R.id.productbuy_num)).getText().toString());
        popup.getContentView().findViewById(R.id.productConfirm).performClick();
        waitShown(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> cart = server.store().where("cart", "pid", 104);
        // Confirming makes a single cart row holding the clamped 10.
        assertEquals(1, cart.size());
        assertEquals(10f, cart.get(0).getFloatValue("number"), 0.001);
    }

    @Test
    public void addToCartKeepsToTheStock() {
        login("test", "123456");
        ProductManageActivity detail = openDetail(106); // 5 in stock
        PopupWindow popup = quantityPopup(detail);
        // A lone "." is not a quantity, so the popup asks for one.
        typeQuantity(popup, ".");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // 8 exceeds the 5 in stock; the confirm below stores 5, so the field was brought down to
        // the stock.
        typeQuantity(popup, "8");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.productConfirm).performClick();
        waitShown(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5f, server.store().where("cart", "pid", 106).get(0).getFloatValue("number"), 0.001);
    }

    @Test
    public void userWithoutStockRegionOpensAProductButAnExpiredLicenceBlocksBuying() {
        // Without useStockRegion the detail still opens; only the buy tap refuses, with the
        // expired-licence toast.
        login("expired", "123456"); // no useStockRegion in its record
        ProductManageActivity detail = openDetail(101);
        detail.findViewById(R.id.detail_buyBtn).performClick();
        assertEquals("您的证照已过期，请联系商户更新后再购买！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productOffSaleCannotBeAdded() {
        login("test", "123456");
        ProductManageActivity detail = openDetail(110);
        // The state image marks product 110 as off sale, and the add tap only toasts and writes no
        // cart row.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.productStateImg).getVisibility());
        detail.findViewById(R.id.deatil_addCart).performClick();
        assertEquals("商品已下架，去看看其他商品吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().where("cart", "pid", 110).isEmpty());
    }
}
