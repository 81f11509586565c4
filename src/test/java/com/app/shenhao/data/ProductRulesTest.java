/*
 * Fetches products from the test server through HttpDataRequest and checks ProductInfoBean's price
 * and stock rules on them, then on values set directly on the same beans. The price checks cover a
 * special price, a full reduction, pack mode and half-up rounding; the stock checks cover
 * unchecked, unlimited, regional and pack-mode stock and other stores' products. Each test logs in
 * first, since product and the app settings read the logged-in user.
 */
package com.app.shenhao.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.http.HttpRequestManage;

import org.junit.Test;

import okhttp3.Call;

/** The bean rules the product, cart and order screens rest on: price, stock and pack counts. */
public class ProductRulesTest extends ServerTest {

    /** The product as the server sends it to the logged-in user. */
    private static ProductInfoBean product(int id) {
        // Null means the request has not answered yet; error writes an empty string so the wait
        // still ends.
        final String[] out = new String[1];
        HttpDataRequest.getProductDetailInfo(id, app().getUserInfo().getId(), 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int what) {
                // Keeps the data field of the response, the product's JSON, which is parsed only
                // after the wait.
                out[0] = JSON.parseObject(data, JsonResultData.class).getData();
            }

            @Override
            public void error(Call call, Exception e, int what) {
                out[0] = "";
            }
        });
        waitFor(() -> out[0] != null);
        return JSON.parseObject(out[0], ProductInfoBean.class);
    }

    @Test
    public void thePricePaidIsTheSpecialPriceOnlyDuringADiscountAndPerPackInPackMode() {
        login("test", "123456");
        // scale is the app's number of decimal places for prices, passed to each price getter.
        int scale = app().getScalenumber();
        ProductInfoBean special = product(102);
        assertEquals(ActivityData.DISCOUNT, special.getActivitytype());
        // During a discount the price paid is the special price, 25, while getPromoteprice still
        // gives 30.
        assertEquals(25f, special.getDiscountPrice(0, scale), 0f);
        assertEquals(30f, special.getPromoteprice(0, scale), 0f);
        ProductInfoBean fullReduction = product(101);
        assertEquals(ActivityData.FULLREDUCTION, fullReduction.getActivitytype());
        // On a full-reduction product the discount price of 20 set here is ignored; the price paid
        // stays 32.5.
        fullReduction.setDiscountprice(20f);
        assertEquals(32.5f, fullReduction.getDiscountPrice(0, scale), 0f);

        // Selling packs of 10 units: the pack price is ten unit prices.
        special.setMinnumber(10);
        // In pack mode 1 with packs of 10, 25 × 10 = 250 and the original 36 × 10 = 360.
        assertEquals(250f, special.getDiscountPrice(1, scale), 0f);
        assertEquals(360f, special.getOriginalprice(1, scale), 0f);
        // Rounded half up on the decimal value (1.005f is 1.00499... in binary).
        special.setActivityid(0);
        special.setPromoteprice(1.005f);
        // 1.005 rounded half up to two places gives 1.01, not the 1.00 its binary value would
        // round to.
        assertEquals(1.01f, special.getDiscountPrice(0, 2), 0f);
    }

    @Test
    public void stockIsTheUsersWarehouseWhenLimitedAndWholePacksInPackMode() {
        login("stock2", "123456");
        ProductInfoBean p = product(106);
        int basic = app().getBasicCompanyID();
        // For this user's stock region, product 106 shows 2 units.
        assertEquals(2f, p.showStock(basic, app().isCheckStock(), app().isLimitStock(), app().getUserInfo().getUseStockRegion(), 0), 0f);

        p.setStock(200);
        p.setAnguoStock(100);
        p.setSjzStock(45);
        // With stock checking off, UNCHECKED_STOCK is returned whatever the counts are.
        assertEquals(ProductInfoBean.UNCHECKED_STOCK, p.showStock(basic, false, true, "沈阳", 0), 0f);
        // Checking on but not limited gives the total stock, 200.
        assertEquals(200f, p.showStock(basic, true, false, "沈阳", 0), 0f);
        // Region "河北安国" reads anguoStock and "石家庄" reads sjzStock.
        assertEquals(100f, p.showStock(basic, true, true, "河北安国", 0), 0f);
        assertEquals(45f, p.showStock(basic, true, true, "石家庄", 0), 0f);
        p.setMinnumber(10);
        // Pack mode counts whole packs only: 45 units in packs of 10 is 4 packs, shown as 40.
        assertEquals(40f, p.showStock(basic, true, true, "石家庄", 1), 0f);
        // Another store's product has no regional warehouses.
        p.setCompanyid(basic + 1);
        // A product of another company uses the total stock, 200, even for a regional user.
        assertEquals(200f, p.showStock(basic, true, true, "石家庄", 0), 0f);
    }
}
