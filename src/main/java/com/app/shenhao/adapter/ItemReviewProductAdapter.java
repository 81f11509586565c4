/*
 * Binds one order item inside an order's review list: product image, name, specification and a
 * review button. The button starts ReviewActivity with a new single-item list and the item's order
 * id, so each item can be reviewed alone. The merge-review path in the order row passes all of the
 * order's items instead.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.activity.ReviewActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemReviewProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    public ItemReviewProductAdapter(Context context, List<OrderItemBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean data, int position) {
        ImageView reviewItemPic = (ImageView) holder.getView(R.id.review_item_pic);
        TextView productNameTv = (TextView) holder.getView(R.id.review_product_name);
        TextView reviewItemGuigeTv = (TextView) holder.getView(R.id.review_item_guige);
        TextView reviewRewardTv=(TextView)holder.getView(R.id.reviewReward);
        TextView toReviewTv = (TextView) holder.getView(R.id.reviewBtn);
        // The reward text is hidden on every bind, and nothing in this adapter shows it.
        reviewRewardTv.setVisibility(View.GONE);
        final ProductInfoBean productInfo = data.getProduct();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfo.getFirstProductImageName(),reviewItemPic);
        productNameTv.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false));
        // Defaults to false; only a config value of "true", in any letter case, turns it on. The
        // result is passed to getGuige for the specification line.
        boolean showCommonName=false;
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName= Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        reviewItemGuigeTv.setText("规格：" + productInfo.getGuige(showCommonName));
        toReviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list is built on each click, so the activity receives just this item.
                List<OrderItemBean> orderItems=new ArrayList<>();
                orderItems.add(data);
                ReviewActivity.actionStartState(getActivity(), orderItems,data.getOid());
            }
        });
    }

    /**
     * Taps on the row itself do nothing; only the review button reacts.
     */
    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_review_product;
    }

}
