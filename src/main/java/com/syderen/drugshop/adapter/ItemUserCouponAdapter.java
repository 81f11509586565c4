/*
 * Binds coupon records into rows of the base recycler adapter, showing the coupon amount, its
 * minimum spend threshold and a fixed label chosen by coupon type; tapping a row does nothing.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ActivityCoupon;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemUserCouponAdapter extends BaseRecyclerViewAdapter<ActivityCoupon> {
    public ItemUserCouponAdapter(Context context, List<ActivityCoupon> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_usercoupon;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityCoupon item, int position) {
        TextView couponPrice = holder.getView(R.id.couponPrice);
        TextView couponDes = holder.getView(R.id.couponDes);
        TextView yhqGivrContent = holder.getView(R.id.yhqGivrContent);

        couponPrice.setText(item.getCouponprice() + "");
        // Builds the threshold text by putting the full-price value between a fixed prefix and
        // suffix, so a value of 100 reads as 满100可用.
        couponDes.setText("满" + item.getFullprice() + "可用");
        // Only types 1 and 2 get a label, and other type values set no text here.
        if (item.getCoupontype() == 1) {
            yhqGivrContent.setText("新用户注册赠送");
        } else if (item.getCoupontype() == 2) {
            yhqGivrContent.setText("交易成功后赠送");
        }
    }

    @Override
    public void itemViewClickListener(ActivityCoupon item, int position) {

    }
}
