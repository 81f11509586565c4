/*
 * Shows the action buttons of one order as a list of framed labels and runs the matching order
 * action when a label is tapped. setOrderData must be called before rows are bound or tapped,
 * because convert draws through activity and every action reads order, buyUser, activity or
 * bussinessType. Some actions query the server first and open a payment, invoice or cart screen
 * only from the success callback. Others open a screen straight from the cached order. Cancel and
 * confirm receipt change the shared order's status in place and post EventBus events so that other
 * screens reload.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfUpdateOrder;
import com.app.shenhao.event.EventOfUpdateOrderList;
import com.app.shenhao.screen.bargain.OrderBargainActivity;
import com.app.shenhao.screen.fapiao.InvoiceViewManageActivity;
import com.app.shenhao.screen.order.OrderLogisticsActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ItemFrameButtonAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean.Orderbutton> {

    /**
     * All four fields are set only by setOrderData. The activity is used both to load drawables
     * and to start the screens that clicks open.
     */
    private Activity activity;
    /**
     * The same order object that the caller holds. Cancel and confirm receipt overwrite its
     * status, so the caller sees the change without a reload.
     */
    private UserOrderInfoBean order;
    /**
     * Passed on to the payment and invoice screens. Its id is also compared with the app's current
     * user to decide whether to replace the stored user data.
     */
    private UserBean buyUser;
    /**
     * Passed on unchanged to other screens and requests. In buyAgain, 0 opens the cart screen and
     * any other value only shows a toast.
     */
    private int bussinessType;

    public ItemFrameButtonAdapter(Context context, List<UserOrderInfoBean.Orderbutton> datas) {
        super(context, datas);
    }

    /**
     * Must run before the adapter binds or handles taps. Until then activity is null, which
     * convert needs, and every tap only reports missing order info.
     */
    public void setOrderData(Activity activity, UserOrderInfoBean order, UserBean buyUser, int bussinessType) {
        this.activity = activity;
        this.order = order;
        this.buyUser = buyUser;
        this.bussinessType = bussinessType;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_framebutton;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean.Orderbutton orderbutton, int position) {
        TextView frameTv = (TextView) holder.getView(R.id.frameButtonTv);
        switch (orderbutton) {
            case CONFIRMORDER:
            case WAITSETTLEBILL:
                frameTv.setBackground(activity.getDrawable(R.drawable.frame_select_red));
                frameTv.setTextColor(Color.RED);
                break;
            default:
                frameTv.setBackground(activity.getDrawable(R.drawable.frame_unselect_bg));
                frameTv.setTextColor(Color.BLACK);
                break;
        }
        frameTv.setText(orderbutton.getBtnText());
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean.Orderbutton data, int position) {
        if (order == null) {
            Toast.makeText(mContext, "未获取到订单信息", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (data) {
            case CONFIRMORDER://确认收货
                Logger.d("确认收货");
                confirmReciverGoods();
                break;
            case BUYAGAIN://再来一单
                Logger.d("再来一单");
                buyAgain();
                break;
            case WAITPAY://待支付
                Logger.d("去付款");
                payOrder();
                break;
            case WAITSETTLEBILL://账期结款
                Logger.d("账期结款");
                // Settlement asks the server for the order's current status and amount and pays
                // the fetched total, not the cached order.getTotal().
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.getOrderStatusAndPayMoney(order.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String s, int id) {
                        JsonResultData result = JSON.parseObject(s, JsonResultData.class);
                        if (result.getState() == 1) {
                            UserOrderInfoBean orderInfoBean = JSON.parseObject(result.getData(), UserOrderInfoBean.class);
                            // A fetched total of zero or less is treated as fully refunded: a
                            // toast only, and no payment screen.
                            if (orderInfoBean.getTotal() <= 0) {
                                MyToast.show("订单已全额退款", Toast.LENGTH_LONG);
                            } else {
                                List<UserOrderInfoBean> orderInfoBeanList = new ArrayList<>();
                                orderInfoBeanList.add(orderInfoBean);
                                // The fetched order is wrapped in a one-element list and paid with
                                // its fetched total.
                                OrderPayManageActivity.actionStart_Pay(activity, orderInfoBeanList, buyUser,
                                        bussinessType, orderInfoBean.getTotal(), false);
                            }
                        } else {
                            MyToast.show(result.getErrmsg(), Toast.LENGTH_LONG);
                        }
                        // Closing the dialog here and in error means the loading dialog never
                        // stays open after the reply.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        MyToast.show("网络连接失败，服务器更新中");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            case BARGAINORDER://去议价
            case LOOKBARGAINORDER://查看议价单
                Logger.d("去议价");
                Logger.d("查看议价单");
                // Both bargain buttons open the same screen with the cached order and
                // orderDetailShow set to true. overridePendingTransition(0, 0) turns off the
                // transition animation.
                Intent intent = new Intent(activity, OrderBargainActivity.class);
                intent.putExtra("userOrderInfo", order);
                intent.putExtra("orderDetailShow", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                break;
            case CANCELORDER://取消订单
                Logger.d("取消订单");
                cancelOrder();
                break;
            case APPLYFAPIAO://申请发票
                Logger.d("申请发票");
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // Applying for an invoice also works on a freshly fetched order rather than the
                // cached one.
                HttpDataRequest.getOrderStatusAndPayMoney(order.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String s, int id) {
                        JsonResultData result = JSON.parseObject(s, JsonResultData.class);
                        if (result.getState() == 1) {
                            UserOrderInfoBean orderInfoBean = JSON.parseObject(result.getData(), UserOrderInfoBean.class);
                            if (orderInfoBean.getTotal() <= 0) {
                                MyToast.show("订单已全额退款", Toast.LENGTH_LONG);
                            } else if (orderInfoBean.getErpintoflag() == 0) {
                                InvoiceViewManageActivity.actionStartApply(activity, null, orderInfoBean, buyUser, bussinessType,
                                        true, false);
                            } else {
                                InvoiceViewManageActivity.actionStartApply(activity, null, orderInfoBean, buyUser, bussinessType,
                                        false, false);
                            }
                        } else {
                            MyToast.show(result.getErrmsg(), Toast.LENGTH_LONG);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        MyToast.show("网络连接失败，服务器更新中");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });

                break;
            case LOOKFAPIAO://查看发票
                Logger.d("查看发票");
                // Viewing an invoice and viewing logistics use the cached order and make no
                // request first.
                InvoiceViewManageActivity.actionStartSee(activity, order, buyUser, bussinessType);
                break;
            case SEELOGISTICS://查看物流
                OrderLogisticsActivity.actionStart(activity, order);
                break;
            default:
                break;
        }
    }

    /**
     * Before paying, asks the server about bargaining on this order. A data value of "0" shows a
     * dialog asking whether to pay the original price now. Any other value goes straight to
     * payment. A reply whose state is not 1 only shows its error message.
     */
    private void payOrder() {
        HttpDataRequest.checkOrderBargain(order.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData result = JSON.parseObject(s, JsonResultData.class);
                if (result.getState() != 1) {
                    Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_LONG).show();
                    return;
                }
                // The data is compared as a string. A null or any non-"0" value takes the else
                // branch and pays at once.
                if ("0".equals(result.getData())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("议价订单提醒");
                    builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming builds a reduced order holding only the id, the status
                            // and at most the first five items. For an order of 8 items, items 1 to 5 are
                            // passed. The amount is still order.getTotal(), so dropping items does
                            // not change the sum paid.
                            List<UserOrderInfoBean> orderList = new ArrayList<>();
                            List<OrderItemBean> orderItemList = new ArrayList<>();
                            // Only id, status and items are copied into the new order, so the pay
                            // screen gets no other fields of the original.
                            UserOrderInfoBean userOrderInfoBean = new UserOrderInfoBean();
                            for (OrderItemBean orderItem : order.getOrderItems()) {
                                if (orderItemList.size() < 5)
                                    orderItemList.add(orderItem);
                            }
                            userOrderInfoBean.setId(order.getId());
                            userOrderInfoBean.setStatus(order.getStatus());
                            userOrderInfoBean.setOrderItems(orderItemList);
                            orderList.add(userOrderInfoBean);
                            OrderPayManageActivity.actionStart_Pay(activity, orderList, buyUser,
                                    bussinessType, order.getTotal(), false);
                        }
                    });
                    // Closing does nothing more; the dialog dismisses itself and no payment
                    // starts.
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                } else {
                    List<UserOrderInfoBean> orderList = new ArrayList<>();
                    // Without a pending bargain the full order, with all its items, is paid.
                    orderList.add(order);
                    OrderPayManageActivity.actionStart_Pay(activity, orderList, buyUser,
                            bussinessType, order.getTotal(), false);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Sends the buyer id together with the whole order, and shows no loading dialog. On state
        // 1, non-empty data is read as the buyer's updated user record.
        HttpDataRequest.orderCancel(buyUser.getId(), order, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData data = JSON.parseObject(s, JsonResultData.class);
                if (data.getState() == 1) {
                    if (!TextUtils.isEmpty(data.getData())) {
                        //如果返回用户财务资金数据，更新用户信息
                        if (getApp().getUserInfo().getId() == buyUser.getId()) {
                            UserBean userBean = JSON.parseObject(data.getData(), UserBean.class);
                            getApp().setUserInfo(userBean);
                        }
                    }
                    // The status is set locally before the events are posted, so subscribers that
                    // read this order see "payCancel". The posted event carries a null invoice.
                    order.setStatus("payCancel");
                    EventOfUpdateOrder eventOfUpdateOrder = new EventOfUpdateOrder();
                    eventOfUpdateOrder.invoice = null;
                    EventBus.getDefault().post(eventOfUpdateOrder);
                    //取消订单需要更新订单列表
                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                } else {
                    // On a non-1 state the server's own error message is shown, and the order is
                    // left unchanged.
                    Toast.makeText(mContext, data.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void buyAgain() {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Asks the server to copy this order's items into the cart for buyUser under
        // bussinessType. The reply data is parsed as a list of items.
        HttpDataRequest.addOitemListToCart(order.getId(), buyUser.getId(), bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData data = JSON.parseObject(s, JsonResultData.class);
                if (data.getState() == 1) {
                    // With null data there is no toast; only the loading dialog closes.
                    if (data.getData() != null) {
                        List<OrderItemBean> orderItemBeanList = JSON.parseArray(data.getData(), OrderItemBean.class);
                        // An empty list means no item could be added, reported as out of stock or
                        // removed from sale.
                        if (orderItemBeanList.size() > 0) {
                            // For 0 the cart screen opens with the returned items. Otherwise the
                            // items went to a customer's cart and only a toast is shown.
                            if (bussinessType == 0) {
                                Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                ProductManageActivity.actionStartToShopcart(activity, orderItemBeanList);
                            } else {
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
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmReciverGoods() {
        // Nothing is sent unless the user taps the positive button. The negative button only
        // closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage("您确定收到商品了吗？");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request carries the order id and the app's basic company id.
                HttpDataRequest.orderConfirmReceipt(order.getId(), getApp().getBasicCompanyID(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String s, int id) {
                        JsonResultData data = JSON.parseObject(s, JsonResultData.class);
                        if (data.getState() == 1) {
                            // As in cancelOrder, the status is set locally to "finish" before the
                            // two events are posted.
                            order.setStatus("finish");
                            EventOfUpdateOrder eventOfUpdateOrder = new EventOfUpdateOrder();
                            eventOfUpdateOrder.invoice = null;
                            EventBus.getDefault().post(eventOfUpdateOrder);
                            //确认收货需要更新订单列表
                            EventBus.getDefault().post(new EventOfUpdateOrderList());
                            // The user record is fetched again only when the buyer is the current
                            // user. A failed or non-1 reply to that fetch is ignored, and the old
                            // record stays.
                            if (getApp().getUserInfo().getId() == buyUser.getId()) {
                                //重新获取用户更新资金信息
                                HttpDataRequest.getUser(buyUser.getId(), new HttpRequestManage.httpCallback() {
                                    @Override
                                    public void success(String s, int id) {
                                        JsonResultData data = JSON.parseObject(s, JsonResultData.class);
                                        if (data.getState() == 1) {
                                            UserBean userBean = JSON.parseObject(data.getData(), UserBean.class);
                                            getApp().setUserInfo(userBean);
                                        }
                                    }

                                    @Override
                                    public void error(Call call, Exception e, int id) {

                                    }
                                });
                            }
                        } else {
                            // Both a non-1 state and a network error show the same failure toast
                            // and leave the status unchanged.
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }


}
