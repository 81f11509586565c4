/*
 * Hosts the refund flow and swaps its steps in and out of the refundfragmentContainer layout.
 * Callers start it with actionStart, which passes a starting fragment id plus the order and its
 * items in a nested bundle, or with actionStartState, which opens the state screen for one item.
 * init reads the intent: it shows the state screen directly and posts every other id to a Handler
 * that picks the launch or submit screen. Fragments read data back through getOrderItemBean,
 * getOrderInfoBean and getRefundType, and call the show* methods to move to the next step.
 */
package com.app.shenhao.screen.refund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.RefundBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

public class OrderRefundManageActivity extends BaseActivity{
    /**
     * These values serve as the "fragmentId" extra and as Message.what for the handler.
     */
    public static final int FRAGMENT_REFUNDLAUNCH=0;
    public static final int FRAGMENT_REFUNDSUBMIT=1;
    public static final int FRAGMENT_REFUNDSTATE=2;

    EnjoyshopToolBar refund_toolBar;
    private int fragmentIndex=FRAGMENT_REFUNDLAUNCH;
    private UserOrderInfoBean orderInfoBean;
    private List<OrderItemBean> orderItemBeans;
    /**
     * Set by showRefundSubmitFragment before the submit fragment is added. It is 1 for the first
     * launch option or a waitDelivery order, and 0 for the second option or a waitConfirm order.
     */
    private int refundType;

    public static void actionStart(Activity activity,int fragmentId,UserOrderInfoBean orderInfoBean,List<OrderItemBean> orderItemBeanList)
    {
        Intent intent = new Intent(activity, OrderRefundManageActivity.class);
        intent.putExtra("fragmentId",fragmentId);
        Bundle bundle=new Bundle();
        // The order is stored only when it is non-null, which is why init checks containsKey
        // before reading it.
        if(orderInfoBean!=null)
            bundle.putSerializable("orderInfo",orderInfoBean);
        // The list is cast to Serializable, so the caller must pass a serializable List
        // implementation such as ArrayList.
        bundle.putSerializable("orderitems",(Serializable) orderItemBeanList);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }
    public static void actionStartState(Activity activity,OrderItemBean orderItemBean){
        Intent intent = new Intent(activity, OrderRefundManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_REFUNDSTATE);
        // The item goes directly on the intent, not into a bundle, and init reads it from there
        // for the state case.
        intent.putExtra("orderItem",orderItemBean);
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

    /**
     * Handles the launch and submit ids. The state id never arrives here because init handles it
     * directly.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case FRAGMENT_REFUNDLAUNCH:
                    refund_toolBar.setTitle("选择服务");
                    showRefundLaunchFragment();
                    break;
                case FRAGMENT_REFUNDSUBMIT:
                    // The order status picks the refund type: waitDelivery gives 1 and waitConfirm
                    // gives 0. Any other status shows no fragment.
                    if(orderInfoBean.getStatus().equals("waitDelivery")){
                        showRefundSubmitFragment(1);
                    }else if(orderInfoBean.getStatus().equals("waitConfirm")){
                        showRefundSubmitFragment(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void init()
    {
        SoftHideKeyBoardUtil.assistActivity(this);

        refund_toolBar=(EnjoyshopToolBar)findViewById(R.id.refund_toolBar);
        refund_toolBar.setTitleTextColor(Color.BLACK);

        Intent serviceIntent= getIntent();
        // Without the extra, the index keeps its launch default.
        if(serviceIntent.hasExtra("fragmentId")){
            fragmentIndex=serviceIntent.getIntExtra("fragmentId",FRAGMENT_REFUNDLAUNCH);
        }

        if(fragmentIndex == FRAGMENT_REFUNDSTATE)
        {
            // If the "orderItem" extra is missing, no fragment is shown.
            if(serviceIntent.hasExtra("orderItem"))
            {
                showRefundStateFragment((OrderItemBean)serviceIntent.getSerializableExtra("orderItem"));
            }
        }else
        {
            // The order fields are filled before sendMessage. The handler processes the message
            // later on this thread's looper, after init has returned.
            Message msg=new Message();
            msg.what=fragmentIndex;
            if(serviceIntent.hasExtra("bundle"))
            {
                Bundle refundBundle=serviceIntent.getBundleExtra("bundle");
                if(refundBundle.containsKey("orderInfo"))
                {
                    orderInfoBean=(UserOrderInfoBean)refundBundle.getSerializable("orderInfo");
                }
                orderItemBeans =(List<OrderItemBean>)refundBundle.getSerializable("orderitems");
            }
            handler.sendMessage(msg);
        }

        refund_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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

    public void showRefundLaunchFragment()
    {
        addToFragment(OrderRefundLaunchFragment.class);
    }

    public void showRefundSubmitFragment(int refundType)
    {
        refund_toolBar.setTitle("申请退款");
        // Stored before the fragment is added, so the value is already set once the fragment
        // exists.
        this.refundType=refundType;
        addToFragment(OrderRefundSubmitFragment.class);
    }

    public void showRefundStateFragment(OrderItemBean orderItemBean){
        refund_toolBar.setTitle("退款详情");
        Bundle bundle=new Bundle();
        // This fragment's key is "orderItemBean", unlike the "orderItem" key used on the intent
        // and in the logistics bundle.
        bundle.putSerializable("orderItemBean",orderItemBean);
        addToFragment(OrderRefundStateFragment.class,bundle);
    }

    public void showRefundLogisticsFragment(RefundBean refundData,OrderItemBean orderItemBean)
    {
        Bundle bundle=new Bundle();
        bundle.putSerializable("refund",refundData);
        bundle.putSerializable("orderItem",orderItemBean);
        addToFragment(OrderRefundLogisticsFragment.class,bundle);
    }

    @Override
    public void onBackPressed()
    {
        // When the current fragment tag equals the state fragment's class name, back closes the
        // whole activity instead of returning to earlier steps.
        if(getFragmentTag().equals(OrderRefundStateFragment.class.getName()))
        {
            finish();
        }else
        {
            super.onBackPressed();
        }
    }
}
