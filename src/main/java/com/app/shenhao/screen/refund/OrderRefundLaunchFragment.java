/*
 * Lists the order items chosen for refund and lets the user pick one of two refund options. The
 * item list comes from the host activity, which getActivity() is cast to, so this fragment must be
 * hosted by OrderRefundManageActivity. Each option calls the activity's showRefundSubmitFragment
 * with a type. That method stores the type and switches to the submit fragment.
 */
package com.app.shenhao.screen.refund;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.adapter.ItemRefunditemAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class OrderRefundLaunchFragment extends BaseFragment
{
    OrderRefundManageActivity refundManageActivity;
    RecyclerView launchRefundItemListRv;
    private List<OrderItemBean> refundOrderItemsBean;
    LinearLayout refund_select_type1,refund_select_type2;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefundlaunch;
    }

    @Override
    public void initView(View view)
    {
        refundManageActivity=(OrderRefundManageActivity)getActivity();
        launchRefundItemListRv = (RecyclerView) view.findViewById(R.id.launchRefundItemListRv);

        refund_select_type1=(LinearLayout)view.findViewById(R.id.refund_select_type1);
        refund_select_type2=(LinearLayout)view.findViewById(R.id.refund_select_type2);

        refundOrderItemsBean = refundManageActivity.getOrderItemBean();
        // With a null or empty list, the RecyclerView gets no layout manager or adapter. The two
        // option buttons are still wired below.
        if (refundOrderItemsBean != null && refundOrderItemsBean.size() > 0)
        {
            LinearLayoutManager orderitems_layoutManager = new LinearLayoutManager(mContext);
            orderitems_layoutManager.setOrientation(RecyclerView.VERTICAL);
            launchRefundItemListRv.setLayoutManager(orderitems_layoutManager);

            ItemRefunditemAdapter orderItemsShowAdapter=new ItemRefunditemAdapter(mContext,refundOrderItemsBean);
            launchRefundItemListRv.setAdapter(orderItemsShowAdapter);
        }

        initClickListener();
    }

    private void initClickListener()
    {
        // refund_select_type1 passes 1 and refund_select_type2 passes 0. The activity keeps the
        // value as refundType, which getRefundType returns.
        refund_select_type1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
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
