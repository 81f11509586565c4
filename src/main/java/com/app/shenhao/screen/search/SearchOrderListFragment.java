/*
 * Shows the orders that match a search term and lets the user act on each one. initData reads the
 * term, user and business type from the fragment arguments, builds the adapter in initRv, then
 * calls searchOrder, which refills the shared userOrderInfoBeanList from the server and switches
 * between the list and the empty view. Adapter callbacks run the pay, cancel, confirm-receipt,
 * buy-again and bargain actions; cancel and confirm-receipt change statuses in that list in place
 * and refresh the adapter. initData relies on initView having run first, since it writes to a view
 * that initView looks up.
 */
package com.app.shenhao.screen.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemOrderAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.bargain.OrderBargainActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchOrderListFragment extends BaseFragment {

    private ImageView searchorder_back;
    private ImageView delsearchorder;
    private TextView searchOrder_searchcontent;
    private LinearLayout searchorder_Ly;
    private RecyclerView orderListRv;
    private ItemOrderAdapter orderAdapter;
    private LinearLayout order_emptyLy;
    /**
     * Host activity, cast in initView; it is the context for starting other screens and for the
     * loading dialog in searchOrder. Hosting this fragment in any other activity makes that cast
     * throw ClassCastException.
     */
    private SearchViewManageActivity mainActivity;
    /**
     * Set from the fragment arguments in initData; its id and company id scope the search, and its
     * id is sent with the buy-again request.
     */
    UserBean user;
    /**
     * Also read from the arguments and sent with the search and buy-again requests; in buy-again a
     * value of 0 opens the shopping cart, while any other value only shows a message.
     */
    int bussinessType;
    /**
     * The list handed to the adapter in initRv; searchOrder clears and refills it instead of
     * reassigning it, and cancel and confirm-receipt change items in it in place before notifying
     * the adapter.
     */
    List<UserOrderInfoBean> userOrderInfoBeanList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.searchorderlist_layout;
    }

    /**
     * Called at the end of initView, after the views it wires have been looked up.
     */
    private void initListener() {

        searchorder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchorder_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the search title screen with the term currently shown, the order search
                // type, and the same user and business type.
                SearchTitleActivity.actionStart(mainActivity,searchOrder_searchcontent.getText().toString(),
                        SearchConstant.SEARCHTYPE_ORDER,user,bussinessType);
                // Zero animation ids turn off the activity transition, so the switch happens
                // without animation.
                mainActivity.overridePendingTransition(0, 0);
            }
        });

    }

    @Override
    public void initView(View view) {

        mainActivity = (SearchViewManageActivity)getActivity();
        searchorder_back = view.findViewById(R.id.searchorder_back);
        delsearchorder = view.findViewById(R.id.delsearchorder);
        searchOrder_searchcontent = view.findViewById(R.id.searchOrder_searchcontent);
        searchorder_Ly = view.findViewById(R.id.searchorder_Ly);
        orderListRv = view.findViewById(R.id.search_orderListRV);
        order_emptyLy = view.findViewById(R.id.order_emptyLy);
        // The empty view starts hidden; searchOrder shows it only when a successful search returns
        // no orders.
        order_emptyLy.setVisibility(View.GONE);
        initListener();
    }

    /**
     * Builds the adapter over userOrderInfoBeanList and wires its callbacks; initData calls it
     * before searchOrder so that the adapter exists when the results arrive.
     */
    private void initRv(){
        orderAdapter = new ItemOrderAdapter(mContext,userOrderInfoBeanList);
        int showType = ItemOrderAdapter.ORDER_NOMAL_SHOW;//默认显示类型
        // The default show type can be overridden by the config entry orderListShowType, parsed as
        // an int; for example, an entry "1" sets show type 1. A non-numeric entry makes parseInt
        // throw NumberFormatException.
        if(app.getAppConfigMapList().containsKey("orderListShowType")){
            String orderListType = app.getAppConfigMapList().get("orderListShowType");
            showType = Integer.parseInt(orderListType);
        }
        orderAdapter.setShowType(showType);
        orderAdapter.setOrderClickListener(new ItemOrderAdapter.IOrderClickListener() {
            @Override
            public void itemOrderItemClick(UserOrderInfoBean orderInfo) {
                // Uses app.getUserInfo() rather than the user field, and passes a label naming
                // this page as the source of the navigation.
                OrderManageActivity.actionStartOrderDetail(mainActivity,orderInfo,app.getUserInfo(),0,"搜索订单页面点击订单到详情界面");
            }

            @Override
            public void orderConfirm(UserOrderInfoBean orderInfo) {
                confirmReciverGoods(orderInfo);
            }

            @Override
            public void orderCompanyNameClick(TbAdminBean company) {

            }

            @Override
            public void buyAgain(UserOrderInfoBean orderInfo) {
                goBuyAgain(orderInfo);
            }

            @Override
            public void orderPay(UserOrderInfoBean orderInfo) {

                // Checks with the server for a pending bargain before paying. A state other than 1
                // shows the server's error. Data "0" asks the user to confirm paying the original
                // price while the bargain waits for merchant review. Any other data goes straight
                // to payment.
                HttpDataRequest.checkOrderBargain(orderInfo.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {
                        JsonResultData jsondata = JSON.parseObject(result, JsonResultData.class);
                        if(jsondata.getState() != 1){
                            Toast.makeText(mContext, jsondata.getErrmsg(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if("0".equals(jsondata.getData())){
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("议价订单提醒");
                            builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A one-item list, because the payment screen takes a list of
                                    // orders; it shadows the field of the same name, so the list
                                    // on screen is untouched.
                                    List<UserOrderInfoBean> userOrderInfoBeanList = new ArrayList<>();
                                    userOrderInfoBeanList.add(orderInfo);
                                    OrderPayManageActivity.actionStart_Pay(mainActivity,userOrderInfoBeanList,app.getUserInfo(),0,
                                            orderInfo.getTotal(),false);
                                }
                            }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        }else{
                            // Same one-order list as in the dialog branch, built here without
                            // asking the user first.
                            List<UserOrderInfoBean> userOrderInfoBeanList = new ArrayList<>();
                            userOrderInfoBeanList.add(orderInfo);
                            OrderPayManageActivity.actionStart_Pay(mainActivity,userOrderInfoBeanList,
                                    app.getUserInfo(),0, orderInfo.getTotal(),false);

                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderCancel(UserOrderInfoBean orderInfo) {

                // On state 1, non-empty data holds the refreshed user and replaces the local copy.
                // The order is marked "payCancel" in place, with no new search. Network errors
                // show a message.
                HttpDataRequest.orderCancel(app.getUserInfo().getId(), orderInfo, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {

                        JsonResultData jsondata = JSON.parseObject(result,JsonResultData.class);
                        int state = jsondata.getState();
                        if(state == 1){
                            // isEmpty is true for both null and empty data, so a success that
                            // carries no user body keeps the current user.
                            if(!TextUtils.isEmpty(jsondata.getData())){
                                UserBean userinfo = JSON.parseObject(jsondata.getData(),UserBean.class);
                                app.setUserInfo(userinfo);//更新只是本地的用户信息
                            }
                            orderInfo.setStatus("payCancel");
                            orderAdapter.notifyDataSetChanged();
                        }else  {
                            Toast.makeText(mContext, jsondata.getErrmsg(), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderItemRefundClick(OrderItemBean orderItemBean) {

            }
            @Override
            public void orderBargain(UserOrderInfoBean orderInfo) {
                // Hands the order to the bargain screen as an intent extra, which needs
                // UserOrderInfoBean to be Serializable or Parcelable.
                Intent intent = new Intent(mainActivity, OrderBargainActivity.class);
                intent.putExtra("userOrderInfo",orderInfo);
                intent.putExtra("orderDetailShow",false);
                startActivity(intent);
                mainActivity.overridePendingTransition(0, 0);
            }
        });
        orderAdapter.setOrderData(mainActivity,user,bussinessType);
        orderAdapter.setShowOrderBtn(true);
        // The layout manager is set before the adapter is attached, after all the adapter settings
        // above have been applied.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderListRv.setLayoutManager(manager);
        orderListRv.setAdapter(orderAdapter);
    }

    //再次购物
    private void goBuyAgain(UserOrderInfoBean orderInfo){
        // A null order returns before any loading dialog is shown.
        if(orderInfo == null){
            return;
        }
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(orderInfo.getId(), user.getId(), bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {

                JsonResultData jsondata = JSON.parseObject(result,JsonResultData.class);
                int state = jsondata.getState();
                if(state == 1){
                    // With state 1 and null data no message is shown; only the loading dialog
                    // closes.
                    if(jsondata.getData() != null){
                        List<OrderItemBean> list = JSON.parseArray(jsondata.getData(),OrderItemBean.class);
                        if(list.size() > 0){
                            if(bussinessType == 0){
                                Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                ProductManageActivity.actionStartToShopcart(mainActivity,list);
                            }else{
                                Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                        }
                    }

                }else  {
                    Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void initData() {

        Bundle bundle = getArguments();
        if(bundle != null){
            String searchContent = bundle.getString("searchContent");
            user = (UserBean) bundle.getSerializable("user");
            bussinessType = bundle.getInt("bussinessType");
            searchOrder_searchcontent.setText(searchContent);

            // initRv must come first, because the success callback in searchOrder calls
            // orderAdapter.notifyDataSetChanged.
            initRv();
            searchOrder(user,bussinessType,searchContent);

        }
    }

    /**
     * Sends the term with the user's id, the user's company id and the business type. On state 1
     * the list is refilled from the data array: non-empty results show the list, and null or empty
     * results show the empty view. Any other state only closes the loading dialog, so earlier
     * results stay on screen.
     */
    private void searchOrder(UserBean user,int bussinessType,String searchContent) {

        int initiatorid = user.getId();
        int initcompanyid = user.getCompanyid();

        LoadingDialogUtil.getInstance().showLoadingDialog(mainActivity,R.drawable.loading);

        HttpDataRequest.searchOrder(searchContent, initiatorid, initcompanyid, bussinessType, new HttpRequestManage.httpCallback() {

            @Override
            public void success(String result, int id) {

                JsonResultData jsondata = JSON.parseObject(result,JsonResultData.class);
                int state = jsondata.getState();
                if(state == 1){
                    // Cleared first, so a success with no orders leaves the list empty; that
                    // branch hides the list instead of notifying the adapter.
                    userOrderInfoBeanList.clear();
                    //获取的是订单列表
                    List<UserOrderInfoBean> list = JSON.parseArray(jsondata.getData(),UserOrderInfoBean.class);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    if(list!=null && list.size() >0){

                        orderListRv.setVisibility(View.VISIBLE);
                        order_emptyLy.setVisibility(View.GONE);
                        userOrderInfoBeanList.addAll(list);
                        orderAdapter.notifyDataSetChanged();

                    }else{
                        orderListRv.setVisibility(View.GONE);
                        order_emptyLy.setVisibility(View.VISIBLE);
                    }
                }else{
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mainActivity, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //确认收到商品
    private void confirmReciverGoods(UserOrderInfoBean order) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage("您确定收到商品了吗？");
        // Cancel has an empty listener; an AlertDialog dismisses itself when any of its buttons is
        // pressed.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog appears only after the user confirms, not when the prompt
                // opens.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                HttpDataRequest.orderConfirmReceipt(order.getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {

                        JsonResultData jsondata = JSON.parseObject(result,JsonResultData.class);
                        int state = jsondata.getState();
                        if(state == 1){
                            if(userOrderInfoBeanList.size()>0){
                                // Every item whose id matches is marked finished; the loop does
                                // not stop at the first match.
                                for(UserOrderInfoBean order1: userOrderInfoBeanList){
                                    if(order1.getId() == order.getId()){
                                        order1.setStatus("finish");
                                    }
                                }
                                orderAdapter.notifyDataSetChanged();
                            }

                            // Fetches the user again after a successful confirmation. A failure
                            // here is ignored, and the loading dialog closes at the end of the
                            // outer success without waiting for this request.
                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String result, int id) {
                                    JsonResultData jsondata = JSON.parseObject(result,JsonResultData.class);
                                    int state = jsondata.getState();
                                    if(state == 1){
                                        UserBean userinfo = JSON.parseObject(jsondata.getData(),UserBean.class);
                                        app.setUserInfo(userinfo);//更新本地的用户信息
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {
                                }
                            });
                        }else  {
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();

                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        dialog.show();
    }
}
