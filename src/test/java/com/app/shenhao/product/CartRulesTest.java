/*
 * Tests `ShopCartService`'s add and set paths and its quantity arithmetic against the server
 * store. `add` and `set` call the singleton service with a recorder that turns each success,
 * failed or error report into a string, kept in arrival order, so a test compares the whole
 * sequence. A list that is already filled when the call returns shows the service answered without
 * waiting for the server. Tests that expect a server answer wait for the list to fill. `inCart`
 * reads the server cart for uid 1. One test drives a search card's plus and minus buttons and
 * waits for both the server cart and the shown number.
 */
package com.app.shenhao.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.search.SearchConstant;
import com.app.shenhao.screen.search.SearchViewManageActivity;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Cart sync through ShopCartService, and the service's rules: minimum pack, stock, purchase limit, listing, price. */
public class CartRulesTest extends CatalogTest {

    /** What the service reported, in order ("ok n", "failed msg|detail", "error msg"). */
    private static List<String> add(UserBean user, ProductInfoBean p, float number, int sendType) {
        List<String> events = new ArrayList<>();
        // `events` is returned at once; the recorder may append to it later, when the server
        // answers.
        ShopCartService.getInstance().addProductCart(user, p, number, 0, sendType, true, recorder(events));
        return events;
    }

    /** What the service reported for setting the cart line to number, as add gives it. */
    private static List<String> set(UserBean user, ProductInfoBean p, float number) {
        List<String> events = new ArrayList<>();
        ShopCartService.getInstance().updateProductNumber(user, p, number, 0, true, recorder(events));
        return events;
    }

    private static CartCallBack recorder(List<String> events) {
        return new CartCallBack() {
            @Override
            public void success(AddCartData data) {
                // Records the number in the cart line the server returned, printed as a float (for
                // example "ok 2.0").
                events.add("ok " + data.getCartOrderitem().getNumber());
            }

            @Override
            public void failed(String msg, String detail) {
                // Message and detail are joined by "|", so an empty detail leaves a trailing "|".
                events.add("failed " + msg + "|" + detail);
            }

            @Override
            public void error(String msg) {
                events.add("error " + msg);
            }
        };
    }

    private static float inCart(int pid) {
        // Takes the first uid-1 row for the product and gives 0 when there is none, so a removed
        // line reads 0.
        return server.store().where("cart", "pid", pid).stream().filter(r -> r.getIntValue("uid") == 1)
                .map(r -> r.getFloatValue("number")).findFirst().orElse(0f);
    }

    @Test
    public void cardPlusAndMinusKeepTheServerCartInStep() {
        login("test", "123456");
        Activity from = caller();
        // Starts a search for "感冒" over all products; `open(next(from))` then builds the results
        // screen it launched.
        SearchViewManageActivity.actionStart(from, app().getScreenCompanyID(), "感冒", SearchConstant.SEARCHTYPE_ALLPRODUCT, 0, 0, app().getUserInfo(), 0);
        Activity results = open(next(from));
        waitForText(results, "感冒灵颗粒");
        View list = results.findViewById(R.id.productList_rv);
        // The supplier finds the row again on every read, since `row` searches the list's current
        // children.
        Supplier<String> shown = () -> ((EditText) row(list, "感冒灵颗粒").findViewById(R.id.cartnumberEt)).getText().toString();
        row(list, "感冒灵颗粒").findViewById(R.id.cart_add).performClick();
        // `waitShown` idles the looper 20 ms per check, so the server cart and the shown box must
        // agree before the test moves on.
        waitShown(() -> inCart(105) == 1f && "1.0".equals(shown.get()));
        row(list, "感冒灵颗粒").findViewById(R.id.cart_add).performClick();
        waitShown(() -> inCart(105) == 2f && "2.0".equals(shown.get()));
        row(list, "感冒灵颗粒").findViewById(R.id.cart_reduce).performClick();
        waitShown(() -> inCart(105) == 1f && "1.0".equals(shown.get()));
        row(list, "感冒灵颗粒").findViewById(R.id.cart_reduce).performClick();
        // After the last minus, the line is deleted from the server cart and the box is left empty
        // rather than showing "0.0".
        waitShown(() -> server.store().where("cart", "pid", 105).isEmpty() && shown.get().isEmpty());
    }

    @Test
    public void purchaseLimitCountsWhatIsAlreadyInTheCart() {
        UserBean user = login("test", "123456");
        ProductInfoBean p = product(104); // at most 10
        // The bean's `cartNumber` counts toward the limit, so adding 5 on top of 8 makes 13, which
        // is over 10 and refused at once with no request.
        p.setCartNumber(8);
        assertEquals(List.of("failed 商品限购10.0盒|10.0"), add(user, p, 5, 1));
        // 8 + 2 is exactly 10, which is allowed, so this call goes to the server and is waited
        // for.
        List<String> events = add(user, p, 2, 1);
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("ok 2.0"), events); // the server adds to what it holds (nothing here)
        assertEquals(2f, inCart(104), 0.001);
    }

    @Test
    public void shortStockAddsWhatIsLeftAndSaysSo() {
        UserBean user = login("test", "123456");
        List<String> events = add(user, product(106), 8, 0); // 5 in stock
        waitFor(() -> events.size() == 2);
        // Two reports arrive in order: the shortage with the units left, then the success for
        // those 5.
        assertEquals(List.of("failed 库存仅剩5.0|5", "ok 5.0"), events);
        assertEquals(5f, inCart(106), 0.001);
        // Setting the line to exactly the stock is allowed; one more is not.
        List<String> toStock = set(user, product(106), 5);
        waitFor(() -> !toStock.isEmpty());
        assertEquals(List.of("ok 5.0"), toStock);
        // Asking for 6 with 5 in stock is refused without a request, so no wait is needed.
        assertEquals(List.of("failed 此商品库存不足|5"), set(user, product(106), 6));
    }

    @Test
    public void offSalePricelessAndGuestAreRefusedBeforeAnyRequest() {
        UserBean user = login("test", "123456");
        // Product 110 is off sale, so the refusal comes back with an empty detail.
        assertEquals(List.of("failed 商品已下架，去看看其他商品吧！|"), add(user, product(110), 1, 0));
        ProductInfoBean priceless = product(107);
        // A zero promote price is refused as an invalid price.
        priceless.setPromoteprice(0);
        assertEquals(List.of("failed 商品价格无效，无法购买！|"), add(user, priceless, 1, 0));
        UserBean guest = new UserBean();
        // A user with `audittype` −5 is refused as not logged in.
        guest.setAudittype(-5);
        assertEquals(List.of("failed 您还未登录，请先去登录|"), add(guest, product(107), 1, 0));
        // None of these refusals reached the server cart.
        assertTrue(server.store().where("cart", "pid", 110).isEmpty());
        assertTrue(server.store().where("cart", "pid", 107).isEmpty());
    }

    @Test
    public void quantitiesStepByTheMinimumPack() {
        ShopCartService cart = ShopCartService.getInstance();
        assertEquals(6f, cart.addCartNumber(4, 2), 0.001);
        assertEquals(4f, cart.addCartNumber(3, 2), 0.001);     // 5 is no multiple of 2: rounded down
        // 1 + 0.5 is already a whole number of half packs, so it is kept as 1.5.
        assertEquals(1.5f, cart.addCartNumber(1, 0.5f), 0.001);
        // 7 − 2 gives 5, which is rounded down to the multiple of 2 at 4.
        assertEquals(4f, cart.reduceCartNumber(7, 2), 0.001);
        assertEquals(0f, cart.reduceCartNumber(3, 2), 0.001);  // below one pack: none
    }
}
