/*
 * Shows unpaid orders as banner pages, each with the first item's image, the order total, a pay
 * button and a countdown to automatic cancellation. onBindView works out the deadline from the
 * order's creation time and the app's cancel window. It then starts a CountDownTimerView on the
 * holder, or calls orderCannel at once if the deadline has passed. Timers are cancelled when a
 * holder is rebound or recycled, and for every holder created once the hosting activity is
 * destroyed. The Context passed in must be an Activity, because the constructor reads its
 * application and watches its lifecycle.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.widget.CountDownTimerView;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.baseframe.widget.RoundImageView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;
import com.youth.banner.adapter.BannerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemWaitPayOrderitemAdapter extends BannerAdapter<UserOrderInfoBean,ItemWaitPayOrderitemAdapter.BannerViewHolder> {

    protected Context mContext;
    private int priceType = 0;
    private MainApplication app;
    /**
     * Lists every holder created, so the destroy callback can cancel all their timers, including
     * those of holders not bound right now.
     */
    private final List<BannerViewHolder> holders = new ArrayList<>();
    public ItemWaitPayOrderitemAdapter(Context mContext,List<UserOrderInfoBean> mdatas){
        super(mdatas);
        this.mContext = mContext;
        // Throws ClassCastException unless the Context given is an Activity.
        app = (MainApplication)((Activity)mContext).getApplication();
        priceType = app.getSalePriceType();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the activity this adapter was built with triggers cleanup. The callback
                // then unregisters itself, so it runs at most once and the application stops
                // holding it.
                if(a == ItemWaitPayOrderitemAdapter.this.mContext){
                    app.unregisterActivityLifecycleCallbacks(this);
                    for(BannerViewHolder h : holders){
                        cancelTimer(h);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the holder has no timer, so calling it twice is harmless.
     */
    private void cancelTimer(BannerViewHolder holder){
        if(holder.countDownTimer != null){
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
    }

    @Override
    public void onViewRecycled(BannerViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may be rebound to another order, so its old countdown is stopped
        // rather than left writing into the reused text view and calling orderCannel later.
        cancelTimer(holder);
    }

    public interface waitPayOrderListener{
        public void orderCannel(UserOrderInfoBean order);
        public void toPay(UserOrderInfoBean order);
    }

    private waitPayOrderListener orderListener;

    public void setOrderListener(waitPayOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        RoundImageView waitPayPImg;
        TextView waitPay_leftTime;
        PriceTextView waitPay_money;
        TextView waitPay_toPay;
        CountDownTimerView countDownTimer;

        public BannerViewHolder(View view) {
            super(view);
            waitPayPImg = (RoundImageView)view.findViewById(R.id.waitPayPImg);
            waitPay_leftTime = (TextView) view.findViewById(R.id.waitPay_leftTime);
            waitPay_money =  (PriceTextView) view.findViewById(R.id.waitPay_money);
            waitPay_toPay =  (TextView) view.findViewById(R.id.waitPay_toPay);
        }
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waitpayorderitem, parent, false);
        BannerViewHolder holder = new BannerViewHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindView(BannerViewHolder holder, final UserOrderInfoBean data, int position, int size) {
        // A rebound holder stops its previous countdown first. A new timer is stored below only if
        // the new order still has time left.
        if(holder.countDownTimer != null){
            holder.countDownTimer.cancel();
        }
        // Only the first order item is read, so every order must have at least one item.
        OrderItemBean item = data.getOrderItems().get(0);
        ProductInfoBean.glideProductImage(mContext,app.getAppServerUrl(),item.getProduct().getFirstProductImageName(),holder.waitPayPImg);
        String createdate = data.getCreatedate();
        if(!TextUtils.isEmpty(createdate)){

            // The window is in minutes. With account transfer on, orders paid by bill get 24 * 60
            // = 1440 minutes, which is one day.
            int ordercanceltime = app.getOrdercanceltime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if( app.isAccountTransfer()){
                if("bill".equals(data.getPaytype())){
                    ordercanceltime = 24*60;
                }
            }
            // Converts minutes to milliseconds, so a 30-minute window gives 30 * 60 * 1000 =
            // 1,800,000.
            long cannel = ordercanceltime*60*1000;
            long currentLong = System.currentTimeMillis();

            try {
                // Parsed in the device's default time zone. A parse failure is caught below, so no
                // timer starts, but the total is still shown.
                Date creattime =  df.parse(createdate);
                // Remaining time is creation time plus window minus now. An order created at
                // 10:00:00 with a 30-minute window, checked at 10:20:00, leaves 600,000 ms,
                // counted down in 1000 ms steps.
                long timecount = creattime.getTime() + cannel - currentLong;
                if (timecount > 0) {
                    CountDownTimerView timerView = new CountDownTimerView(timecount, 1000, holder.waitPay_leftTime);
                    timerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            if(orderListener != null){
                                orderListener.orderCannel(data);
                            }
                        }
                    });
                    timerView.start();
                    holder.countDownTimer = timerView;
                }else{
                    if(orderListener != null){
                        orderListener.orderCannel(data);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // The total is set only for orders that have a creation date.
            holder.waitPay_money.setPriceText(data.getTotal());
        }
        // The listener is replaced on every bind, so it passes the order this holder shows now.
        holder.waitPay_toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderListener != null){
                    orderListener.toPay(data);
                }
            }
        });
    }

}
