/*
 * Lists the order items being refunded and lets the user pick one of two refund types. The items
 * come from the host OrderRefundManageActivity. A tap on either type row calls the host's
 * showRefundSubmitFragment, which swaps in the submit step.
 */
package com.syderen.drugshop.refund;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseFragment;
import com.syderen.drugshop.adapter.ItemRefunditemAdapter;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class OrderRefundLaunchFragment extends BaseFragment {

    RecyclerView launchRefundItemListRv;
    LinearLayout refund_select_type1;
    LinearLayout refund_select_type2;

    /**
     * Set by casting getActivity() in initView, so this fragment only works inside
     * OrderRefundManageActivity; any other host throws ClassCastException.
     */
    OrderRefundManageActivity refundManageActivity;

    private List<OrderItemBean> refundOrderItemsBean;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefundlaunch;
    }

    @Override
    public void initView(View view) {
        refundManageActivity = (OrderRefundManageActivity) getActivity();
        launchRefundItemListRv = (RecyclerView) view.findViewById(R.id.launchRefundItemListRv);
        refund_select_type1 = (LinearLayout)view.findViewById(R.id.refund_select_type1);
        refund_select_type2 = (LinearLayout)view.findViewById(R.id.refund_select_type2);


        // This is the list the host read from its "orderitems" bundle entry. It is null when the
        // starting intent carried no "bundle" extra.
        refundOrderItemsBean = refundManageActivity.getOrderItemBean();


        // For a null or empty list the RecyclerView gets no layout manager or adapter and shows
        // nothing, but the two type rows still get their click listeners below.
        if (refundOrderItemsBean != null && refundOrderItemsBean.size() > 0){
            LinearLayoutManager launchRefundItemListRvLayoutManager = new LinearLayoutManager(mContext);
            launchRefundItemListRvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            launchRefundItemListRv.setLayoutManager(launchRefundItemListRvLayoutManager);
            ItemRefunditemAdapter refundItemAdapter = new ItemRefunditemAdapter(mContext,refundOrderItemsBean);
            launchRefundItemListRv.setAdapter(refundItemAdapter);
        }
        initClickListener();
    }

    private void initClickListener(){

        refund_select_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first row passes 1 and the second passes 0. The host stores this as
                // refundType, the same values it picks from order status: 1 for "waitDelivery", 0
                // for "waitConfirm".
                refundManageActivity.showRefundSubmitFragment(1);
            }
        });
        refund_select_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundManageActivity.showRefundSubmitFragment(0);
            }
        });
    }
}
