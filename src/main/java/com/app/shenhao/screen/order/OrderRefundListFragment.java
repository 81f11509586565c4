/*
 * Lists the logged-in user's refund orders under two tabs, refunding and finished. initData
 * fetches all refunds once and sorts each into refundingDataList or refundFinishDataList by its
 * status string, then shows the refunding bucket. refundDataBeanList is the list the adapter
 * renders. Each tab button clears it, copies in one bucket, notifies the adapter and switches
 * between the RecyclerView and the empty layout. refundState records which bucket is shown, so a
 * click on the tab already shown does nothing.
 */
package com.app.shenhao.screen.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemRefundorderAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.RefundBean;
import com.app.shenhao.screen.refund.OrderRefundManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderRefundListFragment extends BaseFragment {


    RecyclerView refundOrdersRv;
    LinearLayout refundorder_empty;
    EnjoyshopToolBar refundOrders_toolBar;

    RadioButton rb_refunding,rb_refundFinish;

    /**
     * Shared with ItemRefundorderAdapter; its contents are replaced on tab switches but the
     * instance never changes.
     */
    List<RefundBean> refundDataBeanList = new ArrayList<>();

    /**
     * The two buckets filled by initData; the tab buttons copy from these without asking the
     * server again.
     */
    List<RefundBean> refundingDataList = new ArrayList<>();
    List<RefundBean> refundFinishDataList = new ArrayList<>();

    ItemRefundorderAdapter refundorderAdapter;

    private OrderManageActivity orderManageActivity;

    /**
     * Starts at 0 because initData first copies in the refunding bucket; it must always name the
     * bucket currently in refundDataBeanList.
     */
    int refundState = 0; // 0 正在退款 1 退款已完成

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.refundorderlist_layout;
    }

    @Override
    public void initView(View rootView) {
        // The cast ties this fragment to OrderManageActivity; any other host activity throws
        // ClassCastException here.
        orderManageActivity = (OrderManageActivity)getActivity();

        refundOrders_toolBar = rootView.findViewById(R.id.refundOrders_toolBar);
        refundOrdersRv = rootView.findViewById(R.id.refundOrdersRv);
        refundorder_empty = rootView.findViewById(R.id.refundorder_empty);
        rb_refunding = rootView.findViewById(R.id.rb_refunding);
        rb_refundFinish = rootView.findViewById(R.id.rb_refundFinish);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        refundOrdersRv.setLayoutManager(manager);
        refundorderAdapter = new ItemRefundorderAdapter(mContext,refundDataBeanList);
        refundOrdersRv.setAdapter(refundorderAdapter);

        // Runs after the adapter is built, because it registers the item click listener on
        // refundorderAdapter.
        initBtnListener();
    }

    @Override
    public void initData() {
        // Clearing here matters because initData may run after the list already holds rows from an
        // earlier load.
        refundDataBeanList.clear();
        // With no logged-in user no request is sent and the views keep their layout defaults.
        if(app.getUserInfo() != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getRefundOrderList(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if(jsonResultData.getState() == 1){
                        List<RefundBean> list = JSON.parseArray(jsonResultData.getData(),RefundBean.class);
                        for (RefundBean refundBean: list) {
                            // Each status must be non-null since equals is called on it.
                            // waitRefund, waitHandle and waitReturnGoods count as refunding; any
                            // other value, for example a finished status, goes to the finished
                            // bucket.
                            if(refundBean.getStatus().equals("waitRefund")
                                    || refundBean.getStatus().equals("waitHandle")
                                    || refundBean.getStatus().equals("waitReturnGoods")){
                                refundingDataList.add(refundBean);
                            }else{
                                refundFinishDataList.add(refundBean);
                            }
                        }
                        // Only the refunding bucket is shown at first, matching refundState 0.
                        refundDataBeanList.addAll(refundingDataList);
                        refundorderAdapter.notifyDataSetChanged();
                    }
                    // This check also runs when state is not 1, so a failed response with an empty
                    // list shows the empty layout.
                    if(refundDataBeanList.size() > 0){
                        refundOrdersRv.setVisibility(View.VISIBLE);
                        refundorder_empty.setVisibility(View.GONE);
                    }else{
                        refundOrdersRv.setVisibility(View.GONE);
                        refundorder_empty.setVisibility(View.VISIBLE);
                    }
                    // The dialog is closed in both callbacks so it never stays on screen after the
                    // request ends.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext,"获取退款订单异常",Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    private void initBtnListener(){

        refundorderAdapter.setRefundorderClickListener(new ItemRefundorderAdapter.ItemRefundorderClickListener() {
            @Override
            public void OnProductDetailClick(OrderItemBean orderItemBean) {
                // The host activity is the context the refund detail screen is started from.
                OrderRefundManageActivity.actionStartState(orderManageActivity, orderItemBean);
            }

            // Empty on purpose in effect: a store-name tap does nothing on this screen.
            @Override
            public void OnStoreNameClick(ProductInfoBean productInfoBean) {

            }

        });

        refundOrders_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rb_refunding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips rebuilding when the refunding tab is already shown.
                if (refundState != 0){
                    refundState = 0;
                    refundDataBeanList.clear();
                    refundDataBeanList.addAll(refundingDataList);
                    refundorderAdapter.notifyDataSetChanged();
                    if(refundDataBeanList.size() > 0){
                        refundOrdersRv.setVisibility(View.VISIBLE);
                        refundorder_empty.setVisibility(View.GONE);
                    }else{
                        refundOrdersRv.setVisibility(View.GONE);
                        refundorder_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        rb_refundFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the refunding handler: it sets state 1, swaps in the finished bucket and
                // repeats the same empty-layout check.
                if (refundState != 1){
                    refundDataBeanList.clear();
                    refundState = 1;
                    refundDataBeanList.addAll(refundFinishDataList);
                    refundorderAdapter.notifyDataSetChanged();
                    if(refundDataBeanList.size() > 0){
                        refundOrdersRv.setVisibility(View.VISIBLE);
                        refundorder_empty.setVisibility(View.GONE);
                    }else{
                        refundOrdersRv.setVisibility(View.GONE);
                        refundorder_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }
}
