/*
 * Binds a buyer's orders to RecyclerView rows in one of two layouts, a full card or a compact
 * summary, and showType picks the layout for every row. Each bind fills the status text, products,
 * total and shipping note from UserOrderInfoBean. It also builds the row's action buttons from
 * status and pay type and hands them to ItemFrameButtonAdapter, together with the activity, buyer
 * and business type given through setOrderData. Unpaid orders get a countdown to automatic
 * cancellation, and each timer is kept both in the wait-time view's tag and in the timers list, so
 * a rebind or the activity's destruction can stop it. Row events reach the caller only through
 * IOrderClickListener.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.CountDownTimerView;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.data.UserOrderInfoBean.Orderbutton;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户订单列表
 */

public class ItemOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {

    /**
     * The two showType values. The same value serves as the RecyclerView view type and as the key
     * for choosing the row layout.
     */
    public final static int ORDER_SIMPLE_SHOW = 0X00;
    public final static int ORDER_NOMAL_SHOW = 0X01;
    /**
     * Rows use the full card layout until setShowType is called.
     */
    private int showType = ORDER_NOMAL_SHOW;
    private IOrderClickListener orderClickListener;
    /**
     * bussinessType, buyUser and activity are read only to be passed to each row's
     * ItemFrameButtonAdapter. Until setOrderData runs, rows pass 0 and nulls.
     */
    private int bussinessType;

    private UserBean buyUser;
    private Activity activity;
    /**
     * Only the full card layout reads this flag. The compact layout builds its buttons regardless
     * of it.
     */
    private boolean isShowOrderBtn;
    private int priceType;
    /**
     * Holds every countdown a bind has started. An entry leaves when cancelCountDown stops it or
     * when the activity is destroyed.
     */
    private final List<CountDownTimerView> timers = new ArrayList<>();

    /**
     * The sale price type is read once here. The running countdowns end when the activity showing
     * the list is destroyed.
     */
    public ItemOrderAdapter(Context context, List<UserOrderInfoBean> data) {
        super(context, data);
        // The context is cast to LifecycleOwner below, so passing a Context that does not
        // implement it throws ClassCastException during construction.
        priceType = getApp().getSalePriceType();
        ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Stops every countdown still registered, so no row keeps counting after its
                // screen is gone.
                for (CountDownTimerView timer : timers) {
                    timer.cancel();
                }
                // Dropping the entries releases the timers and the views and beans they refer to.
                timers.clear();
            }
        });
    }

    /**
     * Call this before rows bind. The three values are forwarded unchanged to every button adapter
     * created afterwards.
     */
    public void setOrderData(Activity activity, UserBean buyUser, int bussinessType) {
        this.activity = activity;
        this.buyUser = buyUser;
        this.bussinessType = bussinessType;
    }

    public void setOrderClickListener(IOrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

    public void setShowOrderBtn(boolean showOrderBtn) {
        isShowOrderBtn = showOrderBtn;
    }

    /**
     * Only the field changes here. Rows already on screen keep their layout until the caller
     * refreshes the list.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * A recycled holder may still carry the timer of the order it showed before. That timer's
     * finish callback holds the old bean, so it is cancelled and untracked before the row is
     * reused. A null or foreign tag is simply cleared.
     */
    private void cancelCountDown(TextView waitTimeTv) {
        Object timer = waitTimeTv.getTag();
        if (timer instanceof CountDownTimerView) {
            ((CountDownTimerView) timer).cancel();
            timers.remove(timer);
        }
        waitTimeTv.setTag(null);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning showType as the view type lets the view type follow the layout that
        // getLayoutResourseId picks, so holders of one layout are not reused for the other.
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
     * 用户端，订单列表显示
     */
    private void updateNomalOrderView(BaseRecyclerViewHolder holder, final UserOrderInfoBean bean, int position) {
        //企业名字
        TextView companyNameTv = (TextView) holder.getView(R.id.order_companyName);
        // Assumes every order carries a TbAdmin; a null one fails here.
        companyNameTv.setText(bean.getTbAdmin().getFullname());
        //订单状态
        TextView orderStatusTv = (TextView) holder.getView(R.id.orderstatus);
        final TextView waitTimeTv = (TextView) holder.getView(R.id.waitTime);
        final RecyclerView buttonRecycleView = (RecyclerView) holder.getView(R.id.orderBtnRv);

        ImageView moreItemImg = (ImageView) holder.getView(R.id.moreItemImg);
        LinearLayout moreLy = (LinearLayout) holder.getView(R.id.moreLy);
        // The "more" row appears only above five products: a productnumber of 6 shows it, 5 hides
        // it.
        if (bean.getProductnumber() > 5) {
            moreLy.setVisibility(View.VISIBLE);
        } else {
            moreLy.setVisibility(View.GONE);
        }

        // The wait time and pay tip are reset before the status is checked, because a reused
        // holder may still show them from an unpaid order.
        waitTimeTv.setVisibility(View.GONE);
        cancelCountDown(waitTimeTv);
        LinearLayout payTipLayout = (LinearLayout) holder.getView(R.id.payTipLy);
        payTipLayout.setVisibility(View.GONE);
        //待付款，显示自动取消倒计时
        if (bean.getStatus().equals("waitPay")) {
            orderStatusTv.setText("待付款：");
            String createdata = bean.getCreatedate();
            if (!TextUtils.isEmpty(createdata)) {
                //订单自动取消时间
                int ordercanceltime = getApp().getOrdercanceltime();
                // Bill orders under account transfer get a fixed window of 24 * 60 = 1440 minutes,
                // one day, in place of the app-wide cancel time.
                if (getApp().isAccountTransfer() && "bill".equals(bean.getPaytype())) {
                    ordercanceltime = 24 * 60;
                }
                // The cancel time in minutes converted to milliseconds: 30 minutes gives 30 * 60 *
                // 1000 = 1,800,000 ms.
                final long cancelMin = ordercanceltime * 60 * 1000;
                long nowTime = System.currentTimeMillis();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(createdata);
                    long orderTime = date.getTime();
                    // The time left until auto-cancel. An order created at 10:00:00 with a
                    // 30-minute window, viewed at 10:20:00, leaves 600,000 ms, which is ten
                    // minutes.
                    final long cutdownTime = (orderTime + cancelMin) - nowTime;
                    // A window that has already run out reports the cancel at once instead of
                    // starting a timer. This repeats on every bind of that row while its status
                    // stays waitPay.
                    if (cutdownTime > 0) {
                        // Ticks every 1000 ms. Kept in the view's tag so the next bind of this
                        // holder cancels it.
                        CountDownTimerView countDownTimerView = new CountDownTimerView(cutdownTime, 1 * 1000, waitTimeTv);
                        waitTimeTv.setTag(countDownTimerView);
                        timers.add(countDownTimerView);
                        countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                            @Override
                            public void timeFinish() {
                                //订单变成取消状态
                                if (orderClickListener != null) {
                                    orderClickListener.orderCancel(bean);
                                }
                            }
                        });
                        countDownTimerView.start();
                    } else {
                        //订单变成取消状态
                        if (orderClickListener != null) {
                            orderClickListener.orderCancel(bean);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Reached after a parse failure as well, so the wait-time view is shown even when
                // no countdown runs.
                waitTimeTv.setVisibility(View.VISIBLE);
            }
            //是否显示支付提示
            boolean isShowPayTip = false;
            // The pay tip shows only when the "showPayTip" config value is the string "true",
            // ignoring case. A missing key or any other text leaves it hidden.
            if (getApp().getAppConfigMapList().containsKey("showPayTip")) {
                isShowPayTip = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPayTip"));
            }
            if (isShowPayTip) {
                payTipLayout.setVisibility(View.VISIBLE);
            }
        } else if (bean.getStatus().equals("waitDelivery")) {
            orderStatusTv.setText("买家已付款");
        } else if (bean.getStatus().equals("waitConfirm")) {
            orderStatusTv.setText("待收货");
        } else if (bean.getStatus().equals("finish") || bean.getStatus().equals("waitReview")) {
            orderStatusTv.setText("已完成");
            if ("bill".equals(bean.getPaytype()) && !"finish".equals(bean.getSettletype())) {
                orderStatusTv.setText("账期待结算");
            }
        } else if (bean.getStatus().equals("refunded")) {
            orderStatusTv.setText("退款成功");
        } else if (bean.getStatus().equals("payCancel")) {
            orderStatusTv.setText("订单已取消");
        }
        RecyclerView productRecyclerView = (RecyclerView) holder.getView(R.id.order_productRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productRecyclerView.setLayoutManager(layoutManager);
        // A new product adapter is built on each bind, so the nested list always matches the bound
        // order's items.
        ItemOrderItemAdapter orderItemAdapter = new ItemOrderItemAdapter(mContext, bean.getOrderItems());
        orderItemAdapter.setShowType(ItemOrderItemAdapter.ORDER_NOMAL_SHOW);
        // Points ("jifen") orders tell the product adapter to show point prices. Any other or
        // empty pay type shows money.
        if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
            orderItemAdapter.setJifenChange(true);
        } else{
            orderItemAdapter.setJifenChange(false);
        }

        // Tapping the "more" row raises the same callback as tapping any product, with the whole
        // order.
        moreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderClickListener != null) {
                    orderClickListener.itemOrderItemClick(bean);
                }
            }
        });

        orderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean orderItemBean, int position) {
                if (orderClickListener != null) {
                    orderClickListener.itemOrderItemClick(bean);
                }
            }

            @Override
            public void onReturnProductClick(String button, OrderItemBean orderItemBean) {
                if (orderClickListener != null) {
                    orderClickListener.orderItemRefundClick(orderItemBean);
                }
            }
        });
        productRecyclerView.setAdapter(orderItemAdapter);

        PriceTextView amountTv = (PriceTextView) holder.getView(R.id.order_payPrice);
        TextView orderJifenPriceTv = (TextView) holder.getView(R.id.orderJifenPrice);
        amountTv.setVisibility(View.GONE);
        orderJifenPriceTv.setVisibility(View.GONE);
        // Exactly one of the two total views is visible: the points text for "jifen" orders, the
        // price view for all others.
        if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
            orderJifenPriceTv.setVisibility(View.VISIBLE);
        } else{
            amountTv.setVisibility(View.VISIBLE);
        }
        // Both views receive the total on every bind, even though only one of them is visible.
        orderJifenPriceTv.setText(bean.getTotal() + "积分");
        amountTv.setPriceText(bean.getTotal());

        TextView yunfeiTv = (TextView) holder.getView(R.id.orderYunfei);
        // With region fares on, a fare of 0 shows the free-shipping note. Any other fare, such as
        // 8, is shown inside the included-fare text.
        if (getApp().isRegionFare()) {
            if (bean.getYunfei() == 0) {
                yunfeiTv.setText("（免运费）");
            } else {
                yunfeiTv.setText("（包含运费￥" + bean.getYunfei() + "）");
            }
            yunfeiTv.setVisibility(View.VISIBLE);
        } else {
            yunfeiTv.setVisibility(View.GONE);
        }
        // A local copy lets points orders hide their buttons without changing the adapter-wide
        // flag for the rows after them.
        boolean showOrderBtn = isShowOrderBtn;
        //积分支付的订单不显示按钮
        if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
            showOrderBtn = false;
        }

        if (getApp().getAppConfigMapList().containsKey("yijia")) {
            boolean isYijia = Boolean.parseBoolean(getApp().getAppConfigMapList().get("yijia"));
        }
        if (showOrderBtn) {
            List<Orderbutton> buttons = new ArrayList<>();
            LinearLayoutManager buttonManager = new LinearLayoutManager(mContext);
            buttonManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            buttonRecycleView.setLayoutManager(buttonManager);
            ItemFrameButtonAdapter buttonAdapter = new ItemFrameButtonAdapter(mContext, buttons);
            buttonAdapter.setOrderData(activity, bean, buyUser, bussinessType);
            buttonRecycleView.setAdapter(buttonAdapter);

            // Status decides the buttons: waitPay gets cancel, buy again and pay; waitConfirm gets
            // buy again and confirm; every other status gets only buy again.
            if (bean.getStatus().equals("waitPay")) {
                buttons.add(Orderbutton.CANCELORDER);
                buttons.add(Orderbutton.BUYAGAIN);
                buttons.add(Orderbutton.WAITPAY);
            } else if (bean.getStatus().equals("waitConfirm")) {
                buttons.add(Orderbutton.BUYAGAIN);
                buttons.add(Orderbutton.CONFIRMORDER);
            } else {
                buttons.add(Orderbutton.BUYAGAIN);
            }

            // The settle-bill button is appended only for unsettled bill orders that are neither
            // unpaid, cancelled nor refunded. A finished bill order with settletype null ends up
            // with buy again plus settle bill.
            if (getApp().isBillOnlinePay() && !bean.getStatus().equals("refunded")
                    && !bean.getStatus().equals("waitPay") && !bean.getStatus().equals("payCancel")
                    && "bill".equals(bean.getPaytype()) && !"finish".equals(bean.getSettletype())) {
                buttons.add(Orderbutton.WAITSETTLEBILL);
            }
        }

        // Passes the order's TbAdmin bean, not the order itself.
        companyNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderClickListener != null) {
                    orderClickListener.orderCompanyNameClick(bean.getTbAdmin());
                }
            }
        });
    }

    /**
     * 简单的显示
     */
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, final UserOrderInfoBean bean, int position) {
        // The compact row shows order code, status, a one-line product summary, time, total and
        // shipping note. Unlike the full card, it always builds buttons.
        TextView orderCodeTv = (TextView) holder.getView(R.id.simpleOrder_ordercode);
        final TextView orderStatusTv = (TextView) holder.getView(R.id.simpleOrder_status);
        TextView waitTimeTv = (TextView) holder.getView(R.id.simpleOrder_waitTime);
        // Reset for the same reason as in the full card: a reused holder may still carry another
        // order's timer.
        waitTimeTv.setVisibility(View.GONE);
        cancelCountDown(waitTimeTv);
        TextView prodcutDesTv = (TextView) holder.getView(R.id.simpleOrder_productDes);
        TextView orderTimeTv = (TextView) holder.getView(R.id.simpleOrder_time);
        PriceTextView orderAmountTv = (PriceTextView) holder.getView(R.id.simpleOrder_OrderAmount);
        final RecyclerView buttonRecycleView = (RecyclerView) holder.getView(R.id.orderBtnRv);

        orderCodeTv.setText(bean.getOrdercode());
        // The countdown rules match the full card, including the one-day window for bill orders
        // under account transfer and the immediate cancel once the window has passed.
        if (bean.getStatus().equals("waitPay")) {
            orderStatusTv.setText("待付款：");
            String createdata = bean.getCreatedate();
            if (!TextUtils.isEmpty(createdata)) {
                //订单自动取消时间
                int ordercanceltime = getApp().getOrdercanceltime();
                if (getApp().isAccountTransfer() && "bill".equals(bean.getPaytype())) {
                    ordercanceltime = 24 * 60;
                }
                long cancelMin = ordercanceltime * 60 * 1000;
                long nowTime = System.currentTimeMillis();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(createdata);
                    long orderTime = date.getTime();
                    final long cutdownTime = (orderTime + cancelMin) - nowTime;
                    if (cutdownTime > 0) {
                        CountDownTimerView countDownTimerView = new CountDownTimerView(cutdownTime, 1 * 1000, waitTimeTv);
                        waitTimeTv.setTag(countDownTimerView);
                        timers.add(countDownTimerView);
                        countDownTimerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                            @Override
                            public void timeFinish() {
                                //订单变成取消状态
                                if (orderClickListener != null) {
                                    orderClickListener.orderCancel(bean);
                                }
                            }
                        });
                        countDownTimerView.start();
                    } else {
                        //订单变成取消状态
                        if (orderClickListener != null) {
                            orderClickListener.orderCancel(bean);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                waitTimeTv.setVisibility(View.VISIBLE);
            }
        } else if (bean.getStatus().equals("waitDelivery")) {
            // This label for waitDelivery differs from the one the full card shows for the same
            // status.
            orderStatusTv.setText("待发货");
        } else if (bean.getStatus().equals("waitConfirm")) {
            orderStatusTv.setText("待收货");
        } else if (bean.getStatus().equals("finish") || bean.getStatus().equals("waitReview")) {
            orderStatusTv.setText("已完成");
            if ("bill".equals(bean.getPaytype()) && !"finish".equals(bean.getSettletype())) {
                orderStatusTv.setText("账期待结算");
            }
        } else if (bean.getStatus().equals("refunded")) {
            orderStatusTv.setText("退款成功");
        } else if (bean.getStatus().equals("payCancel")) {
            orderStatusTv.setText("订单已取消");
        }

        // The summary lists at most ten products. With 12 items only the first 10 appear; with 3
        // items all 3 appear.
        String productVal = "";
        int length = 10;
        List<OrderItemBean> itemBeanList = bean.getOrderItems();
        if (itemBeanList.size() <= 10) {
            length = itemBeanList.size();
        }
        for (int i = 0; i < length; i++) {
            OrderItemBean itemBean = itemBeanList.get(i);
            // Sale price type 1 takes the count from showNumber, other types from getNumber. The
            // type is read on each bind, not from the priceType field.
            if (getApp().getSalePriceType() == 1) {
                productVal += (itemBean.getProductname() + "x" + itemBean.showNumber());
            } else {
                productVal += (itemBean.getProductname() + "x" + itemBean.getNumber());
            }
            // A separator follows every name except the last, so three items give "Ax2，Bx1，Cx5".
            if (i < length - 1) {
                productVal += "，";
            }
        }
        prodcutDesTv.setText(productVal);
        orderTimeTv.setText(bean.getCreatedate());
        // Points orders show the total with the points suffix as plain text. All others go through
        // the price formatting.
        if (!TextUtils.isEmpty(bean.getPaytype()) && bean.getPaytype().equals("jifen")) {
            orderAmountTv.setText(bean.getTotal() + "积分");
        } else {
            orderAmountTv.setPriceText(bean.getTotal());
        }

        TextView yunfeiTv = (TextView) holder.getView(R.id.orderYunfei);
        if (getApp().isRegionFare()) {
            if (bean.getYunfei() == 0) {
                yunfeiTv.setText("（免运费）");
            } else {
                yunfeiTv.setText("（包含运费￥" + bean.getYunfei() + "）");
            }
            yunfeiTv.setVisibility(View.VISIBLE);
        } else {
            yunfeiTv.setVisibility(View.GONE);
        }
        // The button rules are the same as in the full card, but isShowOrderBtn and the pay type
        // do not hide them here. Buttons are added to the same list object after it has been given
        // to the adapter.
        List<Orderbutton> buttons = new ArrayList<>();
        LinearLayoutManager buttonManager = new LinearLayoutManager(mContext);
        buttonManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        buttonRecycleView.setLayoutManager(buttonManager);
        ItemFrameButtonAdapter buttonAdapter = new ItemFrameButtonAdapter(mContext, buttons);
        buttonAdapter.setOrderData(activity, bean, buyUser, bussinessType);
        buttonRecycleView.setAdapter(buttonAdapter);

        if (bean.getStatus().equals("waitPay")) {
            buttons.add(Orderbutton.CANCELORDER);
            buttons.add(Orderbutton.BUYAGAIN);
            buttons.add(Orderbutton.WAITPAY);
        } else if (bean.getStatus().equals("waitConfirm")) {
            buttons.add(Orderbutton.BUYAGAIN);
            buttons.add(Orderbutton.CONFIRMORDER);
        } else {
            buttons.add(Orderbutton.BUYAGAIN);
        }

        if (getApp().isBillOnlinePay() && !bean.getStatus().equals("refunded")
                && !bean.getStatus().equals("waitPay") && !bean.getStatus().equals("payCancel")
                && "bill".equals(bean.getPaytype()) && !"finish".equals(bean.getSettletype())) {
            buttons.add(Orderbutton.WAITSETTLEBILL);
        }
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean bean, int position) {
        // Every row is bound with the layout chosen by the current showType, which matches the
        // view type reported for it.
        if (showType == ORDER_SIMPLE_SHOW) {
            updateSimpleOrderView(holder, bean, position);
        } else {
            updateNomalOrderView(holder, bean, position);
        }
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean item, int position) {
        // Whole-row taps are forwarded only in the compact layout. The full card handles taps
        // through the "more" row, its products and the shop name.
        if (showType == ORDER_SIMPLE_SHOW) {
            if (orderClickListener != null) {
                orderClickListener.itemOrderItemClick(item);
            }
        }
    }

    /**
     * This adapter calls four of these methods: itemOrderItemClick, orderCancel,
     * orderItemRefundClick and orderCompanyNameClick. Each call is skipped when no listener is
     * set.
     */
    public interface IOrderClickListener {
        void orderPay(UserOrderInfoBean bean);

        void itemOrderItemClick(UserOrderInfoBean bean);

        void orderCancel(UserOrderInfoBean bean);

        void orderConfirm(UserOrderInfoBean item);

        void buyAgain(UserOrderInfoBean bean);

        void orderBargain(UserOrderInfoBean bean);

        /**
         * Receives the single product from a refund tap, not its order.
         */
        void orderItemRefundClick(OrderItemBean bean);

        void orderCompanyNameClick(TbAdminBean adminBean);
    }
}
