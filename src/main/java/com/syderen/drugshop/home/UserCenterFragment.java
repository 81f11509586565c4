/*
 * Shows the shopper's account page: name, account, avatar, coupon count, points, a badge with the
 * order count for each order status, and a vertical carousel of unpaid orders. Taps on its entries
 * open other screens. initView binds the views, shows or hides sections according to the app's
 * feature flags, then builds the badges, the carousel adapter and the click listeners. Each time
 * the page becomes visible, updateInfo reads the current user from app and fills in the text. It
 * then calls updateUserOrderListInfo to fetch the status counts, and that calls updateWaitOrder
 * when unpaid orders exist. updateWaitOrder refills waitPayOrderList, the list the carousel
 * adapter was built with. The fragment registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.syderen.drugshop.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.CircleImageView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.adapter.ItemWaitPayOrderitemAdapter;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfUpdateUserCenter;
import com.syderen.drugshop.homemenu.HomeMenuManageActivity;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.repalceorder.RepalceOrderActivity;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must be a ShopMainActivity. initView casts getActivity() to it, every click listener
 * passes it as the launching context, and onHiddenChanged calls into it.
 */
public class UserCenterFragment extends BaseFragment {

    EnjoyshopToolBar userCenter_toolBar; // 工具栏

    TextView userName; // 用户名
    TextView acountName;// 用户账号
    LinearLayout userheadInfoLy; // 用户基本信息所在布局
    CircleImageView userHead; // 头像
    TextView lookall; // 查看所有订单
    private RadioButton waitPayBtn; // 待支付
    private RadioButton waitDeliveryBtn; // 待发货
    private RadioButton waitConfirmBtn; // 已发货  待确认
    private RadioButton refundOrderBtn; // 退货订单
    private Button waitPay_BadgeBtn; // 待支付
    private BadgeView waitPay_BadgeView;
    private Button waitDelivery_BadgeBtn; // 待发货
    private BadgeView waitDelivery_BadgeView;
    private Button waitConfirm_BadgeBtn; // 已发货  待确认
    private BadgeView waitConfirm_BadgeView;
    private Button refundOrde_BadgeBtn; // 退货订单
    private BadgeView refundOrde_BadgeView;

    Banner waitPayBanner; // 待支付订单
    /**
     * Handed to the carousel adapter in setWaitPayBanner. updateWaitOrder clears and refills this
     * same instance rather than assigning a new list, so the adapter and the carousel keep
     * pointing at the current data.
     */
    List<UserOrderInfoBean> waitPayOrderList = new ArrayList<>();
    private LinearLayout collectcenter; // 我的收藏
    private LinearLayout footprint; // 我的足迹
    private LinearLayout center_service; // 在线客服
    private LinearLayout center_address; // 收货地址管理
    private LinearLayout center_serviceNumLy;
    TextView servicephone; //客服电话
    private LinearLayout center_replacePayLy; // 代支付
    private LinearLayout userCouponLy; // 优惠券
    private LinearLayout user_jifenLy; // 积分
    private TextView jifenText; // 积分数
    private TextView couponNumber; // 我的优惠券
    private LinearLayout userOrderLy; // 我的订单

    LinearLayout couponLy; // 优惠券
    ShopMainActivity shopMainActivity; // 主页面
    /**
     * Reassigned from app on every updateInfo call and null when nobody is logged in. It is passed
     * as-is to the order list and payment screens, and updateUserOrderListInfo reads its id.
     */
    UserBean userInfo; // 用户信息
    View addressV; // 收货地址分割线

    @Override
    protected int getLayoutViewResourseId() {
        getResources().getString(com.umeng.umzid.R.string.app_name);
        return R.layout.usercenter_layout;
    }

    @Override
    public void initView(View view) {
        // The isRegistered check keeps a repeated initView call from registering this fragment
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A host of any other activity type makes this cast throw ClassCastException.
        shopMainActivity = (ShopMainActivity) getActivity();
        userCenter_toolBar = (EnjoyshopToolBar) view.findViewById(R.id.userCenter_toolBar);
        userName = (TextView) view.findViewById(R.id.userName);
        acountName = (TextView) view.findViewById(R.id.acountName);
        userheadInfoLy = (LinearLayout) view.findViewById(R.id.userheadInfoLy);
        userHead = (CircleImageView) view.findViewById(R.id.userHead);
        lookall = (TextView) view.findViewById(R.id.lookall);
        couponLy = (LinearLayout) view.findViewById(R.id.couponLy);
        // The coupon block shows only when the app-level coupon flag is on.
        if (app.isSupportCoupon()) { // 有优惠券
            couponLy.setVisibility(View.VISIBLE);
        } else {
            couponLy.setVisibility(View.GONE);
        }
        waitPayBtn = (RadioButton) view.findViewById(R.id.waitPayBtn);
        waitDeliveryBtn = (RadioButton) view.findViewById(R.id.processBtn);
        waitConfirmBtn = (RadioButton) view.findViewById(R.id.dispatchedBtn);
        refundOrderBtn = (RadioButton) view.findViewById(R.id.orderRefundBtn);
        waitPay_BadgeBtn = (Button) view.findViewById(R.id.waitPay_Badge);
        waitDelivery_BadgeBtn = (Button) view.findViewById(R.id.waitDelivery_Badge);
        waitConfirm_BadgeBtn = (Button) view.findViewById(R.id.waitConfirm_Badge);
        refundOrde_BadgeBtn = (Button) view.findViewById(R.id.orderRefund_Badge);

        // 待支付订单轮播默认隐藏
        waitPayBanner = (Banner) view.findViewById(R.id.waitPayBanner);
        waitPayBanner.setVisibility(View.GONE);

        collectcenter = (LinearLayout) view.findViewById(R.id.collectcenter);
        footprint = (LinearLayout) view.findViewById(R.id.footprint);
        center_service = (LinearLayout) view.findViewById(R.id.center_service);
        center_address = (LinearLayout) view.findViewById(R.id.center_address);
        center_serviceNumLy = (LinearLayout) view.findViewById(R.id.center_serviceNumLy);
        servicephone = (TextView) view.findViewById(R.id.servicephone);
        center_replacePayLy = (LinearLayout) view.findViewById(R.id.center_replacePayLy);
        // Hidden at start. updateInfo shows the replace-pay entry only for a user whose
        // ourcompanytype is "业务员".
        center_replacePayLy.setVisibility(View.GONE);
        userCouponLy = (LinearLayout) view.findViewById(R.id.userCouponLy);
        user_jifenLy = (LinearLayout) view.findViewById(R.id.user_jifenLy);
        jifenText = (TextView) view.findViewById(R.id.jifen);
        couponNumber = (TextView) view.findViewById(R.id.couponNumber);
        userOrderLy = (LinearLayout) view.findViewById(R.id.userOrderLy);
        addressV = (View) view.findViewById(R.id.addressV);
        // The order section, the address entry and its divider view are toggled together by the
        // buy flag, so they can never disagree.
        if (app.isSupportBuy()) {
            userOrderLy.setVisibility(View.VISIBLE);
            center_address.setVisibility(View.VISIBLE);
            addressV.setVisibility(View.VISIBLE);
        } else {
            userOrderLy.setVisibility(View.GONE);
            center_address.setVisibility(View.GONE);
            addressV.setVisibility(View.GONE);
        }
        // These calls need every view found above. The badge views built here must exist before
        // updateUserOrderListInfo's callback calls show or hide on them.
        initBadge();
        setWaitPayBanner();
        initListener();
    }

    // 初始化订单数量
    private void initBadge() {
        // Both margins go through DensityUtil.dp2px and are then halved with integer division, so
        // an odd pixel result drops its remainder. For example, 71 becomes 35.
        int hm = 35, vm = 40;
        int mHorizontalMarginDp = hm;
        int mHorizontalMarginPx = DensityUtil.dp2px(mContext, mHorizontalMarginDp);
        int mVerticalMarginDp = vm;
        int mVerticalMarginPx = DensityUtil.dp2px(mContext, mVerticalMarginDp);
        // All four badges get identical settings: red text, the red frame background, text size 8,
        // position 5 and the halved margins. Each is attached to its own Button, so they differ
        // only in which status count they show.
        waitPay_BadgeView = new BadgeView(mContext, waitPay_BadgeBtn);
        waitPay_BadgeView.setTextColor(Color.RED);
        waitPay_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitPay_BadgeView.setTextSize(8f);
        waitPay_BadgeView.setBadgePosition(5);
        waitPay_BadgeView.setBadgeMargin(mHorizontalMarginPx / 2, mVerticalMarginPx / 2);

        waitDelivery_BadgeView = new BadgeView(mContext, waitDelivery_BadgeBtn);
        waitDelivery_BadgeView.setTextColor(Color.RED);
        waitDelivery_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitDelivery_BadgeView.setTextSize(8f);
        waitDelivery_BadgeView.setBadgePosition(5);
        waitDelivery_BadgeView.setBadgeMargin(mHorizontalMarginPx / 2, mVerticalMarginPx / 2);

        waitConfirm_BadgeView = new BadgeView(mContext, waitConfirm_BadgeBtn);
        waitConfirm_BadgeView.setTextColor(Color.RED);
        waitConfirm_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        waitConfirm_BadgeView.setTextSize(8f);
        waitConfirm_BadgeView.setBadgePosition(5);
        waitConfirm_BadgeView.setBadgeMargin(mHorizontalMarginPx / 2, mVerticalMarginPx / 2);

        refundOrde_BadgeView = new BadgeView(mContext, refundOrde_BadgeBtn);
        refundOrde_BadgeView.setTextColor(Color.RED);
        refundOrde_BadgeView.setBackground(mContext.getDrawable(R.drawable.selectframe_red));
        refundOrde_BadgeView.setTextSize(8f);
        refundOrde_BadgeView.setBadgePosition(5);
        refundOrde_BadgeView.setBadgeMargin(mHorizontalMarginPx / 2, mVerticalMarginPx / 2);
    }

    /**
     * Every entry opens another screen through a static start helper, with shopMainActivity as the
     * context and a number that the target screen reads to choose its page.
     */
    private void initListener() {

        userCouponLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 优惠券中心
                HomeMenuManageActivity.actionStart(shopMainActivity, 20, null);
            }
        });

        user_jifenLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The points entry does nothing while app reports a jifenChangeId of 0. Otherwise
                // that id travels as "menuType" in a Bundle with page number 10.
                if (app.getJifenChangeId() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("menuType", app.getJifenChangeId());
                    HomeMenuManageActivity.actionStart(shopMainActivity, 10, bundle);
                }
            }
        });

        // The toolbar's right button and the profile header (below) both open UserManageActivity,
        // with page 0 here and page 1 there.
        userCenter_toolBar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 个人信息设置
                UserManageActivity.actionStart(shopMainActivity, 0);
            }
        });

        userheadInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 个人信息设置
                UserManageActivity.actionStart(shopMainActivity, 1);
            }
        });

        // An empty status string asks for the full order list. The three status buttons below pass
        // "waitPay", "waitDelivery" and "waitConfirm", the same keys updateUserOrderListInfo reads
        // from the count response.
        lookall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 查看全部订单
                OrderManageActivity.actionStartOrderList(shopMainActivity, "", userInfo, 0);
            }
        });

        // Uses the userInfo field, which stays null until updateInfo has run with a logged-in
        // user.
        waitPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderManageActivity.actionStartOrderList(shopMainActivity, "waitPay", userInfo, 0);
            }
        });

        waitDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderManageActivity.actionStartOrderList(shopMainActivity, "waitDelivery", userInfo, 0);
            }
        });

        waitConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderManageActivity.actionStartOrderList(shopMainActivity, "waitConfirm", userInfo, 0);
            }
        });

        // Refund orders have their own start method instead of a status string, and their count
        // arrives under the separate key "refunding".
        refundOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderManageActivity.actionStartRefundOrderList(shopMainActivity);
            }
        });

        collectcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 我的收藏
                UserManageActivity.actionStart(shopMainActivity, 7);
            }
        });

        footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 浏览记录
                UserManageActivity.actionStart(shopMainActivity, 8);
            }
        });

        center_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 在线客服
                AdminManageActivity.actionStart(shopMainActivity, 0);
            }
        });

        // Reads the user from app at click time instead of using the cached userInfo field.
        center_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 地址管理
                AddressManager_Activity.actionStart(shopMainActivity, 1, false, 0, app.getUserInfo());
            }
        });

        // The number dialled is whatever text servicephone holds. updateInfo fills it only when
        // the admin bean id is 9 or 10; with empty text no intent is started.
        center_serviceNumLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拨打客服电话
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above, CALL_PHONE is requested through PermissionX, with the
                    // explanation step shown first. The dialer opens only in the callback when
                    // every requested permission was granted.
                    PermissionX.init(shopMainActivity)
                            .permissions(Manifest.permission.CALL_PHONE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) { // 已经允许权限
                                        String phoneNumber = servicephone.getText().toString();
                                        if (!TextUtils.isEmpty(phoneNumber)) {
                                            // ACTION_DIAL with a tel: URI opens the dialer with
                                            // the number filled in, leaving the user to place the
                                            // call.
                                            Intent intent=new Intent();
                                            //action是拨号
                                            intent.setAction("android.intent.action.DIAL");
                                            //传递电话号码
                                            intent.setData(Uri.parse("tel:"+phoneNumber));
                                            startActivity(intent);
                                        }
                                    } else { // 拒绝权限
                                        // Denial only shows a toast, and the next tap asks again.
                                        Toast.makeText(mContext, "您拒绝了打电话的权限", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    // Below API 21 the permission was granted at install time, so the dial intent
                    // is built straight away.
                    String phoneNumber = servicephone.getText().toString();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Intent intent=new Intent();
                        //action是拨号
                        intent.setAction("android.intent.action.DIAL");
                        //传递电话号码
                        intent.setData(Uri.parse("tel:"+phoneNumber));
                        startActivity(intent);
                    }
                }

            }
        });

        // Reachable only after updateInfo has made the entry visible for a salesperson account.
        center_replacePayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 代支付
                RepalceOrderActivity.actionStart(shopMainActivity, 0, null);
            }
        });

    }

    /**
     * Builds the unpaid-order carousel once, during initView. The adapter's two callbacks cover
     * the per-order pay and cancel buttons, and both go to the server first.
     */
    private void setWaitPayBanner() {
        ItemWaitPayOrderitemAdapter adapter = new ItemWaitPayOrderitemAdapter(mContext, waitPayOrderList);
        adapter.setOrderListener(new ItemWaitPayOrderitemAdapter.waitPayOrderListener() {
            @Override
            public void toPay(UserOrderInfoBean order) {
                // 去支付
                HttpDataRequest.checkOrderBargain(order.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        // The response's data field is a string. Only the exact value "0", meaning
                        // a bargain awaiting review, raises the warning dialog. Any other value,
                        // including null, goes straight to payment, and "0".equals(...) cannot
                        // throw on null.
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        String orderAuditing = resultData.getData();
                        if ("0".equals(orderAuditing)) { // 议价待审核
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("议价订单提醒");
                            builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Payment takes a list, so the single order is wrapped in a
                                    // one-element list along with its own total.
                                    List<UserOrderInfoBean> orderList = new ArrayList<>();
                                    orderList.add(order);
                                    OrderPayManageActivity.actionStart_Pay(shopMainActivity, orderList, userInfo, 0, order.getTotal(), false);
                                }
                            });
                            // The close button only dismisses the dialog; the order stays unpaid
                            // and still appears in the carousel.
                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            // The dialog is built on mContext, so it needs a live window from the
                            // host activity at the moment the response arrives.
                            builder.show();
                        } else {
                            List<UserOrderInfoBean> orderList = new ArrayList<>();
                            orderList.add(order);
                            OrderPayManageActivity.actionStart_Pay(shopMainActivity, orderList, userInfo, 0, order.getTotal(), false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        // A network failure only shows a toast. The payment screen is never
                        // opened.
                        Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderCannel(UserOrderInfoBean bean) {
                // 取消订单
                HttpDataRequest.orderCancel(bean, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {
                        // After a successful cancel, the counts are fetched again. That either
                        // refetches the unpaid list or hides the carousel once the waitPay count
                        // is zero or missing.
                        JsonResultData data = JSON.parseObject(response, JsonResultData.class);
                        if (data.getState() == 1) {
                            updateUserOrderListInfo();
                        } else {
                            // Any state other than 1 shows the server's errmsg and leaves the
                            // badges and carousel unchanged.
                            Toast.makeText(mContext, data.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        waitPayBanner.setAdapter(adapter);
        // Gravity 1 is commented as centred and orientation 1 as vertical. setLoopTime sets the
        // gap between slides in milliseconds, here 3.5 seconds.
        waitPayBanner.setIndicatorGravity(1); // 居中
        waitPayBanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
        waitPayBanner.setOrientation(1); // 垂直
        waitPayBanner.removeIndicator();
    }

    /**
     * Called on every return to the page. With no logged-in user it only sets the login prompt, so
     * coupon, points, avatar and badges keep whatever an earlier call set.
     */
    private void updateInfo() {
        userInfo = app.getUserInfo();
        if (userInfo != null) { // 用户登录了
            // 更新用户信息
            String couponId = userInfo.getCouponid();
            if (!TextUtils.isEmpty(couponId)) {
               // The coupon count is the number of comma-separated ids. "12,15,20" gives 3张. split
               // drops trailing empty pieces, so "12,15," gives 2张, but ",12" keeps its leading
               // empty piece and gives 2张.
               String couponIds[] = couponId.split(",");
                couponNumber.setText(couponIds.length + "张");
            } else {
                couponNumber.setText("0张");
            }
            jifenText.setText(userInfo.getIntegral()+"");
            String userheadPicUrl = userInfo.getAvatarname();
            if (userheadPicUrl != null && !TextUtils.isEmpty(userheadPicUrl)) {
                // The avatar URL is the server base URL, then "avatar/user/", then the stored file
                // name.
                String imgUrl = app.getAppServerUrl() + "avatar/user/";
                String headPicUrl = imgUrl + userheadPicUrl;
                // Glide loads only when CommonUtil.isDestroy returns false for the host. The cast
                // requires mContext to be an Activity.
                if (!CommonUtil.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(headPicUrl).into(userHead);
                }
            }
            // A salesperson gets "（业务员）" appended to the name and is the only kind of user who
            // sees the replace-pay entry.
            if (!TextUtils.isEmpty(userInfo.getOurcompanytype()) && userInfo.getOurcompanytype().equals("业务员")) {
                userName.setText(userInfo.getFullname() + "（业务员）");
                center_replacePayLy.setVisibility(View.VISIBLE);
            } else {
                userName.setText(userInfo.getFullname());
                center_replacePayLy.setVisibility(View.GONE);
            }
            acountName.setText("账号：" + userInfo.getUsername());
            // 更新订单状态信息
            updateUserOrderListInfo();
        } else {
            userName.setText("登录/注册");
        }

        // This check runs whether or not a user is logged in. When it fails, the service-number
        // row is hidden and its text keeps any earlier value.
        if (app.getAdminBean() != null && (app.getAdminBean().getId() == 9 || app.getAdminBean().getId() == 10)) {
            servicephone.setText(app.getAdminBean().getPhone());
            center_serviceNumLy.setVisibility(View.VISIBLE);
        } else {
            center_serviceNumLy.setVisibility(View.GONE);
        }

    }

    // 更新订单状态信息
    private void updateUserOrderListInfo() {
        // Precondition: userInfo is non-null. Both callers reach this only after a logged-in user
        // was found. The data field must be a JSON object of counts keyed by status.
        HttpDataRequest.getOrderStatusNumber(userInfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {

                JsonResultData data = JSON.parseObject(response, JsonResultData.class);
                if (data.getState() == 1) { // 查询成功
                    int waitPayNumber = 0;
                    JSONObject countObject = JSON.parseObject(data.getData());
                    // A missing key hides its badge, while a present key shows the badge even for
                    // 0. For example, {"waitPay":2,"refunding":0} shows "2" and "0" on two badges,
                    // hides the other two, and refreshes the carousel because 2 > 0.
                    if (countObject.containsKey("waitPay")) {
                        waitPayNumber = countObject.getIntValue("waitPay");
                        waitPay_BadgeView.setText(waitPayNumber + "");
                        waitPay_BadgeView.show();
                    } else {
                        waitPay_BadgeView.hide();
                    }
                    if (countObject.containsKey("waitDelivery")) {
                        int deliveryNumber = countObject.getIntValue("waitDelivery");
                        waitDelivery_BadgeView.setText(deliveryNumber + "");
                        waitDelivery_BadgeView.show();
                    } else {
                        waitDelivery_BadgeView.hide();
                    }
                    if (countObject.containsKey("waitConfirm")) {
                        int waitConfirmNumber = countObject.getIntValue("waitConfirm");
                        waitConfirm_BadgeView.setText(waitConfirmNumber + "");
                        waitConfirm_BadgeView.show();
                    }  else {
                        waitConfirm_BadgeView.hide();
                    }

                    if (countObject.containsKey("refunding")) {
                        int refundNumber = countObject.getIntValue("refunding");
                        refundOrde_BadgeView.setText(refundNumber + "");
                        refundOrde_BadgeView.show();
                    } else {
                        refundOrde_BadgeView.hide();
                    }

                    // waitPayNumber stays 0 when the key is missing, so the carousel is hidden
                    // rather than refreshed.
                    if (waitPayNumber > 0) { //　待付款大于0
                        updateWaitOrder();
                    } else {
                        waitPayBanner.setVisibility(View.GONE);
                    }

                }

            }

            // A network failure is ignored, leaving the badges and carousel as the last successful
            // response left them.
            @Override
            public void error(Call call, Exception e, int requestCode) {

            }
        });
    }

    // 更新订单列表 待支付
    private void updateWaitOrder() {
        // Reads the user id from app directly. Only the "waitPay" status is requested here.
        HttpDataRequest.getOrderListByStatus(0, app.getUserInfo().getId(), "waitPay", 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) { // 加载成功
                    List<UserOrderInfoBean> array = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                    List<UserOrderInfoBean> waitPayList = new ArrayList<>();
                    for (UserOrderInfoBean order : array) {
                        // Orders with no items are left out of the carousel. For example, three
                        // unpaid orders with one empty item list give two slides.
                        if (order.getOrderItems().size() > 0) {
                            waitPayList.add(order);
                        }
                    }
                    waitPayOrderList.clear();
                    waitPayOrderList.addAll(waitPayList);
                    // If filtering removes every order, the carousel hides even though the count
                    // badge shows a positive number.
                    if (waitPayOrderList.size() > 0) {
                        waitPayBanner.getAdapter().notifyDataSetChanged();
                        waitPayBanner.setDatas(waitPayOrderList);
                        waitPayBanner.setVisibility(View.VISIBLE);
                    } else {
                        waitPayBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                // On a failed request the carousel hides but keeps its old data in
                // waitPayOrderList.
                waitPayBanner.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(EventOfUpdateUserCenter event) {
    }



    @Override
    public void onResume() {
        super.onResume();
        // The isHidden check skips the refresh while another tab is shown. onHiddenChanged covers
        // returning through hide/show, which does not trigger onResume.
        if (!isHidden()) {
            updateInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Passes 0 and R.id.userBtn to the host's radioBtnVis before reloading the user and
            // order data.
            shopMainActivity.radioBtnVis(0, R.id.userBtn);
            updateInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so EventBus keeps no reference to the destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
