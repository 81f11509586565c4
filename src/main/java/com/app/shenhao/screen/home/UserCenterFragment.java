/*
 * Shows the signed-in user's account page: name, avatar, coupon count, points, order-status
 * badges, a rotating strip of unpaid orders, and entries that open other screens. initView finds
 * the views, hides sections according to app feature flags, builds the badges and the unpaid-order
 * banner, and wires the click handlers. No data is loaded there; onResume and onHiddenChanged call
 * updateInfo, which reads the user from the app and chains server requests: order counts first,
 * then the unpaid-order list only when the waitPay count is above zero. The banner adapter and
 * updateWaitOrder share waitPayOrderList, which is refilled in place.
 */
package com.app.shenhao.screen.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.adapter.ItemWaitPayOrderitemAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.widget.BadgeView;
import com.app.shenhao.baseframe.widget.CircleImageView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyPermissionX;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfUpdateUserCenter;
import com.app.shenhao.screen.address.AddressManager_Activity;
import com.app.shenhao.screen.admin.AdminManageActivity;
import com.app.shenhao.screen.homemenu.HomeMenuManageActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.repalceorder.RepalceOrderActivity;
import com.app.shenhao.screen.userset.UserManageActivity;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment kept in the host activity and shown or hidden rather than recreated, so refreshes are
 * driven by both onResume and onHiddenChanged.
 */
public class UserCenterFragment extends BaseFragment {
    /**
     * Host activity, used as the launch context for every screen this page opens and for
     * radioBtnVis when the page becomes visible.
     */
    MainActivity mainActivity;
    EnjoyshopToolBar userCenter_toolBar;
    TextView userName;
    TextView acountName;

    LinearLayout userheadInfoLy;
    CircleImageView userHead;
    TextView lookall;
    private LinearLayout userCouponLy;
    private LinearLayout user_jifenLy;

    LinearLayout couponLy;
    private RadioButton waitPayBtn;
    private RadioButton waitDeliveryBtn;
    private RadioButton waitConfirmBtn;
    private RadioButton refundOrderBtn;

    private RadioButton reviewsBtn;
    private Button orderReview_Badge;
    private BadgeView orderReview_BadgeView;
    private Button refundOrde_BadgeBtn;
    private BadgeView refundOrde_BadgeView;

    private Button waitPay_BadgeBtn;

    private Button waitDelivery_BadgeBtn;

    private Button waitConfirm_BadgeBtn;
    private BadgeView waitPay_BadgeView;
    private BadgeView waitDelivery_BadgeView;
    private BadgeView waitConfirm_BadgeView;

    private LinearLayout collectcenter;
    private LinearLayout footprint;
    private LinearLayout center_service;
    private LinearLayout center_address;
    private LinearLayout center_serviceNumLy;
    TextView servicephone;
    private LinearLayout center_replacePayLy;
    private LinearLayout center_invoicePayLy;
    private LinearLayout center_zizhiLy;
    private LinearLayout userOrderLy;
    View addressV;
    private TextView couponNumber;
    private TextView jifenText;

    /**
     * Snapshot of the user that updateInfo last read from the app; it is passed to the order, pay,
     * invoice and qualification screens, and its id keys the order-count request.
     */
    UserBean userInfo;
    Banner waitPayBanner;
    /**
     * Backing list handed to the banner adapter once in setWaitPayBanner; updateWaitOrder clears
     * and refills this same instance so the adapter keeps pointing at current data.
     */
    List<UserOrderInfoBean> waitPayOrderList=new ArrayList<>();
    @Override
    public void initView(View rootView) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainActivity = (MainActivity) getActivity();
        userCenter_toolBar = (EnjoyshopToolBar) rootView.findViewById(R.id.userCenter_toolBar);
        userName = (TextView) rootView.findViewById(R.id.userName);
        acountName = (TextView) rootView.findViewById(R.id.acountName);
        userheadInfoLy = (LinearLayout) rootView.findViewById(R.id.userheadInfoLy);
        userHead = (CircleImageView) rootView.findViewById(R.id.userHead);
        lookall = (TextView) rootView.findViewById(R.id.lookall);
        couponLy = (LinearLayout)rootView.findViewById(R.id.couponLy);
        // Coupon, review, admin-info and buy sections are each switched by an app-level flag read
        // once here; changing a flag later has no effect until the view is rebuilt.
        if (app.isSupportCoupon())
        {
            couponLy.setVisibility(View.VISIBLE);
        }
        else
        {
            couponLy.setVisibility(View.GONE);
        }
        waitPayBtn = (RadioButton) rootView.findViewById(R.id.waitPayBtn);
        waitDeliveryBtn = (RadioButton) rootView.findViewById(R.id.processBtn);
        waitConfirmBtn = (RadioButton) rootView.findViewById(R.id.dispatchedBtn);
        refundOrderBtn = (RadioButton) rootView.findViewById(R.id.orderRefundBtn);
        waitPay_BadgeBtn = (Button) rootView.findViewById(R.id.waitPay_Badge);
        waitDelivery_BadgeBtn = (Button) rootView.findViewById(R.id.waitDelivery_Badge);
        waitConfirm_BadgeBtn = (Button) rootView.findViewById(R.id.waitConfirm_Badge);
        // The wait-confirm badge anchor is forced visible here, while the other anchors keep their
        // layout visibility or follow a feature flag.
        waitConfirm_BadgeBtn.setVisibility(View.VISIBLE);
        reviewsBtn = (RadioButton) rootView.findViewById(R.id.reviewsBtn);
        orderReview_Badge = (Button) rootView.findViewById(R.id.orderReview_Badge);
        if (app.isSupportReviews())
        {
            reviewsBtn.setVisibility(View.VISIBLE);
            orderReview_Badge.setVisibility(View.VISIBLE);
        }
        else
        {
            reviewsBtn.setVisibility(View.GONE);
            orderReview_Badge.setVisibility(View.GONE);
        }
        refundOrde_BadgeBtn = (Button) rootView.findViewById(R.id.orderRefund_Badge);
        waitPayBanner = (Banner) rootView.findViewById(R.id.waitPayBanner);
        // Starts hidden; only updateWaitOrder makes it visible, and only after it finds at least
        // one unpaid order that has items.
        waitPayBanner.setVisibility(View.GONE);
        collectcenter = (LinearLayout) rootView.findViewById(R.id.collectcenter);
        footprint = (LinearLayout) rootView.findViewById(R.id.footprint);
        center_service = (LinearLayout) rootView.findViewById(R.id.center_service);
        center_address = (LinearLayout) rootView.findViewById(R.id.center_address);
        center_serviceNumLy = (LinearLayout) rootView.findViewById(R.id.center_serviceNumLy);
        servicephone = (TextView) rootView.findViewById(R.id.servicephone);
        center_replacePayLy = (LinearLayout) rootView.findViewById(R.id.center_replacePayLy);
        // Starts hidden; updateInfo shows it only for a user whose company type is the salesman
        // label and when the helpCustomerOrder config is true.
        center_replacePayLy.setVisibility(View.GONE);
        center_invoicePayLy = (LinearLayout) rootView.findViewById(R.id.center_invoicePayLy);
        center_zizhiLy = (LinearLayout) rootView.findViewById(R.id.center_zizhiLy);
        if (app.isShowadmininfo())
        {
            center_zizhiLy.setVisibility(View.VISIBLE);
        }
        else
        {
            center_zizhiLy.setVisibility(View.GONE);
        }
        userCouponLy = (LinearLayout) rootView.findViewById(R.id.userCouponLy);
        user_jifenLy = (LinearLayout) rootView.findViewById(R.id.user_jifenLy);
        jifenText = (TextView) rootView.findViewById(R.id.jifen);
        couponNumber = (TextView) rootView.findViewById(R.id.couponNumber);
        userOrderLy = (LinearLayout) rootView.findViewById(R.id.userOrderLy);
        addressV=rootView.findViewById(R.id.addressV) ;
        // Buying support switches three views together: the order section, the address entry and
        // the divider next to it.
        if (app.isSupportBuy())
        {
            userOrderLy.setVisibility(View.VISIBLE);
            center_address.setVisibility(View.VISIBLE);
            addressV.setVisibility(View.VISIBLE);
        }
        else
        {
            userOrderLy.setVisibility(View.GONE);
            center_address.setVisibility(View.GONE);
            addressV.setVisibility(View.GONE);
        }
        // initBadge must follow the findViewById calls because each BadgeView is built on one of
        // the badge buttons.
        initBadge();
        setWaitPayBanner();
        initListener();

    }

    /**
     * Builds one red centred badge per order status. The margins are dp2px of 35 and 40, each
     * halved with integer division; at a density of 2 that is 70/2 = 35 px and 80/2 = 40 px. The
     * review badge is created only when reviews are supported, so orderReview_BadgeView stays null
     * otherwise and updateUserOrderListInfo checks the same flag before touching it.
     */
    private void initBadge() {
        int marginhx = DensityUtil.dp2px(mContext, 35);
        int marginvt = DensityUtil.dp2px(mContext, 40);
        waitPay_BadgeView = new BadgeView(mContext, waitPay_BadgeBtn);
        waitPay_BadgeView.setTextColor(Color.RED);
        waitPay_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitPay_BadgeView.setTextSize(8);
        waitPay_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        waitPay_BadgeView.setBadgeMargin(marginhx / 2, marginvt / 2);
        waitDelivery_BadgeView = new BadgeView(mContext, waitDelivery_BadgeBtn);
        waitDelivery_BadgeView.setTextColor(Color.RED);
        waitDelivery_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitDelivery_BadgeView.setTextSize(8);
        waitDelivery_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        waitDelivery_BadgeView.setBadgeMargin(marginhx / 2, marginvt / 2);
        waitConfirm_BadgeView = new BadgeView(mContext, waitConfirm_BadgeBtn);
        waitConfirm_BadgeView.setTextColor(Color.RED);
        waitConfirm_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitConfirm_BadgeView.setTextSize(8);
        waitConfirm_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        waitConfirm_BadgeView.setBadgeMargin(marginhx / 2, marginvt / 2);
        if (app.isSupportReviews())
        {
            orderReview_BadgeView = new BadgeView(mContext, orderReview_Badge);
            orderReview_BadgeView.setTextColor(Color.RED);
            orderReview_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
            orderReview_BadgeView.setTextSize(8);
            orderReview_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
            orderReview_BadgeView.setBadgeMargin(marginhx / 2, marginvt / 2);
        }
        refundOrde_BadgeView= new BadgeView(mContext, refundOrde_BadgeBtn);
        refundOrde_BadgeView.setTextColor(Color.RED);
        refundOrde_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        refundOrde_BadgeView.setTextSize(8);
        refundOrde_BadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        refundOrde_BadgeView.setBadgeMargin(marginhx / 2, marginvt / 2);
    }

    /**
     * Every handler only opens another screen with mainActivity as context; the order, invoice and
     * qualification entries pass the userInfo field as updateInfo last set it.
     */
    private void initListener() {
        userCouponLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_MYYOUHUIQUAN, app.getBasicCompanyID(), null);
            }
        });

        user_jifenLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points entry does nothing when the app has no points category, since that
                // category is the argument the target screen receives.
                if (app.getJifenCategory()!=null)
                {
                    HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_JIFEN, app.getBasicCompanyID(), app.getJifenCategory());
                }

            }
        });

        userCenter_toolBar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_USERSET);
            }
        });

        userheadInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_USERINFO);
            }
        });
        lookall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty status string opens the full order list, while the buttons below pass
                // "waitPay", "waitDelivery" and "waitConfirm", the same keys the count response
                // uses.
                OrderManageActivity.actionStartOrderList(mainActivity, "", userInfo, 0);
            }
        });
        waitPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(mainActivity, "waitPay", userInfo, 0);
            }
        });
        waitDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(mainActivity, "waitDelivery", userInfo, 0);
            }
        });
        waitConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderList(mainActivity, "waitConfirm", userInfo, 0);
            }
        });
        reviewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartReviewOrderList(mainActivity);
            }
        });
        refundOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartRefundOrderList(mainActivity);
            }
        });
        collectcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_FAVORITE);
            }
        });
        footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_BROWSE);
            }
        });
        center_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity, AdminManageActivity.ADMINCONTACT_FRAGMENT);
            }
        });
        center_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address list reads the user straight from the app rather than from the
                // userInfo field.
                AddressManager_Activity.actionStart(mainActivity, AddressManager_Activity.FRAGMENT_ADDRESSLIST, false, 0,app.getUserInfo());
            }
        });
        center_serviceNumLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Lollipop on, dialling goes through a CALL_PHONE permission prompt first; on
                // older releases the number is dialled at once. Both paths use ACTION_DIAL, which
                // opens the dialer with the number filled in, and both do nothing when the number
                // text is empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String [] strings=new String[1];
                    strings[0]=Manifest.permission.CALL_PHONE;
                        // Arguments after the anchor view are the prompt title, its explanation,
                        // the permission array, the hint shown on refusal, and the confirm and
                        // cancel labels; the callback's first flag reports whether all requested
                        // permissions were granted.
                        MyPermissionX.showPermissonX(mainActivity,center_serviceNumLy,"应用内拨打电话权限：","用于app内直接跳转跳转拨打电话",strings,"拒绝后将无法在程序中直接拨打电话","确定","取消",
                                new RequestCallback() {
                                    @Override
                                    public void onResult(boolean b, List<String> list, List<String> list1) {
                                        if (b) {
                                            // The number comes from the servicephone text, which
                                            // updateInfo fills only when the admin bean has one of
                                            // the two accepted ids; otherwise this row is hidden.
                                            String phoneNo = servicephone.getText().toString();
                                            //得到电话号码
                                            if (!TextUtils.isEmpty(phoneNo)) {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_DIAL);
                                                intent.setData(Uri.parse("tel:" + phoneNo));
                                                startActivity(intent);
                                            }
                                        } else {
                                            // Refusal only shows a short toast; nothing is
                                            // dialled.
                                            Toast.makeText(mContext, "您拒绝了打电话的权限", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                }
                else
                {
                    String phoneNo = servicephone.getText().toString();
                    //得到电话号码
                    if (!TextUtils.isEmpty(phoneNo)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNo));
                        startActivity(intent);
                    }
                }

            }
        });
        center_replacePayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepalceOrderActivity.actionStart(mainActivity,RepalceOrderActivity.FRAGMENT_SELECTCUSTOMER,null);
            }
        });
        center_invoicePayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_INVOICELIST,userInfo);
            }
        });
        center_zizhiLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_ZIZHI,userInfo);
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        // Supplies the layout resource the base fragment uses for this page.
        app.getAppName();
        return R.layout.usercenter_layout;
    }


    /**
     * Builds the unpaid-order banner once over the shared waitPayOrderList. The adapter's listener
     * routes each card's pay and cancel actions to server calls and the pay screen. The banner
     * scrolls vertically with a loop time of 3500 ms; an indicator is attached and then removed,
     * so no indicator dots are left on it.
     */
    private void setWaitPayBanner() {
        ItemWaitPayOrderitemAdapter waitPayOrderAdapter = new ItemWaitPayOrderitemAdapter(mContext, waitPayOrderList);
        waitPayOrderAdapter.setOrderListener(new ItemWaitPayOrderitemAdapter.waitPayOrderListener() {
            @Override
            public void toPay(UserOrderInfoBean bean) {
                // Before paying, the server is asked about the order's bargain state; the pay
                // screen opens only from this request's success callback.
                HttpDataRequest.checkOrderBargain(bean.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int code) {
                        JsonResultData result=JSON. parseObject(data, JsonResultData.class);
                        // Any state other than 1 is treated as failure: the server message is
                        // shown and nothing else happens.
                        if (result.getState() != 1) {
                            Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        String noConfirmNumber=result.getData();
                        // Only the exact string "0" brings up the confirmation dialog asking
                        // whether to pay the original price now. Any other value, including null
                        // since "0".equals(null) is false, goes straight to payment.
                        if ("0".equals(noConfirmNumber))
                        {
                            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                            builder.setTitle("议价订单提醒");
                            builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<UserOrderInfoBean> orderList=new ArrayList<>();
                                    orderList.add(bean);
                                    // The pay screen receives a one-order list, the current
                                    // userInfo and the order's own total, with 0 and false passed
                                    // exactly as on the direct path below.
                                    OrderPayManageActivity.actionStart_Pay(mainActivity,orderList,userInfo,0,bean.getTotal(),false );
                                }
                            });
                            // The close button has an empty handler; the dialog dismisses itself
                            // and the order stays unpaid.
                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            List<UserOrderInfoBean> orderList=new ArrayList<>();
                            orderList.add(bean);
                            OrderPayManageActivity.actionStart_Pay(mainActivity,orderList,userInfo,0,bean.getTotal(),false );
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderCannel(UserOrderInfoBean bean) {
                // Cancelling uses the app's current user id. On state 1 the counts are reloaded; a
                // non-empty data string is parsed as the updated user, stored in the app, and
                // shown through updateInfo, which reloads the counts a second time.
                HttpDataRequest.orderCancel(app.getUserInfo().getId(), bean, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int code) {
                        JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            updateUserOrderListInfo();
                            if (!TextUtils.isEmpty(jsonResultData.getData()))
                            {
                                UserBean u= JSON.parseObject(jsonResultData.getData(), UserBean.class);
                                app.setUserInfo(u);
                                updateInfo();
                            }
                        } else {
                            Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The adapter is attached here, so later updates in updateWaitOrder only need
        // notifyDataSetChanged and setDatas rather than a new adapter.
        waitPayBanner.setAdapter(waitPayOrderAdapter);
        waitPayBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        waitPayBanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
        waitPayBanner.setOrientation(Banner.VERTICAL);
        waitPayBanner.removeIndicator();

    }

    /**
     * Refreshes the page from the app's current user. With no user it shows the login/register
     * prompt and requests no order data; with a user it fills the fields and starts the
     * order-count chain. The service-phone row is decided separately, from the admin bean, whether
     * or not a user is signed in.
     */
    private void updateInfo()
    {
        userInfo=app.getUserInfo();

        if (userInfo != null) {
            // Coupon count gets a counter suffix; points are shown as a bare number built by
            // string concatenation.
            couponNumber.setText(userInfo.getEffitiveCouponNumber()+"张");
            jifenText.setText(""+userInfo.getIntegral());
            String avatarname = userInfo.getAvatarname();
            if (avatarname != null && !TextUtils.isEmpty(avatarname)) {
                // Avatar URL is the server base, then "avatar/user/", then the file name; with a
                // file name "a.png" it becomes the base followed by "avatar/user/a.png".
                String strURLDire = app.getAppServerUrl() + "avatar/user/";
                String strURLHead = strURLDire + avatarname;
                // Glide throws when started on a destroyed activity, so the load is skipped once
                // the host is gone; the previous avatar then stays in place.
                if (!CommonUtil.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(strURLHead).into(userHead);
                }
            }
            // Defaults to false when the config key is absent, and
            // parseBoolean accepts only "true", ignoring case.
            boolean helpCustomerOrder=false;
            // An absent key leaves the flag false, and parseBoolean turns any value other than
            // "true" in any case into false.
            if (app.getAppConfigMapList().containsKey("helpCustomerOrder"))
            {
                helpCustomerOrder= Boolean.parseBoolean(app.getAppConfigMapList().get("helpCustomerOrder"));
            }
            // Only a user whose company type equals the salesman label gets the suffixed name and
            // a chance at the replace-pay entry; for other users that entry's visibility is not
            // changed here, so it keeps the state it already had.
            if (!TextUtils.isEmpty(userInfo.getOurcompanytype())&&userInfo.getOurcompanytype().equals("业务员"))
            {
                userName.setText(userInfo.getFullname() + "（业务员）");
                if (helpCustomerOrder)
                {
                    center_replacePayLy.setVisibility(View.VISIBLE);
                }
                else {
                    center_replacePayLy.setVisibility(View.GONE);
                }
            }
            else
            {
                userName.setText(userInfo.getFullname());
            }

            // Order counts are fetched only on this signed-in path, which also keeps
            // updateUserOrderListInfo from reading the id of a null userInfo.
            acountName.setText("账号：" + userInfo.getUsername());
            updateUserOrderListInfo();
        } else {
            userName.setText("登录/注册");
        }
        // The service number is shown only when the admin bean exists and its id is 9 or 10; in
        // every other case the row is hidden.
        if (app.getAdminBean()!=null && (app.getAdminBean().getId()==9 ||  app.getAdminBean().getId()==10 ))
        {
            servicephone.setText(app.getAdminBean().getPhone());
            center_serviceNumLy.setVisibility(View.VISIBLE);
        }
        else {
            center_serviceNumLy.setVisibility(View.GONE);
        }
    }

    /**
     * Loads per-status order counts for userInfo and drives every badge. For each key a count
     * above zero sets the text and shows the badge, while a missing key or a count of zero or
     * below hides it; a response with waitPay 3 shows "3" on the pay badge and goes on to
     * updateWaitOrder. A state other than 1 or a network error leaves every badge as it was.
     */
    private void updateUserOrderListInfo() {
        HttpDataRequest.getOrderStatusNumber(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int code) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    JSONObject mainObject = JSON.parseObject(jsonResultData.getData());
                    // Declared outside the key check so the banner decision at the end can use it;
                    // a missing waitPay key leaves it at 0, which hides the banner.
                    int waitPayCount=0;
                    if (mainObject.containsKey("waitPay")) {
                         waitPayCount = mainObject.getIntValue("waitPay");
                        if (waitPayCount > 0) {
                            waitPay_BadgeView.setText("" + waitPayCount);
                            waitPay_BadgeView.show();
                        } else {
                            waitPay_BadgeView.hide();
                        }
                    } else {
                        waitPay_BadgeView.hide();
                    }
                    if (mainObject.containsKey("waitDelivery")) {
                        int waitDeliveryCount = mainObject.getIntValue("waitDelivery");
                        if (waitDeliveryCount > 0) {
                            waitDelivery_BadgeView.setText("" + waitDeliveryCount);
                            waitDelivery_BadgeView.show();
                        } else {
                            waitDelivery_BadgeView.hide();
                        }
                    } else {
                        waitDelivery_BadgeView.hide();
                    }
                    if (mainObject.containsKey("waitConfirm")) {
                        int waitConfirmCount = mainObject.getIntValue("waitConfirm");
                        if (waitConfirmCount > 0) {
                            waitConfirm_BadgeView.setText("" + waitConfirmCount);
                            waitConfirm_BadgeView.show();
                        } else {
                            waitConfirm_BadgeView.hide();
                        }
                    } else {
                        waitConfirm_BadgeView.hide();
                    }
                    // Guarded by the same flag as in initBadge, because the review badge object
                    // exists only when reviews are supported.
                    if (app.isSupportReviews())
                    {
                        if (mainObject.containsKey("waitReview")) {
                            int waitReviewCount = mainObject.getIntValue("waitReview");
                            if (waitReviewCount > 0) {
                                orderReview_BadgeView.setText("" + waitReviewCount);
                                orderReview_BadgeView.show();
                            } else {
                                orderReview_BadgeView.hide();
                            }
                        } else {
                            orderReview_BadgeView.hide();
                        }
                    }
                    if (mainObject.containsKey("refunding")) {
                        int refundingCount = mainObject.getIntValue("refunding");
                        if (refundingCount > 0) {
                            refundOrde_BadgeView.setText("" + refundingCount);
                            refundOrde_BadgeView.show();
                        } else {
                            refundOrde_BadgeView.hide();
                        }
                    } else {
                        refundOrde_BadgeView.hide();
                    }
                    // The unpaid-order list is requested only when the count is positive, so a
                    // page with no unpaid orders needs just this one request.
                    if (waitPayCount>0) {
                        updateWaitOrder();
                    } else {
                        waitPayBanner.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void error(Call call, Exception e, int code) {

            }
        });
    }
    /**
     * Loads the unpaid orders for the app's current user and keeps only those with at least one
     * order item; if the server returns three orders and one has an empty item list, the banner
     * shows two. An empty result after filtering, or a network error, hides the banner, while a
     * state other than 1 leaves it unchanged.
     */
    private void updateWaitOrder() {
        // Passed as the first argument of the list request, next to the "waitPay" status key and a
        // trailing 0.
        int status=0;
        HttpDataRequest.getOrderListByStatus(status, app.getUserInfo().getId(), "waitPay", 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int code) {
                JsonResultData jsonResultData= JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<UserOrderInfoBean> tempList=JSON.parseArray(jsonResultData.getData(), UserOrderInfoBean.class);
                    List<UserOrderInfoBean> userOrderInfoBeanList=new ArrayList<>();
                    for (UserOrderInfoBean bean:tempList )
                    {
                        if (bean.getOrderItems().size()>0)
                        {
                            userOrderInfoBeanList.add(bean);
                        }
                    }
                    // Clearing and refilling keeps the list instance the adapter was built with,
                    // so the adapter sees the new orders without being replaced.
                    waitPayOrderList.clear();
                    waitPayOrderList.addAll(userOrderInfoBeanList);
                    if (waitPayOrderList.size()>0) {
                        // The adapter is told about the change and the banner is then given the
                        // same list through setDatas before it is made visible.
                        waitPayBanner.getAdapter().notifyDataSetChanged();
                        waitPayBanner.setDatas(waitPayOrderList);
                        waitPayBanner.setVisibility(View.VISIBLE);
                    } else {
                        waitPayBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int code) {
                waitPayBanner.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mainActivity.radioBtnVis(0, R.id.userBtn);
            updateInfo();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(EventOfUpdateUserCenter event) {


    }
}
