/*
 * Shows the payment success screen inside OrderPayManageActivity for the order passed by
 * showPayResultFragment under "order". initData also fetches the logged-in user again and stores
 * it in the application, so later screens read the updated user. The toolbar right button and the
 * back key close the host activity; the order detail button opens that order in
 * OrderManageActivity with the host's buyer and business type; the home button posts
 * EventOfBackHome; each then closes the host.
 */
package com.syderen.drugshop.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 结果显示类
 */

public class OrderPayResultFragment extends BaseFragment {
    EnjoyshopToolBar payResultToolBar;
    TextView goOrderDetail;
    TextView goBackHome;
    UserOrderInfoBean orderInfoBean;
    OrderPayManageActivity payManageActivity;
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.paysussess_layout;
    }

    @Override
    public void initView(View view) {
        // The fragment must be attached to OrderPayManageActivity, or this cast throws
        // ClassCastException.
        payManageActivity=(OrderPayManageActivity)getActivity();
        payResultToolBar=(EnjoyshopToolBar)view.findViewById(R.id.payResultToolBar);
        payResultToolBar.setTitleTextColor(0xff000000);
        payResultToolBar.setTitle("支付成功");
        goOrderDetail=(TextView)view.findViewById(R.id.goOrderDetail);
        goBackHome=(TextView)view.findViewById(R.id.goBackHome);
        initBtnListener();
    }

    @Override
    public void initData() {
        Bundle bundle=getArguments();
        if (bundle!=null){
            // Stays null when the argument is missing, and the order detail button then passes
            // null on.
            orderInfoBean=(UserOrderInfoBean)bundle.getSerializable("order");
            //刷新用户信息
            HttpDataRequest.getUser(app.getUserInfo().getId(),new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                    // Only state 1 replaces the stored user; other states and network errors,
                    // whose callback is empty, keep the old one.
                    if(resultData.getState()==1){
                        UserBean userBean= JSON.parseObject(resultData.getData(),UserBean.class);
                        app.setUserInfo(userBean);
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {

                }
            });
        }
    }
    private void initBtnListener(){
        payResultToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payManageActivity.finish();
            }
        });
        goOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's buyer and business type come from the launching Intent extras read in
                // its init.
                OrderManageActivity.actionStartOrderDetail(payManageActivity,orderInfoBean
                ,payManageActivity.getBuyUser(),payManageActivity.getBussinessType(),"订单支付完成点击查看订单来到详情");
                // Finishing after the start means back from the detail screen does not return to
                // this result screen.
                payManageActivity.finish();
            }
        });
        goBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventOfBackHome eventOfBackHome=new EventOfBackHome();
                // Subscribers receive the host activity through this field.
                eventOfBackHome.currentActivity=payManageActivity;
                EventBus.getDefault().post(eventOfBackHome);
                payManageActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole checkout activity instead of returning to the payment selection
        // screen.
        payManageActivity.finish();
    }
}
