package com.app.shenhao.pay;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.ServerTest;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.ConfirmOrderData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserOrderInfoBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The pricing rules checkout rests on (J17-J19), through the app's requests: list and special prices,
 * full reduction, the one best usable coupon, freight by region and store.
 */
public class CheckoutRulesTest extends ServerTest {

    static final AddressBean HEBEI = address("河北省石家庄市桥西区", "自强路10号");
    static final AddressBean XINJIANG = address("新疆维吾尔自治区乌鲁木齐市天山区", "解放路1号");

    static AddressBean address(String fuzzy, String detail) {
        AddressBean a = new AddressBean();
        a.setFuzzyAddress(fuzzy);
        a.setDetailedAddress(detail);
        return a;
    }

    /** Buy-now lines: pid, number, pid, number... */
    static List<OrderItemBean> lines(int... pidNumber) {
        List<OrderItemBean> out = new ArrayList<>();
        for (int i = 0; i < pidNumber.length; i += 2) {
            OrderItemBean it = new OrderItemBean();
            ProductInfoBean p = new ProductInfoBean();
            p.setId(pidNumber[i]);
            it.setProduct(p);
            it.setNumber(pidNumber[i + 1]);
            out.add(it);
        }
        return out;
    }

    /** The confirm step as ConfirmOrderFragment asks it (region as it derives it from the address). */
    static ConfirmOrderData confirm(AddressBean address, String region, int... pidNumber) {
        JsonResultData r = call(cb -> HttpDataRequest.orderConfirm(lines(pidNumber), 0, 1, 0, region, address, 0, cb));
        assertEquals(r.getErrmsg(), 1, r.getState());
        return JSON.parseObject(r.getData(), ConfirmOrderData.class);
    }

    @Test
    public void specialPricesAndFullReductionMakeTheTotal() {
        enter("test");
        // 当归 2 x 30 special 25, 板蓝根 5 x 15 special 12: 135 listed, 110 paid, less the 10 coupon, plus 10 freight.
        ConfirmOrderData c = confirm(HEBEI, "河北省", 102, 2, 104, 5);
        assertEquals(135, c.getOriTotal(), 0.001);
        assertEquals(25, c.getDiscountPrice(), 0.001);
        assertEquals(10, c.getCouponPrice(), 0.001);
        assertEquals(110, c.getTotal(), 0.001);
        // 满200减20 over 黄芪 and 感冒灵: 209.2 reaches it, 104.6 does not.
        assertEquals(20, confirm(HEBEI, "河北省", 101, 4, 105, 4).getDiscountPrice(), 0.001);
        assertEquals(0, confirm(HEBEI, "河北省", 101, 2, 105, 2).getDiscountPrice(), 0.001);
        // More than the purchase limit of 板蓝根 (10) is refused.
        JsonResultData over = call(cb -> HttpDataRequest.orderConfirm(lines(104, 11), 0, 1, 0, "河北省", HEBEI, 0, cb));
        assertEquals(0, over.getState());
    }

    @Test
    public void freightFollowsTheRegionAndStoreRules() {
        enter("test");
        // 黄芪 x8: 260 - 20 - 10 = 230, free in 河北 (满200), 30 in 新疆 (under 1000).
        assertEquals(0, confirm(HEBEI, "河北省", 101, 8).getYunfeiTotal(), 0.001);
        ConfirmOrderData far = confirm(XINJIANG, "新疆", 101, 8);
        assertEquals(30, far.getYunfeiTotal(), 0.001);
        assertEquals(260, far.getTotal(), 0.001);
        // Store 6 (枸杞 48): 8 under 100, free from 100; the main store's coupons do not apply there.
        ConfirmOrderData small = confirm(HEBEI, "河北省", 108, 1);
        assertEquals(8, small.getYunfeiTotal(), 0.001);
        assertEquals(56, small.getTotal(), 0.001);
        assertEquals(0, confirm(HEBEI, "河北省", 108, 3).getYunfeiTotal(), 0.001);
    }

    @Test
    public void theBestUsableCouponIsUsedOnceAndFreedOnCancel() {
        enter("test");
        // 黄芪 x10: 325 - 20 = 305 reaches the 满300减20 coupon, which beats 满100减10.
        ConfirmOrderData c = confirm(HEBEI, "河北省", 101, 10);
        assertEquals(20, c.getCouponPrice(), 0.001);
        assertEquals(2, c.getCouponList().get(0).getId());
        assertEquals(285, c.getTotal(), 0.001);

        JsonResultData placed = call(cb -> HttpDataRequest.submitOrderList2(c.getOrderList(), 0, 1, "河北省石家庄市桥西区自强路10号", "000000",
                "张三", "13800000001", 0, 2, cb));
        assertEquals(placed.getErrmsg(), 1, placed.getState());
        List<UserOrderInfoBean> orders = JSON.parseArray(placed.getData(), UserOrderInfoBean.class);
        assertEquals(285, orders.get(0).getTotal(), 0.001);
        assertEquals(1, server.store().get("userCoupons", 2).getIntValue("used"));
        // Used: the next checkout of the same goods gets the other coupon.
        assertEquals(1, confirm(HEBEI, "河北省", 101, 10).getCouponList().get(0).getId());

        assertEquals(1, call(cb -> HttpDataRequest.ordersCancel(1, orders, cb)).getState());
        assertEquals(0, server.store().get("userCoupons", 2).getIntValue("used"));
        assertEquals(2, confirm(HEBEI, "河北省", 101, 10).getCouponList().get(0).getId());
    }
}
