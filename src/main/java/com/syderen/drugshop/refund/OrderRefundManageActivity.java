/*
 * Hosts the refund flow's fragments in refundfragmentContainer and holds the data they share.
 * actionStart opens the launch or submit step with the order info and items in a "bundle" extra.
 * actionStartState opens the refund-state step with a single order item. In init, the state step
 * is added at once. The launch and submit steps are queued as a handler message after the bundle
 * is read, so they are added after init returns. Fragments read the shared data through
 * getOrderInfoBean, getOrderItemBean and getRefundType, and switch steps through the show...
 * methods.
 */
package com.syderen.drugshop.refund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

public class OrderRefundManageActivity extends BaseActivity {
    EnjoyshopToolBar refund_toolBar;

    private UserOrderInfoBean orderInfoBean;
    private List<OrderItemBean> orderItemBeans;
    /**
     * Set only by showRefundSubmitFragment, to 1 or 0, and exposed by getRefundType.
     */
    private int refundType;
    /*选择服务*/
    public static final int FRAGMENT_REFUNDLAUNCH = 0;
    /*申请退款*/
    public static final int FRAGMENT_REFUNDSUBMIT = 1;
    /*退款详情*/
    public static final int FRAGMENT_REFUNDSTATE = 2;

    /**
     * Stays at the launch step when the intent has no "fragmentId" extra.
     */
    private int fragmentIndex = FRAGMENT_REFUNDLAUNCH;

    /**
     * orderinfo is optional here, but the submit path in the handler calls
     * orderInfoBean.getStatus() and throws without it. orderitems is always stored, even when
     * null.
     */
    public static void actionStart(Activity activity, int what, UserOrderInfoBean orderinfo, List<OrderItemBean> orderitems){
        Intent intent = new Intent(activity,OrderRefundManageActivity.class);
        intent.putExtra("fragmentId",what);
        Bundle param = new Bundle();
        if (orderinfo != null){
            param.putSerializable("orderInfo",orderinfo);
        }
        param.putSerializable("orderitems", (Serializable) orderitems);
        intent.putExtra("bundle",param);
        activity.startActivity(intent);
    }

    /**
     * Unlike actionStart, the item goes straight into the intent extras rather than into a nested
     * "bundle", and init reads it from there.
     */
    public static void actionStartState(Activity activity,OrderItemBean orderItem){
        Intent intent = new Intent(activity,OrderRefundManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_REFUNDSTATE);
        intent.putExtra("orderItem",orderItem);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderrefund_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.refundfragmentContainer;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        refund_toolBar = (EnjoyshopToolBar)findViewById(R.id.refund_toolBar);
        refund_toolBar.setTitleTextColor(Color.BLACK);
        Intent intent = getIntent();
        if (intent.hasExtra("fragmentId")){
            fragmentIndex = intent.getIntExtra("fragmentId",FRAGMENT_REFUNDLAUNCH);
        }
        // Without an "orderItem" extra, the state path adds no fragment and the container stays
        // empty.
        if (fragmentIndex == FRAGMENT_REFUNDSTATE){
            if (intent.hasExtra("orderItem")){
                OrderItemBean orderItem = (OrderItemBean)intent.getSerializableExtra("orderItem");
                showRefundStateFragment(orderItem);
            }
        }else{
            // The step index travels as the message's what, and handleMessage picks the fragment
            // from it.
            Message message = new Message();
            message.what = fragmentIndex;
            if (intent.hasExtra("bundle")){
                Bundle bundle = intent.getBundleExtra("bundle");
                // "orderInfo" is read only if present, while "orderitems" is read whenever the
                // bundle exists and may come back null.
                if (bundle.containsKey("orderInfo")){
                    orderInfoBean = (UserOrderInfoBean)bundle.getSerializable("orderInfo");
                }
                orderItemBeans = (List<OrderItemBean>)bundle.getSerializable("orderitems");
            }
            handler.sendMessage(message);
        }

        refund_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the current fragment's tag equals the state fragment's class name, back closes the
        // whole activity instead of going back a step.
        if (getFragmentTag().equals(OrderRefundStateFragment.class.getName())){
            finish();
        }else{
            super.onBackPressed();
        }
    }

    public UserOrderInfoBean getOrderInfoBean() {
        return orderInfoBean;
    }

    public List<OrderItemBean> getOrderItemBean() {
        return orderItemBeans;
    }

    public int getRefundType() {
        return refundType;
    }

    public void showRefundLaunchFragment(){
        addToFragment(OrderRefundLaunchFragment.class);
    }

    /**
     * refundType is stored before the fragment is added, so the submit fragment can read it
     * through getRefundType.
     */
    public void showRefundSubmitFragment(int type){
        refund_toolBar.setTitle("申请退款");
        refundType = type;
        addToFragment(OrderRefundSubmitFragment.class);
    }

    public void showRefundStateFragment(OrderItemBean orderItemBean){
        refund_toolBar.setTitle("退款详情");
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderItemBean",orderItemBean);
        addToFragment(OrderRefundStateFragment.class,bundle);
    }

    public void showRefundLogisticsFragment(RefundBean refund, OrderItemBean orderItemBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("refund",refund);
        bundle.putSerializable("orderItem",orderItemBean);
        addToFragment(OrderRefundLogisticsFragment.class,bundle);
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread, and its messages run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FRAGMENT_REFUNDLAUNCH:
                    // The launch step's title is set here; the submit and state steps set their
                    // titles in their show... methods.
                    refund_toolBar.setTitle("选择服务");
                    showRefundLaunchFragment();
                    break;
                // "waitDelivery" maps to type 1 and "waitConfirm" to type 0. Any other status adds
                // no fragment, and a null orderInfoBean throws.
                case FRAGMENT_REFUNDSUBMIT:
                    /*待发货和待收货状态*/
                    if (orderInfoBean.getStatus().equals("waitDelivery")){
                        showRefundSubmitFragment(1);
                    }else if (orderInfoBean.getStatus().equals("waitConfirm")){
                        showRefundSubmitFragment(0);
                    }

                    break;
            }
        }
    };
}
