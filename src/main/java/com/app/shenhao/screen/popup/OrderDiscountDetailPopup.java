/*
 * Shows a breakdown of an order's discounts in a popup half the display height tall: the original
 * item total, the full-reduction discount, the coupon discount with one line per coupon used, and
 * the total reduction. All values are read once from the ShopcartCount in the constructor, so
 * later changes to that object are not shown. Discounts appear as negative prices, and a discount
 * row is hidden unless its amount is above zero. The overridden dismiss sets the activity's
 * background alpha back to 1.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ActivityCoupon;
import com.app.shenhao.data.ShopcartCount;
import com.syderen.ylyt.drugshop.R;

public class OrderDiscountDetailPopup extends PopupWindow {

    ImageView popupDiscountClose;
    PriceTextView orderOriTotalTv;
    PriceTextView fullreduceDiscountTv;
    PriceTextView couponPriceTv;
    PriceTextView totalReducePriceTv;
    Activity activity;
    TextView couponDetail;
    LinearLayout fullreductLy;
    LinearLayout couponLy;
    ShopcartCount shopcartCount;
    MainApplication app;

    public OrderDiscountDetailPopup(MainApplication app,Activity activity,ShopcartCount shopcartCount) {
        this.app=app;
        this.activity=activity;
        this.shopcartCount=shopcartCount;

        initView();

    }

    private void initView() {
        View view = View.inflate(activity, R.layout.popup_orderdiscount, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (wm.getDefaultDisplay().getHeight()*0.5));
        setFocusable(true);
        if(Build.VERSION.SDK_INT>=3.0){
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);
        popupDiscountClose=view.findViewById(R.id.popupDiscountClose);
        orderOriTotalTv=view.findViewById(R.id.orderOriTotalTv);
        fullreduceDiscountTv=view.findViewById(R.id.fullreduceDiscountTv);
        couponPriceTv=view.findViewById(R.id.couponPriceTv);
        couponDetail=view.findViewById(R.id.couponDetail);

        totalReducePriceTv=view.findViewById(R.id.totalReducePriceTv);
        fullreductLy=view.findViewById(R.id.fullreductLy);
        couponLy=view.findViewById(R.id.couponLy);



        //设置价格
        orderOriTotalTv.setPriceText(shopcartCount.getTotalOrderitemPrice());

        float fullreducePrice=shopcartCount.getDiscountPrice();
        float coupontotalPrice=shopcartCount.getCouponTotalPrice();

        // For example, a discount price of 10 is shown as -10, while a value of 0 or below hides
        // the whole row.
        if (fullreducePrice>0){
            fullreduceDiscountTv.setPriceText(0-fullreducePrice);
            fullreductLy.setVisibility(View.VISIBLE);
        }else {
            fullreductLy.setVisibility(View.GONE);
        }

        if (coupontotalPrice>0){
            couponPriceTv.setPriceText(0-coupontotalPrice);
            //设置优惠券明细
            String couponDetailStr="使用券 ";
            // Iterated without a null check, so getUseCoupons() must return a list whenever the
            // coupon total is positive.
            for (ActivityCoupon c:shopcartCount.getUseCoupons()){
                // Each coupon adds one line with both amounts truncated to whole units. A coupon
                // with full price 100.0 and coupon price 20.5 gives 满100减20元 followed by a
                // newline, and the text keeps a trailing newline after the last coupon.
                couponDetailStr+="满"+(int)c.getFullprice()+"减"+(int)c.getCouponprice()+"元"+"\n";
            }
            couponDetail.setText(couponDetailStr);
            couponLy.setVisibility(View.VISIBLE);
        }else {
            couponLy.setVisibility(View.GONE);
        }

            // The total uses both amounts even when their rows are hidden. With a discount of 10
            // and coupons of 5 it shows -15, and with both at 0 it shows 0.
            totalReducePriceTv.setPriceText(0-fullreducePrice-coupontotalPrice);


        popupDiscountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();

        CommonUtil.bgAlpha(activity, 1f);
    }
}
