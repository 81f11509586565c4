/*
 * Shows the payment-success screen inside OrderPayManageActivity and refreshes the stored user
 * after payment. initView binds the toolbar and the two buttons. When arguments are present,
 * initData reads the paid order and fetches the current user from the server, and a state-1 reply
 * replaces the app's user info. Every button and the back press end by finishing the host
 * activity.
 */
package com.app.shenhao.screen.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfBackHome;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderPayResultFragment extends BaseFragment {
    EnjoyshopToolBar payResultToolBar;
    OrderPayManageActivity payManageActivity;
    UserOrderInfoBean orderInfoBean;
    TextView goOrderDetail;
    TextView goBackHome;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.paysussess_layout;
    }
    @Override
    public void initView(View parentView) {
        // The cast requires the host to be OrderPayManageActivity; its getters supply the buyer
        // and business type that the order-list button uses.
        payManageActivity = ((OrderPayManageActivity) getActivity());

        payResultToolBar = (EnjoyshopToolBar) parentView.findViewById(R.id.payResultToolBar);
        payResultToolBar.setTitleTextColor(Color.BLACK);
        payResultToolBar.setTitle("\u652f\u4ed8\u6210\u529f");

        goOrderDetail = (TextView) parentView.findViewById(R.id.goOrderDetail);
        goBackHome = (TextView) parentView.findViewById(R.id.goBackHome);

        initBtnListener();
    }
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderInfoBean = (UserOrderInfoBean) bundle.getSerializable("order");
            // The user id comes from the app's current user info, so a user must already be stored
            // there. Only a state-1 reply overwrites it; an error leaves the old user in place.
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int id) {
                    JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        UserBean newUser = JSON.parseObject(resultData.getData(), UserBean.class);
                        app.setUserInfo(newUser);
                    }
                }
                @Override
                public void error(Call call, Exception e, int id) {

                }
            });
        }
    }


    private void initBtnListener() {
        // The toolbar's right text just closes the payment activity.
        payResultToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payManageActivity.finish();
            }
        });
        goOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list with an empty first argument and the buyer and business
                // type kept by the activity. It then finishes the payment activity so that back
                // from the list does not return here.
                OrderManageActivity.actionStartOrderList(payManageActivity, "",payManageActivity.getBuyUser(),payManageActivity.getBussinessType());
                payManageActivity.finish();
            }
        });
        goBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the payment activity as currentActivity and is posted on
                // EventBus's default bus; the activity finishes right after posting.
                EventOfBackHome eventOfBackHome = new EventOfBackHome();
                eventOfBackHome.currentActivity = payManageActivity;
                EventBus.getDefault().post(eventOfBackHome);
                payManageActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back on this screen closes the whole payment activity instead of returning to the
        // selection screen.
        payManageActivity.finish();
    }
}
