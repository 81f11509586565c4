package com.syderen.drugshop.home;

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
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.dsyl.DsylManageActivity;
import com.syderen.drugshop.event.EventOfUpdateUserCenter;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * User-center tab shown inside ShopMainActivity. View lookups and badge setup run once in
 * initView. After that, updateInfo refreshes the profile header and the four order-count badges
 * whenever the fragment resumes or is shown again. The row listeners then open the matching
 * screens for the current user.
 */
public class UserCenterSimpleFragment extends BaseFragment {

    /**
     * Host activity, cast in initView. Every listener launches its screen from it, so the fragment
     * must be attached to a ShopMainActivity or that cast throws ClassCastException.
     */
    ShopMainActivity shopMainActivity;

    TextView userName;
    TextView acountName;

    LinearLayout userheadInfoLy;
    ImageView userHead;

    LinearLayout orderAllLy;
    private RadioButton waitPayBtn;
    private RadioButton waitDeliveryBtn;
    private RadioButton waitConfirmBtn;
    private RadioButton refundOrderBtn;
    private Button waitPay_BadgeBtn;
    private Button waitDelivery_BadgeBtn;
    private Button waitConfirm_BadgeBtn;
    /**
     * Badge overlays built in initBadge on top of the matching *_BadgeBtn views.
     * updateUserOrderListInfo sets their text and shows or hides them.
     */
    private BadgeView waitPay_BadgeView;
    private BadgeView waitDelivery_BadgeView;
    private BadgeView waitConfirm_BadgeView;
    private Button refundOrde_BadgeBtn;
    private BadgeView refundOrde_BadgeView;

    LinearLayout order_accountsafeLy;
    LinearLayout order_addressLy;
    LinearLayout order_serverLy;
    LinearLayout order_contactsLy;
    LinearLayout techSupportLy;
    TextView order_version;
    TextView exitLogin;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usercentersimple_layout;
    }


    @Override
    public void initView(View view) {
        // The isRegistered guard stops a repeated initView call, such as after the view is
        // recreated, from registering twice, which EventBus rejects with an exception. The
        // matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        shopMainActivity=(ShopMainActivity)getActivity();

        userName=(TextView)view.findViewById(R.id.userName);
        acountName=(TextView)view.findViewById(R.id.acountName);
        userheadInfoLy=(LinearLayout)view.findViewById(R.id.userheadInfoLy);
        userHead=(ImageView)view.findViewById(R.id.userHead);

        orderAllLy=(LinearLayout) view.findViewById(R.id.orderAllLy);
        waitPayBtn=(RadioButton)view.findViewById(R.id.waitPayBtn);
        waitDeliveryBtn=(RadioButton)view.findViewById(R.id.processBtn);
        waitConfirmBtn=(RadioButton)view.findViewById(R.id.dispatchedBtn);
        refundOrderBtn =(RadioButton)view.findViewById(R.id.orderRefundBtn);

        waitPay_BadgeBtn=(Button)view.findViewById(R.id.waitPay_Badge);
        waitDelivery_BadgeBtn=(Button)view.findViewById(R.id.waitDelivery_Badge);
        waitConfirm_BadgeBtn=(Button)view.findViewById(R.id.waitConfirm_Badge);
        refundOrde_BadgeBtn =(Button)view.findViewById(R.id.orderRefund_Badge);

        order_accountsafeLy=(LinearLayout)view.findViewById(R.id.order_accountsafeLy);
        order_addressLy=(LinearLayout)view.findViewById(R.id.order_addressLy);
        order_serverLy=(LinearLayout)view.findViewById(R.id.order_serverLy);
        order_contactsLy=(LinearLayout)view.findViewById(R.id.order_contactsLy);
        techSupportLy =(LinearLayout)view.findViewById(R.id.techSupportLy);

        order_version=(TextView)view.findViewById(R.id.order_version);
        // If the version name lookup throws, the exception is dropped and the label keeps its
        // layout text, so setup still goes on to initBadge and initListener.
        try {
            order_version.setText("v"+CommonUtil.getVersionName(mContext));
        } catch (Exception e) {
        }
        exitLogin=(TextView)view.findViewById(R.id.exitLogin);
        // Order matters here. initBadge needs the badge buttons found above, and initListener runs
        // last because its listeners use every view field assigned in this method.
        initBadge();

        initListener();
    }

    private void initBadge() {
        // Both sizes go through DensityUtil.dp2px, and each badge margin is half of the result
        // using integer division. For example, a converted value of 53 gives a margin of 26.
        int widthDp=DensityUtil.dp2px(mContext,35);
        int heightDp=DensityUtil.dp2px(mContext,40);

        // All four badges get identical colour, background, size, position and margin, so a
        // styling change must be repeated in every block to keep them matching.
        waitPay_BadgeView=new BadgeView(mContext,waitPay_BadgeBtn);
        waitPay_BadgeView.setTextColor(Color.RED); //文本颜色
        waitPay_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));//圆形背景
        waitPay_BadgeView.setTextSize(8); //文本大小
        waitPay_BadgeView.setBadgePosition(5);
        waitPay_BadgeView.setBadgeMargin(widthDp/2,heightDp/2);

        waitDelivery_BadgeView=new BadgeView(mContext,waitDelivery_BadgeBtn);
        waitDelivery_BadgeView.setTextColor(Color.RED); //文本颜色
        waitDelivery_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));//圆形背景
        waitDelivery_BadgeView.setTextSize(8); //文本大小
        waitDelivery_BadgeView.setBadgePosition(5);
        waitDelivery_BadgeView.setBadgeMargin(widthDp/2,heightDp/2);

        waitConfirm_BadgeView=new BadgeView(mContext,waitConfirm_BadgeBtn);
        waitConfirm_BadgeView.setTextColor(Color.RED); //文本颜色
        waitConfirm_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));//圆形背景
        waitConfirm_BadgeView.setTextSize(8); //文本大小
        waitConfirm_BadgeView.setBadgePosition(5);
        waitConfirm_BadgeView.setBadgeMargin(widthDp/2,heightDp/2);

        refundOrde_BadgeView=new BadgeView(mContext,refundOrde_BadgeBtn);
        refundOrde_BadgeView.setTextColor(Color.RED); //文本颜色
        refundOrde_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));//圆形背景
        refundOrde_BadgeView.setTextSize(8); //文本大小
        refundOrde_BadgeView.setBadgePosition(5);
        refundOrde_BadgeView.setBadgeMargin(widthDp/2,heightDp/2);
    }

    private void initListener() {
        userheadInfoLy.setOnClickListener(new View.OnClickListener() {//进入用户信息详情
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(shopMainActivity,1);
            }
        });

        orderAllLy.setOnClickListener(new View.OnClickListener() {//查看全部订单
            @Override
            public void onClick(View v) {
                // The empty filter string asks for the full order list. userInfo is the field
                // cached by the last updateInfo, read when the click happens, so it is null if no
                // user was present at that refresh.
                OrderManageActivity.actionStartOrderList(shopMainActivity,"",userInfo,0);
            }
        });

        waitPayBtn.setOnClickListener(new View.OnClickListener() {//待支付账单
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(shopMainActivity,"waitPay",userInfo,0);
            }
        });

        waitDeliveryBtn.setOnClickListener(new View.OnClickListener() {//待配送订单
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(shopMainActivity,"waitDelivery",userInfo,0);
            }
        });

        waitConfirmBtn.setOnClickListener(new View.OnClickListener() {//待确认订单
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(shopMainActivity,"waitConfirm",userInfo,0);
            }
        });

        refundOrderBtn.setOnClickListener(new View.OnClickListener() {//退款订单
            @Override
            public void onClick(View v) {
                // Refunds use a separate entry point that takes neither a filter string nor the
                // user.
                OrderManageActivity.actionStartRefundOrderList(shopMainActivity);
            }
        });

        order_accountsafeLy.setOnClickListener(new View.OnClickListener() {//账户安全
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(shopMainActivity, 5);
            }
        });

        order_addressLy.setOnClickListener(new View.OnClickListener() {//收货地址
            @Override
            public void onClick(View v) {
                // Unlike the order rows, this reads the user from app at click time instead of the
                // cached userInfo field.
                AddressManager_Activity.actionStart(shopMainActivity, 1,
                        false,0,app.getUserInfo());
            }
        });

        order_serverLy.setOnClickListener(new View.OnClickListener() {//联系商家
            @Override
            public void onClick(View v) {
                // 联系客服
                if(app.getAdminBean()!=null) {
                    CustomerActivity.actionStart(shopMainActivity,app.getAdminBean(),null,null);
                }
            }
        });

        order_contactsLy.setOnClickListener(new View.OnClickListener() {//联系我们
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(shopMainActivity,0);
            }
        });

        techSupportLy.setOnClickListener(new View.OnClickListener() {//技术支持
            @Override
            public void onClick(View v) {
                DsylManageActivity.actionStart(shopMainActivity, 2);
            }
        });

        exitLogin.setOnClickListener(new View.OnClickListener() {//退出登录
            @Override
            public void onClick(View v) {
                // Both the in-memory user and the stored copy are cleared before leaving, so
                // neither source still holds the old user afterwards.
                app.setUserInfo(null);
                SharedPreferencesData.getInstance(mContext).saveUserInfo(null);
                Intent intent=new Intent(shopMainActivity, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task,
                // ShopMainActivity included, so Back from the login screen cannot return to the
                // shop.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shopMainActivity.startActivity(intent);
            }
        });
    }

    /**
     * Cached user, replaced on each updateInfo and null when app has no user. The click listeners
     * and updateUserOrderListInfo read it.
     */
    UserBean userInfo;
    private void updateInfo(){
        userInfo =app.getUserInfo();
        if(userInfo !=null) {
            String avatarname=userInfo.getAvatarname();
            // The avatar is loaded only for a non-empty name, built as server URL + "avatar/user/"
            // + name. Otherwise userHead keeps whatever image it already shows.
            if (avatarname != null&&!TextUtils.isEmpty(avatarname)) {
                String avatarBaseUrl=app.getAppServerUrl()+"avatar/user/";
                String avatarUrl = avatarBaseUrl + avatarname;
                // Glide refuses to start a load for a destroyed activity, hence this check. The
                // cast also requires mContext to be an Activity.
                if (!CommonUtil.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(avatarUrl).into(userHead);
                }
            }
            userName.setText(userInfo.getFullname());
            acountName.setText("账号："+userInfo.getUsername());

            // Counts are requested only when a user exists, because the request needs
            // userInfo.getId(). With no user the badges keep their previous state.
            updateUserOrderListInfo();
        }else{
            userName.setText("登录/注册");
        }
    }

    private void updateUserOrderListInfo(){
        // The callback runs when the response arrives, after updateInfo has returned. A state
        // other than 1 leaves all four badges exactly as they were.
        HttpDataRequest.getOrderStatusNumber(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData=JSON.parseObject(response,JsonResultData.class);
                if(resultData.getState()==1){
                    JSONObject jsonObject=JSON.parseObject(resultData.getData());
                    // Each key is handled on its own. A present key shows its number, even 0, and
                    // an absent key hides its badge. For example, data {"waitPay":3} shows "3" on
                    // the pay badge and hides the other three.
                    if(jsonObject.containsKey("waitPay")){
                        int number=jsonObject.getIntValue("waitPay");
                        waitPay_BadgeView.setText(number+"");
                        waitPay_BadgeView.show();
                    }else{
                        waitPay_BadgeView.hide();
                    }
                    if(jsonObject.containsKey("waitDelivery")){
                        int number=jsonObject.getIntValue("waitDelivery");
                        waitDelivery_BadgeView.setText(number+"");
                        waitDelivery_BadgeView.show();
                    }else{
                        waitDelivery_BadgeView.hide();
                    }
                    if(jsonObject.containsKey("waitConfirm")){
                        int number=jsonObject.getIntValue("waitConfirm");
                        waitConfirm_BadgeView.setText(number+"");
                        waitConfirm_BadgeView.show();
                    }else{
                        waitConfirm_BadgeView.hide();
                    }
                    // The server's "refunding" count feeds the refund-order badge.
                    if(jsonObject.containsKey("refunding")){
                        int number=jsonObject.getIntValue("refunding");
                        refundOrde_BadgeView.setText(number+"");
                        refundOrde_BadgeView.show();
                    }else{
                        refundOrde_BadgeView.hide();
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onResume() {
        // Refreshing on every resume rereads the header and counts after the user returns from any
        // screen launched from this tab.
        super.onResume();
       updateInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment through a transaction does not call onResume, so the refresh
        // is repeated here. It runs only on becoming visible, after the host is told about the
        // user tab's button.
        if(!hidden){
            shopMainActivity.radioBtnVis(0,R.id.userBtn);
            updateInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initView. The check avoids unregistering a subscriber
        // EventBus does not hold.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(EventOfUpdateUserCenter updateEvent){

    }
}
