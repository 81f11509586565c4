/*
 * Binds a list of user orders to rows in one of two layouts: a compact summary row or a full row
 * with a nested product list, price and action buttons. convert picks the binder from showType,
 * which also decides the row layout and view type, so rows in one adapter share a layout. Unpaid
 * orders get a countdown timer, stored as a tag on its text view so a recycled row can cancel it
 * on the next bind. User actions, including countdown expiry, are passed to the
 * IOrderClickListener, and each callback is skipped while no listener is set.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 简单订单和普通订单
 */
public class ItemOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {
    /**
     * Values for showType; the simple mode uses the compact layout and the normal mode the full
     * layout.
     */
    public static final int ORDER_SIMPLE_SHOW = 0;
    public static final int ORDER_NOMAL_SHOW = 1;

    /**
     * Receiver of every row action; it may be null, and each call site checks for that before
     * calling.
     */
    private IOrderClickListener orderClickListener;
    /**
     * When false, the normal layout hides all four action-button groups whatever the order status.
     */
    private boolean isShowOrderBtn;
    private int showType = ORDER_NOMAL_SHOW;//默认显示的方式

    /**
     * Read once in the constructor, so bound totals use the sale price type of that moment; the
     * simple row's item counts read the app's current setting on each bind instead.
     */
    private int priceType;

    public ItemOrderAdapter(Context context, List<UserOrderInfoBean> list) {
        super(context, list);
        priceType = getApp().getSalePriceType();
    }

    public void setOrderClickListener(IOrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

    public void setShowOrderBtn(boolean showOrderBtn) {
        isShowOrderBtn = showOrderBtn;
    }

    /**
     * Should be set before rows are created, since it picks the layout inflated for new rows as
     * well as which binder convert runs.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Every position reports the same type, so the list never mixes the two layouts.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if (showType == ORDER_SIMPLE_SHOW) {
            return R.layout.item_simpleorder;
        } else {
            return R.layout.item_orderinfo;
        }
    }

    /**
     * The timer is stored under the view's own id as the tag key. Cancelling it before a rebind
     * keeps a recycled view from being updated, or from firing a cancel, for the order it showed
     * before.
     */
    private void cancelCountDown(TextView view) {
        Object oldTimer = view.getTag(view.getId());
        if (oldTimer instanceof CountDownTimerView) {
            ((CountDownTimerView) oldTimer).cancel();
        }
        view.setTag(view.getId(), null);
    }

    /**
     * Fills the full order row: company name, status text with countdown, nested product list,
     * price, and the button group for the status. Visibility is reset to hidden first for each
     * optional part, because recycled views keep the state of their last order.
     */
    private void updateNomalOrderView(BaseRecyclerViewHolder holder, UserOrderInfoBean bean, int position) {
        final TextView order_companyName = (TextView) holder.getView(R.id.order_companyName);


        // Final copy captured by the anonymous listeners below, so each callback reports the order
        // bound here.
        final UserOrderInfoBean b = bean;
        order_companyName.setText(bean.getTbAdmin().getFullname());

        TextView orderstatus = (TextView) holder.getView(R.id.orderstatus);
        final TextView waitTime = (TextView) holder.getView(R.id.waitTime);
        waitTime.setVisibility(View.GONE);
        cancelCountDown(waitTime);

        LinearLayout payTipLy = (LinearLayout) holder.getView(R.id.payTipLy);
        payTipLy.setVisibility(View.GONE);

        //订单状态
        if (bean.getStatus().equals("waitPay")) {
            orderstatus.setText("\u5f85\u4ed8\u6b3e\uff1a");
            String listdate = bean.getCreatedate();
            if (!TextUtils.isEmpty(listdate)) {
                String ordercanceltimStr = getApp().getAppConfigMapList().get("ordercanceltime");
                int ordercanceltim = Integer.parseInt(ordercanceltimStr);
                // The config value is in minutes; for example "30" becomes 30 * 60 * 1000 =
                // 1,800,000 ms.
                long ordercanceltimeLong = ordercanceltim * 60 * 1000;

                long t = TimeUtil.getStringToDate(listdate, "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                long currentTime = date.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                // Milliseconds left before the order lapses: creation time plus the allowed window
                // minus now. Example: created 10:00:00, window 30 min, now 10:12:30 gives
                // 1,050,000 ms, shown as 17:30 and ticking each 1000 ms.
                long lastTime = t + ordercanceltimeLong - currentTime;

                if (lastTime > 0) {
                    // The timer writes the formatted remaining time into waitTime on each tick.
                    CountDownTimerView countDownTimerView = new CountDownTimerView(lastTime, 1000, sdf, waitTime);
                    waitTime.setTag(waitTime.getId(), countDownTimerView);
                    countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            if (orderClickListener != null) {
                                orderClickListener.orderCancel(b);
                            }
                        }
                    });
                    countDownTimerView.start();
                } else {
                    // Time has already run out, so the cancel callback fires right away during
                    // binding, and again on each rebind while the list still holds this order.
                    if (orderClickListener != null)
                        orderClickListener.orderCancel(b);
                }
                // The countdown view is shown only when a creation date exists; without one the
                // row has only the status text.
                waitTime.setVisibility(View.VISIBLE);
            }

            // The tip is hidden unless the config map holds "showPayTip" and its value parses to
            // true; Boolean.parseBoolean returns true only for "true" in any case.
            boolean showPayTip = false;
            if (getApp().getAppConfigMapList().containsKey("showPayTip")) {
                showPayTip = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPayTip"));
            }
            if (showPayTip) {
                payTipLy.setVisibility(View.VISIBLE);
            }
        } else if (bean.getStatus().equals("waitDelivery")) {
            orderstatus.setText("\u4e70\u5bb6\u5df2\u4ed8\u6b3e");
        } else if (bean.getStatus().equals("waitConfirm")) {
            orderstatus.setText("\u5f85\u6536\u8d27");
        } else if (bean.getStatus().equals("finish")) {
            orderstatus.setText("\u5df2\u5b8c\u6210");
        } else if (bean.getStatus().equals("refunded")) {
            orderstatus.setText("\u9000\u6b3e\u6210\u529f");
        } else if (bean.getStatus().equals("payCancel")) {
            orderstatus.setText("\u8ba2\u5355\u5df2\u53d6\u6d88");
        }


        //商品明细显示
        RecyclerView productRecyclerView = (RecyclerView) holder.getView(R.id.order_productRV);
        // A new layout manager and nested adapter are built on every bind, so the product list
        // always reflects this order's items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productRecyclerView.setLayoutManager(linearLayoutManager);
        ItemOrderItemAdapter itemOrderItemAdapter = new ItemOrderItemAdapter(mContext, bean.getOrderItems());

        // Selects the nested adapter's display mode for items inside an order.
        itemOrderItemAdapter.setShowType(1);
        // Orders paid with type "jifen" tell the nested adapter to show item prices in that form.
        if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
            itemOrderItemAdapter.setJifenChange(true);
        } else {
            itemOrderItemAdapter.setJifenChange(false);
        }

        // Tapping any product opens the whole order, while the return action passes only the
        // chosen item.
        itemOrderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean orderItemBean, int pos) {
                if (orderClickListener != null)
                    orderClickListener.itemOrderItemClick(b);
            }

            @Override
            public void onReturnProductClick(String string, OrderItemBean orderItemBean) {
                if (orderClickListener != null)
                    orderClickListener.orderItemRefundClick(orderItemBean);
            }
        });

        productRecyclerView.setAdapter(itemOrderItemAdapter);

        //价格显示
        PriceTextView order_payPrice = (PriceTextView) holder.getView(R.id.order_payPrice);
        TextView orderJifenPrice = (TextView) holder.getView(R.id.orderJifenPrice);
        // Only one of the two price views is shown: the text view with a suffix for "jifen"
        // orders, the price view for all others. Both get their text either way.
        order_payPrice.setVisibility(View.GONE);
        orderJifenPrice.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
            orderJifenPrice.setVisibility(View.VISIBLE);
        } else {
            order_payPrice.setVisibility(View.VISIBLE);
        }
        orderJifenPrice.setText(bean.getTotal() + "\u79ef\u5206");
        order_payPrice.setPriceText(bean.getTotal(), priceType);

        LinearLayout itemOrderWaitPayLy = (LinearLayout) holder.getView(R.id.itemOrderWaitPayLy);
        LinearLayout waitConfirmLy = (LinearLayout) holder.getView(R.id.waitConfirmLy);
        LinearLayout waitDeliveryLy = (LinearLayout) holder.getView(R.id.waitDeliveryLy);
        LinearLayout orderFinishLy = (LinearLayout) holder.getView(R.id.orderFinishLy);

        // All button groups are hidden first so at most one is visible after the status check
        // below.
        waitConfirmLy.setVisibility(View.GONE);
        itemOrderWaitPayLy.setVisibility(View.GONE);
        waitDeliveryLy.setVisibility(View.GONE);
        orderFinishLy.setVisibility(View.GONE);

        if (isShowOrderBtn) {
            boolean openOrder = true;

            // Orders of pay type "jifen" never get action buttons, even when isShowOrderBtn is
            // true.
            if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
                openOrder = false;
            }

            if (openOrder) {
                //待付款订单
                if (bean.getStatus().equals("waitPay")) {
                    itemOrderWaitPayLy.setVisibility(View.VISIBLE);

                    TextView itemOrderWait_canelOrder = (TextView) holder.getView(R.id.itemOrderWait_canelOrder);
                    TextView itemOrderWait_paynow = (TextView) holder.getView(R.id.itemOrderWait_paynow);
                    TextView itemOrderWait_bargainOrder = (TextView) holder.getView(R.id.itemOrderWait_bargainOrder);
                    boolean isShowBargain = false;
                    // The bargain button is off unless the config key "yijia" parses to true.
                    if (getApp().getAppConfigMapList().containsKey("yijia")) {
                        isShowBargain = Boolean.parseBoolean(getApp().getAppConfigMapList().get("yijia"));
                    }
                    //商家购买默认不显示
                    if (b.getBusinessbuytype() == 1) {
                        // A business buy type of 1 overrides the config and hides the bargain
                        // button.
                        isShowBargain = false;
                    }
                    if (isShowBargain) {
                        // Bargain types 0 and 1 get one label and any other type gets the other;
                        // both labels call orderBargain.
                        if (b.getBargainType() == 0 || b.getBargainType() == 1) {
                            itemOrderWait_bargainOrder.setText("\u67e5\u770b\u8bae\u4ef7\u5355");
                        } else {
                            itemOrderWait_bargainOrder.setText("\u53bb\u8bae\u4ef7");
                        }
                        itemOrderWait_bargainOrder.setVisibility(View.VISIBLE);
                    } else {
                        itemOrderWait_bargainOrder.setVisibility(View.GONE);
                    }

                    itemOrderWait_bargainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.orderBargain(b);
                        }
                    });

                    itemOrderWait_canelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.orderCancel(b);
                        }
                    });
                    itemOrderWait_paynow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.orderPay(b);
                        }
                    });
                }
                //待发货
                else if (bean.getStatus().equals("waitDelivery")) {
                    waitDeliveryLy.setVisibility(View.VISIBLE);
                    TextView waitDelivery_buyagain = (TextView) holder.getView(R.id.waitDelivery_buyagain);
                    waitDelivery_buyagain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.buyAgain(b);
                        }
                    });
                }
                //待收货
                else if (bean.getStatus().equals("waitConfirm")) {
                    waitConfirmLy.setVisibility(View.VISIBLE);
                    TextView confirmOrder = (TextView) holder.getView(R.id.confirmOrder);
                    TextView itemConfirm_buyagain = (TextView) holder.getView(R.id.itemConfirm_buyagain);
                    confirmOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.orderConfirm(b);
                        }
                    });

                    itemConfirm_buyagain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.buyAgain(b);
                        }
                    });
                }
                //已完成
                else {
                    // Reached for every status other than the three above, so "finish",
                    // "refunded", "payCancel" and any unknown status all show the buy-again group.
                    orderFinishLy.setVisibility(View.VISIBLE);
                    TextView waitDelivery_buyagain = (TextView) holder.getView(R.id.orderFinish_buyagain);
                    waitDelivery_buyagain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderClickListener != null)
                                orderClickListener.buyAgain(b);
                        }
                    });
                }
            }
        }

        // Passes the order's admin record, the same object whose full name is shown in this view.
        order_companyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderClickListener != null)
                    orderClickListener.orderCompanyNameClick(bean.getTbAdmin());
            }
        });
    }

    /**
     * Fills the compact row: order code, status with countdown, a one-line item summary, creation
     * date and total. The countdown and cancel-on-expiry logic matches the full row.
     */
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, UserOrderInfoBean bean, int position) {

        TextView simpleOrder_ordercode = (TextView) holder.getView(R.id.simpleOrder_ordercode);
        TextView simpleOrder_status = (TextView) holder.getView(R.id.simpleOrder_status);
        final TextView simpleOrder_waitTime = (TextView) holder.getView(R.id.simpleOrder_waitTime);
        simpleOrder_waitTime.setVisibility(View.GONE);
        // Stops any timer left from the order this recycled view showed before.
        cancelCountDown(simpleOrder_waitTime);

        TextView simpleOrder_productDes = (TextView) holder.getView(R.id.simpleOrder_productDes);
        TextView simpleOrder_time = (TextView) holder.getView(R.id.simpleOrder_time);
        PriceTextView simpleOrder_OrderAmount = (PriceTextView) holder.getView(R.id.simpleOrder_OrderAmount);

        simpleOrder_ordercode.setText(bean.getOrdercode());

        //订单状态
        if (bean.getStatus().equals("waitPay")) {
            // Statuses outside these six leave the status text unchanged from what the view held
            // before.
            simpleOrder_status.setText("\u5f85\u4ed8\u6b3e\uff1a");
            String listdate = bean.getCreatedate();
            if (!TextUtils.isEmpty(listdate)) {
                String ordercanceltimStr = getApp().getAppConfigMapList().get("ordercanceltime");
                int ordercanceltim = Integer.parseInt(ordercanceltimStr);
                long ordercanceltimeLong = ordercanceltim * 60 * 1000;

                long t = TimeUtil.getStringToDate(listdate, "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                long currentTime = date.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                long lastTime = t + ordercanceltimeLong - currentTime;


                // The countdown runs only while time remains; expiry during display and expiry
                // before binding both end in orderCancel.
                if (lastTime > 0) {
                    CountDownTimerView countDownTimerView = new CountDownTimerView(lastTime, 1000, sdf, simpleOrder_waitTime);
                    simpleOrder_waitTime.setTag(simpleOrder_waitTime.getId(), countDownTimerView);
                    countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            if (orderClickListener != null)
                                orderClickListener.orderCancel(bean);
                        }
                    });
                    countDownTimerView.start();
                } else {
                    if (orderClickListener != null)
                        orderClickListener.orderCancel(bean);
                }
                simpleOrder_waitTime.setVisibility(View.VISIBLE);
            }
        } else if (bean.getStatus().equals("waitDelivery")) {
            simpleOrder_status.setText("\u4e70\u5bb6\u5df2\u4ed8\u6b3e");
        } else if (bean.getStatus().equals("waitConfirm")) {
            simpleOrder_status.setText("\u5f85\u6536\u8d27");
        } else if (bean.getStatus().equals("finish")) {
            simpleOrder_status.setText("\u5df2\u5b8c\u6210");
        } else if (bean.getStatus().equals("refunded")) {
            simpleOrder_status.setText("\u9000\u6b3e\u6210\u529f");
        } else if (bean.getStatus().equals("payCancel")) {
            simpleOrder_status.setText("\u8ba2\u5355\u5df2\u53d6\u6d88");
        }

        // Builds a text listing item names and quantities, such as "A" "x" 2, then separator, then
        // "B" "x" 1, with no separator after the last entry.
        List<OrderItemBean> orderItemBeans = bean.getOrderItems();
        String productDes = "";

        // At most the first 10 items are listed; an order with 12 items shows 10, and an empty
        // list gives an empty string.
        int count = orderItemBeans.size();
        int max = 10;

        if (count > max) {
            count = max;
        } else {
            count = orderItemBeans.size();
        }

        for (int i = 0; i < count; i++) {
            OrderItemBean orderItemBean = orderItemBeans.get(i);
            // With sale price type 1 the quantity comes from showNumber, otherwise the raw
            // getNumber value is used.
            if (getApp().getSalePriceType() == 1) {
                productDes = productDes + orderItemBean.getProductname() + "x" + orderItemBean.showNumber();
            } else {
                productDes = productDes + orderItemBean.getProductname() + "x" + orderItemBean.getNumber();
            }
            // The separator goes only between entries, so a single item gets none.
            if (i < count - 1)
                productDes = productDes + "\uff0c";

        }

        simpleOrder_productDes.setText(productDes);
        simpleOrder_time.setText(bean.getCreatedate());

        // Uses the price type cached at construction.
        simpleOrder_OrderAmount.setPriceText(bean.getTotal(), priceType);
    }

    /**
     * Dispatches on showType, the same value that picked the row's layout, so each binder finds
     * the view ids it expects.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean bean, int position) {
        if (showType == ORDER_SIMPLE_SHOW) {
            updateSimpleOrderView(holder, bean, position);
        } else {
            updateNomalOrderView(holder, bean, position);
        }
    }

    /**
     * Whole-row taps are forwarded only in simple mode; in normal mode the order opens through
     * taps on its nested product list.
     */
    @Override
    public void itemViewClickListener(UserOrderInfoBean userOrderInfoBean, int pos) {
        if (showType == ORDER_SIMPLE_SHOW) {
            if (orderClickListener != null)
                orderClickListener.itemOrderItemClick(userOrderInfoBean);
        }
    }

    /**
     * Callbacks for row actions. Each gets the order bound to that row, except the refund and
     * company-name callbacks, which get an item or the admin record.
     */
    public interface IOrderClickListener {
        /**
         * Called on a button tap and also when the pay countdown expires or has already expired at
         * bind time, so it can run without a user action.
         */
        void orderCancel(UserOrderInfoBean userOrderInfoBean);

        void orderPay(UserOrderInfoBean userOrderInfoBean);

        void orderConfirm(UserOrderInfoBean userOrderInfoBean);

        void itemOrderItemClick(UserOrderInfoBean userOrderInfoBean);

        void buyAgain(UserOrderInfoBean userOrderInfoBean);

        void orderItemRefundClick(OrderItemBean orderItemBean);

        void orderCompanyNameClick(TbAdminBean tbAdminBean);

        /***
         *
         * 订单议价
         * @param userOrderInfoBean
         */
        void orderBargain(UserOrderInfoBean userOrderInfoBean);

    }
}
