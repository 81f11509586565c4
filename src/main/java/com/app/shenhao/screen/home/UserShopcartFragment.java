/*
 * Shows the user's shopping cart as a list of stores, each holding order items, and lets the user
 * select items, change quantities, delete items and go to checkout. Selection flags live on the
 * TbAdminBean and OrderItemBean objects in productStoreBeanList, and that same list is shared with
 * the adapter. Each change goes through updateRecyclerView, which posts statistics() to recompute
 * the local total, ask the server for discounts and refresh the list. The cart is reloaded from
 * the server whenever the fragment becomes visible, and load and delete results post message 0 or
 * 1 to the handler, which switches between the empty layout and the list controls. The editPro
 * flag switches between checkout mode, where selecting an item checks its price, stock and sale
 * state, and edit mode, where selection is unchecked and only deletion is offered.
 */
package com.app.shenhao.screen.home;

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
import com.app.shenhao.adapter.ItemShopCartStoreAdapter;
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
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfBackHome;
import com.app.shenhao.event.EventOfUpdateCartNum;
import com.app.shenhao.event.EventOfUpdateProduct;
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
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车fragment
 */
public class UserShopcartFragment extends BaseFragment {

    private EnjoyshopToolBar shopcartToolBar;
    private LinearLayout edit_layout, settle_ly;
    RelativeLayout card_empty_ly;
    TextView card_empty_go;
    private RecyclerView cardProductsRV;
    private TextView pro_settle, pro_del, selectNumTv;   //提交订单，删除商品
    private CheckBox ck_all;
    private PriceTextView pro_show_price;
    private PriceTextView pro_discount_price;
    /**
     * Sale price type copied from the app in initView; the rest of the class reads
     * app.getSalePriceType() directly on each use.
     */
    private int priceType;

    /**
     * limitStock comes from the "limitStock" config entry and checkStock from the app. Both are
     * passed to every showStock call, so every stock check in this fragment uses the same two
     * settings.
     */
    boolean limitStock, checkStock;
    /**
     * Server result of the discount calculation for the current selection. statistics() sets it to
     * null before each request, so the discount-detail button does nothing until a fresh result
     * has arrived.
     */
    private ShopcartCount shopcartCount;
    private TextView seeCountDetail;
    private TextView fullLabelTv, fullTipTv;
    private LinearLayout fullTipLy;
    /**
     * True when the last server result had both a full-reduction label and a tip. It lets the tip
     * bar be hidden while the discount popup is open and shown again when the popup is dismissed.
     */
    private boolean showFullTip;

    private Mongolian mongolian;

    /**
     * In edit mode pro_del replaces the settle controls, selection skips the price and stock
     * checks, and statistics() shows a zero total. It is reset to false on every reload and after
     * a successful delete.
     */
    private boolean editPro = false;            //是否编辑
    /**
     * Holds the local sum of discount price times quantity over the selected items until
     * countShopcartData succeeds, and the server's formatted total after that. Checkout compares
     * it with the minimum pay amount and passes it to the order screen.
     */
    private float totalPrice = 0;               //总价格
    private int totalCount = 0;                 //总数量
    private float discountPrice = 0;            //总优惠金额
    MainActivity qixinMainActivity;
    /**
     * Guards the plus and minus buttons so that only one quantity request from them is in flight.
     * It is set before modifyCartNum and cleared in every callback branch and in its not-logged-in
     * early return.
     */
    private boolean isModifyNum;
    /**
     * Stores with their order items. The adapter holds this same instance, so it is cleared and
     * refilled in place and never replaced.
     */
    private List<TbAdminBean> productStoreBeanList = new ArrayList<>();
    ItemShopCartStoreAdapter shopcartStoreViewAdapter;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usershopcart_layout;
    }

    @Override
    public void initView(View contentView) {
        // The host activity must be a MainActivity; the cast fails for any other host, and later
        // code calls radioBtnVis on it.
        qixinMainActivity = (MainActivity) getActivity();
        priceType = app.getSalePriceType();
        checkStock = app.isCheckStock();
        Map configMap = app.getAppConfigMapList();
        // Config values are read as strings: a missing key gives false, and parseBoolean gives
        // true only for "true" in any letter case.
        limitStock = configMap.containsKey("limitStock") ? Boolean.parseBoolean((String) configMap.get("limitStock")) : false;
        shopcartToolBar = (EnjoyshopToolBar) contentView.findViewById(R.id.shopcart_toolBar);
        shopcartToolBar.setTitle("购物车");
        shopcartToolBar.setTitleTextColor(Color.BLACK);
        shopcartToolBar.hideLeftIcon();
        shopcartToolBar.setRightButtonTextSize(16);
        edit_layout = contentView.findViewById(R.id.edit_layout);

        fullTipLy = contentView.findViewById(R.id.fullTipLy);
        fullTipLy.setVisibility(View.GONE);
        fullLabelTv = contentView.findViewById(R.id.fullLabelTv);
        fullTipTv = contentView.findViewById(R.id.fullTipTv);
        mongolian = (Mongolian) contentView.findViewById(R.id.mongolian);
        // The dim overlay starts hidden and is shown only while the discount-detail popup is open.
        showMongo(false);

        settle_ly = (LinearLayout) contentView.findViewById(R.id.settle_ly);
        cardProductsRV = (RecyclerView) contentView.findViewById(R.id.shopCartProductsRV);
        cardProductsRV.setVisibility(View.VISIBLE);

        pro_del = (TextView) contentView.findViewById(R.id.pro_del);
        pro_settle = (TextView) contentView.findViewById(R.id.pro_settle);
        // The "yijia" config entry, parsed the same way as limitStock, chooses between the two
        // settle-button labels.
        boolean yuliu=configMap.containsKey("yijia")?Boolean.parseBoolean((String) configMap.get("yijia")):false;
        if(yuliu){
            pro_settle.setText("结算/议价");
        }else{
            pro_settle.setText("结算");
        }
        selectNumTv = contentView.findViewById(R.id.selectNumTv);
        selectNumTv.setVisibility(View.GONE);
        pro_show_price = contentView.findViewById(R.id.pro_show_price);
        pro_discount_price = contentView.findViewById(R.id.pro_discount_price);
        pro_discount_price.setVisibility(View.GONE);
        seeCountDetail = contentView.findViewById(R.id.seeCountDetail);
        seeCountDetail.setVisibility(View.GONE);
        ck_all = (CheckBox) contentView.findViewById(R.id.ck_all);
        ck_all.setChecked(false);

        settle_ly.setVisibility(View.VISIBLE);
        pro_del.setVisibility(View.GONE);
        pro_show_price.setPriceText(0);

        card_empty_ly = (RelativeLayout) contentView.findViewById(R.id.card_empty_ly);
        card_empty_go = (TextView) contentView.findViewById(R.id.card_empty_go);
        // The adapter is set up before the listeners, and both come after every view lookup above
        // because the listeners use those views.
        initProductListView();       // cardProductsRV展示的为商家分组以及商品列表
        initClickListener();
    }

    private void showMongo(boolean isShow) {
        if (isShow) {
            mongolian.setVisibility(View.VISIBLE);
        } else {
            mongolian.setVisibility(View.GONE);
        }
    }

    private void initClickListener() {
        ck_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick runs, so isChecked is the
                // new state.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    changeAllSelectState(true);
                } else {
                    Logger.i("allSelect===" + allSelect());
                    // Unchecking clears the selection only when every store flag is set. If some
                    // store is unselected, the item selections are left as they are and only the
                    // list is refreshed.
                    if (allSelect() == productStoreBeanList.size()) {//都被选中
                        changeAllSelectState(false);
                    }
                }
                updateRecyclerView();
            }
        });

        pro_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checkout runs its checks in a fixed order: login, salesperson restriction,
                // account checks, at least one selected item, item-count limit, minimum amount,
                // per-item price, multiple, stock and purchase limit, and finally exchange-item
                // stock. The first failure shows a message and stops.
                Map configMap = app.getAppConfigMapList();
                boolean limitYWY = configMap.containsKey("limitYWY") ? Boolean.parseBoolean((String) configMap.get("limitYWY")) : false;
                UserBean userinfo = app.getUserInfo();
                if(userinfo==null){
                    MyToast.show("登录信息有误，请退出重新登录");
                    return;
                }
                // When the limitYWY config entry is true, accounts of the salesperson company type
                // may not check out at all. When it is false, such accounts skip every account
                // check in the block below.
                if (limitYWY && (userinfo.getOurcompanytype()).equals("业务员")) {
                    Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                    return;
                }
                Bundle bundle;
                if(!(userinfo.getOurcompanytype()).equals("业务员")){
                    if (app.isLimituserpay()) {
                        MyToast.show("服务器更新测试中，暂停下单！");
                        return;
                    }
                    if (userinfo.isLicenseTimeout()) {
                        Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only audittype 1 may buy; statistics() uses the same value to decide whether
                    // the price is shown.
                    if (userinfo.getAudittype() != 1) {
                        Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //检查用户的证照
                    String gspExpire = "";
                    // Both due dates are parsed as yyyy-MM-dd, which gives midnight at the start
                    // of that day. A due date equal to today is therefore already at or before
                    // now, the difference is <= 0, and checkout is blocked.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    try {
                        Date executedate=sdf.parse(userinfo.getCardduedate());
                        Date killdate=sdf.parse(userinfo.getManageduedate());//经营证过期

                        if ((executedate.getTime() - date.getTime()) <= 0) {
                            gspExpire += "您的营业执照已到期，请联系商户更新，现已无法采购！";//gsp表示营业执照的过期
                            Toast.makeText(mContext, gspExpire, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if((killdate.getTime() - date.getTime()) <= 0){
                            gspExpire += "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                            Toast.makeText(mContext, gspExpire, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                    }

                    double maxAccount = userinfo.getMaxaccount();
                    double waitAccunt = userinfo.getWaitaccount();
                    // A maxAccount of zero or less turns the credit-limit check off. With max 1000
                    // and waiting 1000, 1000 >= 1000 blocks checkout.
                    if (maxAccount > 0) {
                        if (waitAccunt >= maxAccount) {
                            MyToast.show("您的账期支付已达限额，请去联系商户还款后方可继续下单");
                            return;
                        }
                    }
                    // Payment type 2 blocks checkout whatever the amounts are.
                    if (userinfo.getPaymenttype() == 2) {
                        MyToast.show("您的账期支付已预期，请去联系商户还款后方可继续下单");
                        return;
                    }
                }
                //获取选中的商品 转为订单进行支付
                bundle = new Bundle();
                List<OrderItemBean> productStoreBeanLists = new ArrayList<>();
                // Collects the chosen items of all stores, in display order, into one flat list.
                for (TbAdminBean productStoreBean : productStoreBeanList) {
                    List<OrderItemBean> productItemList = productStoreBean.getOrderItemList();
                    for (OrderItemBean orderItemBean : productItemList) {
                        if (orderItemBean.getChosed()) {
                            productStoreBeanLists.add(orderItemBean);
                        }
                    }
                }
                if (productStoreBeanLists.size() < 1) {
                    Toast toast = Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                int maxPayCount = app.getMaxCartBuyNumber();
                // The limit counts selected item lines, not quantities. With a limit of 50, 51
                // selected lines open the dialog, while 50 lines of any quantity pass.
                if(productStoreBeanLists.size()>maxPayCount){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("单次结算商品不超过"+maxPayCount+"件，请重新选择！").setTitle("勾选商品太多啦").setCancelable(false)
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return;
                }

                // totalPrice is the server's total if the last statistics() request succeeded,
                // otherwise the local sum. A minimum of zero or less turns this check off.
                float minpayamount = app.getAdminBean().getMinpayamount();
                if (minpayamount > 0) {
                    if (totalPrice < minpayamount) {
                        MyToast.show("最小购买金额为" + minpayamount);
                        return;
                    }
                }

                List<ProductInfoBean> gifList = new ArrayList<>();

                List<OrderItemBean> pbeans = new ArrayList<>();
                for (OrderItemBean orderItemBean : productStoreBeanLists) {
                    ProductInfoBean p = orderItemBean.getProduct();
                    // The stock figure comes from the same showStock settings that the selection
                    // checks use, so an item that passed selection normally passes here unless its
                    // quantity changed.
                    float stock = p.showStock(
                            app.getBasicCompanyID(),
                            checkStock,
							limitStock,
							userinfo.getUseStockRegion(), app.getSalePriceType());
                    // A discount price of 0.001 or less counts as no valid price, and the same
                    // threshold is used by the selection checks.
                    if (p.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) <= 0.001) {
                        MyToast.show(p.getName() + "商品价格无效,无法购买");
                        return;
                    }

                    float minnumber = orderItemBean.getMinnumber();
                    //判断整数倍
                    boolean isNum = CommonUtil.getNum(orderItemBean.getNumber(), minnumber);
                    // The whole-multiple rule is not applied when the sale price type is 1.
                    if (!isNum && app.getSalePriceType() != 1) {
                        MyToast.show(p.getName() + "最小包装是" + minnumber + ",请购买整数倍");
                        return;
                    }
                    if (orderItemBean.getNumber() > stock) {
                        MyToast.show(orderItemBean.getProduct().getName() + "库存不足啦！");
                        return;
                    }

                    float discountMaxNum = orderItemBean.getProduct().getDiscountMaxBuyNumber();
                    // For sale price type 1 the displayed quantity (showNumber) is compared with
                    // the purchase limit; otherwise the raw number is. A limit of zero or less
                    // means no limit.
                    float number = app.getSalePriceType()==1?orderItemBean.showNumber():orderItemBean.getNumber();
                    if (discountMaxNum > 0 && number > discountMaxNum) {
                        MyToast.show(orderItemBean.getProduct().getName() + "限购" + discountMaxNum);
                        return;
                    }
                    // Exchange items attached to this line are checked without stopping the loop.
                    // The failing ones are collected and reported together after all lines have
                    // been checked.
                    List<OrderItemBean> g = orderItemBean.getExchangeItemList();
                    if (g != null && g.size() > 0) {

                        for (OrderItemBean gif : g) {
                            ProductInfoBean product2 = gif.getProduct();
                            float stock2 = product2.showStock(
                                    app.getBasicCompanyID(),
                                    checkStock,
									limitStock,
									app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                            float price = product2.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                            // An exchange item is reported only when it is free (price below
                            // 0.001) and its stock is below the requested number.
                            if (price < 0.001 && stock2 < gif.getNumber()) {
                                gifList.add(product2);
                            }
                        }
                    }
                    // These are the same objects held in productStoreBeanList, so their store
                    // references stay cleared in the cart list after this point.
                    orderItemBean.setTbAdmin(null);
                    p.setTbAdmin(null);
                    pbeans.add(orderItemBean);
                }
                if (gifList != null && gifList.size() > 0) {
                    String allname = "";
                    for (ProductInfoBean gif : gifList) {
                        // Names are joined with no separator, for example "AB" for two items named
                        // A and B.
                        allname += gif.getName();
                    }
                    MyToast.show("换购商品" + allname + "库存不足，请重新到换购界面修改后再提交");
                    return;
                }
                // The 0 argument and the shopcart buy type are passed unchanged. After the screen
                // starts, only the select-all box is cleared; item flags stay as they are until
                // the cart is reloaded in onResume.
                OrderPayManageActivity.actionStart(qixinMainActivity, OrderPayManageActivity.FRAGMENT_CONFIRMORDER, pbeans, app.getUserInfo(), 0, totalPrice, OrderPayManageActivity.BUYTYPE_SHOPCART);
                ck_all.setChecked(false);
            }
        });

        pro_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion targets the chosen items of every store. pro_del is visible only in
                // edit mode, where items are chosen without checks.
                final List<OrderItemBean> itemList = new ArrayList<>();
                if (productStoreBeanList.size() > 0) {
                    for (TbAdminBean productStoreBean : productStoreBeanList) {
                        List<OrderItemBean> orderItemList = productStoreBean.getOrderItemList();
                        for (OrderItemBean orderItemBean : orderItemList) {
                            if (orderItemBean.getChosed()) {
                                itemList.add(orderItemBean);
                            }
                        }
                    }
                }
                if (itemList.size() > 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
                    // The negative button only closes the dialog.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "我再想想", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteProducts(itemList);
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast toast = Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        card_empty_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventOfBackHome eventOfBackHome = new EventOfBackHome();
                eventOfBackHome.currentActivity = qixinMainActivity;
                EventBus.getDefault().post(eventOfBackHome);
            }
        });

        // The right toolbar button toggles edit mode; its label is set by showEdit and by the
        // handler.
        shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEdit();
            }
        });

        seeCountDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopcartCount is null when nothing is selected, in edit mode, or before a server
                // result has arrived, so no popup opens then.
                if (shopcartCount == null) {
                    return;
                }
                showMongo(true);
                if (showFullTip) {
                    fullTipLy.setVisibility(View.GONE);
                }
                // measure(0, 0) uses UNSPECIFIED for both sides and gives the layout's natural
                // height. The popup sits 2h + navigationBarHeight - 20 above the bottom, for
                // example 2*120 + 90 - 20 = 310 px.
                edit_layout.measure(0, 0);
                int h = edit_layout.getMeasuredHeight();
                OrderDiscountDetailPopup orderDiscountDetailPopup = new OrderDiscountDetailPopup(app, qixinMainActivity, shopcartCount);
                orderDiscountDetailPopup.showAtLocation(edit_layout, Gravity.BOTTOM, 0, h + navigationBarHeight + h - 20);
                // Dismissing the popup removes the overlay and brings back the tip bar if the last
                // result had one.
                orderDiscountDetailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showMongo(false);
                        if (showFullTip) {
                            fullTipLy.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        });

    }

    private void initProductListView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置列表展示风格为垂直展示
        cardProductsRV.setLayoutManager(mLinearLayoutManager);

        // The adapter gets the shared list, so in-place changes show after notifyDataSetChanged.
        shopcartStoreViewAdapter = new ItemShopCartStoreAdapter(mContext, productStoreBeanList);
        shopcartStoreViewAdapter.setUser(app.getUserInfo());
        shopcartStoreViewAdapter.setItemShopcartStoreClickListener(new ItemShopCartStoreAdapter.ItemShopcartStoreClickListener() {
            @Override
            public void OnClickStoreListener(TbAdminBean TbAdminBean) {
                ProductInfoBean ProductInfoBean = new ProductInfoBean();
            }

            @Override
            public void OnClickItemViewListener(int storeIndex, int productIndex) {
                // storeIndex and productIndex point into the shared list as it was when the
                // adapter bound the row.
                OrderItemBean OrderItemBean = productStoreBeanList.get(storeIndex).getOrderItemList().get(productIndex);
				//在这里写入商品详情
                ProductManageActivity.actionStartToProductDetail(qixinMainActivity, app.getUserInfo(), 0, OrderItemBean.getProduct());
                // Leaving for the product detail screen clears the select-all box but keeps the
                // item selections.
                ck_all.setChecked(false);
            }

            @Override
            public void OnCheckListener(boolean isChecked, int storeIndex) {
                // The store flag takes the checkbox state even when some of its items fail the
                // checks below and stay unselected.
                productStoreBeanList.get(storeIndex).setChosed(isChecked);
                List<OrderItemBean> productItemList = productStoreBeanList.get(storeIndex).getOrderItemList();
                if (isChecked) {

                    for (OrderItemBean productItemBean : productItemList) {

                        // In checkout mode an item is selected only when its price is at least
                        // 0.001, it is not already chosen, its quantity is above 0, its state is 1
                        // and its quantity is within stock. Only the stock failure shows a toast,
                        // once per item.
                        if (editPro) {//编辑模式下，直接选中
                            productItemBean.setChosed(true);
                        } else {
                            ProductInfoBean product = productItemBean.getProduct();
                            float stock = product.showStock(
                                    app.getBasicCompanyID(),
                                    checkStock,
									limitStock,
									app.getUserInfo().getUseStockRegion(), app.getSalePriceType());

                            if (product.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) >= 0.001) {
                                if (!productItemBean.getChosed() && productItemBean.getNumber() > 0) {
                                    if (product.getState() == 1) {
                                        if (productItemBean.getNumber() <= stock) {
                                            productItemBean.setChosed(true);
                                        } else {
                                            MyToast.show(productItemBean.getProduct().getName() + "库存不足啦！");
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // Unchecking a store clears every item in it without any checks.
                    for (OrderItemBean productItemBean : productItemList) {
                        if (productItemBean.getChosed()) {
                            productItemBean.setChosed(false);
                        }
                    }
                }
                // The select-all box is checked only when every store flag is set.
                if (allSelect() == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }

                updateRecyclerView();
            }

            @Override
            public void OnItemCheckListener(boolean isChecked, int storeIndex, int productIndex) {

                OrderItemBean OrderItemBean = productStoreBeanList.get(storeIndex).getOrderItemList().get(productIndex);

                // Unchecking, and any change in edit mode, is applied with no checks.
                if (isChecked && !editPro) {//非编辑状态下验证 价格和库存

                    ProductInfoBean product = OrderItemBean.getProduct();
                    float stock = product.showStock(
                            app.getBasicCompanyID(),
                            checkStock,
							limitStock,
							app.getUserInfo().getUseStockRegion(), app.getSalePriceType());

                    // Any one of the four conditions rejects the item; for example quantity 5 with
                    // stock 3 fails. Every cause shows the same out-of-stock-or-off-shelf message
                    // and forces the flag to false.
                    if (product.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < 0.001 ||
                            OrderItemBean.getNumber() <= 0 || OrderItemBean.getNumber() > stock || product.getState() != 1) {
                        Toast.makeText(mContext, OrderItemBean.getProductname() + "库存不足或已下架", Toast.LENGTH_SHORT).show();
                        OrderItemBean.setChosed(false);
                    } else {
                        OrderItemBean.setChosed(isChecked);
                    }
                } else {
                    OrderItemBean.setChosed(isChecked);
                }
                // The store flag follows its items: it is true only when every item in the store
                // is chosen, and the select-all box then follows the store flags the same way.
                if (allProductSelect(storeIndex) == productStoreBeanList.get(storeIndex).getOrderItemList().size()) {
                    productStoreBeanList.get(storeIndex).setChosed(true);
                } else {
                    productStoreBeanList.get(storeIndex).setChosed(false);
                }
                if (allSelect() == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }
                updateRecyclerView();
            }

            @Override
            public void OnAddProductNum(int storeIndex, int productIndex) {
                int audittype = app.getUserInfo().getAudittype();
                // An audittype of -5 is treated as not logged in, as the toast states, and nothing
                // is sent.
                if (audittype == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                OrderItemBean OrderItemBean = productStoreBeanList.get(storeIndex).getOrderItemList().get(productIndex);
                if(isModifyNum==false) {
                    isModifyNum = true;
                    float num = OrderItemBean.getNumber();
                    float doseUnit = OrderItemBean.getMinnumber();
                    // ShopCartService computes the new quantity from the current number and the
                    // item's minimum unit. The request in modifyCartNum then sets the real number.
                    float froydNum = ShopCartService.getInstance().addCartNumber(num, doseUnit);
                    modifyCartNum(OrderItemBean,froydNum);
                }
            }

            @Override
            public void OnDecreaseProductNum(int storeIndex, int productIndex) {
                OrderItemBean OrderItemBean = productStoreBeanList.get(storeIndex).getOrderItemList().get(productIndex);
                float num = OrderItemBean.getNumber();
                float doseUnit = OrderItemBean.getMinnumber();
                if(isModifyNum==false) {
                  // Decreasing is allowed only above the minimum unit; for example min 10 and
                  // number 10 shows "cannot be less than 10", or 1 when the sale price type is 1.
                  if(num>doseUnit){
                      isModifyNum = true;
                      float froydNum = ShopCartService.getInstance().reduceCartNumber(num, doseUnit);
                      modifyCartNum(OrderItemBean, froydNum);
                  }else{
                      isModifyNum=false;
                      MyToast.show("商品数量不能小于"+(app.getSalePriceType() == 1?1:doseUnit));
                  }
                }


            }

            @Override
            public void OnModifyProductNum(float newNum, int storeIndex, int productIndex) {
                // Typed quantities go straight to modifyCartNum, without the isModifyNum guard or
                // the minimum check used by the minus button.
                OrderItemBean OrderItemBean = productStoreBeanList.get(storeIndex).getOrderItemList().get(productIndex);
                modifyCartNum(OrderItemBean,newNum);
            }


            @Override
            public void onClickToExchange(OrderItemBean OrderItemBean, int storeIndex, int productIndex) {
                //在这里写入换购界面的跳转
                ProductManageActivity.actionStartToExchangeItems(qixinMainActivity, OrderItemBean.getId());
            }

            @Override
            public void OnClickExchangeProduct(OrderItemBean OrderItemBean) {
                ProductManageActivity.actionStartToProductDetail(qixinMainActivity, app.getUserInfo(), 0, OrderItemBean.getProduct());
            }

            @Override
            public void onSlideDeleteListener(OrderItemBean OrderItemBean, int postion) {
                // Swipe-to-delete sends a one-item list and asks for no confirmation, unlike the
                // delete button.
                List<OrderItemBean> itemList = new ArrayList<>();
                itemList.add(OrderItemBean);
                deleteProducts(itemList);
            }
        });

        cardProductsRV.setAdapter(shopcartStoreViewAdapter);
    }

    private void updateShopCart() {
        // The select-all box is cleared before the reload because the new item objects carry their
        // own chosen flags.
        ck_all.setChecked(false);
        //更新数据
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

        UserBean userinfo = app.getUserInfo();

        HttpDataRequest.getShopcartProducts(userinfo.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int statusCode) {
                JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                // State 1 replaces the list contents, refreshes, and posts 0 for an empty cart or
                // 1 otherwise. Any other state only shows the server's message and keeps the old
                // list.
                switch (jsonResultData.getState()) {
                    case 1:
                        productStoreBeanList.clear();
                        List<TbAdminBean> storeDataList = JSON.parseArray(jsonResultData.getData(), TbAdminBean.class);
                        productStoreBeanList.addAll(storeDataList);
                        updateRecyclerView();
                        if (productStoreBeanList.size() < 1) {
                            handler.sendEmptyMessage(0);//没有商品，列表空显示
                        } else {
                            handler.sendEmptyMessage(1);//有商品
                        }
                        break;
                    default:
                        Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                // On a network error the old list stays on screen and the handler is not notified.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The server delete is sent first, and the local list changes only after it reports state 1.
     */
    private void deleteProducts(final List<OrderItemBean> itemList) {//传入要删除的itemProduct的list集合
        //删除
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        UserBean userinfo = app.getUserInfo();

        HttpDataRequest.deleteShopcartProduct(userinfo.getId(), itemList, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int statusCode) {
                JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                switch (jsonResultData.getState()) {
                    case 1:
                        // editPro is cleared before the handler message, so the handler shows the
                        // checkout controls again after a successful delete.
                        editPro = false;
                        //从全局的集合中找该条商品位置 进行删除
                        Iterator<TbAdminBean> storeIter = productStoreBeanList.iterator();
                        for (OrderItemBean orderItemBean : itemList) {
                            // For each deleted item, every store's items are scanned and entries
                            // with the same id are removed. The cost grows with deleted items
                            // times cart items.
                            for (Iterator<TbAdminBean> iter = productStoreBeanList.iterator(); iter.hasNext(); ){
                                TbAdminBean productStoreBean = iter.next();
                                List<OrderItemBean> productItemList = productStoreBean.getOrderItemList();
                                for (Iterator<OrderItemBean> iterator = productItemList.iterator(); iterator.hasNext(); ){
                                    if (iterator.next().getId() == orderItemBean.getId()) {
                                        iterator.remove();
                                    }
                                }

                            }
                        }

                        // Stores left with no items are removed so that no empty store header
                        // stays in the list.
                        while (storeIter.hasNext()) {
                            TbAdminBean productStoreBean = storeIter.next();
                            List<OrderItemBean> productItemList = productStoreBean.getOrderItemList();
                            if (productItemList.size() == 0) {
                                storeIter.remove();
                            }
                        }

                        updateRecyclerView();
                        if (productStoreBeanList.size() < 1) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                        // For each deleted item, a ProductInfoBean with only the product id and a
                        // cart number of 0 is built. All of them are posted together with
                        // updateType "cartnum".
                        List<ProductInfoBean> productInfoList = new ArrayList<>();
                        for (OrderItemBean orderItemBean : itemList) {
                            ProductInfoBean productInfo = new ProductInfoBean();
                            productInfo.setId(orderItemBean.getPid());
                            productInfo.setCartNumber(0);
                            productInfoList.add(productInfo);
                        }
                        EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                        eventOfUpdateProduct.products = productInfoList;
                        eventOfUpdateProduct.updateType = "cartnum";
                        EventBus.getDefault().post(eventOfUpdateProduct);
                        break;

                    default:
                        Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void modifyCartNum(final OrderItemBean item,float froydNum){
        int audittype = app.getUserInfo().getAudittype();
        if (audittype == -5) {
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            isModifyNum=false;
            return;
        }
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // The computed quantity is sent as the item's new cart number. On success the local number
        // is taken from the server's returned cart item, which may differ from the value
        // requested.
        ShopCartService.getInstance().addProductCart(app.getUserInfo(), item.getProduct(), froydNum, 0, 0, true, new CartCallBack() {
            @Override
            public void success(AddCartData msg) {
                item.setNumber(msg.getCartOrderitem().getNumber());
                updateRecyclerView();
                // Each callback branch clears isModifyNum and closes the loading dialog, which
                // allows the next plus or minus click.
                isModifyNum=false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String msg, String data) {
                // On failure or error the server message is shown and the local number is left
                // unchanged, so the row keeps its old quantity.
                MyToast.show(msg);
                if(msg.contains("库存")||msg.contains("限购")) {
                    TextUtils.isEmpty(data);
                }
                isModifyNum=false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String msg1) {
                MyToast.show(msg1);
                isModifyNum=false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void showEdit() {
        editPro = !editPro;//求相反值
        // Entering edit mode swaps the settle controls for pro_del and hides the full-reduction
        // tip.
        if (editPro) { //处于编辑状态
            shopcartToolBar.setRightButtonText("完成");
            shopcartToolBar.setRightTextColor(Color.BLACK);

            settle_ly.setVisibility(View.GONE);
            pro_settle.setVisibility(View.GONE);
            pro_del.setVisibility(View.VISIBLE);
            fullTipLy.setVisibility(View.GONE);
        } else {
            shopcartToolBar.setRightButtonText("编辑");
            shopcartToolBar.setRightTextColor(Color.RED);

            settle_ly.setVisibility(View.VISIBLE);
            pro_settle.setVisibility(View.VISIBLE);
            pro_del.setVisibility(View.GONE);


            // Leaving edit mode unselects chosen items whose quantity is above stock, because edit
            // mode chose them without checks. Price and sale state are not rechecked here, and
            // store flags are left as they are.
            for (TbAdminBean productStoreBean : productStoreBeanList) {
                List<OrderItemBean> itemList = productStoreBean.getOrderItemList();
                for (OrderItemBean item : itemList) {
                    if (item.getChosed()) {
                        ProductInfoBean product = item.getProduct();
                        float stock = product.showStock(
                                app.getBasicCompanyID(),
                                checkStock,
								limitStock,
								app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                        if (stock < item.getNumber()) {
                            item.setChosed(false);//退出编辑时取消库存不足商品的选中
                        }
                    }

                }
            }
            // The refresh recomputes the totals now that checkout mode is back.
            updateRecyclerView();

        }
    }

    private void updateRecyclerView() {
        // The work is posted to the current thread's looper, so statistics() and the adapter
        // refresh run after the calling click or network callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // statistics() runs before the refresh, so the price bar is updated by the time
                // the rows are redrawn. Its server result arrives later and updates the price bar
                // again.
                statistics();
                shopcartStoreViewAdapter.notifyDataSetChanged();
            }
        });
    }

    private void changeAllSelectState(boolean isSelect) {
        for (TbAdminBean productStoreBean : productStoreBeanList) {
            // Store flags are set to the target state whether or not their items pass the checks.
            if (productStoreBean.isChosed() == !isSelect) {
                productStoreBean.setChosed(isSelect);
            }
            List<OrderItemBean> productItemList = productStoreBean.getOrderItemList();
            for (OrderItemBean itemProduct : productItemList) {
                // Only items whose flag differs from the target are touched. When selecting in
                // checkout mode they face the same price, quantity, state and stock checks as the
                // store checkbox, and only stock failures show a toast.
                if (itemProduct.getChosed() == !isSelect) {
                    if (isSelect && !editPro) {
                        float stock = itemProduct.getProduct().showStock(
                                app.getBasicCompanyID(),
                                checkStock,
								limitStock,
								app.getUserInfo().getUseStockRegion(), app.getSalePriceType());

                        if (itemProduct.getProduct().getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) >= 0.001) {
                            if (itemProduct.getNumber() > 0 &&
                                    itemProduct.getProduct().getState() == 1) {
                                if (itemProduct.getNumber() <= stock) {
                                    itemProduct.setChosed(isSelect);
                                } else {
                                    MyToast.show(itemProduct.getProduct().getName() + "库存不足啦！");
                                }
                            }
                        }

                    } else {
                        itemProduct.setChosed(isSelect);
                    }
                }
            }
        }
    }

    /**
     * Counts stores whose chosen flag is set; an empty cart gives 0.
     */
    private int allSelect() {
        int selectStoreNums = 0;
        for (int i = 0; i < productStoreBeanList.size(); i++) {
            if (productStoreBeanList.get(i).isChosed()) {
                selectStoreNums++;
            }
        }
        Logger.i("选择了" + selectStoreNums + "家店铺的商品");
        return selectStoreNums;
    }

    /**
     * Counts chosen items in one store; storePosition must be a valid index into
     * productStoreBeanList.
     */
    private int allProductSelect(int storePosition) {
        int selectProductNums = 0;
        for (int i = 0; i < productStoreBeanList.get(storePosition).getOrderItemList().size(); i++) {
            if (productStoreBeanList.get(storePosition).getOrderItemList().get(i).getChosed()) {
                selectProductNums++;
            }
        }
        Logger.i(productStoreBeanList.get(storePosition).getFullname() + " 选择了" + selectProductNums + "件商品");
        return selectProductNums;
    }

    //统计选中商品的数量和总价，并向服务器请求优惠计算结果
    public void statistics() {


        // The price is shown only to a logged-in user with audittype 1.
        if (app.getUserInfo() != null && 1 == app.getUserInfo().getAudittype()) {
            pro_show_price.setVisibility(View.VISIBLE);
        } else {
            pro_show_price.setVisibility(View.GONE);
        }

        // Totals and the last server result are reset first, so a stale discount never survives a
        // change of selection.
        totalCount = 0;
        totalPrice = 0;
        shopcartCount = null;
        List<OrderItemBean> orderItemList = new ArrayList<>();
        for (TbAdminBean productStoreBean : productStoreBeanList) {
            List<OrderItemBean> productItemList = productStoreBean.getOrderItemList();
            for (OrderItemBean productItemBean : productItemList) {
                if (productItemBean.getChosed()) {
                    float selectPorductSize = productItemBean.getNumber();
                    orderItemList.add(productItemBean);
                    // totalCount is an int, so each addition is cut to an int: quantities 1.5 and
                    // 1.5 give (int)1.5 = 1, then (int)2.5 = 2.
                    totalCount += selectPorductSize;
                    // Line price is the discount price times the quantity, for example 12.5 * 3 =
                    // 37.5, added to the total through FloatUtil.add.
                    float productPrice = productItemBean.getProduct().getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) * selectPorductSize;//选中的商品总价
                    totalPrice = FloatUtil.add(totalPrice, productPrice);//商品总价
                }
            }
        }
        // With no selection, or in edit mode, the bar shows 0, the discount and tip views are
        // hidden, and no request is sent.
        if (orderItemList.size() <= 0 || editPro) {

            pro_show_price.setPriceText(0);

            pro_discount_price.setVisibility(View.GONE);
            seeCountDetail.setVisibility(View.GONE);

            fullTipLy.setVisibility(View.GONE);
            selectNumTv.setVisibility(View.GONE);
            return;
        }
        // The count is of selected lines, not units: two lines with quantities 3 and 5 show 2.
        selectNumTv.setText("已选" + orderItemList.size() + "件，");
        selectNumTv.setVisibility(View.VISIBLE);

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Every call sends a new request with its own loading dialog, and each response writes the
        // shared fields in the order responses arrive.
        HttpDataRequest.countShopcartData(orderItemList, app.getUserInfo().getId(), 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int statusCode) {
                JsonResultData jsonResultData = JSON.parseObject(json, JsonResultData.class);
                switch (jsonResultData.getState()) {
                    case 1:
                        if (jsonResultData.getData() != null) {
                            shopcartCount = JSON.parseObject(jsonResultData.getData(), ShopcartCount.class);
                            // The server's total money replaces the local sum, formatted to the
                            // app's scale number.
                            totalPrice = CommonUtil.formatPrice(shopcartCount.getTotalMoney(), app.getScalenumber());
                            // The shown discount is the server's discount plus its coupon total;
                            // zero hides both the discount text and the detail button.
                            discountPrice = shopcartCount.getDiscountPrice() + shopcartCount.getCouponTotalPrice();
                            // The tip bar appears only when both the label and the tip are
                            // non-empty.
                            if (!TextUtils.isEmpty(shopcartCount.getFullLabel()) && !TextUtils.isEmpty(shopcartCount.getFullTip())) {
                                fullLabelTv.setText(shopcartCount.getFullLabel());
                                fullTipTv.setText(shopcartCount.getFullTip());
                                fullTipLy.setVisibility(View.VISIBLE);
                                showFullTip = true;
                            } else {
                                fullTipLy.setVisibility(View.GONE);
                                showFullTip = false;
                            }
                            if (totalPrice != 0) {
                                pro_show_price.setPriceText(totalPrice);
                            } else {
                                pro_show_price.setPriceText(0);
                            }
                            if (discountPrice != 0) {
                                pro_discount_price.setPriceTextWithDes("优惠减 ", discountPrice);
                                pro_discount_price.setVisibility(View.VISIBLE);
                                seeCountDetail.setVisibility(View.VISIBLE);
                            } else {
                                pro_discount_price.setVisibility(View.GONE);
                                seeCountDetail.setVisibility(View.GONE);
                            }
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        break;
                    default:
                        // On any state other than 1, shopcartCount stays null and the price bar
                        // keeps its earlier value.
                        Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        break;
                }

            }

            // On a network error the price bar shows the local total, without discounts, and
            // totalPrice keeps the local sum.
            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                pro_show_price.setPriceText(CommonUtil.formatPrice(totalPrice, app.getScalenumber()));
                pro_discount_price.setVisibility(View.GONE);
                seeCountDetail.setVisibility(View.GONE);
                fullTipLy.setVisibility(View.GONE);
                showFullTip = false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reloaded only when the fragment is visible; a hidden fragment reloads in
        // onHiddenChanged when it is shown. Both paths leave edit mode first.
        if (!isHidden()) {
            editPro = false;
            updateShopCart();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Shows the host's cart button each time the fragment becomes visible, before the
            // reload.
            qixinMainActivity.radioBtnVis(View.VISIBLE, R.id.cartBtn);
            editPro = false;
            updateShopCart();

        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Both messages restore the toolbar and controls for the current editPro and
     * post EventOfUpdateCartNum.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //购物车为空显示
                    shopcartToolBar.hideRightButtonText();
                    // Message 0 shows the empty layout; the list itself is not hidden here and is
                    // simply empty.
                    card_empty_ly.setVisibility(View.VISIBLE);
                    if (editPro) {
                        shopcartToolBar.setRightButtonText("完成");
                        shopcartToolBar.setRightTextColor(Color.BLACK);
                        //复制编辑逻辑
                        settle_ly.setVisibility(View.GONE);
                        pro_settle.setVisibility(View.GONE);
                        pro_del.setVisibility(View.VISIBLE);
                    } else {
                        shopcartToolBar.setRightButtonText("编辑");
                        shopcartToolBar.setRightTextColor(Color.RED);

                        settle_ly.setVisibility(View.VISIBLE);
                        pro_settle.setVisibility(View.VISIBLE);
                        pro_del.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    break;
                case 1:
                    //购物车有商品
                    card_empty_ly.setVisibility(View.GONE);

                    if (editPro) {
                        shopcartToolBar.setRightButtonText("完成");
                        shopcartToolBar.setRightTextColor(Color.BLACK);
                        //复制编辑逻辑
                        settle_ly.setVisibility(View.GONE);
                        pro_settle.setVisibility(View.GONE);
                        pro_del.setVisibility(View.VISIBLE);
                    } else {
                        shopcartToolBar.setRightButtonText("编辑");
                        shopcartToolBar.setRightTextColor(Color.RED);
                        settle_ly.setVisibility(View.VISIBLE);
                        pro_settle.setVisibility(View.VISIBLE);
                        pro_del.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    break;
            }
        }
    };
}
