/*
 * Binds each user coupon into a card showing its amount, its minimum spend, how it was issued, its
 * validity dates, where it can be used and an expired tag. The text depends only on the coupon's
 * own fields and the app's basic company id, and row taps do nothing.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ActivityCoupon;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemUserCouponAdapter extends BaseRecyclerViewAdapter<ActivityCoupon> {
    public ItemUserCouponAdapter(Context context, List<ActivityCoupon> mData) {
        super(context, mData);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_usercoupon;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityCoupon itemData, int i) {
        TextView couponPrice = holder.getView(R.id.couponPrice);
        TextView couponDes = holder.getView(R.id.couponDes);
        TextView typeDes = holder.getView(R.id.yhqGivrContent);
        TextView timeDes = holder.getView(R.id.couponTimeTv);
        ImageView overTag = holder.getView(R.id.couponOutTime);
        TextView fulllimit = holder.getView(R.id.limitStoreType);

        // With a basic company id of 1, a coupon from that same company is marked usable across
        // stores, and any other coupon names its issuing company's full name. With any other id,
        // every coupon is marked usable everywhere.
        if( getApp().getBasicCompanyID() == 1){
            if(itemData.getCompanyid() == getApp().getBasicCompanyID()){
                fulllimit.setText("购物券|可跨店");
            }else{
                fulllimit.setText("店铺券：" + itemData.getAdminCompany().getFullname()+"使用");
            }
        }else{
            fulllimit.setText("购物券|全场可用");
        }


        couponPrice.setText(itemData.getCouponprice() + "");
        couponDes.setText("满" + itemData.getFullprice() + "可用" );
        // Types 1, 2 and 3 get the new-user, after-purchase and referral labels. Any other value
        // falls back to the store-gift label.
        if (itemData.getCoupontype() == 1) {
            typeDes.setText("新用户注册赠送");
        } else if (itemData.getCoupontype() == 2) {
            typeDes.setText("交易成功后赠送");
        } else if (itemData.getCoupontype() == 3) {
            typeDes.setText("拉新奖励");
        } else {
            typeDes.setText("店铺赠送");
        }

        // An empty or null closing date shows as permanently valid; otherwise both dates are shown
        // as the coupon gives them.
        if (TextUtils.isEmpty(itemData.getClosingdate())) {
            timeDes.setText("永久有效");
        } else {
            timeDes.setText(itemData.getStartdate() + " - " + itemData.getClosingdate());
        }
        if (itemData.isTimeEffitive()) {
            overTag.setVisibility(View.GONE);
        } else {
            overTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemViewClickListener(ActivityCoupon obj, int position) {

    }
}
