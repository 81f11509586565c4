/*
 * Binds one row per order awaiting review: the seller's name and a nested vertical list of the
 * order's items, each drawn by ItemReviewProductAdapter. The merge-review control and its flag
 * appear only for orders with more than one item. The control opens ReviewActivity with all of the
 * order's items and the order id.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.activity.ReviewActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemReviewOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {

    public ItemReviewOrderAdapter(Context context, List<UserOrderInfoBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final UserOrderInfoBean data, int position) {
        TextView orderCompanyNameTv = (TextView) holder.getView(R.id.orderCompanyName);
        TextView mergeReviewTv = (TextView) holder.getView(R.id.mergeReview);
        RecyclerView reviewProductRv = (RecyclerView) holder.getView(R.id.review_productRv);
        TextView mergeReviewFlagTv=(TextView) holder.getView(R.id.mergeReviewFlag);
        // For example, an order with three items shows merge review, while one with a single item
        // hides it and relies on that item's own review button.
        if (data.getOrderItems().size() > 1) {
            mergeReviewTv.setVisibility(View.VISIBLE);
            mergeReviewFlagTv.setVisibility(View.VISIBLE);
        } else {
            mergeReviewTv.setVisibility(View.GONE);
            mergeReviewFlagTv.setVisibility(View.GONE);
        }
        // The inner list gets a fresh layout manager and adapter on every bind. Nested scrolling
        // is off, so the inner list moves with the outer list rather than scrolling by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewProductRv.setLayoutManager(layoutManager);
        reviewProductRv.setNestedScrollingEnabled(false);
        ItemReviewProductAdapter reviewProductAdapter = new ItemReviewProductAdapter(mContext, data.getOrderItems());
        // The inner adapter receives this adapter's activity, which its review buttons use to
        // start ReviewActivity.
        reviewProductAdapter.setActivity(getActivity());
        reviewProductRv.setAdapter(reviewProductAdapter);
        orderCompanyNameTv.setText(data.getTbAdmin().getFullname());
        mergeReviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewActivity.actionStartState(getActivity(), data.getOrderItems(),data.getId());
            }
        });
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean bean, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_revieworder;
    }

}
