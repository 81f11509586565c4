/*
 * Builds the user's profile page: avatar, name and account, four order-status buttons with count
 * badges, shortcuts to other screens, the app version and a logout action. initView binds the
 * views, creates the badges and wires the listeners once. updateInfo runs on every resume and each
 * time the fragment is shown again. It reloads the user from the application object and, when one
 * exists, requests order counts that show or hide each badge. The userInfo field holds whatever
 * updateInfo last read and is what the order list buttons pass on. The fragment registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.app.shenhao.screen.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.widget.BadgeView;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfUpdateUserCenter;
import com.app.shenhao.screen.address.AddressManager_Activity;
import com.app.shenhao.screen.admin.AdminManageActivity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.dsyl.DsylManageActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.userset.UserManageActivity;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterSimpleFragment extends BaseFragment{
    LinearLayout userheadInfoLy;
    TextView userName;
    TextView acountName;
    ImageView userHead;
    /**
     * Cached copy of the application's user, refreshed only by updateInfo; it is null before that
     * runs or while nobody is logged in.
     */
    UserBean userInfo;

    LinearLayout orderAllLy;
    private RadioButton waitPayBtn;
    private RadioButton waitDeliveryBtn;
    private RadioButton waitConfirmBtn;
    private RadioButton refundOrderBtn;

    /**
     * Views the badges attach to; each BadgeView built in initBadge wraps one of them.
     */
    private Button waitPay_BadgeBtn;
    private Button waitDelivery_BadgeBtn;
    private Button waitConfirm_BadgeBtn;
    private Button refundOrde_BadgeBtn;
    private BadgeView waitPay_BadgeView;
    private BadgeView waitDelivery_BadgeView;
    private BadgeView waitConfirm_BadgeView;
    private BadgeView refundOrde_BadgeView;

    LinearLayout order_accountsafeLy;
    LinearLayout order_addressLy;
    LinearLayout order_serverLy;
    LinearLayout order_contactsLy;
    LinearLayout techSupportLy;
    TextView order_version;
    TextView exitLogin;

    MainActivity qixinMainActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usercentersimple_layout;
    }

    @Override
    public void initView(View view) {
        // The check stops a repeated initView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
        }
        qixinMainActivity = (MainActivity) getActivity();
        userName = view.findViewById(R.id.userName);
        acountName = view.findViewById(R.id.acountName);

        userheadInfoLy = view.findViewById(R.id.userheadInfoLy);
        userHead = view.findViewById(R.id.userHead);

        orderAllLy = view.findViewById(R.id.orderAllLy);
        waitPayBtn = view.findViewById(R.id.waitPayBtn);
        waitDeliveryBtn = view.findViewById(R.id.processBtn);
        waitConfirmBtn = view.findViewById(R.id.dispatchedBtn);
        refundOrderBtn = view.findViewById(R.id.orderRefundBtn);

        waitPay_BadgeBtn = view.findViewById(R.id.waitPay_Badge);
        waitDelivery_BadgeBtn = view.findViewById(R.id.waitDelivery_Badge);
        waitConfirm_BadgeBtn = view.findViewById(R.id.waitConfirm_Badge);
        refundOrde_BadgeBtn = view.findViewById(R.id.orderRefund_Badge);

        order_accountsafeLy = view.findViewById(R.id.order_accountsafeLy);
        order_addressLy= view.findViewById(R.id.order_addressLy);
        order_serverLy = view.findViewById(R.id.order_serverLy);
        order_contactsLy = view.findViewById(R.id.order_contactsLy);
        techSupportLy = view.findViewById(R.id.techSupportLy);

        order_version = view.findViewById(R.id.order_version);
        // Any exception while reading the version name is swallowed, leaving the layout's own text
        // in order_version.
        try{
            String version = "v"+ CommonUtil.getVersionName(mContext);
            order_version.setText(version);
        }catch (Exception e){

        }

        exitLogin = view.findViewById(R.id.exitLogin);
        initBadge();
        initListener();
    }

    private void initBadge(){
        // Badge margins are half of 35dp and 40dp converted to pixels; integer division drops the
        // remainder, so 105 px would give 52.
        int culumnWidth = DensityUtil.dp2px(mContext, 35);
        int culumnHeight = DensityUtil.dp2px(mContext, 40);

        // All four badges share the same red text, red frame, size 8 text, centered position and
        // margins; they differ only in the view they attach to.
        waitPay_BadgeView = new BadgeView(mContext, waitPay_BadgeBtn);
        waitPay_BadgeView.setTextColor(Color.RED);
        waitPay_BadgeView.setBackground(  mContext.getDrawable(R.drawable.selectframe_red));
        waitPay_BadgeView.setTextSize(8);
        waitPay_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        waitPay_BadgeView.setBadgeMargin(culumnWidth/2, culumnHeight/2);

        waitDelivery_BadgeView = new BadgeView(mContext, waitDelivery_BadgeBtn);
        waitDelivery_BadgeView.setTextColor(Color.RED);
        waitDelivery_BadgeView.setBackground(  mContext.getDrawable(R.drawable.selectframe_red));
        waitDelivery_BadgeView.setTextSize(8);
        waitDelivery_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        waitDelivery_BadgeView.setBadgeMargin(culumnWidth/2, culumnHeight/2);

        waitConfirm_BadgeView = new BadgeView(mContext, waitConfirm_BadgeBtn);
        waitConfirm_BadgeView.setTextColor(Color.RED);
        waitConfirm_BadgeView.setBackground(  mContext.getDrawable(R.drawable.selectframe_red));
        waitConfirm_BadgeView.setTextSize(8);
        waitConfirm_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        waitConfirm_BadgeView.setBadgeMargin(culumnWidth/2, culumnHeight/2);

        refundOrde_BadgeView = new BadgeView(mContext, refundOrde_BadgeBtn);
        refundOrde_BadgeView.setTextColor(Color.RED);
        refundOrde_BadgeView.setBackground(  mContext.getDrawable(R.drawable.selectframe_red));
        refundOrde_BadgeView.setTextSize(8);
        refundOrde_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        refundOrde_BadgeView.setBadgeMargin(culumnWidth/2, culumnHeight/2);
    }

    private void initListener(){
        userheadInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(qixinMainActivity,UserManageActivity.FRAGMENT_USERINFO);
            }
        });

        orderAllLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty status string opens the full order list; the three status buttons below
                // pass "waitPay", "waitDelivery" and "waitConfirm", the same keys read from the
                // count response.
                OrderManageActivity.actionStartOrderList(qixinMainActivity,"",userInfo,0);
            }
        });

        waitPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(qixinMainActivity,"waitPay",userInfo,0);
            }
        });
        waitDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(qixinMainActivity,"waitDelivery",userInfo,0);
            }
        });
        waitConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(qixinMainActivity,"waitConfirm",userInfo,0);
            }
        });
        refundOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refunds open their own list screen, which takes neither the user nor a status.
                OrderManageActivity.actionStartRefundOrderList(qixinMainActivity);
            }
        });


        order_accountsafeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(qixinMainActivity,UserManageActivity.FRAGMENT_ACOUNT);
            }
        });

        order_addressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user from the application object directly rather than from the cached
                // userInfo field.
                AddressManager_Activity.actionStart(qixinMainActivity,AddressManager_Activity.FRAGMENT_ADDRESSLIST,false,0,app.getUserInfo());
            }
        });
        order_serverLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an admin bean the tap is ignored.
                if (app.getAdminBean() != null) {
                    CustomerActivity.actionStart(qixinMainActivity, app.getAdminBean(),null,null);
                }
            }
        });
        order_contactsLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(qixinMainActivity,AdminManageActivity.ADMINCONTACT_FRAGMENT);
            }
        });
        techSupportLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DsylManageActivity.actionStart(qixinMainActivity,DsylManageActivity.FRAGMENT_ABOUT);
            }
        });
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null both to the application's user and to the stored user info for the
                // current company before the login screen is opened.
                app.setUserInfo(null);
                SharedPreferencesData.getInstance(mContext).saveUserInfo(null,app.getBasicCompanyID());

                Intent intent = new Intent(qixinMainActivity, MainLoginActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task before the login activity
                // starts, so the host and this page are not left behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                qixinMainActivity.startActivity(intent);

            }
        });
    }

    /**
     * Re-reads the user on every call; the logged-out branch only changes the name text, so the
     * account text, avatar and badges keep their last values and no count request is sent.
     */
    private void updateInfo(){
        userInfo = app.getUserInfo();
        if(userInfo!=null){
            String picName = userInfo.getAvatarname();
            // A null or empty avatar name skips loading and leaves the current image; otherwise
            // the URL is the server URL plus "avatar/user/" plus the name, for example ending in
            // avatar/user/a.png.
            if(picName!=null && !TextUtils.isEmpty(picName)){
                String nurl =app.getAppServerUrl()+"avatar/user/";
                String s_url = nurl+picName;
                // The context is cast to Activity, and the image load is skipped when
                // CommonUtil.isDestroy reports true for it.
                if (!CommonUtil.isDestroy((Activity)mContext)) {
                    Glide.with(mContext).load(s_url).into(userHead);
                }
            }
            userName.setText(userInfo.getFullname());
            acountName.setText("账号："+userInfo.getUsername());

            updateUserOrderListInfo();

        }else{
            userName.setText("登录/注册");
        }
    }

    /**
     * Requests per-status order counts for the cached user's id; it is called only from updateInfo
     * after the null check, so userInfo is set at this point.
     */
    private void updateUserOrderListInfo(){
        HttpDataRequest.getOrderStatusNumber(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int code) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                // States other than 1 leave every badge as it was, and so does the empty error
                // callback.
                if (jsonResultData.getState() == 1) {
                    JSONObject jsonObject = JSON.parseObject(jsonResultData.getData());
                    // A badge hides only when its key is absent, so a key present with 0 still
                    // shows "0"; the refund badge reads the key "refunding".
                    if(jsonObject.containsKey("waitPay")){
                        int waitPayCout = jsonObject.getIntValue("waitPay");
                        waitPay_BadgeView.setText(""+waitPayCout);
                        waitPay_BadgeView.show();
                    }else{
                        waitPay_BadgeView.hide();
                    }
                    if(jsonObject.containsKey("waitDelivery")){
                        int waitDeliveryCout = jsonObject.getIntValue("waitDelivery");
                        waitDelivery_BadgeView.setText(""+waitDeliveryCout);
                        waitDelivery_BadgeView.show();
                    }else{
                        waitDelivery_BadgeView.hide();
                    }
                    if(jsonObject.containsKey("waitConfirm")){
                        int waitConfirmCout = jsonObject.getIntValue("waitConfirm");
                        waitConfirm_BadgeView.setText(""+waitConfirmCout);
                        waitConfirm_BadgeView.show();
                    }else{
                        waitConfirm_BadgeView.hide();
                    }
                    if(jsonObject.containsKey("refunding")){
                        int refundingCout = jsonObject.getIntValue("refunding");
                        refundOrde_BadgeView.setText(""+refundingCout);
                        refundOrde_BadgeView.show();
                    }else{
                        refundOrde_BadgeView.hide();
                    }
                }
            }
            @Override
            public void error(Call call, Exception e, int code) {
            }
        });
    }
    @Override
    public void onResume() {
        // Refreshes on every resume, in addition to the refresh when the fragment is un-hidden
        // below.
        super.onResume();
        updateInfo();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible refreshes; the host activity's radioBtnVis is given 0 and the
        // user button id.
        if(hidden == false){
            qixinMainActivity.radioBtnVis(0,R.id.userBtn);
            updateInfo();
        }
    }
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when this instance was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(EventOfUpdateUserCenter eventOfUpdateMail) {
    }
}
