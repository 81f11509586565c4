/*
 * Feeds unpaid orders into a banner, one page per order, showing the first item's image, a
 * countdown to automatic cancellation, the order total and a pay button. Each holder owns at most
 * one running countdown, kept in its own fields. An attach-state listener stops the countdown when
 * a page leaves the window and rebinds the same order when it returns, so the remaining time is
 * recomputed from the clock. Expiry and pay taps are reported through the optional listener, which
 * the caller is expected to set.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.RoundImageView;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;
import com.youth.banner.adapter.BannerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ItemWaitPayOrderitemAdapter extends BannerAdapter<UserOrderInfoBean, ItemWaitPayOrderitemAdapter.BannerViewHolder> {
    protected Context mContext;
    private MainApplication app;
    private int priceType;
    /**
     * May stay null, so every callback is guarded.
     */
    private waitPayOrderListener orderListener;

    public ItemWaitPayOrderitemAdapter(Context context, List<UserOrderInfoBean> dataList) {
        super(dataList);
        this.mContext = context;
        // The context must be an Activity, because the application is reached through it.
        app = (MainApplication) ((Activity) context).getApplication();
        // Read once here, so a later change in the app's price type does not reach pages this
        // adapter already shows.
        priceType = app.getSalePriceType();
    }

    public void setOrderListener(waitPayOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waitpayorderitem, parent, false);
        final BannerViewHolder holder = new BannerViewHolder(itemView);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (holder.stoppedOrder != null) {
                    // Rebinding recomputes the remaining time from the current clock, so time
                    // spent detached is not lost.
                    onBindView(holder, holder.stoppedOrder, holder.getAdapterPosition(), getItemCount());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (holder.countDownTimer != null) {
                    holder.countDownTimer.cancel();
                    holder.countDownTimer = null;
                    // The order is remembered only when a timer was running; a page whose
                    // countdown already finished or never started is not rebound on reattach.
                    holder.stoppedOrder = holder.boundOrder;
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindView(BannerViewHolder holder, UserOrderInfoBean data, int position, int size) {
        // A recycled holder may still have a timer ticking for its previous order; it is stopped
        // before the new order takes over the same views.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
        // Cleared so a later attach does not rebind an order that this bind replaced.
        holder.stoppedOrder = null;
        holder.boundOrder = data;
        // The order must have at least one item; only the first one supplies the image.
        OrderItemBean orderItemBean = data.getOrderItems().get(0);
        ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), orderItemBean.getProduct().getFirstProductImageName(), holder.waitPayPImg);
        String calendar = data.getCreatedate();
        // With no creation date, neither the countdown nor the total is set, and only the pay
        // button is wired.
        if (!TextUtils.isEmpty(calendar)) {
            // The config value is in minutes; for example "30" gives 30 × 60 × 1000 = 1,800,000
            // ms.
            long cancelTimeMini = Integer.parseInt(app.getAppConfigMapList().get("ordercanceltime")) * 60 * 1000;
            long orderCreatTime = TimeUtil.getStringToDate(calendar, "yyyy-MM-dd HH:mm:ss");
            long currentTime = new Date().getTime();
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            // Deadline minus now: for an order created at 10:00:00 with a 30-minute limit, at
            // 10:20:00 this is 600,000 ms, and the label counts down from 10:00.
            long timeLeft = (orderCreatTime + cancelTimeMini) - currentTime;
            if (timeLeft > 0) {
                holder.countDownTimer = new CountDownTimerView(timeLeft, 1000, format, holder.waitPay_leftTime);
                holder.countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                    @Override
                    public void timeFinish() {
                        // Cleared before notifying, so a later detach neither cancels a finished
                        // timer nor records the order for rebinding.
                        holder.countDownTimer = null;
                        if (orderListener != null) {
                            orderListener.orderCannel(data);
                        }
                    }
                });
                holder.countDownTimer.start();
            } else {
                if (orderListener != null) {
                    orderListener.orderCannel(data);
                }
            }
            holder.waitPay_money.setPriceText(data.getTotal(), priceType);
        }

        // The click listener is replaced on each bind and captures the order being bound now.
        holder.waitPay_toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener != null) {
                    orderListener.toPay(data);
                }
            }
        });
    }

    /**
     * Callbacks for an order whose payment window ran out and for a tap on its pay button.
     */
    public interface waitPayOrderListener {
        void orderCannel(UserOrderInfoBean order);

        void toPay(UserOrderInfoBean order);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        RoundImageView waitPayPImg;
        TextView waitPay_leftTime;
        PriceTextView waitPay_money;
        TextView waitPay_toPay;
        /**
         * Null when no countdown is running for this holder.
         */
        CountDownTimerView countDownTimer;
        /**
         * The order from the latest bind, copied into stoppedOrder when a detach stops its timer.
         */
        UserOrderInfoBean boundOrder;
        UserOrderInfoBean stoppedOrder;

        public BannerViewHolder(View itemView) {
            super(itemView);
            waitPayPImg = itemView.findViewById(R.id.waitPayPImg);
            waitPay_leftTime = itemView.findViewById(R.id.waitPay_leftTime);
            waitPay_money = itemView.findViewById(R.id.waitPay_money);
            waitPay_toPay = itemView.findViewById(R.id.waitPay_toPay);
        }
    }
}
