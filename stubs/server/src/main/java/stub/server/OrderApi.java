/*
 * Registers order routes on a StubServer; every route reads and changes the one Store that the
 * server owns. Checkout builds Line lists from cart rows or product ids and prices them. submit
 * turns each priced per-company group into an order with item rows, a freight row, coupon and
 * invoice records, and removes the cart rows it used. addItem and cancel move stock and sale
 * counts in opposite directions. Payment routes record pay codes in a payments table. Only bill
 * and jifen payments change an order's status here; the online gateway routes always answer with a
 * failure. Each refunded item gets one main refund plus child refunds for its add-on items. Once
 * no refund on the order is open, closeRefund sets the order to refunded if every product item is
 * refunded, and otherwise back to its earlier status.
 */
package stub.server;

// Part of the stub back end (stand-in for the shop's server): checkout, orders, payment, bargains,
// refunds, reviews and invoices. Online gateways are billing services and answer unpaid.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;

final class OrderApi extends Api {

    static final int PAGE = 10;
    static final Set<String> OPEN_REFUND = Set.of("waitHandle", "waitReturnGoods", "waitRefund");

    static void register(StubServer s) {
        Store st = s.store();
        // ---- checkout ----
        s.route("app/appOrderConfirmSettleByAddress", r -> {
            List<Line> lines = new ArrayList<>();
            String err = lines(st, r.i("userId"), r.rows("ois"), lines);
            if (err != null) return fail(err);
            if (lines.isEmpty()) return fail("请选择商品");
            String region = r.has("addressRegion") ? r.s("addressRegion") : province(r.s("addressPrivice"));
            JSONObject pr = price(st, r.i("userId"), lines, r.i("couponId"), region, true);
            JSONObject c = new JSONObject(true);
            c.put("orderList", pr.get("orders"));
            c.put("total", pr.get("total"));
            c.put("oriTotal", pr.get("oriTotal"));
            c.put("discountPrice", pr.get("discount"));
            c.put("couponPrice", pr.get("coupon"));
            c.put("yunfeiTotal", pr.get("freight"));
            c.put("yunfeiErrmsg", pr.get("yunfeiErrmsg"));
            c.put("couponList", pr.get("couponList"));
            c.put("jifenTotal", 0);
            return ok(c);
        });
        s.route("app/IntegralExchangeConfirm", r -> {
            JSONObject u = st.user(r.i("userId"));
            if (u == null) return fail("用户不存在");
            List<Line> lines = new ArrayList<>();
            String err = lines(st, r.i("userId"), r.rows("ois"), lines);
            if (err != null) return fail(err);
            JSONArray orders = new JSONArray();
            int points = 0;
            for (Line l : lines) {
                if (l.product().getIntValue("integralprice") <= 0) return fail(l.product().getString("name") + "不能积分兑换");
                points += l.product().getIntValue("integralprice") * (int) l.number();
                JSONObject it = line(st, u.getIntValue("id"), l.product(), l.number(), 0, 0);
                it.put("total", l.product().getIntValue("integralprice") * l.number()); // a line's total is its points (the app refuses 0)
                it.put("exchangeItemList", new JSONArray());
                orders.add(new JSONObject(true).fluentPut("companyid", l.product().getIntValue("companyid"))
                        .fluentPut("tbAdmin", admin(st, l.product().getIntValue("companyid"))).fluentPut("orderItems", new JSONArray().fluentAdd(it))
                        .fluentPut("total", 0).fluentPut("yunfei", 0));
            }
            return ok(new JSONObject(true).fluentPut("orderList", orders).fluentPut("jifenTotal", points).fluentPut("total", 0)
                    .fluentPut("oriTotal", 0).fluentPut("yunfeiErrmsg", "").fluentPut("couponList", new JSONArray()));
        });
        s.route("app/appSubmitOrdersByShopcart", r -> submit(st, r));
        s.route("app/requestJifenPay", r -> {
            JSONObject u = st.user(r.i("userId"));
            List<Map<String, String>> os = r.rows("orders");
            if (u == null || os.isEmpty()) return fail("订单信息不完整");
            Map<String, String> o = os.get(0);
            List<Map<String, String>> items = StubServer.Req.rows(o, "orderItems");
            if (items.isEmpty()) return fail("订单信息不完整");
            JSONObject p = st.product((int) Float.parseFloat(items.get(0).get("pid")));
            float n = Float.parseFloat(items.get(0).get("number"));
            if (p == null || p.getIntValue("integralprice") <= 0) return fail("该商品不能积分兑换");
            int points = p.getIntValue("integralprice") * (int) n;
            if (u.getIntValue("integral") < points) return fail("积分不足");
            if (n > CartApi.stock(st, p, u.getIntValue("id"))) return fail("库存不足");
            JSONObject order = newOrder(st, u.getIntValue("id"), p.getIntValue("companyid"), o, r.i("bussinessType"));
            order.put("paytype", "jifen");
            order.put("status", "waitDelivery");
            order.put("jifenTotal", points);
            order.put("total", 0);
            st.insert("orders", order);
            addItem(st, order, p, n, 0, 0);
            u.put("integral", u.getIntValue("integral") - points);
            st.insert("integralLogs", new JSONObject(true).fluentPut("uid", u.getIntValue("id")).fluentPut("companyid", order.getIntValue("companyid"))
                    .fluentPut("content", "积分兑换 " + p.getString("name") + " 订单" + order.getString("ordercode")).fluentPut("integral", -points).fluentPut("getdate", Store.now()));
            return ok(List.of(order(st, order)));
        });

        // ---- order lists and detail ----
        s.route("app/getOrderData", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Map<String, String> o : r.rows("orders")) {
                JSONObject order = st.order((int) Float.parseFloat(o.get("id")));
                if (order != null) out.add(order(st, order));
            }
            return ok(out);
        });
        s.route("app/appOrderShow", r -> ok(orders(st, page(byStatus(st.orders(r.i("uid")), r.s("status")), r.i("page"), PAGE))));
        s.route("app/appCustomerOrderShow", r -> ok(orders(st, page(byStatus(customerOrders(st, r.i("uid")), r.s("status")), r.i("page"), PAGE))));
        s.route("app/searchOrderWithTime", r -> {
            List<JSONObject> os = byStatus(r.i("bussinessType") == 1 ? customerOrders(st, r.i("uid")) : st.orders(r.i("uid")), r.s("status"));
            os.removeIf(o -> !search(st, o, r.s("search"))
                    || r.has("startTime") && o.getString("createdate").compareTo(r.s("startTime")) < 0
                    || r.has("endTime") && o.getString("createdate").substring(0, 10).compareTo(r.s("endTime")) > 0);
            return ok(orders(st, page(os, r.i("page"), PAGE)));
        });
        s.route("app/searchOrderWithBussinessType", r -> {
            List<JSONObject> os = byStatus(r.i("bussinessType") == 1 ? customerOrders(st, r.i("uid")) : st.orders(r.i("uid")), "");
            os.removeIf(o -> !search(st, o, r.s("search")));
            return ok(orders(st, os));
        });
        s.route("app/appOrderSize", r -> {
            JSONObject c = new JSONObject(true);
            for (JSONObject o : st.orders(r.i("uid"))) {
                String status = o.getString("status");
                if (Set.of("waitPay", "waitDelivery", "waitConfirm", "waitReview").contains(status)) c.put(status, c.getIntValue(status) + 1);
            }
            int refunding = 0;
            for (JSONObject f : st.refunds(r.i("uid"))) if (f.getIntValue("mainRefundId") == 0 && OPEN_REFUND.contains(f.getString("status"))) refunding++;
            if (refunding > 0) c.put("refunding", refunding);
            return ok(c);
        });
        s.route("app/getOrderResult", r -> orderOr(st, r.i("oid")));
        s.route("app/getOrderItemsData", r -> orderOr(st, r.i("oid")));
        s.route("app/getOrderItems", r -> orderOr(st, r.i("orderId")));
        s.route("app/getOrderStatusAndPayMoney", r -> {
            JSONObject o = st.order(r.i("oid"));
            if (o == null) return fail("订单不存在");
            JSONObject v = order(st, o);
            float refunded = 0;
            for (JSONObject f : st.where("refunds", "oid", o.getIntValue("id"))) if ("finish".equals(f.getString("status"))) refunded += f.getFloatValue("refundamount");
            v.put("total", round(o.getFloatValue("total") - refunded));
            return ok(v);
        });
        s.route("app/appCancelOrders", r -> {
            List<JSONObject> os = new ArrayList<>();
            for (Map<String, String> o : r.rows("oids")) {
                JSONObject order = st.order((int) Float.parseFloat(o.get("")));
                if (order == null || !owns(order, r.i("userId"))) return fail("订单不存在");
                if (!"waitPay".equals(order.getString("status"))) return fail("订单" + order.getString("ordercode") + "不能取消");
                os.add(order);
            }
            for (JSONObject order : os) cancel(st, order);
            JSONObject u = st.user(r.i("userId"));
            return ok(u == null ? "" : user(st, u));
        });
        s.route("app/appCompanyConfirmReceipt", r -> {
            JSONObject o = st.order(r.i("oid"));
            if (o == null) return fail("订单不存在");
            if (!"waitConfirm".equals(o.getString("status"))) return fail("订单当前不能确认收货");
            o.put("status", st.cfgTrue("supportReviews") ? "waitReview" : "finish");
            o.put("receiptdate", Store.now());
            int points = (int) o.getFloatValue("total");
            JSONObject u = st.user(o.getIntValue("uid"));
            if (points > 0 && u != null && !"jifen".equals(o.getString("paytype"))) {
                u.put("integral", u.getIntValue("integral") + points);
                st.insert("integralLogs", new JSONObject(true).fluentPut("uid", u.getIntValue("id")).fluentPut("companyid", o.getIntValue("companyid"))
                        .fluentPut("content", "订单" + o.getString("ordercode") + "确认收货").fluentPut("integral", points).fluentPut("getdate", Store.now()));
            }
            return ok("true");
        });
        s.route("app/appExpressSearchRoute", r -> {
            JSONObject o = st.order(r.i("oid"));
            if (o == null) return fail("订单不存在");
            JSONArray routes = o.getJSONArray("routes");
            return ok(routes == null ? new JSONArray() : routes);
        });

        // ---- bargains ----
        s.route("app/checkOrderBargain", r -> ok(String.valueOf(bargainType(st, r.i("oid")))));
        s.route("app/getOrderBargain", r -> {
            JSONArray out = new JSONArray();
            JSONObject o = st.order(r.i("oid"));
            for (JSONObject b : st.where("bargains", "oid", r.i("oid"))) {
                JSONObject it = st.get("orderItems", b.getIntValue("oiid"));
                if (it == null || o == null) continue;
                JSONObject v = orderItem(st, it, o.getIntValue("uid"), st.orderItems(o.getIntValue("id")));
                v.put("bargainPrice", b.getFloatValue("bargainPrice"));
                out.add(new JSONObject(true).fluentPut("id", b.get("id")).fluentPut("oiid", b.get("oiid")).fluentPut("status", b.get("status"))
                        .fluentPut("message", b.get("message")).fluentPut("oitem", v));
            }
            return ok(out);
        });
        s.route("app/submitBargain", r -> {
            List<Map<String, String>> items = r.rows("orderItems");
            for (Map<String, String> i : items) {
                JSONObject it = st.get("orderItems", (int) Float.parseFloat(i.get("id")));
                if (it == null) return fail("订单项不存在");
                JSONObject o = st.order(it.getIntValue("oid"));
                if (!"waitPay".equals(o.getString("status"))) return fail("订单已支付，不能议价");
            }
            for (Map<String, String> i : items) {
                JSONObject it = st.get("orderItems", (int) Float.parseFloat(i.get("id")));
                st.table("bargains").removeIf(b -> b.getIntValue("oiid") == it.getIntValue("id"));
                st.insert("bargains", new JSONObject(true).fluentPut("oid", it.getIntValue("oid")).fluentPut("oiid", it.getIntValue("id"))
                        .fluentPut("bargainPrice", Float.parseFloat(i.get("bargainPrice"))).fluentPut("message", r.s("message")).fluentPut("status", 0));
            }
            return ok("true");
        });

        // ---- payment ----
        s.route("app/appPayResultWithBill", r -> ok(paid(st, r.s("payOrdercode"), r.i("billOnline") == 1) ? "true" : "false"));
        s.route("app/appGetAlipayKey", r -> {
            payment(st, r, r.s("outTradeNo"), "alipay");
            return fail("支付宝在线支付不可用，订单未支付");
        });
        s.route("app/appWXUnifiedOrder", r -> {
            payment(st, r, r.s("out_trade_no"), "wx");
            return fail("微信在线支付不可用，订单未支付");
        });
        s.route("yee/aggPay", r -> {
            payment(st, r, r.s("orderId"), "yee");
            return new StubServer.Raw(JSON.toJSONString(new JSONObject(true).fluentPut("code", "40001")
                    .fluentPut("message", "易宝在线支付不可用，订单未支付").fluentPut("prePayTn", "")));
        });
        s.route("yee/payQuery", r -> new StubServer.Raw(paid(st, r.s("orderId"), false) ? "SUCCESS" : "FAIL"));
        s.route("app/requestBillPay", r -> {
            List<JSONObject> os = payOrders(st, r);
            if (os == null) return fail("订单不存在或已支付");
            float total = 0;
            for (JSONObject o : os) total += o.getFloatValue("total");
            JSONObject u = st.user(os.get(0).getIntValue("uid"));
            if (u.getIntValue("paymenttype") == 2) return fail("账期已逾期，不能记账支付");
            if (u.getFloatValue("maxaccount") > 0 && u.getFloatValue("waitaccount") + total > u.getFloatValue("maxaccount")) return fail("超出信用额度");
            for (JSONObject o : os) {
                o.put("paytype", "bill");
                o.put("settletype", "");
                o.put("status", "waitDelivery");
            }
            u.put("waitaccount", round(u.getFloatValue("waitaccount") + total));
            payment(st, r, r.s("orderCode"), "bill").put("paid", true);
            return ok("true");
        });
        s.route("app/requestTransferPay", r -> {
            List<JSONObject> os = payOrders(st, r);
            if (os == null) return fail("订单不存在或已支付");
            for (JSONObject o : os) {
                o.put("paytype", "bill");
                o.put("transfer", true);
            }
            payment(st, r, r.s("orderCode"), "transfer");
            return ok("true");
        });

        // ---- refunds ----
        s.route("app/checkRefundEffective", r -> {
            JSONObject o = st.order(r.i("oid"));
            if (o == null || Set.of("waitPay", "payCancel", "refunded").contains(o.getString("status"))) return ok("false");
            String receipt = o.getString("receiptdate");
            boolean inWindow = receipt == null || receipt.compareTo(daysAgo(15)) >= 0;
            return ok(inWindow ? "true" : "false");
        });
        s.route("app/getOrderItemState", r -> {
            JSONObject it = st.get("orderItems", r.i("oiid"));
            if (it == null) return fail("订单项不存在");
            JSONObject o = st.order(it.getIntValue("oid"));
            return ok(orderItem(st, it, o.getIntValue("uid"), st.orderItems(o.getIntValue("id"))));
        });
        s.route("app/appRefundItemlist", r -> {
            List<Map<String, String>> rows = r.rows("ois");
            for (Map<String, String> row : rows) {
                JSONObject it = st.get("orderItems", (int) Float.parseFloat(row.get("id")));
                if (it == null) return fail("订单项不存在");
                if (!Set.of("Buying", "RefundRefuse").contains(it.getString("status"))) return fail(it.getString("productname") + "已在退款中");
            }
            for (Map<String, String> row : rows) {
                JSONObject it = st.get("orderItems", (int) Float.parseFloat(row.get("id")));
                float n = row.containsKey("refundNumber") ? Float.parseFloat(row.get("refundNumber")) : it.getFloatValue("number");
                refund(st, it, n <= 0 ? it.getFloatValue("number") : n, r.i("type"), r.s("cause"), r.s("remarks"));
            }
            return ok("true");
        });
        s.route("app/appSubmitRefund", r -> {
            JSONObject it = st.get("orderItems", r.i("orderitemId"));
            if (it == null) return fail("订单项不存在");
            if (!Set.of("Buying", "RefundRefuse").contains(it.getString("status"))) return fail("该商品已在退款中");
            refund(st, it, it.getFloatValue("number"), r.i("type"), r.s("cause"), r.s("remarks"));
            return ok("true");
        });
        s.route("app/appOrderitemRefund", r -> {
            JSONObject last = null;
            for (JSONObject f : st.where("refunds", "oiid", r.i("oiid"))) last = f;
            return last == null ? fail("没有退款记录") : ok(refundView(st, last));
        });
        s.route("app/appMyRefund", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : st.refunds(r.i("uid"))) if (f.getIntValue("mainRefundId") == 0) out.add(refundView(st, f));
            out.sort((a, b) -> b.getString("refunddate").compareTo(a.getString("refunddate")));
            return ok(out);
        });
        s.route("app/appRefundCancel", r -> {
            JSONObject f = st.get("refunds", r.i("id"));
            if (f == null || !OPEN_REFUND.contains(f.getString("status"))) return fail("退款不能取消");
            List<JSONObject> all = new ArrayList<>(List.of(f));
            for (Map<String, String> e : r.rows("exRefundIds")) {
                JSONObject x = st.get("refunds", (int) Float.parseFloat(e.get("")));
                if (x != null && OPEN_REFUND.contains(x.getString("status"))) all.add(x);
            }
            for (JSONObject x : all) closeRefund(st, x, "cancel", "Buying");
            return ok("true");
        });
        s.route("app/appRefundExpress", r -> {
            JSONObject f = st.get("refunds", r.i("rid"));
            if (f == null || !"waitReturnGoods".equals(f.getString("status"))) return fail("当前不需要填写退货物流");
            f.put("expresscompany", r.s("expresscompany"));
            f.put("expressordercode", r.s("expressordercode"));
            f.put("status", "waitRefund");
            for (JSONObject x : st.where("refunds", "mainRefundId", f.getIntValue("id"))) x.put("status", "waitRefund");
            return ok("true");
        });

        // ---- reviews ----
        s.route("app/appOrderReviewList", r -> {
            JSONArray wait = new JSONArray();
            for (JSONObject o : newestFirst(st.orders(r.i("uid"))))
                if ("waitReview".equals(o.getString("status"))) wait.add(order(st, o));
            List<JSONObject> done = new ArrayList<>();
            for (JSONObject rv : newestFirst(st.where("reviews", "uid", r.i("uid")))) done.add(CatalogApi.review(st, rv));
            return ok(new JSONObject(true).fluentPut("waitReviewNumber", wait.size()).fluentPut("waitReviewOrderList", wait).fluentPut("finishReviewList", done));
        });
        s.route("app/commitOrderItemReview", r -> {
            JSONObject it = st.get("orderItems", r.i("id"));
            JSONObject o = it == null ? null : st.order(it.getIntValue("oid"));
            if (o == null || !"waitReview".equals(o.getString("status"))) return fail("订单当前不能评价");
            if (it.getBooleanValue("reviewed")) return fail("该商品已评价");
            List<String> pics = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                byte[] f = r.files.get("files" + i);
                if (f != null) pics.add(st.saveFile("review", r.fileNames.get("files" + i), f));
            }
            st.insert("reviews", new JSONObject(true).fluentPut("oid", o.getIntValue("id")).fluentPut("oiid", it.getIntValue("id"))
                    .fluentPut("pid", it.getIntValue("pid")).fluentPut("uid", o.getIntValue("uid")).fluentPut("companyid", o.getIntValue("companyid"))
                    .fluentPut("content", r.s("review.content")).fluentPut("productscore", r.i("review.productscore"))
                    .fluentPut("logisticsscore", r.i("review.logisticsscore")).fluentPut("servescore", r.i("review.servescore"))
                    .fluentPut("picture", String.join(",", pics)).fluentPut("createdate", Store.now()));
            it.put("reviewed", true);
            boolean all = true;
            for (JSONObject x : st.orderItems(o.getIntValue("id")))
                if (x.getIntValue("pid") != 0 && x.getIntValue("mainId") == 0 && !x.getBooleanValue("reviewed")) all = false;
            if (all) o.put("status", "finish");
            return ok("true");
        });

        // ---- invoices ----
        s.route("app/invoiceHeaderList", r -> ok(st.where("invoiceHeaders", "uid", r.i("uid"))));
        s.route("app/uploadInvoiceHeader", r -> {
            JSONObject h = null;
            for (JSONObject x : st.where("invoiceHeaders", "uid", r.i("uid")))
                if (r.s("headername").equals(x.getString("headername")) || r.has("dutyid") && r.s("dutyid").equals(x.getString("dutyid"))) h = x;
            if (h == null) h = st.insert("invoiceHeaders", new JSONObject(true).fluentPut("uid", r.i("uid")));
            h.put("companyid", r.i("companyid"));
            for (String k : new String[]{"headertype", "headername", "dutyid", "bankname", "banknumber", "address", "phone"}) h.put(k, r.s(k));
            return ok(h);
        });
        s.route("app/orderApplyInvoiceItem", r -> {
            JSONObject o = st.order(r.i("oid"));
            if (o == null) return fail("订单不存在");
            if (o.getIntValue("erpintoflag") != 0 && st.first("invoices", "oid", o.getIntValue("id")) != null
                    && !st.first("invoices", "oid", o.getIntValue("id")).getString("path").isEmpty()) return fail("发票已开具，不能修改");
            st.table("invoices").removeIf(x -> x.getIntValue("oid") == o.getIntValue("id"));
            JSONObject inv = new JSONObject(true).fluentPut("oid", o.getIntValue("id")).fluentPut("ordercode", o.getString("ordercode"))
                    .fluentPut("uid", o.getIntValue("uid")).fluentPut("username", r.s("username")).fluentPut("companyid", o.getIntValue("companyid"));
            JSONObject h = st.first("invoiceHeaders", "headername", r.s("headername"));
            inv.put("headerId", h == null ? 0 : h.getIntValue("id"));
            for (String k : new String[]{"headertype", "headername", "dutyid", "bankname", "banknumber", "address", "phone"}) inv.put(k, r.s(k));
            inv.put("invoicetotal", r.f("invoicetotal"));
            inv.put("invoicingdate", "");
            inv.put("path", "");
            st.insert("invoices", inv);
            if (o.getIntValue("invoicetype") == 0) o.put("invoicetype", 1);
            o.put("invoicePrice", r.f("invoicetotal"));
            for (Map<String, String> row : r.rows("ois")) {
                JSONObject it = st.get("orderItems", (int) Float.parseFloat(row.get("id")));
                if (it == null || it.getIntValue("oid") != o.getIntValue("id")) continue;
                it.put("lastInvoiceprice", it.getFloatValue("invoiceprice"));
                it.put("invoiceprice", Float.parseFloat(row.get("invoiceprice")));
            }
            return ok(inv);
        });
        s.route("app/getUserInvoiceList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject inv : st.invoices(r.i("uid"))) {
                if (r.i("companyID") != 0 && inv.getIntValue("companyid") != r.i("companyID")) continue;
                JSONObject v = copy(inv);
                JSONObject o = st.order(inv.getIntValue("oid"));
                if (o != null) {
                    JSONObject ov = order(st, o);
                    ov.remove("invoice");
                    v.put("order", ov);
                }
                out.add(v);
            }
            return ok(out);
        });
    }

    // ---- checkout helpers ----

    /** Lines from ois[i].id (cart rows) or ois[i].pid + number (buy now); checks sale state and stock. */
    static String lines(Store st, int uid, List<Map<String, String>> ois, List<Line> out) {
        for (Map<String, String> o : ois) {
            JSONObject row = o.containsKey("id") ? st.get("cart", (int) Float.parseFloat(o.get("id"))) : null;
            JSONObject p;
            float n;
            List<JSONObject> addOns = new ArrayList<>();
            if (row != null && row.getIntValue("uid") == uid) {
                p = st.product(row.getIntValue("pid"));
                n = row.getFloatValue("number");
                addOns = addOns(st, row);
            } else if (o.containsKey("pid")) {
                p = st.product((int) Float.parseFloat(o.get("pid")));
                n = o.containsKey("number") ? Float.parseFloat(o.get("number")) : 1;
            } else {
                return "购物车中没有该商品";
            }
            if (p == null || p.getIntValue("state") != 1) return "商品已下架";
            if ((st.cfgTrue("checkStock") || st.cfgTrue("limitStock")) && n > CartApi.stock(st, p, uid)) return p.getString("name") + "库存不足";
            if (p.getFloatValue("discountMaxBuyNumber") > 0 && n > p.getFloatValue("discountMaxBuyNumber")) return p.getString("name") + "超出限购数量";
            out.add(new Line(p, n, row == null ? 0 : row.getIntValue("id"), addOns));
        }
        return null;
    }

    /** appSubmitOrdersByShopcart: orderInfo is the Gson JSON of the confirmed UserOrderInfoBeans. */
    static JSONObject submit(Store st, StubServer.Req r) {
        int uid = r.i("userId");
        JSONObject u = st.user(uid);
        if (u == null) return fail("用户不存在");
        JSONArray info;
        try {
            info = JSON.parseArray(r.s("orderInfo"));
        } catch (Exception e) {
            return fail("订单信息格式错误");
        }
        if (info == null || info.isEmpty()) return fail("订单信息不完整");
        List<JSONObject> created = new ArrayList<>();
        List<List<Line>> all = new ArrayList<>();
        for (Object x : info) {
            JSONObject oi = (JSONObject) x;
            List<Line> lines = new ArrayList<>();
            for (Object y : oi.getJSONArray("orderItems")) {
                JSONObject item = (JSONObject) y;
                JSONObject row = item.getIntValue("id") > 0 ? st.get("cart", item.getIntValue("id")) : null;
                if (row != null && row.getIntValue("uid") == uid) {
                    JSONObject p = st.product(row.getIntValue("pid"));
                    if (p == null) return fail("商品不存在");
                    lines.add(new Line(p, row.getFloatValue("number"), row.getIntValue("id"), addOns(st, row)));
                } else {
                    int pid = item.getIntValue("pid") > 0 ? item.getIntValue("pid") : item.getJSONObject("product") == null ? 0 : item.getJSONObject("product").getIntValue("id");
                    JSONObject p = st.product(pid);
                    if (p == null) return fail("购物车商品已变化，请重新结算");
                    List<JSONObject> addOns = new ArrayList<>();
                    JSONArray ex = item.getJSONArray("exchangeItemList");
                    if (ex != null) for (Object z : ex) {
                        JSONObject e = (JSONObject) z;
                        for (JSONObject ei : CartApi.exchangeItems(st, pid))
                            if (ei.getIntValue("pid") == e.getIntValue("pid"))
                                addOns.add(new JSONObject(true).fluentPut("pid", e.getIntValue("pid")).fluentPut("number", Math.min(e.getFloatValue("number"), ei.getIntValue("maxNum")))
                                        .fluentPut("promoteprice", ei.getFloatValue("price")).fluentPut("exchangestate", 1));
                    }
                    lines.add(new Line(p, item.getFloatValue("number"), 0, addOns));
                }
            }
            for (Line l : lines) {
                if (l.product().getIntValue("state") != 1) return fail(l.product().getString("name") + "已下架");
                if ((st.cfgTrue("checkStock") || st.cfgTrue("limitStock")) && l.number() > CartApi.stock(st, l.product(), uid))
                    return fail(l.product().getString("name") + "库存不足");
            }
            all.add(lines);
        }
        int couponId = r.i("couponId");
        for (int i = 0; i < info.size(); i++) {
            JSONObject oi = info.getJSONObject(i);
            List<Line> lines = all.get(i);
            if (lines.isEmpty()) continue;
            JSONObject pr = price(st, uid, lines, couponId, province(oi.getString("address")), true);
            for (Object x : pr.getJSONArray("orders")) {
                JSONObject po = (JSONObject) x;
                Map<String, String> fields = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String k : oi.keySet()) if (!(oi.get(k) instanceof JSON)) fields.put(k, oi.getString(k));
                JSONObject order = newOrder(st, uid, po.getIntValue("companyid"), fields, r.i("bussinessType"));
                order.put("total", po.getFloatValue("total"));
                order.put("couponprice", po.getFloatValue("couponprice"));
                order.put("activitytotal", po.getFloatValue("activitytotal"));
                order.put("yunfei", po.getFloatValue("yunfei"));
                st.insert("orders", order);
                for (Object y : po.getJSONArray("orderItems")) {
                    JSONObject li = (JSONObject) y;
                    JSONObject main = addItem(st, order, st.product(li.getIntValue("pid")), li.getFloatValue("number"), li.getFloatValue("promoteprice"), 0);
                    for (Object z : li.getJSONArray("exchangeItemList")) {
                        JSONObject ai = (JSONObject) z;
                        addItem(st, order, st.product(ai.getIntValue("pid")), ai.getFloatValue("number"), ai.getFloatValue("promoteprice"), main.getIntValue("id"))
                                .put("exchangestate", 1);
                    }
                    JSONObject row = li.getIntValue("id") > 0 ? st.get("cart", li.getIntValue("id")) : null;
                    if (row != null && row.getIntValue("uid") == uid) CartApi.removeRow(st, row);
                }
                if (po.getFloatValue("yunfei") > 0) {
                    JSONObject f = new JSONObject(true).fluentPut("oid", order.getIntValue("id")).fluentPut("pid", 0).fluentPut("productname", "运费")
                            .fluentPut("packnorms", "").fluentPut("originalprice", po.getFloatValue("yunfei")).fluentPut("promoteprice", po.getFloatValue("yunfei"))
                            .fluentPut("number", 1).fluentPut("total", po.getFloatValue("yunfei")).fluentPut("minnumber", 1).fluentPut("status", "Buying").fluentPut("mainId", 0);
                    st.insert("orderItems", f);
                }
                if (po.containsKey("userCouponId")) {
                    JSONObject uc = st.get("userCoupons", po.getIntValue("userCouponId"));
                    uc.put("used", 1);
                    uc.put("oid", order.getIntValue("id"));
                    order.put("userCouponId", uc.getIntValue("id"));
                    couponId = -1; // one coupon per checkout
                }
                JSONObject inv = oi.getJSONObject("invoice");
                if (order.getIntValue("invoicetype") > 0 && inv != null) {
                    JSONObject v = new JSONObject(true).fluentPut("oid", order.getIntValue("id")).fluentPut("ordercode", order.getString("ordercode"))
                            .fluentPut("uid", uid).fluentPut("username", u.getString("username")).fluentPut("companyid", order.getIntValue("companyid"))
                            .fluentPut("headerId", oi.getIntValue("invoiceHeaderId"));
                    for (String k : new String[]{"headertype", "headername", "dutyid", "bankname", "banknumber", "address", "phone"}) v.put(k, inv.getString(k));
                    v.put("invoicetotal", oi.getFloatValue("invoicePrice") > 0 ? oi.getFloatValue("invoicePrice") : order.getFloatValue("total"));
                    v.put("invoicingdate", "");
                    v.put("path", "");
                    st.insert("invoices", v);
                }
                created.add(order);
            }
        }
        return ok(orders(st, created));
    }

    static JSONObject newOrder(Store st, int uid, int companyId, Map<String, String> f, int bussinessType) {
        JSONObject o = new JSONObject(true);
        o.put("ordercode", "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (st.table("orders").size() + 1));
        o.put("uid", uid);
        o.put("companyid", companyId);
        o.put("status", "waitPay");
        o.put("paytype", "");
        o.put("settletype", "");
        o.put("createdate", Store.now());
        for (String k : new String[]{"receiver", "mobile", "address", "post", "usermessage"}) o.put(k, f.getOrDefault(k, ""));
        o.put("createtype", "app");
        o.put("invoicetype", f.containsKey("invoicetype") ? (int) Float.parseFloat(f.get("invoicetype")) : 0);
        o.put("invoiceHeaderId", f.containsKey("invoiceHeaderId") ? (int) Float.parseFloat(f.get("invoiceHeaderId")) : 0);
        o.put("invoicePrice", f.containsKey("invoicePrice") ? Float.parseFloat(f.get("invoicePrice")) : 0);
        o.put("businessbuytype", bussinessType == 1 ? 1 : 0);
        o.put("erpintoflag", 0);
        if (bussinessType == 1) {
            JSONObject u = st.user(uid);
            o.put("salesmanUid", u == null ? 0 : u.getIntValue("salesmanUid"));
        }
        return o;
    }

    /** Adds an order line and takes its quantity from stock. */
    static JSONObject addItem(Store st, JSONObject order, JSONObject p, float n, float unit, int mainId) {
        JSONObject it = new JSONObject(true).fluentPut("oid", order.getIntValue("id")).fluentPut("pid", p.getIntValue("id"))
                .fluentPut("productname", p.getString("name")).fluentPut("packnorms", p.getString("packnorms"))
                .fluentPut("originalprice", p.getFloatValue("originalprice")).fluentPut("promoteprice", unit).fluentPut("number", n)
                .fluentPut("total", round(unit * n)).fluentPut("minnumber", p.getFloatValue("minnumber")).fluentPut("status", "Buying").fluentPut("mainId", mainId);
        st.insert("orderItems", it);
        moveStock(st, p, order.getIntValue("uid"), -n);
        p.put("sale", p.getFloatValue("sale") + n);
        return it;
    }

    static void moveStock(Store st, JSONObject p, int uid, float delta) {
        String field = CartApi.stockField(st, p, uid);
        if (!field.equals("stock")) p.put(field, p.getFloatValue(field) + delta);
        p.put("stock", p.getFloatValue("stock") + delta);
    }

    static void cancel(Store st, JSONObject o) {
        o.put("status", "payCancel");
        for (JSONObject it : st.orderItems(o.getIntValue("id"))) {
            JSONObject p = st.product(it.getIntValue("pid"));
            if (p != null) {
                moveStock(st, p, o.getIntValue("uid"), it.getFloatValue("number"));
                p.put("sale", Math.max(0, p.getFloatValue("sale") - it.getFloatValue("number")));
            }
        }
        JSONObject uc = st.get("userCoupons", o.getIntValue("userCouponId"));
        if (uc != null) {
            uc.put("used", 0);
            uc.remove("oid");
        }
    }

    // ---- list helpers ----

    static JSONObject orderOr(Store st, int oid) {
        JSONObject o = st.order(oid);
        return o == null ? fail("订单不存在") : ok(order(st, o));
    }

    static List<JSONObject> byStatus(List<JSONObject> os, String status) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : os) if (status.isEmpty() || status.equals(o.getString("status"))) out.add(o);
        return newestFirst(out);
    }

    /** Orders of the customers bound to a salesman. */
    static List<JSONObject> customerOrders(Store st, int salesman) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.table("orders")) {
            JSONObject u = st.user(o.getIntValue("uid"));
            if (o.getIntValue("salesmanUid") == salesman || u != null && u.getIntValue("salesmanUid") == salesman && o.getIntValue("businessbuytype") == 1) out.add(o);
        }
        return out;
    }

    static boolean owns(JSONObject o, int uid) {
        if (o.getIntValue("uid") == uid || o.getIntValue("salesmanUid") == uid) return true;
        return false;
    }

    static boolean search(Store st, JSONObject o, String key) {
        if (key.isEmpty() || o.getString("ordercode").contains(key)) return true;
        for (JSONObject it : st.orderItems(o.getIntValue("id"))) if (it.getString("productname").contains(key)) return true;
        return false;
    }

    // ---- payment helpers ----

    static List<JSONObject> payOrders(Store st, StubServer.Req r) {
        List<JSONObject> os = new ArrayList<>();
        for (Map<String, String> o : r.rows("oids")) {
            JSONObject order = st.order((int) Float.parseFloat(o.get("")));
            if (order == null || !"waitPay".equals(order.getString("status"))) return null;
            os.add(order);
        }
        return os.isEmpty() ? null : os;
    }

    /** Records a pay code (ordercode, or ordercode_time for several orders) → the orders it pays. */
    static JSONObject payment(Store st, StubServer.Req r, String code, String channel) {
        List<Integer> oids = new ArrayList<>();
        for (Map<String, String> o : r.rows("oids")) oids.add((int) Float.parseFloat(o.get("")));
        st.table("payments").removeIf(p -> code.equals(p.getString("payCode")));
        return st.insert("payments", new JSONObject(true).fluentPut("payCode", code).fluentPut("oids", oids)
                .fluentPut("channel", channel).fluentPut("paid", false).fluentPut("date", Store.now()));
    }

    /** Whether the orders of a pay code are paid (settled, for a bill order paid online). */
    static boolean paid(Store st, String code, boolean billOnline) {
        List<JSONObject> os = new ArrayList<>();
        JSONObject pay = st.first("payments", "payCode", code);
        if (pay != null) for (Object oid : pay.getJSONArray("oids")) os.add(st.order((Integer) oid));
        else {
            JSONObject o = st.first("orders", "ordercode", code.contains("_") ? code.substring(0, code.indexOf('_')) : code);
            if (o != null) os.add(o);
        }
        if (os.isEmpty()) return false;
        for (JSONObject o : os) {
            if (o == null || Set.of("waitPay", "payCancel").contains(o.getString("status"))) return false;
            if (billOnline && !"finish".equals(o.getString("settletype"))) return false;
        }
        return true;
    }

    // ---- refund helpers ----

    static void refund(Store st, JSONObject it, float n, int type, String cause, String remarks) {
        JSONObject o = st.order(it.getIntValue("oid"));
        JSONObject main = newRefund(st, o, it, n, type, cause, remarks, 0);
        for (JSONObject ex : st.orderItems(o.getIntValue("id")))
            if (ex.getIntValue("mainId") == it.getIntValue("id") && Set.of("Buying", "RefundRefuse").contains(ex.getString("status")))
                newRefund(st, o, ex, ex.getFloatValue("number"), type, cause, remarks, main.getIntValue("id"));
        if (!"refunding".equals(o.getString("status"))) {
            o.put("prevStatus", o.getString("status"));
            o.put("status", "refunding");
        }
    }

    static JSONObject newRefund(Store st, JSONObject o, JSONObject it, float n, int type, String cause, String remarks, int mainRefundId) {
        JSONObject a = st.get("admins", o.getIntValue("companyid"));
        JSONObject u = st.user(o.getIntValue("uid"));
        JSONObject p = st.product(it.getIntValue("pid"));
        float unit = it.getFloatValue("bargainPrice") > 0 ? it.getFloatValue("bargainPrice") : it.getFloatValue("promoteprice");
        JSONObject f = new JSONObject(true).fluentPut("uid", o.getIntValue("uid")).fluentPut("username", u == null ? "" : u.getString("username"))
                .fluentPut("oid", o.getIntValue("id")).fluentPut("ordercode", o.getString("ordercode")).fluentPut("oiid", it.getIntValue("id"))
                .fluentPut("companyid", o.getIntValue("companyid")).fluentPut("type", type).fluentPut("cause", cause).fluentPut("remarks", remarks)
                .fluentPut("status", "waitHandle").fluentPut("refundamount", round(unit * n)).fluentPut("refunddate", Store.now()).fluentPut("number", n)
                .fluentPut("pid", it.getIntValue("pid")).fluentPut("productname", it.getString("productname")).fluentPut("packnorms", it.getString("packnorms"))
                .fluentPut("productcoding", p == null ? "" : p.getString("productcoding")).fluentPut("norms", p == null ? "" : p.getString("norms"))
                .fluentPut("productionarea", p == null ? "" : p.getString("productionarea"))
                .fluentPut("originalprice", it.getFloatValue("originalprice")).fluentPut("promoteprice", it.getFloatValue("promoteprice"))
                .fluentPut("receiver", a.getString("returnReceiver")).fluentPut("mobile", a.getString("returnMobile")).fluentPut("address", a.getString("returnAddress"))
                .fluentPut("expresscompany", "").fluentPut("expressordercode", "").fluentPut("refusereason", "").fluentPut("mainRefundId", mainRefundId)
                .fluentPut("erpintoflag", 0).fluentPut("erprefundflag", 0);
        it.put("status", "waitRefund");
        return st.insert("refunds", f);
    }

    /** Ends a refund (cancel, refuse or finish), sets its item's status and settles the order's. */
    static void closeRefund(Store st, JSONObject f, String status, String itemStatus) {
        f.put("status", status);
        JSONObject it = st.get("orderItems", f.getIntValue("oiid"));
        if (it != null) it.put("status", itemStatus);
        JSONObject o = st.order(f.getIntValue("oid"));
        if (status.equals("finish")) {
            JSONObject p = st.product(f.getIntValue("pid"));
            if (p != null && f.getIntValue("type") == 0) moveStock(st, p, o.getIntValue("uid"), f.getFloatValue("number"));
        }
        boolean open = false, allRefunded = true;
        for (JSONObject x : st.where("refunds", "oid", o.getIntValue("id"))) open |= OPEN_REFUND.contains(x.getString("status"));
        for (JSONObject x : st.orderItems(o.getIntValue("id"))) if (x.getIntValue("pid") != 0 && !"RefundFinish".equals(x.getString("status"))) allRefunded = false;
        if (!open) o.put("status", allRefunded ? "refunded" : o.getString("prevStatus") == null ? "waitConfirm" : o.getString("prevStatus"));
    }

    static JSONObject refundView(Store st, JSONObject f) {
        JSONObject v = copy(f);
        JSONObject it = st.get("orderItems", f.getIntValue("oiid"));
        if (it != null) v.put("orderitem", orderItem(st, it, f.getIntValue("uid"), new ArrayList<>()));
        JSONArray ex = new JSONArray();
        for (JSONObject x : st.where("refunds", "mainRefundId", f.getIntValue("id"))) ex.add(refundView(st, x));
        v.put("exRefundList", ex);
        return v;
    }

    static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
