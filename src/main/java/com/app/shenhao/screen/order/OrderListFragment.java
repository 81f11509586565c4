/*
 * Shows a user's orders as a paged, pull-to-refresh list that can be filtered by status tab and by
 * a side drawer holding a keyword, quick month ranges and hand-picked start and end dates; each
 * order can be opened, paid, bargained, cancelled, confirmed as received or bought again. initView
 * binds the views and wires every listener, and initData then builds the adapter from the fragment
 * arguments and loads the status given there, relying on views that initView must already have
 * bound. Every load goes through getOrdersData and reads the shared fields orderListStatus,
 * loadPage, startTime and endTime. updateList and the drawer's confirm button restart at page 1,
 * while load-more moves to the next page and steps back when that load fails. The fragment
 * registers with EventBus in initView and unregisters in onDestroy, and any posted
 * EventOfUpdateOrderList reloads the current status.
 */
package com.app.shenhao.screen.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemOrderAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.MyDatePickerDialog;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfUpdateOrderList;
import com.app.shenhao.screen.bargain.OrderBargainActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects to be hosted by OrderManageActivity, since initView casts getActivity() to that type and
 * several actions are started from it.
 */
public class OrderListFragment extends BaseFragment {

    /**
     * Status tabs: a click reloads the list only when the tab's status differs from
     * orderListStatus.
     */
    private RadioButton all_rb, waitPay_rb, waitDelivery_rb, waitConfirm_rb;

    private RecyclerView orderlistRV;
    private ItemOrderAdapter orderAdapter;
    /**
     * List handed to ItemOrderAdapter in initData; this code mutates it and then calls the
     * adapter's notify methods so the rows follow the changes.
     */
    private List<UserOrderInfoBean> userOrderInfoList = new ArrayList<>();
    SmartRefreshLayout orderListRefreshLayout;

    private ImageView order_back;
    private EditText search_order;
    private LinearLayout order_empty;

    private RadioGroup order_radioBtn;

    private OrderManageActivity orderManageActivity;

    /**
     * Null until the first updateList; "" means all orders, otherwise "waitPay", "waitDelivery" or
     * "waitConfirm" is sent as the status filter.
     */
    private String orderListStatus = null;
    /**
     * One-based page sent with each request: updateList and the confirm button reset it to 1,
     * load-more increments it, and a failed load-more decrements it again.
     */
    private int loadPage = 1;
    /**
     * Read from the arguments; its id selects whose orders are fetched, and updateList refuses to
     * load while it is null.
     */
    private UserBean showUser;

    /**
     * Read from the arguments with default 0 and passed to the search, detail, payment and cart
     * calls; goBuyAgain opens the shopping cart only when it is 0.
     */
    private int bussinessType = 0;//保存在哪个模块下

    private EditText searchEdit;  //搜索内容
    private ImageView delText;  //清除字符的图标
    LinearLayout shaixuanLy; // 点击打开抽屉
    DrawerLayout drawerLayout;   //抽屉容器
    RadioButton onemonth,threemonth,sixmonth; //快捷按钮
    TextView start_timeTv,  end_timeTv; //选择的时间
    TextView resetBtn,sureBtn; // 重置 和 确定


    /**
     * Same pattern both formats the range sent to the server and parses the dates shown in the
     * text views and the admin birthday.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both stay null until set: quick ranges set them without touching the text views, the date
     * picker sets field and text view together, and reset sets them to empty strings.
     */
    String startTime;//  开始时间
    String endTime;//结束时间

    /**
     * reflashtime_flag records which text view opened the picker, so onDateSet writes into the
     * matching field.
     */
    private final int REFLASHTIME_START = 1;
    private final int REFLASHTIME_END = 2;
    private int reflashtime_flag = 1;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userorderlist_layout;
    }

    /**
     * Binds every view, registers with EventBus and attaches the listeners; btnClickListener runs
     * only after all views are found because its handlers use them.
     */
    @Override
    public void initView(View view) {
        // This cast throws ClassCastException if the fragment is added to any other activity.
        orderManageActivity = (OrderManageActivity) getActivity();
        // The check avoids registering twice when the view is rebuilt, because EventBus throws
        // when the same subscriber is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        order_back = view.findViewById(R.id.order_back);
        //搜索框
        search_order = view.findViewById(R.id.search_order);
        //订单状态
        order_radioBtn = view.findViewById(R.id.order_radioBtn);
        all_rb = view.findViewById(R.id.all_rb);
        waitPay_rb = view.findViewById(R.id.waitPay_rb);
        waitDelivery_rb = view.findViewById(R.id.waitDelivery_rb);
        waitConfirm_rb = view.findViewById(R.id.waitConfirm_rb);
        //列表recyclerview
        orderListRefreshLayout = view.findViewById(R.id.orderListRefreshLayout);
        orderlistRV = (RecyclerView) view.findViewById(R.id.orderListRV);
        //暂无订单
        order_empty = (LinearLayout) view.findViewById(R.id.order_empty);
        //筛选---抽屉
        shaixuanLy = view.findViewById(R.id.shaixuanLy);
        drawerLayout =view.findViewById(R.id.drawerLy);
        searchEdit = view.findViewById(R.id.searchEdit);
        delText = view.findViewById(R.id.delText);
        // Hidden at start because the drawer's search text is empty.
        delText.setVisibility(View.GONE);
        onemonth = view.findViewById(R.id.onemonth);
        threemonth = view.findViewById(R.id.threemonth);
        sixmonth = view.findViewById(R.id.sixmonth);
        start_timeTv  = view.findViewById(R.id.start_timeTv);
        end_timeTv = view.findViewById(R.id.end_timeTv);

        resetBtn = view.findViewById(R.id.resetBtn);
        sureBtn = view.findViewById(R.id.sureBtn);
        btnClickListener();  //按钮事件
        //监听
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //抽屉关闭事件的触发
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                /*newState 三种状态 STATE_DRAGGING , STATE_IDLE , STATE_SETTLING
                STATE_DRAGGING 效果露出一半
				STATE_IDLE  状态闲置 效果完全关闭或者打开
				STATE_SETTLING 被打开/关闭 效果关闭中或者打开中*/
            }
        });

    }


    /**
     * Wires all clicks of tabs, search, drawer and date controls; the handlers share the filter
     * fields that getOrdersData and updateList read.
     */
    private void btnClickListener() {

        //抽屉筛选
        shaixuanLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter drawer sits at the right edge, so it is opened with Gravity.RIGHT and
                // closed the same way in the confirm handler.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        order_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top search box is not typed into here; a click opens SearchTitleActivity
                // with the tag "search_order", the shown user and the business type.
                SearchTitleActivity.actionStart(orderManageActivity, "", "search_order", showUser, bussinessType);

            }
        });

        all_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing, e.g. orderListStatus "" and another
                // tap on all; while the status is still null the first tap always loads.
                if (orderListStatus != null && orderListStatus.equals("")) {
                    return;
                }
                updateList("");
            }
        });

        waitPay_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListStatus != null && orderListStatus.equals("waitPay")) {
                    return;
                }
                updateList("waitPay");
            }
        });

        waitDelivery_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListStatus != null && orderListStatus.equals("waitDelivery")) {
                    return;
                }
                updateList("waitDelivery");

            }
        });

        waitConfirm_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListStatus != null && orderListStatus.equals("waitConfirm")) {
                    return;
                }
                updateList("waitConfirm");
            }
        });

        // Keeps the clear icon's visibility in step with the drawer's search text.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the total length of the text, so it stays while any
                // text remains.
                if (s.length() > 0  && delText.getVisibility() != View.VISIBLE) {
                    delText.setVisibility(View.VISIBLE);
                }
                if(s.length() == 0 && delText.getVisibility() != View.GONE){
                    delText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the empty text fires onTextChanged with length 0, which hides the clear
                // icon.
                searchEdit.setText("");
            }
        });



        //快捷选择
        onemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick ranges clear both date text views, so the confirm button keeps the range
                // set here instead of blanking it; Calendar.add clamps a day that does not exist
                // in the earlier month to that month's last day.
                start_timeTv.setText("");
                end_timeTv.setText("");
                Calendar c = Calendar.getInstance();
                //结束时间为当前时间
                endTime = dateFormat.format(c.getTime());
                //向前推一个月
                c.add(Calendar.MONTH, -1);
                startTime = dateFormat.format(c.getTime());
            }
        });

        threemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the one-month range, going back three months from today.
                start_timeTv.setText("");
                end_timeTv.setText("");
                Calendar c = Calendar.getInstance();
                //结束时间为当前时间
                endTime = dateFormat.format(c.getTime());
                //向前推3个月
                c.add(Calendar.MONTH, -3);
                startTime = dateFormat.format(c.getTime());
            }
        });

        sixmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the one-month range, going back six months from today.
                start_timeTv.setText("");
                end_timeTv.setText("");
                Calendar c = Calendar.getInstance();
                //结束时间为当前时间
                endTime = dateFormat.format(c.getTime());
                //向前推6个月
                c.add(Calendar.MONTH, -6);
                startTime = dateFormat.format(c.getTime());
            }
        });


        //开始时间
        start_timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date by hand unchecks every quick range, so the confirm button falls
                // back to reading the text views.
                onemonth.setChecked(false);
                threemonth.setChecked(false);
                sixmonth.setChecked(false);
                //展示日期选择器
                reflashtime_flag = REFLASHTIME_START;
                Calendar c = Calendar.getInstance();
                // The picker opens on the date already shown, or on today when the text is empty
                // or fails to parse.
                String oldTime = start_timeTv.getText().toString();
                if(!TextUtils.isEmpty(oldTime)){

                    try {
                        Date defaultDate = dateFormat.parse(oldTime);
                        c.setTime(defaultDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, as DatePicker's month is, so it is passed on
                // unchanged.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);

                showDatePicker(year,month,day);

            }
        });

        //结束时间
        end_timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start picker, but the flag makes onDateSet write endTime and
                // end_timeTv.
                onemonth.setChecked(false);
                threemonth.setChecked(false);
                sixmonth.setChecked(false);
                //展示日期选择器
                reflashtime_flag = REFLASHTIME_END;
                Calendar c = Calendar.getInstance();
                String oldTime = end_timeTv.getText().toString();
                if(!TextUtils.isEmpty(oldTime)){
                    try {
                        Date defaultDate = dateFormat.parse(oldTime);
                        c.setTime(defaultDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);

                showDatePicker(year,month,day);

            }
        });

        //重置
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears keyword, quick ranges and both dates; nothing is reloaded until the
                // confirm button is tapped.
                searchEdit.setText("");
                delText.setVisibility(View.GONE);
                onemonth.setChecked(false);
                threemonth.setChecked(false);
                sixmonth.setChecked(false);

                start_timeTv.setText("");
                end_timeTv.setText("");
                // Empty strings rather than null are sent after a reset.
                startTime = "";
                endTime = "";
            }
        });

        //确定
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = searchEdit.getText().toString();
                // Only without a quick range does an empty text view blank its time; e.g. one
                // month chosen, then only a start date picked: the quick button is unchecked and
                // end_timeTv is empty, so endTime becomes "" and the range is open-ended.
                if(! onemonth.isChecked() && ! threemonth.isChecked() && ! sixmonth.isChecked() ){
                    if(TextUtils.isEmpty(start_timeTv.getText())){
                        startTime = "";
                    }
                    if(TextUtils.isEmpty(end_timeTv.getText())){
                        endTime = "";
                    }
                }
                // Page 1 makes the success branch replace the list instead of appending to it.
                loadPage = 1;
                Logger.e("搜索内容：" +content+ "   开始时间：" +startTime+"   结束时间："+endTime+"  订单状态"+orderListStatus);
                getOrdersData(content, startTime,endTime, true);

                // The drawer closes as soon as the request starts, not when it returns.
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * Reads the arguments, builds the adapter and its action callbacks, sets up refresh and
     * load-more, then checks the tab for the given status and loads it.
     */
    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getArguments();
        if (bundle != null) {
            bussinessType = bundle.getInt("bussinessType", 0);
            showUser = (UserBean) bundle.getSerializable("showUser");
        }

        orderAdapter = new ItemOrderAdapter(mContext, userOrderInfoList);
        //订单列表显示样式
        int listShowType = ItemOrderAdapter.ORDER_NOMAL_SHOW;//默认1
        // An app config entry overrides the row style; Integer.parseInt throws
        // NumberFormatException unless the value is a decimal integer string.
        if (app.getAppConfigMapList().containsKey("orderListShowType")) {
            listShowType = Integer.parseInt(app.getAppConfigMapList().get("orderListShowType"));
        }
        orderAdapter.setShowType(listShowType);

        orderAdapter.setOrderClickListener(new ItemOrderAdapter.IOrderClickListener() {
            @Override
            public void itemOrderItemClick(UserOrderInfoBean userOrderInfoBean) {
                // Opens the order detail through OrderManageActivity with the same user and
                // business type.
                OrderManageActivity.actionStartOrderDetail(orderManageActivity, userOrderInfoBean, showUser, bussinessType, "订单列表界面来到详情222");
            }

            @Override
            public void buyAgain(UserOrderInfoBean userOrderInfoBean) {
                goBuyAgain(userOrderInfoBean);
            }

            @Override
            public void orderPay(UserOrderInfoBean userOrderInfoBean) {
                //订单支付
                HttpDataRequest.checkOrderBargain(userOrderInfoBean.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int totalNumPages) {
                        JsonResultData result = JSON.parseObject(data, JsonResultData.class);
                        if(result.getState() != 1){
                            Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if("0".equals(result.getData())){
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("议价订单提醒");
                            builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<UserOrderInfoBean> orderlist = new ArrayList<>();
                                    orderlist.add(userOrderInfoBean);
                                    // Payment takes a list, so the single order is wrapped in one
                                    // together with its total.
                                    OrderPayManageActivity.actionStart_Pay(orderManageActivity, orderlist, showUser, bussinessType, userOrderInfoBean.getTotal(),false);
                                }
                            });
                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //什么都不用处理
                                }
                            });
                            builder.show();
                        }else {
                            List<UserOrderInfoBean> orderlist = new ArrayList<>();
                            orderlist.add(userOrderInfoBean);
                            OrderPayManageActivity.actionStart_Pay(orderManageActivity, orderlist, showUser, bussinessType, userOrderInfoBean.getTotal(),false);
                        }

                    }

                    @Override
                    public void error(Call call, Exception e, int totalNumPages) {
                        Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderBargain(UserOrderInfoBean userOrderInfoBean) {
                //订单议价
                Intent intent =new Intent(orderManageActivity, OrderBargainActivity.class);
                intent.putExtra("userOrderInfo", userOrderInfoBean);
                intent.putExtra("orderDetailShow",false);
                startActivity(intent);
                orderManageActivity.overridePendingTransition(0,0);
            }

            @Override
            public void orderCancel(UserOrderInfoBean userOrderInfoBean) {
                //订单取消
                HttpDataRequest.orderCancel(app.getUserInfo().getId(), userOrderInfoBean, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int totalNumPages) {
                        JsonResultData result = JSON.parseObject(data, JsonResultData.class);
                        if (result.getState() == 1) {
                            //刷新用户信息
                            if (!TextUtils.isEmpty(result.getData())) {
                                UserBean userBean = JSON.parseObject(result.getData(), UserBean.class);
                                app.setUserInfo(userBean);//更新用户信息
                            }
                            userOrderInfoBean.setStatus("payCancel");
                            orderAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int totalNumPages) {
                        Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderConfirm(UserOrderInfoBean userOrderInfoBean) {//订单确认
                // Asks for confirmation before the receipt request is sent.
                confirmReciverGoods(userOrderInfoBean);
            }

            @Override
            public void orderCompanyNameClick(TbAdminBean adminBean) {

            }

            @Override
            public void orderItemRefundClick(OrderItemBean orderItem) {

            }
        });
        // Gives the adapter the host, user and business type for the actions it starts itself.
        orderAdapter.setOrderData(orderManageActivity, showUser, bussinessType);
        orderAdapter.setShowOrderBtn(true);

        LinearLayoutManager orderlistLinearLayoutManager = new LinearLayoutManager(mContext);
        orderlistLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderlistRV.setLayoutManager(orderlistLinearLayoutManager);
        orderlistRV.setAdapter(orderAdapter);

        // Header and footer are the views shown while pulling to refresh and while loading more.
        orderListRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        orderListRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        orderListRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshable) {
                // finishRefresh(1500) ends the pull animation after 1500 ms without waiting for
                // the request that updateList starts.
                refreshable.finishRefresh(1500);
                updateList(orderListStatus);
            }
        });
        orderListRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshable) {
                //loadmore
                loadPage++;
                String content = searchEdit.getText().toString();
                // Load-more sends the same keyword, range and status as the first page so the
                // pages line up.
                Logger.e("搜索内容：" +content+ "   开始时间：" +startTime+"   结束时间："+endTime+"  订单状态"+orderListStatus);
                getOrdersData(content, startTime,endTime, false);
            }
        });

        // Checks the tab that matches the given status and loads it; any other value, "" included,
        // checks the all tab, and setChecked fires no OnClickListener, so only updateList loads.
        bundle = getArguments();
        if (bundle != null) {
            String state = bundle.getString("orderStatus");
            if (state.equals("waitPay")) {
                waitPay_rb.setChecked(true);
            } else if (state.equals("waitDelivery")) {
                waitDelivery_rb.setChecked(true);
            } else if (state.equals("waitConfirm")) {
                waitConfirm_rb.setChecked(true);
            } else {
                all_rb.setChecked(true);
            }

            updateList(state);
        }
    }


    /**
     * Loads one page for the given keyword and range with the current orderListStatus and
     * loadPage; isUpdatelist is true for page-1 loads, which show a loading dialog, and false for
     * load-more.
     */
    private void getOrdersData(String knowWord,String startTime,String endTime,  boolean isUpdatelist) {
        if(isUpdatelist){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }

        // The page, keyword, user id, range and status in the fields at call time decide which
        // orders come back.
        HttpDataRequest.getOrdersByTime(loadPage,knowWord,showUser.getId(),startTime,endTime, orderListStatus,0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int totalNumPages) {
                JsonResultData result = JSON.parseObject(data, JsonResultData.class);
                if (result.getState() == 1) {
                    List<UserOrderInfoBean> orderList = JSON.parseArray(result.getData(), UserOrderInfoBean.class);
                    // Page 1 replaces the list; an empty reply clears the rows and shows the empty
                    // view.
                    if (loadPage == 1) {
                        userOrderInfoList.clear();
                        if (orderList.size() < 1) {
                            orderAdapter.notifyDataSetChanged();
                            order_empty.setVisibility(View.VISIBLE);
                        } else {
                            List<UserOrderInfoBean> orderlist = new ArrayList<>();
                            // Orders with no items are dropped; e.g. 10 orders of which 2 have
                            // empty item lists give 8 rows.
                            for (UserOrderInfoBean order : orderList) {
                                if (order.getOrderItems().size() > 0) {
                                    orderlist.add(order);
                                }
                            }
                            userOrderInfoList.addAll(orderlist);
                            orderAdapter.notifyDataSetChanged();
                            order_empty.setVisibility(View.GONE);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    } else {
                        // Later pages are appended; n is the old size, so with 20 rows and 8 kept
                        // orders only rows 20 to 27 are announced as inserted.
                        List<UserOrderInfoBean> orderlist = new ArrayList<>();
                        if (orderList.size() > 0) {
                            int n = userOrderInfoList.size();

                            for (UserOrderInfoBean order : orderList) {
                                if (order.getOrderItems().size() > 0) {
                                    orderlist.add(order);
                                }
                            }
                            userOrderInfoList.addAll(orderlist);
                            orderAdapter.notifyItemRangeInserted(n, orderlist.size());
                            orderListRefreshLayout.finishLoadMore(true);
                            order_empty.setVisibility(View.GONE);
                        } else {
                            // An empty later page marks the end, and load-more stays off until
                            // updateList calls resetNoMoreData.
                            orderListRefreshLayout.finishLoadMoreWithNoMoreData();//加载完成后,把状态进行修改跟显示
                        }
                    }
                } else {
                    // A refused load-more gives back its page, so the next pull asks for the same
                    // page again.
                    if (!isUpdatelist && loadPage > 1) {
                        loadPage--;
                    }
                    orderListRefreshLayout.finishLoadMore(true);
                }
                if(isUpdatelist){
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void error(Call call, Exception e, int totalNumPages) {
                // On a network error a load-more gives back its page and ends with failure, and a
                // page-1 load only closes its dialog.
                if(!isUpdatelist){
                    if(loadPage > 1) loadPage--;
                    orderListRefreshLayout.finishLoadMore(false);
                }
                if(isUpdatelist){
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }
        });
    }


    //再次购买
    private void goBuyAgain(UserOrderInfoBean orderInfo) {
        // Reorders every item of an order: the server adds them to the cart and replies with the
        // items it could add.
        if (orderInfo == null) {
            return;
        }
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(orderInfo.getId(), showUser.getId(), bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int totalNumPages) {
                JsonResultData result = JSON.parseObject(data, JsonResultData.class);
                if (result.getState() == 1) {
                    if (result.getData() != null) {
                        List<OrderItemBean> orderItemBeanList = JSON.parseArray(result.getData(), OrderItemBean.class);
                        if (orderItemBeanList.size() > 0) {
                            // Business type 0 opens the user's own cart with the added items;
                            // other types only report that the items went to the customer's cart.
                            if (bussinessType == 0) {
                                Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                ProductManageActivity.actionStartToShopcart(orderManageActivity, orderItemBeanList);
                            } else {
                                Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                            }
                        } else {//没跳转到购物车也要提示
                            // An empty list means none of the order's items could be added.
                            Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int totalNumPages) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Central reload: sets the status, restarts at page 1 and re-enables load-more, keeping the
     * drawer's keyword and range so a tab change keeps the filter.
     */
    private void updateList(String state) {
        if (showUser == null) {
            Toast.makeText(mContext, "用户没有数据", Toast.LENGTH_SHORT).show();
            return;
        }
        orderListStatus = state;
        loadPage = 1;
        // Needed after finishLoadMoreWithNoMoreData, which otherwise keeps load-more disabled for
        // the new list.
        orderListRefreshLayout.resetNoMoreData();  //允许加载data
        String content = searchEdit.getText().toString();
        Logger.e("搜索内容：" +content+ "   开始时间：" +startTime+"   结束时间："+endTime+"  订单状态"+orderListStatus);
        getOrdersData(content, startTime,endTime, true);
    }

    // 确认收货
    private void confirmReciverGoods(UserOrderInfoBean userOrderInfoBean) {
        // Asks the user to confirm, then tells the server the order was received and updates the
        // list in place instead of reloading it.
        AlertDialog confirmAlert = new AlertDialog.Builder(mContext).create();
        confirmAlert.setMessage("您确定收到商品了吗？");
        confirmAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //什么都不用处理
            }
        });
        confirmAlert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // The order id and the app's basic company id go with the receipt request.
                HttpDataRequest.orderConfirmReceipt(userOrderInfoBean.getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int totalNumPages) {

                        JsonResultData datas = JSON.parseObject(data, JsonResultData.class);
                        if (datas.getState() == 1) {//确认成功后刷新订单列表
                            // The iterator lets an order be removed during the loop without
                            // ConcurrentModificationException; matching orders become finish and
                            // are removed only under the waitConfirm tab, where finished orders no
                            // longer belong.
                            if (userOrderInfoList.size() > 0) {
                                Iterator<UserOrderInfoBean> iter = userOrderInfoList.iterator();
                                while (iter.hasNext()) {
                                    UserOrderInfoBean uobean = iter.next();
                                    if (uobean.getId() == userOrderInfoBean.getId()) {
                                        uobean.setStatus("finish");
                                        //更新列表---只有在待确认里显示时，才删除，否则不删除
                                        if (orderListStatus.equals("waitConfirm")) {
                                            iter.remove();
                                        }
                                    }
                                }
                                orderAdapter.notifyDataSetChanged();
                            }
                            //刷新用户信息
                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String data, int totalNumPages) {
                                    JsonResultData result = JSON.parseObject(data, JsonResultData.class);
                                    if (result.getState() == 1) {
                                        UserBean userBean = JSON.parseObject(result.getData(), UserBean.class);
                                        app.setUserInfo(userBean);//更新用户信息
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int totalNumPages) {

                                }
                            });

                        } else {
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int totalNumPages) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        //处理异常
                        Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        confirmAlert.show();
    }



    /**
     * 展示日期选择器
     */
    public void showDatePicker(int year,int month,int day){

        // Opens a date dialog on the given year, zero-based month and day; the chosen date, set to
        // midnight, goes into startTime or endTime by reflashtime_flag and is also shown in the
        // matching text view.
        MyDatePickerDialog pickerDialog = new MyDatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new MyDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                //  设置日期选择器
                Calendar c = Calendar.getInstance();
                c.set(year,month,dayOfMonth,0,0,0);
                if(reflashtime_flag == REFLASHTIME_START){
                    startTime = dateFormat.format(c.getTime());
                    start_timeTv.setText(startTime);
                }else if(reflashtime_flag == REFLASHTIME_END){
                    endTime = dateFormat.format(c.getTime());
                    end_timeTv.setText(endTime);
                }

            }
        }, year, month, day);
        //最小时间为管理员的 birthday 日期
        String jointime = app.getAdminBean().getBirthday();
        try {
            Date mindate = dateFormat.parse(jointime);
            pickerDialog.setMinDate(mindate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown first, and its window width is then set to the display's width in
        // pixels so it spans the screen.
        pickerDialog.myShow();

        //主要是给DatePickerDialog设置宽度
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams pickerDialogWindowmParams = pickerDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        pickerDialogWindowmParams.width = d.getWidth(); // 宽度设置为屏幕

        pickerDialog.getWindow().setAttributes(pickerDialogWindowmParams);

    }


    /**
     * Unregisters what initView registered, so no event reaches the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*
  更新数据源
  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderList(EventOfUpdateOrderList event) {
        // EventBus calls this on the main thread, and it reloads page 1 under the current status,
        // keyword and range.
        updateList(orderListStatus);
    }


}
