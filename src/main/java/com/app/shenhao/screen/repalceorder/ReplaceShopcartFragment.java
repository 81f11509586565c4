/*
 * Shows and edits the cart of one customer, whose UserBean arrives in the fragment arguments, so
 * an order can be placed on that customer's behalf. Each time the fragment becomes visible,
 * updateShopCart reloads productStoreBeanList from the server. Selection, quantity and delete
 * actions then change that shared list and call updateRecyclerView, which reruns statistics and
 * redraws the adapter. statistics totals the chosen lines locally and, outside edit mode, asks the
 * server for the final total, the discounts and a full-gift tip. The settle button checks the
 * customer and every chosen line, then opens the order confirmation screen with that list and
 * total.
 */
package com.app.shenhao.screen.repalceorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemShopcartProductAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.Mongolian;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.ShopcartCount;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfBackHome;
import com.app.shenhao.event.EventOfUpdateCartNum;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.popup.OrderDiscountDetailPopup;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be hosted by RepalceOrderActivity, because initView casts getActivity() to it. The cart
 * list and every total below belong to the customer in customerUser.
 */
public class ReplaceShopcartFragment extends BaseFragment {

    /**
     * True while the bottom bar shows the delete button instead of settle. In this mode a line can
     * be checked whatever its stock or price, and statistics makes no server count.
     */
    private boolean editPro = false;
    private EnjoyshopToolBar shopcartToolBar;
    //底部结算栏
    private LinearLayout edit_layout;
    /**
     * pro_del and pro_settle share the bottom bar and are shown one at a time, depending on
     * editPro. seeCountDetail appears only when the server reports a nonzero discount.
     */
    private TextView pro_del,pro_settle,selectNumTv,seeCountDetail;
    private PriceTextView pro_show_price,pro_discount_price;

    private CheckBox ck_all;

    RepalceOrderActivity activity;

    /**
     * Stock flags are read once in initView and passed to every showStock call, so a later config
     * change takes effect only when the view is built again.
     */
    boolean checkStock;
    boolean limitStock;
    /**
     * Stored once in initView, but the checks below call app.getSalePriceType() again each time.
     */
    private int priceType;
    private RecyclerView cardProductsRV;
    ItemShopcartProductAdapter shopcartStoreViewAdapter;
    /**
     * Sum over the chosen lines. statistics first sets the local figure, then replaces it with the
     * server's total money when the count request succeeds. Settle compares it with the minimum
     * amount and passes it to the confirmation screen.
     */
    private float totalPrice = 0;
    /**
     * An int, so adding float quantities truncates: 3 plus a quantity of 2.5 gives 5.
     */
    private int totalCount = 0;
    /**
     * Discount plus coupon total from the last successful count. It decides whether the discount
     * line is shown.
     */
    private float discountPrice = 0;
    /**
     * Handed to the adapter's constructor. Every update here changes it in place (clear, addAll,
     * iterator removal) rather than replacing it, then calls notifyDataSetChanged. The chosen flag
     * on each item is the only record of selection.
     */
    private List<OrderItemBean> productStoreBeanList = new ArrayList<>();
    RelativeLayout card_empty_ly;
    TextView card_empty_go;
    private LinearLayout settle_ly;

    private LinearLayout fullTipLy;
    private TextView fullLabelTv,fullTipTv;
    /**
     * Dimming overlay, shown only while the discount detail popup is open.
     */
    private Mongolian mongolian;
    /**
     * Records whether the last count returned a tip, so the tip bar can be restored after the
     * popup closes.
     */
    private boolean showFullTip;

    /**
     * Built with the no-argument constructor during field setup, so it runs on the looper of the
     * thread that created the fragment. Message 0 means the cart is empty and message 1 means it
     * has lines. Both post EventOfUpdateCartNum after changing the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://没有数据
                    shopcartToolBar.hideRightButtonText();
                    card_empty_ly.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    break;
                case 1://有数据
                    card_empty_ly.setVisibility(View.GONE);
                    // The edit or normal layout is applied again here because a reload can finish
                    // while edit mode is on.
                    if(editPro){
                        shopcartToolBar.setRightButtonText("完成");
                        settle_ly.setVisibility(View.GONE);
                        pro_settle.setVisibility(View.GONE);
                        pro_del.setVisibility(View.VISIBLE);
                    }else{
                        shopcartToolBar.setRightButtonText("编辑");
                        settle_ly.setVisibility(View.VISIBLE);
                        pro_settle.setVisibility(View.VISIBLE);
                        pro_del.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    break;
            }
        }
    };

    /**
     * Set by the add and decrease callbacks before a quantity request, and cleared in each of
     * modifyCartNum's three callbacks, so a second tap while a request is pending is ignored. A
     * typed quantity through OnModifyProductNum neither checks nor sets it.
     */
    private boolean isModifyNum;

    //顾客用户
    UserBean customerUser;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usershopcart_layout;
    }

    @Override
    public void initView(View view) {
        // Throws ClassCastException if any other activity hosts this fragment.
        activity = (RepalceOrderActivity)getActivity();
        checkStock = app.isCheckStock();
        priceType = app.getSalePriceType();
        // True only when the config map has the key and its value parses as true.
        // Boolean.parseBoolean returns false for any other text, so a missing key and a malformed
        // value both give false.
        limitStock = app.getAppConfigMapList().containsKey("limitStock")? Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")) : false;
        shopcartToolBar = (EnjoyshopToolBar) view.findViewById(R.id.shopcart_toolBar);
        shopcartToolBar.setTitle("购物车");
        shopcartToolBar.setTitleTextColor(Color.BLACK);
        shopcartToolBar.setLeftIcon();
        edit_layout = (LinearLayout)view.findViewById(R.id.edit_layout);
        settle_ly = (LinearLayout)view.findViewById(R.id.settle_ly);
        fullTipLy = (LinearLayout)view.findViewById(R.id.fullTipLy);
        fullTipLy.setVisibility(View.GONE);
        fullLabelTv = (TextView)view.findViewById(R.id.fullLabelTv);
        fullTipTv = (TextView)view.findViewById(R.id.fullTipTv);

        mongolian = (Mongolian) view.findViewById(R.id.mongolian);

        cardProductsRV = (RecyclerView) view.findViewById(R.id.shopCartProductsRV);
        cardProductsRV.setVisibility(View.VISIBLE);

        pro_del = (TextView)view.findViewById(R.id.pro_del);
        pro_settle = (TextView)view.findViewById(R.id.pro_settle);
        pro_settle.setText("结算");
        selectNumTv = (TextView)view.findViewById(R.id.selectNumTv);
        selectNumTv.setVisibility(View.GONE);
        pro_show_price = (PriceTextView) view.findViewById(R.id.pro_show_price);
        pro_discount_price = (PriceTextView) view.findViewById(R.id.pro_discount_price);
        // The discount line, the detail link and the selected-count text start hidden. statistics
        // shows them once there is something to report.
        pro_discount_price.setVisibility(View.GONE);
        seeCountDetail = (TextView)view.findViewById(R.id.seeCountDetail);
        seeCountDetail.setVisibility(View.GONE);
        ck_all = (CheckBox)view.findViewById(R.id.ck_all);

        ck_all.setChecked(false);
        settle_ly.setVisibility(View.VISIBLE);
        pro_del.setVisibility(View.GONE);
        pro_show_price.setPriceText(0f);
        card_empty_ly = (RelativeLayout)view.findViewById(R.id.card_empty_ly);
        card_empty_go =(TextView) view.findViewById(R.id.card_empty_go);
        card_empty_go.setVisibility(View.GONE);

        initClickListener();
        // Without a customer in the arguments, the list layout and its adapter are never built.
        Bundle bundle = getArguments();
        if(bundle != null){
            customerUser = (UserBean) bundle.getSerializable("customerUser");
            if(customerUser != null){
                initProductListView();
            }
        }
    }

    /**
     * Wires every tap on the bottom bar, the toolbar and the empty view. It runs after initView
     * has assigned all the view fields, because the listeners read them.
     */
    private void initClickListener() {
        ck_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking selects every line that can be bought. Unchecking clears every chosen
                // line, also when some were skipped for low stock.
                if (((CheckBox) v).isChecked()) {
                    changeAllSelectState(true);
                } else {
                    // allSelect() both logs and counts. Unchecking is skipped when nothing is
                    // chosen, yet the refresh below still runs.
                    Logger.i("allSelect===" + allSelect());
                    if (allSelect() > 0) {
                        changeAllSelectState(false);
                    }
                }
                // The refresh runs in both branches so the totals and the row checkboxes match the
                // chosen flags.
                updateRecyclerView();
            }
        });

        pro_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, each with its own
                // message: the license timeout flag, an audit type other than 1, the card and
                // management due dates, then the account limits.
                if (customerUser.isLicenseTimeout()) {
                    Toast.makeText(mContext, "客户证照已过期，请联系客户更新后再购买！", Toast.LENGTH_LONG).show();
                    return;
                }
                if(customerUser.getAudittype() != 1){
                    Toast.makeText(mContext, "客户资质未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                    return;
                }
                //证照是否有过期的
                if (customerUser != null) {
                    try {
                        // Both due dates parse as yyyy-MM-dd, which gives midnight at the start of
                        // that day in local time. A due date of today therefore already yields a
                        // difference of zero or less and blocks buying: parsed at 00:00 with the
                        // time now 10:00, the difference is negative.
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = new Date();
                        Date cardDate = f.parse(customerUser.getCardduedate());
                        Date manageDate = f.parse(customerUser.getManageduedate());
                        long cardTime = cardDate.getTime() - curDate.getTime();
                        long manageTime = manageDate.getTime() - curDate.getTime();
                        if (cardTime <= 0) {
                            String warning = "";
                            warning += "营业执照已到期，请联系客户更新，现已无法采购！";
                            Toast.makeText(mContext, warning, Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (manageTime <= 0) {
                            String warning = "";
                            warning += "药品经营许可证已到期，请联系客户更新，现已无法采购";
                            Toast.makeText(mContext, warning, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {

                    }

                    //判断客户账款是否已达到上限
                    if (customerUser.getMaxaccount() > 0 && customerUser.getWaitaccount() >= customerUser.getMaxaccount()) {
                        MyToast.show("客户账期支付已达限额，请先去追回账款后再下单");
                        return;
                    }
                    // Payment type 2 is treated as overdue and blocks the order.
                    if (customerUser.getPaymenttype() == 2) {
                        MyToast.show("客户账期支付已逾期，请先去追回账款后再下单");
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                List<OrderItemBean> chooseList = new ArrayList<>();

                // Only lines with the chosen flag set are settled. Lines that changeAllSelectState
                // skipped for stock or price never got the flag.
                for (OrderItemBean itemBean : productStoreBeanList) {
                    if (itemBean.getChosed()) {
                        chooseList.add(itemBean);
                    }
                }

                if (chooseList.size() < 1) {
                    Toast toast =  Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
                    //setGravity方法用于设置Toast显示的位置,相当于xml中的android:gravity属性
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // The limit counts cart lines, not units. With a limit of five, six lines of one
                // unit each fail it.
                if (chooseList.size() > app.getMaxCartBuyNumber()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("单次结算商品不超过" + app.getMaxCartBuyNumber() + "件，请重新选择！").setTitle("勾选商品太多啦").setCancelable(false)
                            .setPositiveButton("知道了",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
                // Uses totalPrice as last set by statistics, which is the server total when the
                // count call succeeded. Example: a minimum of 100 with a total of 80 stops here,
                // and a minimum of 0 skips the check.
                float limitPrice = app.getAdminBean().getMinpayamount();
                if (limitPrice > 0) {
                    if (totalPrice < limitPrice) {
                        MyToast.show("最小购买金额为" + limitPrice);
                        return;
                    }
                }
                List<ProductInfoBean> productInfoBeanList1 = new ArrayList<>();
                List<OrderItemBean> chooseList1 = new ArrayList<>();
                // Each chosen line is checked in turn, and the first failing line ends the whole
                // settle with its name in the message. Nothing is launched until every line
                // passes.
                for(OrderItemBean bean : chooseList){
                    float showStock = bean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock,customerUser.getUseStockRegion(), app.getSalePriceType());
                    ProductInfoBean item = bean.getProduct();
                    float price = item.getDiscountPrice(app.getSalePriceType(),app.getScalenumber()) ;
                    // A price at or below 0.001 counts as no valid price.
                    if (price <= 0.001) {
                        //不允许购买
                        MyToast.show(item.getName() + "商品价格无效,无法购买");
                        return;
                    }
                    float minnumber = bean.getMinnumber();
                    // Price type 1 skips the package-multiple test. For every other type,
                    // CommonUtil.getNum decides using the quantity and the minimum.
                    if (!CommonUtil.getNum(bean.getNumber(), minnumber) && app.getSalePriceType() != 1) {
                        // 当前数量不是最小包装的倍数
                        MyToast.show(item.getName() + "最小包装是" + minnumber + ",请购买整数倍");
                        return;
                    }
                    // Example: a quantity of 12 with shown stock 10 blocks, and a quantity of 0
                    // never fails this test.
                    if (bean.getNumber() > 0 && bean.getNumber() > showStock) {
                        MyToast.show(bean.getProduct().getName()+"库存不足啦！");
                        return;
                    }
                    float maxBuyNumber = bean.getProduct().getDiscountMaxBuyNumber();
                    if(maxBuyNumber > 0){
                        // Under price type 1 the limit is compared with showNumber() rather than
                        // the raw number. Example: a limit of 5 with a quantity of 6 blocks, and a
                        // limit of 0 or less means no limit.
                        float num = app.getSalePriceType()==1?bean.showNumber():bean.getNumber();
                        if(num > maxBuyNumber){
                            //不允许购买
                            MyToast.show(bean.getProduct().getName() + "限购" + maxBuyNumber);
                            return;
                        }
                    }
                    //检测换购商品
                    List<OrderItemBean> gifts = bean.getExchangeItemList();
                    if (gifts != null) {
                        for (OrderItemBean gift : gifts) {
                            ProductInfoBean productInfoBean = gift.getProduct();
                            float showStock1 = productInfoBean.showStock(app.getBasicCompanyID(),checkStock,limitStock,customerUser.getUseStockRegion(), app.getSalePriceType());
                            float disPrice = productInfoBean.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                            if (disPrice < 0.001) {
                                if (gift.getNumber() > 0 && showStock1 < gift.getNumber()) {
                                    productInfoBeanList1.add(productInfoBean);
                                }
                            }
                        }
                    }

                    // Clears the admin reference on both the line and its product before the line
                    // joins the list passed to the confirmation screen.
                    bean.setTbAdmin(null);
                    bean.getProduct().setTbAdmin(null);
                    chooseList1.add(bean);
                }

                if(productInfoBeanList1.size() > 0){

                    String mesg = "";
                    for(ProductInfoBean infoBean : productInfoBeanList1){
                        mesg += infoBean.getName();
                    }

                    MyToast.show("换购商品" + mesg + "库存不足，请重新到换购界面修改后再提交");
                    return;
                }

                // Passes the validated lines, the customer and the totalPrice from the last count.
                // The chosen flags stay set, and only the select-all box is cleared.
                OrderPayManageActivity.actionStart(getActivity(),OrderPayManageActivity.FRAGMENT_CONFIRMORDER,chooseList1,customerUser,1,totalPrice,OrderPayManageActivity.BUYTYPE_SHOPCART);
                ck_all.setChecked(false);
            }
        });

        pro_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion uses the same chosen flags as settle, so in edit mode any checked line
                // can be removed whatever its stock.
                List<OrderItemBean> delList = new ArrayList<>();
                if(productStoreBeanList.size() > 0){
                    for(OrderItemBean bean : productStoreBeanList) {
                        if(bean.getChosed()){
                            delList.add(bean);
                        }
                    }
                }
                if (delList.size() <= 0) {
                    Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                deleteProducts(delList, customerUser);
            }
        });
        card_empty_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到首页
                EventOfBackHome goHome = new EventOfBackHome();
                goHome.currentActivity = getActivity();
                EventBus.getDefault().post(goHome);
            }
        });
        shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });
        seeCountDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopcartCount is non-null only after a successful server count, so until then
                // the link does nothing.
                if(shopcartCount != null){
                    showMongo(true);
                    if(showFullTip){
                        fullTipLy.setVisibility(View.GONE);
                    }
                    // measure(0,0) requests the unspecified size, so the bar's height is known
                    // without waiting for layout. The popup's bottom offset is navigationBarHeight
                    // plus that height minus 20: a bar of 120 with a navigation bar of 48 gives
                    // 148.
                    edit_layout.measure(0,0);
                    int editHeight = edit_layout.getMeasuredHeight();

                    OrderDiscountDetailPopup popup = new OrderDiscountDetailPopup(app,activity,shopcartCount);
                    popup.showAtLocation(edit_layout, Gravity.BOTTOM,0,navigationBarHeight+editHeight-20);
                    // On dismiss the overlay is hidden, and the tip bar comes back only if the
                    // last count produced a tip.
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            showMongo(false);
                            if(showFullTip){
                                fullTipLy.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }
        });

    }

    private void showMongo(boolean show){
        if(show){
            mongolian.setVisibility(View.VISIBLE);
        }else{
            mongolian.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the vertical list with an adapter bound to productStoreBeanList and the customer,
     * with exchange hidden and history prices shown. The listener below maps each row callback
     * back to the list by position.
     */
    private void initProductListView(){
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cardProductsRV.setLayoutManager(manager);
        shopcartStoreViewAdapter = new ItemShopcartProductAdapter(mContext, productStoreBeanList);
        shopcartStoreViewAdapter.setHideExchange(true);
        shopcartStoreViewAdapter.setUser(customerUser);
        shopcartStoreViewAdapter.setShowHistoryPrice(true);
        shopcartStoreViewAdapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
            @Override
            public void OnClickItemViewListener(int position) {
                // Opening a product detail clears select-all, but the chosen flags remain.
                OrderItemBean itemBean = productStoreBeanList.get(position);
                ProductManageActivity.actionStartToProductDetail(getActivity(), customerUser, 1, itemBean.getProduct());
                ck_all.setChecked(false);
            }
            @Override
            public void OnCheckListener(boolean isCheck,int position) {
                OrderItemBean cartBean = productStoreBeanList.get(position);
                // Outside edit mode a line is checked only when its price is at least 0.001 and
                // its quantity is above 0 and no more than its stock. Otherwise its flag is left
                // as it was and a low-stock toast shows. Unchecking, and any check in edit mode,
                // is applied directly.
                if (isCheck && !editPro) {
                    //选中 并且不再是编辑状态
                    float showStock = cartBean.getProduct().showStock(app.getBasicCompanyID(),checkStock, limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                    float disPrice = cartBean.getProduct().getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                    if (disPrice < 0.001 || cartBean.getNumber() <= 0 || cartBean.getNumber() > showStock) {
                        Toast.makeText(mContext, cartBean.getProductname() + "库存不足啦", Toast.LENGTH_SHORT).show();
                    } else {
                        cartBean.setChosed(isCheck);
                    }
                } else {
                    cartBean.setChosed(isCheck);
                }
                // Select-all mirrors whether every line is chosen: 4 lines with 3 chosen leave it
                // unchecked.
                if (allSelect() == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }
                updateRecyclerView();
            }
            @Override
            public void OnAddProductNum(int position) {
                OrderItemBean itemBean = productStoreBeanList.get(position);
                // The new value comes from ShopCartService.addCartNumber with the package minimum.
                // The local number changes only when the server answers in modifyCartNum.
                if (!isModifyNum) {
                    isModifyNum = true;
                    float number = itemBean.getNumber();
                    float minnumber = itemBean.getMinnumber();
                    number = ShopCartService.getInstance().addCartNumber(number, minnumber);
                    modifyCartNum(itemBean, number);
                }
            }
            @Override
            public void OnDecreaseProductNum(int position) {
                OrderItemBean itemBean = productStoreBeanList.get(position);
                float number = itemBean.getNumber();
                float minnumber = itemBean.getMinnumber();
                if (!isModifyNum) {
                    isModifyNum = true;
                    // Example: a minimum of 10 with a quantity of 10 is refused, and the toast
                    // names 10, or 1 under price type 1. The guard is reset here because no
                    // request is sent.
                    if (number > minnumber) {
                        number = ShopCartService.getInstance().reduceCartNumber(number, minnumber);
                        modifyCartNum(itemBean, number);
                    } else {
                        isModifyNum = false;
                        float minNum = app.getSalePriceType() == 1 ? 1 : minnumber;
                        MyToast.show("商品数量不能小于" + minNum);
                    }
                }
            }
            @Override
            public void OnModifyProductNum(float number, int position) {
                // Sends the typed quantity straight to modifyCartNum, without the isModifyNum
                // guard.
                OrderItemBean itemBean = productStoreBeanList.get(position);
                modifyCartNum(itemBean, number);
            }
            @Override
            public void onSlideDeleteProduct(OrderItemBean orderItem, int position) {
                List<OrderItemBean> delList = new ArrayList<>();
                delList.add(orderItem);
                deleteProducts(delList, customerUser);
            }

            // Left empty; the adapter was told to hide exchange controls.
            @Override
            public void OnClickExchangeProduct(OrderItemBean orderItem) {

            }

            @Override
            public void onClickToExchange(OrderItemBean orderItem, int position) {

            }
        });
        cardProductsRV.setAdapter(shopcartStoreViewAdapter);
    }

    //更新购物车
    private void updateShopCart(UserBean user) {
        // Clears select-all, then replaces the whole list with the server cart, so each chosen
        // flag becomes whatever the parsed items hold. The loading dialog is closed on every path.
        ck_all.setChecked(false);
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.customerCartShow(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String respMsg, int id) {
                JsonResultData result = JSON.parseObject(respMsg, JsonResultData.class);
                // State 1 means success. On any other state the current list is kept and the
                // server's error text is shown.
                if (result.getState() == 1) {
                    productStoreBeanList.clear();
                    List<OrderItemBean> shopCartBeanList = JSON.parseArray(result.getData(), OrderItemBean.class);
                    productStoreBeanList.addAll(shopCartBeanList);
                    //通知刷新
                    updateRecyclerView();
                    if (productStoreBeanList.size() < 1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }else{
                    Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the given lines on the server for this user and removes
     * them locally. It serves both the bar's delete button and a single swiped row.
     */
    private void deleteProducts(final List<OrderItemBean> delOrderItemList,final UserBean user) {
        AlertDialog orderDelDialog = new AlertDialog.Builder(mContext).create();
        orderDelDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
        // The negative button only closes the dialog.
        orderDelDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        orderDelDialog.setButton(DialogInterface.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                HttpDataRequest.deleteShopcartProduct(user.getId(), delOrderItemList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String respMsg, int id) {
                        JsonResultData result = JSON.parseObject(respMsg, JsonResultData.class);
                        if (result.getState() == 1) {
                            for(OrderItemBean itemBean : delOrderItemList){
                                Iterator iterator = productStoreBeanList.iterator();
                                while (iterator.hasNext()) {
                                    if (((OrderItemBean) iterator.next()).getId() == itemBean.getId()) {
                                        iterator.remove();
                                    }
                                }
                            }
                            updateRecyclerView();

                            // A list emptied by the deletion switches to the empty view.
                            if (productStoreBeanList.size() < 1) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }else {
                            Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
        orderDelDialog.show();
    }

    /**
     * Sends the new quantity to the server through ShopCartService.addProductCart. On success it
     * stores the number from the server's returned cart item rather than num, then refreshes.
     * Every callback clears isModifyNum, so the next tap is accepted.
     */
    private void modifyCartNum(OrderItemBean oi,float num) {
        if (customerUser == null) {
            return;
        }
        ShopCartService.getInstance().addProductCart(customerUser, oi.getProduct(), num, 1, 0, false, new CartCallBack() {
            @Override
            public void success(AddCartData data) {
                oi.setNumber(data.getCartOrderitem().getNumber());
                isModifyNum = false;
                updateRecyclerView();
            }

            @Override
            public void failed(String msg, String customerId) {
                MyToast.show(msg);
                if (msg.contains("库存") || msg.contains("限购")) {
                    if (!TextUtils.isEmpty(customerId)) {
                    }
                }
                isModifyNum = false;
            }

            @Override
            public void error(String errMsg) {
                MyToast.show(errMsg);
                isModifyNum = false;
            }
        });
    }

    private void showEdit() {
        editPro = !editPro;
        if (editPro) {
            shopcartToolBar.setRightButtonText("完成");
            // The full-gift tip is hidden in edit mode and returns only after the next count that
            // reports one.
            fullTipLy.setVisibility(View.GONE);
            settle_ly.setVisibility(View.GONE);
            pro_settle.setVisibility(View.GONE);
            pro_del.setVisibility(View.VISIBLE);
        } else {
            shopcartToolBar.setRightButtonText("编辑");
            settle_ly.setVisibility(View.VISIBLE);
            pro_settle.setVisibility(View.VISIBLE);
            pro_del.setVisibility(View.GONE);
            // Leaving edit mode unchecks each chosen line whose quantity is above its stock,
            // because edit mode let such lines be checked for deletion. Price is not rechecked
            // here.
            for (OrderItemBean cart : productStoreBeanList) {
                if (cart.getChosed()) {
                    float showStock = cart.getProduct().showStock(app.getBasicCompanyID(),checkStock, limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                    if (cart.getNumber() > 0 && showStock < cart.getNumber()) {
                        cart.setChosed(false);
                    }
                }
            }
            updateRecyclerView();
        }
    }

    /**
     * Posting defers both steps to a later pass of the current thread's looper, after the caller
     * has finished changing flags and numbers. statistics runs first, then the rows redraw from
     * the same list.
     */
    private void updateRecyclerView(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                statistics();
                shopcartStoreViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets every line to the given state, skipping lines already in it. Selecting applies only to
     * lines that pass the price and stock test, while deselecting always applies.
     */
    private void changeAllSelectState(boolean isSelected) {
        for (OrderItemBean cart : productStoreBeanList) {
            if (cart.getChosed() == isSelected) {
                continue;
            } else {
                if (isSelected) {
                    float showStock = cart.getProduct().showStock(app.getBasicCompanyID(),checkStock, limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                    float disPrice = cart.getProduct().getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                    // Example: a quantity of 3 with stock 5 and a price of 2.0 is chosen, while a
                    // quantity of 0 or a price of 0 stays unchosen.
                    if(disPrice >= 0.001 && (cart.getNumber() > 0 && cart.getNumber() <= showStock)){
                        cart.setChosed(isSelected);
                    }
                } else {
                    cart.setChosed(isSelected);
                }
            }
        }
    }

    /**
     * Counts the chosen lines with a full scan and logs the result. Select-all compares this count
     * with the list size.
     */
    private int allSelect() {
        int allSelect = 0;
        for (int i = 0; i < productStoreBeanList.size(); i++) {
            if (productStoreBeanList.get(i).getChosed()) {
                allSelect++;
            }
        }
        Logger.i("选择了" + allSelect + "件商品");
        return allSelect;
    }


    /**
     * Last parsed server count, read by the detail popup. It is reset to null at the start of each
     * statistics run, so an old result is not shown while a new count is pending or has failed.
     */
    private ShopcartCount shopcartCount;

    //统计购物车
    public void statistics() {
        // The totals are rebuilt from scratch on every run, never adjusted incrementally.
        totalCount = 0;
        totalPrice = 0;
        shopcartCount = null;
        //重新统计
        List<OrderItemBean> dataList = new ArrayList<>();
        for (OrderItemBean itemBean : productStoreBeanList) {
            if (itemBean.getChosed()) {
                float num = itemBean.getNumber();
                dataList.add(itemBean);
                totalCount += num;
                float disPrice = itemBean.getProduct().getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                float itemPrice = FloatUtil.mul(disPrice ,num);
                totalPrice = FloatUtil.add(totalPrice, itemPrice);
            }
        }
        // In edit mode, or with nothing chosen, no request is made and the bar shows zero with
        // every count and discount element hidden.
        if (dataList.size() > 0 && !editPro) {
            selectNumTv.setText("已选" + dataList.size() + "件，");
            selectNumTv.setVisibility(View.VISIBLE);
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            // Sends the chosen lines and the customer id with the argument 1. A successful reply
            // overrides the local total.
            HttpDataRequest.countShopcartData(dataList,customerUser.getId(),1, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String respMsg, int id) {
                    JsonResultData result = JSON.parseObject(respMsg, JsonResultData.class);
                    if (result.getState() == 1) {

                        if (result.getData() != null) {
                            //解析统计得出的折扣，满赠等
                            shopcartCount = JSON.parseObject(result.getData(), ShopcartCount.class);
                            totalPrice = shopcartCount.getTotalMoney();
                            // The discount shown adds the server's discount to the coupon total: 5
                            // off plus a coupon of 10 shows 15.
                            discountPrice = FloatUtil.add(shopcartCount.getDiscountPrice(),shopcartCount.getCouponTotalPrice());
                            //是否存在满赠
                            if(!TextUtils.isEmpty(shopcartCount.getFullLabel()) && !TextUtils.isEmpty(shopcartCount.getFullTip())){
                                fullLabelTv.setText(shopcartCount.getFullLabel());
                                fullTipTv.setText(shopcartCount.getFullTip());
                                fullTipLy.setVisibility(View.VISIBLE);
                                showFullTip = true;
                            }else{
                                fullTipLy.setVisibility(View.GONE);
                                showFullTip = false;
                            }
                            // A server total of exactly zero is shown as 0f rather than formatted
                            // with the scale setting.
                            if (totalPrice != 0){
                                pro_show_price.setPriceText(CommonUtil.formatPrice(totalPrice, app.getScalenumber()));
                            }else{
                                pro_show_price.setPriceText(0f);
                            }

                            if(discountPrice!=0){
                                pro_discount_price.setPriceTextWithDes("优惠减 ",discountPrice);
                                pro_discount_price.setVisibility(View.VISIBLE);
                                seeCountDetail.setVisibility(View.VISIBLE);
                            }else{
                                pro_discount_price.setVisibility(View.GONE);
                                seeCountDetail.setVisibility(View.GONE);
                            }

                        }

                    }else{
                        // On a failed state the local totalPrice is kept, but the price bar is not
                        // updated from it.
                        Toast.makeText(mContext, result.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                // On a network error the price bar shows the local total, without discounts.
                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                    pro_show_price.setPriceText(CommonUtil.formatPrice(totalPrice, app.getScalenumber()));
                    pro_discount_price.setVisibility(View.GONE);
                    seeCountDetail.setVisibility(View.GONE);
                    fullTipLy.setVisibility(View.GONE);
                    showFullTip = false;
                }
            });

        } else {
            pro_show_price.setPriceText(0f);
            pro_discount_price.setVisibility(View.GONE);
            seeCountDetail.setVisibility(View.GONE);
            fullTipLy.setVisibility(View.GONE);
            selectNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the cart each time the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateShopCart(customerUser);
        }
    }

    /**
     * Together with onHiddenChanged, this reloads on both ways the fragment can come back into
     * view, but only while it is not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateShopCart(customerUser);
        }
    }
}
