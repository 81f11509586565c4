/*
 * Shows the orders that match a search and lets the user act on each of them. initData reads the
 * search text, user and bussinessType from the fragment arguments, shows the text in the header
 * and calls searchOrder, which fills the single list the adapter renders. Adapter callbacks
 * cancel, pay, bargain, buy again or confirm receipt; cancel and confirm change status on entries
 * of that same list and redraw, with no second search. initView must run before initData, because
 * initData writes to the header view and searchOrder uses the views and host activity that
 * initView sets up.
 */
package com.syderen.drugshop.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.adapter.ItemOrderAdapter;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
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
    private LinearLayout order_emptyLy;
    private ItemOrderAdapter orderAdapter;
    /**
     * The adapter is built on this exact instance, so searchOrder clears and refills it instead of
     * assigning a new list; a new list would leave the adapter showing stale rows.
     */
    List<UserOrderInfoBean> userOrderInfoBeanList = new ArrayList<>();

    private SearchViewManageActivity mainActivity;
    /**
     * Set only in initData from the arguments; it stays null until then, and searchOrder and
     * goBuyAgain read its ids.
     */
    UserBean user;
    /**
     * Arrives as a fragment argument and is sent with the search and buy-again requests; in
     * goBuyAgain, 0 opens the shopping cart, and any other value only shows a toast.
     */
    int bussinessType;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.searchorderlist_layout;
    }

    private void initListener() {
        searchorder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchorder_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the search title screen with the current text, the order search type,
                // and the same user and bussinessType, so a new search keeps this context; the (0,
                // 0) transition turns off the animation.
                SearchTitleActivity.actionStart(mainActivity, searchOrder_searchcontent.getText().toString(),
                        SearchConstant.SEARCHTYPE_ORDER, user, bussinessType);
                mainActivity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        // The cast means this fragment only works inside SearchViewManageActivity; any other host
        // throws ClassCastException here.
        mainActivity = (SearchViewManageActivity) getActivity();

        searchorder_back = rootView.findViewById(R.id.searchorder_back);
        delsearchorder = rootView.findViewById(R.id.delsearchorder);
        searchOrder_searchcontent = rootView.findViewById(R.id.searchOrder_searchcontent);
        searchorder_Ly = rootView.findViewById(R.id.searchorder_Ly);

        orderListRv = (RecyclerView) rootView.findViewById(R.id.search_orderListRV);
        order_emptyLy = rootView.findViewById(R.id.order_emptyLy);
        // Stays hidden until a search returns no orders.
        order_emptyLy.setVisibility(View.GONE);

        orderAdapter = new ItemOrderAdapter(mContext, userOrderInfoBeanList);
        // The default of 1 applies unless the app config has orderListShowType. That value must be
        // a String holding an integer, for example "2" gives 2; any other text throws
        // NumberFormatException.
        int showType =1;
        if(app.getAppConfigMapList().containsKey("orderListShowType")){
            showType = Integer.parseInt((String) app.getAppConfigMapList().get("orderListShowType"));
        }
        orderAdapter.setShowType(showType);
        orderAdapter.setOrderClickListener(new ItemOrderAdapter.IOrderClickListener() {
            @Override
            public void orderItemRefundClick(OrderItemBean orderItemBean) {

            }

            @Override
            public void itemOrderItemClick(UserOrderInfoBean orderInfo) {
                // Passes app.getUserInfo() rather than the user field read from the arguments.
                OrderManageActivity.actionStartOrderDetail(mainActivity, orderInfo, app.getUserInfo(), 0, "搜索订单页面点击订单到详情界面");
            }

            @Override
            public void orderCompanyNameClick(TbAdminBean admin) {

            }

            @Override
            public void orderBargain(UserOrderInfoBean userOrderInfo) {
                Intent orderBargainIntent = new Intent(mainActivity, OrderBargainActivity.class);
                orderBargainIntent.putExtra("userOrderInfo", userOrderInfo);
                orderBargainIntent.putExtra("orderDetailShow", false);
                startActivity(orderBargainIntent);
                mainActivity.overridePendingTransition(0, 0);
            }

            @Override
            public void buyAgain(UserOrderInfoBean orderInfo) {
                goBuyAgain(orderInfo);
            }

            @Override
            public void orderCancel(UserOrderInfoBean orderInfo) {
                HttpDataRequest.orderCancel(orderInfo, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String respString, int code) {
                        JsonResultData orderCancelReturn = JSON.parseObject(respString, JsonResultData.class);
                        // A state of 1 means the server cancelled the order. Only the local entry
                        // is marked "payCancel" and redrawn; otherwise the server's error message
                        // is shown.
                        if (orderCancelReturn.getState() == 1) {
                            orderInfo.setStatus("payCancel");
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, orderCancelReturn.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderPay(UserOrderInfoBean orderInfo) {
                HttpDataRequest.checkOrderBargain(orderInfo.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String respString, int code) {
                        JsonResultData orderBargainCheckReturn = JSON.parseObject(respString, JsonResultData.class);
                        // A data value of the string "0" makes the user confirm before paying the
                        // original price. Any other value, null included, goes straight to
                        // payment.
                        if ("0".equals(orderBargainCheckReturn.getData())) {
                            AlertDialog.Builder alterDialog = new AlertDialog.Builder(mContext);
                            alterDialog.setTitle("议价订单提醒");
                            alterDialog.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Payment takes a list, so the single order is wrapped with
                                    // its own total; the same call is repeated in the else branch.
                                    List<UserOrderInfoBean> orderlist = new ArrayList<>();
                                    orderlist.add(orderInfo);
                                    OrderPayManageActivity.actionStart_Pay(mainActivity, orderlist, app.getUserInfo(),
                                            0, orderInfo.getTotal(), false);
                                }
                            });
                            alterDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alterDialog.show();
                        } else {
                            List<UserOrderInfoBean> orderlist = new ArrayList<>();
                            orderlist.add(orderInfo);
                            OrderPayManageActivity.actionStart_Pay(mainActivity, orderlist, app.getUserInfo(),
                                    0, orderInfo.getTotal(), false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderConfirm(UserOrderInfoBean orderInfo) {
                confirmReciverGoods(orderInfo);
            }
        });
        orderAdapter.setShowOrderBtn(true);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        orderListRv.setLayoutManager(layoutmanager);
        orderListRv.setAdapter(orderAdapter);

        initListener();

    }

    /**
     * 购买此订单商品
     */
    private void goBuyAgain(UserOrderInfoBean order) {
        // A null order returns before the loading dialog opens, so nothing needs closing.
        if (order == null)
            return;
        // Copies the order's items into a new list that is sent to the cart request.
        List<OrderItemBean> orderItemBeanList = new ArrayList<>();
        for (OrderItemBean item : order.getOrderItems()) {
            orderItemBeanList.add(item);
        }
        // This dialog is closed in both callbacks below: at the end of success, and in error.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(orderItemBeanList, user.getId(), bussinessType,
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String respString, int code) {
                        JsonResultData resultData = JSON.parseObject(respString, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            // If data is null, no toast appears; the loading dialog still closes
                            // at the end.
                            if (resultData.getData() != null) {
                                List<OrderItemBean> orderItemList = JSON.parseArray(resultData.getData(), OrderItemBean.class);
                                // An empty returned list means none of the items could be added,
                                // so the user is told they are out of stock or removed from sale.
                                if (orderItemList.size() > 0) {
                                    if(bussinessType==0){
                                        Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                        ProductManageActivity.actionStartToShopcart(mainActivity, orderItemList);
                                    }else{
                                        Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void initData() {
        // Without arguments nothing is searched, and user and bussinessType keep their defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String searchTableString = bundle.getString("searchContent");
            user=(UserBean) bundle.getSerializable("user");
            bussinessType= bundle.getInt("bussinessType");
            searchOrder_searchcontent.setText(searchTableString);
            // Starts the search at once with the values just read, so the list loads as soon as
            // the fragment has its data.
            searchOrder(user, bussinessType, searchTableString);
        }

    }

    private void searchOrder(UserBean user, int orderBussinessType, String searchTableString) {
        // The user must be non-null here; both its id and company id are sent with the search
        // text.
        int customerId = user.getId();
        int companyId = user.getCompanyid();
        LoadingDialogUtil.getInstance().showLoadingDialog(mainActivity, R.drawable.loading);
        HttpDataRequest.searchOrder(searchTableString, customerId, companyId, orderBussinessType,
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String respString, int code) {
                        JsonResultData jsonResultData = JSON.parseObject(respString, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            // The list is cleared only when state is 1, so a failed response keeps
                            // the previous results on screen.
                            userOrderInfoBeanList.clear();
                            List<UserOrderInfoBean> userOrderInfoBeans = JSON.parseArray(jsonResultData.getData(), UserOrderInfoBean.class);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            // A null or empty result hides the list and shows the empty layout.
                            // For example, 3 orders show the list with 3 rows, while 0 orders show
                            // only the empty layout.
                            if (userOrderInfoBeans != null && userOrderInfoBeans.size() > 0) {
                                orderListRv.setVisibility(View.VISIBLE);
                                order_emptyLy.setVisibility(View.GONE);
                                // Fills the instance the adapter already holds, then asks it to
                                // redraw.
                                userOrderInfoBeanList.addAll(userOrderInfoBeans);
                                orderAdapter.notifyDataSetChanged();
                            } else {
                                orderListRv.setVisibility(View.GONE);
                                order_emptyLy.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A non-1 state only closes the dialog. No toast is shown, and the old
                            // rows stay.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mainActivity, "链接服务器出错", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 确认收货
     */
    private void confirmReciverGoods(UserOrderInfoBean order) {
        // The dialog is built first with both buttons; the request runs only from the positive
        // button.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage("您确定收到商品了吗？");
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog appears only after the user confirms, and it closes in both
                // callbacks of the receipt request.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.orderConfirmReceipt(order.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String respString, int code) {
                        JsonResultData resultData = JSON.parseObject(respString, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            // Every loaded entry with the confirmed order's id is marked "finish"
                            // locally instead of searching again.
                            if (userOrderInfoBeanList.size() > 0) {
                                for (UserOrderInfoBean userOrderInfoBean : userOrderInfoBeanList) {
                                    if (userOrderInfoBean.getId() == order.getId()) {
                                        userOrderInfoBean.setStatus("finish");
                                    }
                                }
                                orderAdapter.notifyDataSetChanged();
                            }
                            // After a successful receipt, the app's stored user is fetched again
                            // from the server. It is replaced only when that call returns state 1;
                            // errors are ignored.
                            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String respString, int code) {
                                    JsonResultData thisResultData = JSON.parseObject(respString, JsonResultData.class);
                                    if (thisResultData.getState() == 1) {
                                        UserBean userData = JSON.parseObject(thisResultData.getData(), UserBean.class);
                                        app.setUserInfo(userData);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int code) {

                                }
                            });
                        } else {
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                        }
                        // Closes right after the receipt result, without waiting for the user
                        // refresh started above.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }

                    @Override
                    public void error(Call call, Exception e, int code) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }
}
