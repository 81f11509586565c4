/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list with status tabs, a
 * right-side filter drawer (keyword, preset month ranges or picked dates) and per-order actions:
 * cancel, pay, bargain, buy again and confirm receipt. The status tab value, page number, date
 * range strings and keyword field are shared state that every fetch reads. Tab clicks,
 * pull-to-refresh and the EventBus update event go through updateList, which resets to page 1
 * before calling getOrdersData; load-more instead advances the page. initView looks up the views
 * and attaches the listeners, and initData depends on those views when it builds the adapter, the
 * refresh layout and the first load. The event subscription made in initView is released in
 * onDestroy.
 */
package com.app.shenhao.screen.home;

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
import com.app.shenhao.screen.order.OrderManageActivity;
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
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserOrderListFragment extends BaseFragment {
    /**
     * Set by casting the host activity in initView, and used as the launching context for every
     * screen this fragment opens.
     */
    MainActivity mainActivity;
    private ImageView order_back;
    private EditText search_order;
    private RadioGroup order_radioBtn;
    private RadioButton all_rb,waitPay_rb,waitDelivery_rb,waitConfirm_rb;
    private RecyclerView orderlistRV;
    private LinearLayout order_empty;
    LinearLayout shaixuanLy;
    SmartRefreshLayout orderListRefreshLayout;
    DrawerLayout drawerLayout;

    private EditText searchEdit;
    private ImageView delText;
    RadioButton onemonth,threemonth,sixmonth;
    TextView start_timeTv,end_timeTv,resetBtn,sureBtn;

    /**
     * The adapter is built on this same list, so each change here must be followed by a notify
     * call. A page-1 load clears and refills it, a later page appends to it, and confirming
     * receipt edits or removes rows in place.
     */
    private List<UserOrderInfoBean> userOrderInfoList = new ArrayList<>();
    private ItemOrderAdapter orderAdapter;
    /**
     * This value goes out as the status filter on every request. Each tab handler compares against
     * it so that tapping the tab already selected does nothing. It starts as null, which matches
     * none of the tab values, so the first tap always loads.
     */
    private String orderListStatus = null;//用来区分到底是全部，待支付，待收货，待发货订单列表
    /**
     * One-based page number sent with each request. updateList and the drawer's confirm button
     * reset it to 1, and load-more increments it. A failed request steps it back by one, so the
     * next scroll asks for the same page again.
     */
    private int loadPage = 1;

    /**
     * One pattern serves both directions: it formats the range sent to the server and parses dates
     * back from the two text views and from the admin bean's birthday field.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * A preset range button can set these without showing them in the text views. An empty string
     * means that end of the range is unbounded.
     */
    String startTime = "";//yyyy-MM-dd
    String endTime = "";//yyyy-MM-dd

    private final int REFLASHTIME_START = 1;//刷新搜索开始时间
    private final int REFLASHTIME_END = 2;//刷新搜索结束时间
    /**
     * The start and end text views set this before opening the picker, and onDateSet reads it to
     * decide which field receives the chosen date.
     */
    private int reflashtime_flag = REFLASHTIME_START;//区分刷新是给开始时间还是结束时间
    @Override
    protected int getLayoutViewResourseId(){
        return R.layout.userorderlist_layout;
    }

    @Override
    public void initView(View v) {
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
        // The isRegistered check keeps a second initView call from registering again, which
        // EventBus would reject by throwing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        order_back = v.findViewById(R.id.order_back);
        order_back.setVisibility(View.GONE);
        search_order = v.findViewById(R.id.search_order);

        order_radioBtn = v.findViewById(R.id.order_radioBtn);
        all_rb = v.findViewById(R.id.all_rb);
        waitPay_rb = v.findViewById(R.id.waitPay_rb);
        waitDelivery_rb = v.findViewById(R.id.waitDelivery_rb);
        waitConfirm_rb = v.findViewById(R.id.waitConfirm_rb);
        orderListRefreshLayout = v.findViewById(R.id.orderListRefreshLayout);
        orderlistRV = v.findViewById(R.id.orderListRV);
        order_empty = v.findViewById(R.id.order_empty);
        // The empty-state view stays hidden until a page-1 load comes back with no orders.
        order_empty.setVisibility(View.GONE);
        shaixuanLy = v.findViewById(R.id.shaixuanLy);
        drawerLayout =  v.findViewById(R.id.drawerLy);

        searchEdit = v.findViewById(R.id.searchEdit);
        delText = v.findViewById(R.id.delText);
        // The clear button only appears once the search field has text, as the TextWatcher below
        // handles.
        delText.setVisibility(View.GONE);
        onemonth = v.findViewById(R.id.onemonth);
        threemonth = v.findViewById(R.id.threemonth);
        sixmonth = v.findViewById(R.id.sixmonth);
        start_timeTv = v.findViewById(R.id.start_timeTv);
        end_timeTv = v.findViewById(R.id.end_timeTv);
        resetBtn = v.findViewById(R.id.resetBtn);
        sureBtn = v.findViewById(R.id.sureBtn);

        // This must run after every lookup above, because the listeners it attaches dereference
        // these fields.
        btnClickListener();
    }

    private void btnClickListener(){
        //显示筛选界面
        shaixuanLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the right edge, and the confirm button closes it from the
                // same edge.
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
                // The keyword search runs in a separate activity tagged "search_order". Nothing
                // here reads a result back from it.
                SearchTitleActivity.actionStart(mainActivity, "", "search_order", app.getUserInfo(), 0);
            }
        });
        //按订单状态分类
        all_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: orderListStatus is null before the first load, so tapping "all" passes
                // the check and loads with "". A second tap on "all" returns here without a
                // request.
                if(orderListStatus != null && orderListStatus.equals(""))
                    return;
                updateList("");
            }
        });
        waitPay_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderListStatus != null && orderListStatus.equals("waitPay"))
                    return;
                updateList("waitPay");
            }
        });
        waitDelivery_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderListStatus != null && orderListStatus.equals("waitDelivery"))
                    return;
                updateList("waitDelivery");
            }
        });
        waitConfirm_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderListStatus != null && orderListStatus.equals("waitConfirm"))
                    return;
                updateList("waitConfirm");
            }
        });
        //----------------------------------以下为更多筛选条件------------------------------------------
        //当输入内容时,edittext右侧出现"取消搜索"按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, not the text length. Any
                // insertion shows the clear button and emptying the field hides it.
                if(count > 0) {
                    if(delText.getVisibility() != View.VISIBLE){
                        delText.setVisibility(View.VISIBLE);
                    }
                }
                if(s.length() == 0) {
                    if(delText.getVisibility() != View.GONE){
                        delText.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with a zero length, which hides the clear
                // button.
                searchEdit.setText("");
            }
        });
        //筛选框时间条件选择响应
        onemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual text views are cleared so they don't contradict the preset. The
                // confirm button keeps the preset's computed bounds because a preset is checked.
                start_timeTv.setText("");
                end_timeTv.setText("");
                Calendar cal = Calendar.getInstance();
                // The end bound is today's date, and the format drops the time of day.
                // Calendar.add then moves the month back, and a day-of-month that doesn't exist in
                // the target month is clamped to that month's last day.
                endTime = dateFormat.format(cal.getTime());
                cal.add(Calendar.MONTH,-1);
                startTime = dateFormat.format(cal.getTime());
            }
        });
        threemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_timeTv.setText("");
                end_timeTv.setText("");
                Calendar cal = Calendar.getInstance();
                endTime = dateFormat.format(cal.getTime());
                cal.add(Calendar.MONTH,-3);
                startTime = dateFormat.format(cal.getTime());
            }
        });
        sixmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_timeTv.setText("");
                end_timeTv.setText("");
                Calendar cal = Calendar.getInstance();
                endTime = dateFormat.format(cal.getTime());
                cal.add(Calendar.MONTH,-6);
                startTime = dateFormat.format(cal.getTime());
            }
        });
        //手动选择开始时间
        start_timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presets are unchecked so the confirm button treats the text views as the
                // source of the range, clearing any bound whose view is still empty.
                onemonth.setChecked(false);
                threemonth.setChecked(false);
                sixmonth.setChecked(false);
                reflashtime_flag = REFLASHTIME_START;
                int year,month,day;
                Calendar calendar = Calendar.getInstance();
                String startTimeStr = start_timeTv.getText().toString();
                // The picker opens on the date already shown. If the view is empty, or the text
                // fails to parse, the calendar is left untouched and the picker opens on today.
                if(!TextUtils.isEmpty(startTimeStr)){
                    try{
                        calendar.setTime(dateFormat.parse(startTimeStr));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                showDatePicker(year, month, day);
            }
        });
        //手动选择结束时间
        end_timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onemonth.setChecked(false);
                threemonth.setChecked(false);
                sixmonth.setChecked(false);
                // Same flow as the start view, but the flag routes the picked date to endTime and
                // end_timeTv.
                reflashtime_flag = REFLASHTIME_END;
                int year,month,day;
                Calendar calendar = Calendar.getInstance();
                String startTimeStr = end_timeTv.getText().toString();
                if(!TextUtils.isEmpty(startTimeStr)){
                    try{
                        calendar.setTime(dateFormat.parse(startTimeStr));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                showDatePicker(year, month, day);
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the keyword, the presets and both bounds, but it sends no request.
                // The list keeps its current contents until the confirm button is pressed.
                searchEdit.setText("");
                delText.setVisibility(View.GONE);
                onemonth.setChecked(false);
                threemonth.setChecked(false);
                sixmonth.setChecked(false);
                start_timeTv.setText("");
                end_timeTv.setText("");
                startTime = "";
                endTime = "";
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchEdit.getText().toString();
                // Trace: tap the three-month preset (endTime becomes today), then pick a start
                // date manually. This unchecks the presets and sets only startTime. Because
                // end_timeTv is still empty, endTime is cleared here, so the search runs from the
                // picked start date with no end bound.
                if(!onemonth.isChecked() && !threemonth.isChecked() && !sixmonth.isChecked()){
                    if(TextUtils.isEmpty(start_timeTv.getText())){
                        startTime = "";
                    }
                    if(TextUtils.isEmpty(end_timeTv.getText())){
                        endTime = "";
                    }
                }
                Logger.e("搜索内容："+keyword+"   开始时间："+startTime+"   结束时间："+endTime+"  订单状态"+ orderListStatus);
                // Resetting to page 1 makes the success handler replace the list instead of
                // appending to it.
                loadPage = 1;
                getOrdersData(keyword,startTime,endTime,true);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter receives the field list itself, so the notify calls in the fetch handlers
        // refresh exactly what is shown.
        orderAdapter = new ItemOrderAdapter(mContext, userOrderInfoList);
        int showType = ItemOrderAdapter.ORDER_NOMAL_SHOW;
        // An "orderListShowType" entry in the app config replaces the default display mode. The
        // value must be a numeric string, or parseInt throws.
        if(app.getAppConfigMapList().containsKey("orderListShowType")){
            showType = Integer.parseInt(app.getAppConfigMapList().get("orderListShowType"));
        }
        orderAdapter.setShowType(showType);
        orderAdapter.setOrderClickListener(new ItemOrderAdapter.IOrderClickListener() {
            @Override
            public void orderCompanyNameClick(TbAdminBean adminBean) {

            }
            @Override
            public void itemOrderItemClick(UserOrderInfoBean bean) {
                OrderManageActivity.actionStartOrderDetail(mainActivity, bean, app.getUserInfo(), 0, "订单列表界面来到订单详情");
            }

            @Override
            public void orderItemRefundClick(OrderItemBean orderItemBean) {

            }

            @Override
            public void orderBargain(UserOrderInfoBean userOrderInfo) {
                Intent intent = new Intent(mainActivity,OrderBargainActivity.class);
                intent.putExtra("userOrderInfo",userOrderInfo);
                intent.putExtra("orderDetailShow",false);
                startActivity(intent);
                // Passing zero for both animations shows the bargain screen with no transition.
                mainActivity.overridePendingTransition(0, 0);
            }

            @Override
            public void buyAgain(UserOrderInfoBean bean) {
                goBuyAgain(bean);
            }

            @Override
            public void orderCancel(UserOrderInfoBean orderInfo) {
                // On state 1 the row stays in the list but is marked "payCancel" and redrawn. If
                // the response carries data, that data is parsed as the updated user and stored on
                // the app. Any other state shows the server's error message.
                HttpDataRequest.orderCancel(app.getUserInfo().getId(), orderInfo, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String responseMsg, int code) {
                        JsonResultData jsonResultData = JSON.parseObject(responseMsg,JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            orderInfo.setStatus("payCancel");
                            orderAdapter.notifyDataSetChanged();
                            if(!TextUtils.isEmpty(jsonResultData.getData())){
                                UserBean bean = JSON.parseObject(jsonResultData.getData(),UserBean.class);
                                app.setUserInfo(bean);
                            }
                        }else {
                            Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        Toast.makeText(mContext,"订单操作失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderPay(UserOrderInfoBean orderInfo) {
                // Before any payment, the server is asked for the order's bargain status. "0" asks
                // the user to confirm paying the original price. Any other data value opens
                // payment directly, and a non-success state only shows the error.
                HttpDataRequest.checkOrderBargain(orderInfo.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String responseMsg, int code) {
                        JsonResultData response = JSON.parseObject(responseMsg, JsonResultData.class);
                        if(response.getState() != 1){
                            Toast.makeText(mContext, response.getErrmsg(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        String bargainStatus = response.getData();
                        if("0".equals(bargainStatus)){//正在申请议价单
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                            dialog.setTitle("议价订单提醒");
                            dialog.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<UserOrderInfoBean> orders = new ArrayList<>();
                                    orders.add(orderInfo);
                                    // The payment screen takes a list, so the single order is
                                    // wrapped in one, along with the order's own total.
                                    OrderPayManageActivity.actionStart_Pay(mainActivity,orders, app.getUserInfo(), 0,orderInfo.getTotal(),false);
                                }
                            });
                            dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            dialog.show();
                        }else {//不是申请议价单
                            List<UserOrderInfoBean> orders = new ArrayList<>();
                            orders.add(orderInfo);
                            OrderPayManageActivity.actionStart_Pay(mainActivity,orders, app.getUserInfo(), 0,orderInfo.getTotal(),false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void orderConfirm(UserOrderInfoBean orderInfo) {
                confirmReciverGoods(orderInfo);
            }

        });
        // Hands the adapter the activity, the user and the constant 0 used with other requests
        // here, so that its own buttons can start screens.
        orderAdapter.setOrderData(mainActivity,app.getUserInfo(),0);
        orderAdapter.setShowOrderBtn(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderlistRV.setLayoutManager(linearLayoutManager);
        orderlistRV.setAdapter(orderAdapter);

        orderListRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        orderListRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        orderListRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after one second however the request ends. The reload itself
                // goes through updateList with the current tab and filters.
                refreshLayout.finishRefresh(1000);
                updateList(orderListStatus);
            }
        });
        orderListRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request is made, and getOrdersData's failure
                // paths undo this.
                loadPage = loadPage + 1;
                String keyword = searchEdit.getText().toString();
                Logger.e("搜索内容："+keyword+"   开始时间："+startTime+"   结束时间："+endTime+"  订单状态"+ orderListStatus);
                // Load-more reuses the current keyword, range and status without a loading dialog,
                // so the footer spinner is the only feedback.
                getOrdersData(keyword,startTime, endTime, false);
            }
        });
        // The initial tab comes from the "orderStatus" argument. If there are no arguments,
        // nothing loads until the user taps a tab or refreshes.
        Bundle bundle = getArguments();
        if(bundle != null) {
            String orderStatus = bundle.getString("orderStatus");
            // setChecked does not fire the buttons' OnClickListeners, so updateList below is the
            // only load. An unrecognised value checks "all" but is still passed through unchanged
            // as the status filter.
            if(orderStatus.equals("waitPay")){
                waitPay_rb.setChecked(true);
            }else if(orderStatus.equals("waitDelivery")){
                waitDelivery_rb.setChecked(true);
            }else if(orderStatus.equals("waitConfirm")){
                waitConfirm_rb.setChecked(true);
            }else {
                all_rb.setChecked(true);
            }
            updateList(orderStatus);
        }
    }

    //orderStatus  null代表全部订单
    private void getOrdersData(String searchContent,String startDate,String endDate, boolean isShowDialog){
        if(isShowDialog){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // Sends the page, keyword, user id, date bounds, current status and the constant 0. The
        // callback branches on whether this was page 1.
        HttpDataRequest.getOrdersByTime(loadPage, searchContent, app.getUserInfo().getId(),startDate,endDate, orderListStatus, 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseMsg, int code) {
                JsonResultData jsonResultData = JSON.parseObject(responseMsg, JsonResultData.class);
                if(jsonResultData.getState() == 1){
                    List<UserOrderInfoBean> buffer = JSON.parseArray(jsonResultData.getData(),UserOrderInfoBean.class);
                    // Page 1 replaces the list. An empty response shows the empty-state view.
                    if(loadPage == 1){//加载第一页的数据
                        userOrderInfoList.clear();
                        if(buffer.size()<1){
                            orderAdapter.notifyDataSetChanged();
                            order_empty.setVisibility(View.VISIBLE);
                        } else {
                            List<UserOrderInfoBean> middleBuffer = new ArrayList<>();
                            // Orders with an empty item list are dropped, so the list can end up
                            // with fewer rows than the server sent.
                            for (UserOrderInfoBean orderBean : buffer) {
                                if (orderBean.getOrderItems().size() > 0) {
                                    middleBuffer.add(orderBean);
                                }
                            }
                            userOrderInfoList.addAll(middleBuffer);
                            orderAdapter.notifyDataSetChanged();
                            order_empty.setVisibility(View.GONE);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }else {
                        List<UserOrderInfoBean> middleBuffer = new ArrayList<>();
                        if(buffer.size() > 0){
                            // The size is taken before appending so that the insert notice covers
                            // only the new rows. Example: 10 rows shown and 4 of 5 orders kept
                            // gives an insert at position 10 with count 4.
                            int curSize = userOrderInfoList.size();
                            for (UserOrderInfoBean orderBean : buffer) {
                                if (orderBean.getOrderItems().size() > 0) {
                                    middleBuffer.add(orderBean);
                                }
                            }
                            userOrderInfoList.addAll(middleBuffer);
                            orderAdapter.notifyItemRangeInserted(curSize, middleBuffer.size());
                            orderListRefreshLayout.finishLoadMore(true);
                        }else {
                            // An empty later page puts the footer into its no-more-data state.
                            // Only updateList's resetNoMoreData clears it.
                            orderListRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }else {
                    // A non-success state steps a later page back and releases the load-more footer
                    // so it does not stay spinning.
                    if(loadPage > 1){
                        loadPage = loadPage - 1;
                    }
                    orderListRefreshLayout.finishLoadMore(true);
                }
                // The dialog is only closed here if this call opened it. A page-1 load has already
                // closed it above.
                if(isShowDialog){
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }
            @Override
            public void error(Call call, Exception e, int code) {
                if(isShowDialog){
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                // A transport failure rolls back the page like a bad state does, and marks the
                // footer's load as failed.
                if(loadPage > 1){
                    loadPage = loadPage - 1;
                }
                orderListRefreshLayout.finishLoadMore(false);
            }
        });
    }

    private void goBuyAgain(UserOrderInfoBean bean){
        // A null order returns before the loading dialog is shown, so there is no dialog to close.
        if(bean == null)return;
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(bean.getId(), app.getUserInfo().getId(), 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String responseMsg, int code) {
                JsonResultData jsonResultData = JSON.parseObject(responseMsg, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // Null data on a success state shows no message. The dialog is still closed
                    // below.
                    if(jsonResultData.getData() != null){
                        List<OrderItemBean> middleBuffer = JSON.parseArray(jsonResultData.getData(),OrderItemBean.class);
                        // A non-empty list holds the items that went into the cart and is passed
                        // to the cart screen. An empty list means none could be added.
                        if(middleBuffer.size() > 0){
                            Toast.makeText(mContext,"商品已全部加入购物车",Toast.LENGTH_SHORT).show();
                            ProductManageActivity.actionStartToShopcart(mainActivity, middleBuffer);
                        }else {
                            Toast.makeText(mContext,"您需要的商品都没库存或者下架了",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(mContext,"订单操作失败",Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int code) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext,"订单操作失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    //更新订单列表
    //status为null时，代表显示全部的
    private void updateList(String status){
        // With no user loaded, this returns before orderListStatus or the page changes, so the
        // previous tab's state is kept.
        if(app.getUserInfo() == null){
            Toast.makeText(mContext,"用户没有数据",Toast.LENGTH_SHORT).show();
            return;
        }
        orderListStatus = status;
        loadPage = 1;
        // This lets load-more work again after an earlier query reached its last page.
        orderListRefreshLayout.resetNoMoreData();
        String keyword = searchEdit.getText().toString();
        Logger.e("搜索内容："+keyword+"   开始时间："+startTime+"   结束时间："+endTime+"  订单状态"+ orderListStatus);
        getOrdersData(keyword,startTime,endTime, true);
    }

    //提醒用户确认是否已经收货
    private void confirmReciverGoods(UserOrderInfoBean bean){
        // No request is sent until the user confirms. "Cancel" only closes the dialog.
        AlertDialog builder = new AlertDialog.Builder(mContext).create();
        builder.setMessage("您确定收到商品了吗？");
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.orderConfirmReceipt(bean.getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String responseMsg, int code) {
                        JsonResultData jsonResultData = JSON.parseObject(responseMsg, JsonResultData.class);
                        if(jsonResultData.getState() == 1){
                            // Each row whose id matches is marked "finish". On the waitConfirm tab
                            // it is also removed, since it no longer has that status.
                            // Iterator.remove avoids a ConcurrentModificationException during the
                            // loop.
                            if(userOrderInfoList.size() > 0){
                                Iterator iterator = userOrderInfoList.iterator();
                                while (iterator.hasNext()) {
                                    UserOrderInfoBean orderBean = (UserOrderInfoBean) iterator.next();
                                    if(orderBean.getId() == bean.getId()){
                                        orderBean.setStatus("finish");
                                        if("waitConfirm".equals(orderListStatus)){
                                            iterator.remove();
                                        }
                                    }
                                }
                                orderAdapter.notifyDataSetChanged();
                            }
                            //刷新用户属性
                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String responseMsg, int code) {
                                    JsonResultData jsonResultData = JSON.parseObject(responseMsg, JsonResultData.class);
                                    if (jsonResultData.getState() == 1) {
                                        UserBean user = JSON.parseObject(jsonResultData.getData(), UserBean.class);
                                        app.setUserInfo(user);
                                    }
                                }
                                @Override
                                public void error(Call call, Exception e, int code) {
                                }
                            });
                        }else {
                            Toast.makeText(mContext,"确认收货失败",Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext,"确认收货失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        builder.show();
    }

    public void showDatePicker(int year, int month, int day) {
        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(
                mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new MyDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The time is zeroed, but only the date part matters because the value is
                // formatted straight back through dateFormat.
                calendar.set(year,month,dayOfMonth,0,0,0);
                if(reflashtime_flag == REFLASHTIME_START){//刷新开始时间
                    startTime = dateFormat.format(calendar.getTime());
                    // The picked date goes into both the field sent to the server and the visible
                    // text, which the confirm button checks.
                    start_timeTv.setText(startTime);
                }else if(reflashtime_flag == REFLASHTIME_END){//刷新结束时间
                    endTime = dateFormat.format(calendar.getTime());
                    end_timeTv.setText(endTime);
                }
            }
        }
                , year, month, day);
        //------------------限制事件被选范围
        String dateStr = app.getAdminBean().getBirthday();
        try{
            datePickerDialog.setMinDate(dateFormat.parse(dateStr));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The dialog is shown first and then its window is widened to the full display width.
        datePickerDialog.myShow();
        //-------------------设置dialog宽

        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = datePickerDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        datePickerDialog.getWindow().setAttributes(p);
    }

    /**
     * MAIN delivery runs updateList on the UI thread, since it touches views. Each posted event
     * reloads page 1 with the current tab, keyword and range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderList(EventOfUpdateOrderList eventOfUpdateOrderList){
        updateList(orderListStatus);
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in initView, so the bus stops delivering reload events
        // to a destroyed fragment.
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
