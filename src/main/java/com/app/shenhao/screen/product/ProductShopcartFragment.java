/*
 * Shows the signed-in user's shopping cart grouped by store, keeps store, item and select-all
 * check states in step, and sends the chosen items to order confirmation. On resume or when shown,
 * updateShopCart reloads productStoreBeanList from the server, and the adapter is built over that
 * same list. After any change to selection or quantity, updateRecyclerView posts statistics() and
 * an adapter refresh. statistics() sums the chosen items locally, then asks the server for the
 * discounted total and the full-reduction tip, which replace totalPrice and fill shopcartCount.
 * The editPro flag switches the bottom bar between settle and delete and, while set, lets items be
 * chosen without the price and stock checks.
 */
package com.app.shenhao.screen.product;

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
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ProductShopcartFragment extends BaseFragment {
    private EnjoyshopToolBar shopcartToolBar;
    /**
     * fullTipLy is shown only when the server count returns both a label and a tip; it is hidden
     * while the discount popup is open and while editing.
     */
    private LinearLayout edit_layout, fullTipLy;
    private TextView fullLabelTv, fullTipTv;
    private LinearLayout settle_ly;
    /**
     * Overlay shown while the discount detail popup is open and hidden again when the popup is
     * dismissed.
     */
    private Mongolian mongolian;
    private RecyclerView cardProductsRV;
    private TextView pro_del;
    private TextView pro_settle;
    RelativeLayout card_empty_ly;
    TextView card_empty_go;

    private CheckBox ck_all;
    private TextView selectNumTv;
    private PriceTextView pro_show_price, pro_discount_price;
    private TextView seeCountDetail;

    /**
     * Items passed in through the fragment arguments; after every cart reload, cart items whose id
     * matches one of these are marked chosen again.
     */
    private List<OrderItemBean> selectOrderitemList;

    /**
     * Starts as the local sum of price times number for the chosen items, then is replaced by the
     * server's total once the count request succeeds; checkout tests it against the minimum amount
     * and passes it to the order screen.
     */
    private float totalPrice = 0;//购物车总金额
    /**
     * Accumulated from float numbers by compound assignment, which narrows each sum back to int: 2
     * plus 1.5 stores 3.
     */
    private int totalCount = 0;//总件数
    /**
     * Sum of the server's discount and coupon amounts; the discount line and detail link show only
     * when it is non-zero.
     */
    private float discountPrice = 0;

    /**
     * Edit mode: the bottom bar shows delete instead of settle, and checking a store, an item or
     * select-all chooses items without the price and stock checks.
     */
    private boolean editPro = false;
    /**
     * Set when an add or decrease request starts and cleared in every callback of modifyCartNum,
     * so a second tap is ignored until the first request returns.
     */
    private boolean isModifyNum;

    /**
     * Reset to null at the start of each statistics() run and set only when the count request
     * succeeds, so the discount detail link does nothing until then.
     */
    private ShopcartCount shopcartCount;
    /**
     * Remembers whether the tip strip was shown, so the discount popup can hide it while open and
     * bring it back on dismiss.
     */
    private boolean showFullTip;

    /**
     * Handed to the adapter at setup; the code only changes it in place (clear, addAll, iterator
     * removal) and then notifies the adapter, so the adapter and this fragment stay on one list.
     */
    private List<TbAdminBean> productStoreBeanList = new ArrayList<>();

    ProductManageActivity activity;
    ItemShopCartStoreAdapter shopcartStoreViewAdapter;
    private int priceType;//售价
    /**
     * Both flags come from app config once in initView and are passed to every showStock call in
     * this class.
     */
    boolean checkStock;
    boolean limitStock;

    @Override
    protected int getLayoutViewResourseId() {
        // Layout holding the toolbar, the store list, the empty-cart panel and the bottom settle
        // and delete bar.
        return R.layout.usershopcart_layout;
    }


    @Override
    public void initView(View view) {
        // The cast makes ProductManageActivity the required host; any other host activity throws
        // ClassCastException here.
        activity = (ProductManageActivity) getActivity();
        priceType = app.getSalePriceType();
        shopcartToolBar = view.findViewById(R.id.shopcart_toolBar);
        shopcartToolBar.setTitle("购物车");
        shopcartToolBar.setTitleTextColor(Color.BLACK);
        shopcartToolBar.setLeftIcon();

        edit_layout = view.findViewById(R.id.edit_layout);
        fullTipLy = view.findViewById(R.id.fullTipLy);
        fullTipLy.setVisibility(View.GONE);
        fullLabelTv = view.findViewById(R.id.fullLabelTv);
        fullTipTv = view.findViewById(R.id.fullTipTv);
        settle_ly = view.findViewById(R.id.settle_ly);
        mongolian = view.findViewById(R.id.mongolian);

        cardProductsRV = view.findViewById(R.id.shopCartProductsRV);
        cardProductsRV.setVisibility(View.VISIBLE);
        pro_del = view.findViewById(R.id.pro_del);
        pro_settle = view.findViewById(R.id.pro_settle);

        checkStock = app.isCheckStock();
        // A missing key gives false; Boolean.parseBoolean is true only for the text "true" in any
        // letter case, so "1" or "yes" also give false.
        limitStock = app.getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")) : false;

        // Read the same way as limitStock; when true the settle button label also mentions
        // bargaining.
        boolean yijia = app.getAppConfigMapList().containsKey("yijia") ? Boolean.parseBoolean(app.getAppConfigMapList().get("yijia")) : false;
        if (yijia)
            pro_settle.setText("结算/议价");
        else
            pro_settle.setText("结算");

        selectNumTv = view.findViewById(R.id.selectNumTv);
        // The count label, discount line and detail link start hidden; statistics() shows them
        // once items are chosen.
        selectNumTv.setVisibility(View.GONE);
        pro_show_price = view.findViewById(R.id.pro_show_price);
        pro_discount_price = view.findViewById(R.id.pro_discount_price);
        pro_discount_price.setVisibility(View.GONE);
        seeCountDetail = view.findViewById(R.id.seeCountDetail);
        seeCountDetail.setVisibility(View.GONE);

        ck_all = view.findViewById(R.id.ck_all);
        ck_all.setChecked(false);
        settle_ly.setVisibility(View.VISIBLE);
        pro_del.setVisibility(View.GONE);
        pro_show_price.setPriceText(0);

        card_empty_ly = view.findViewById(R.id.card_empty_ly);
        card_empty_go = view.findViewById(R.id.card_empty_go);

        // The adapter and its listeners must exist before the click listeners, which call
        // updateRecyclerView and therefore notify the adapter.
        initProductListView();
        initClickListener();
    }


    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // The arguments hold the list as a Serializable; without the key, selectOrderitemList
        // stays null and no item is preselected on reload.
        if (bundle != null && bundle.containsKey("selectOrderitemList")) {
            selectOrderitemList = (List<OrderItemBean>) bundle.getSerializable("selectOrderitemList");
        }
    }


    private void initClickListener() {
        ck_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking selects every store and item (with stock checks outside edit mode);
                // unchecking clears all only when every store was chosen, so with 3 stores of
                // which 2 are chosen the box unchecks but the selections stay.
                if (((CheckBox) view).isChecked()) {
                    changeAllSelectState(true);
                } else {
                    Logger.i("allSelect===" + allSelect());
                    if (allSelect() == productStoreBeanList.size()) {
                        changeAllSelectState(false);
                    }
                }
                updateRecyclerView();
            }
        });

        pro_settle.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              // Read on each tap, so a config change takes effect
                                              // without reopening the screen; a missing key means
                                              // false.
                                              boolean limitYWY = app.getAppConfigMapList().containsKey("limitYWY") ? Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")) : false;

                                              UserBean userInfo = app.getUserInfo();
                                              if (userInfo == null) {
                                                  MyToast.show("登录信息有误，请退出重新登录");
                                                  return;
                                              }

                                              // With limitYWY on, a salesperson account is stopped
                                              // here before any other check.
                                              if (limitYWY && userInfo.getOurcompanytype().equals("业务员")) {
                                                  Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                                                  return;
                                              }

                                              // A salesperson account skips every account and
                                              // licence check in the else branch and goes straight
                                              // to item validation.
                                              if (userInfo.getOurcompanytype().equals("业务员")) {

                                              } else {
                                                  // The checks below run in order and the first
                                                  // failing one shows its message and returns without
                                                  // opening the order screen.
                                                  if (app.isLimituserpay()) {
                                                      MyToast.show("服务器更新测试中，暂停下单！");
                                                      return;
                                                  }

                                                  if (userInfo.isLicenseTimeout()) {
                                                      Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                                                      return;
                                                  }


                                                  // Only an audittype of exactly 1 may buy; any other
                                                  // value, including the -5 used below for not logged
                                                  // in, stops here.
                                                  if (userInfo.getAudittype() != 1) {
                                                      Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                                                      return;
                                                  }

                                                  //判断营业执照、经营许可证是否过期
                                                  try {
                                                      // Each parsed date is midnight at the start of that
                                                      // day, so a due date equal to today is already in
                                                      // the past and counts as expired.
                                                      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                      Date today = new Date();

                                                      // The first check below uses the date from
                                                      // getCardduedate and reports the business licence;
                                                      // the second uses getManageduedate and reports the
                                                      // drug operating licence.
                                                      Date manageDueDate = sdf.parse(userInfo.getCardduedate());
                                                      Date cardDueDate = sdf.parse(userInfo.getManageduedate());
                                                      // Difference in milliseconds; zero or negative means
                                                      // the due moment has passed.
                                                      long dayBetween = (manageDueDate.getTime() - today.getTime());
                                                      if (dayBetween <= 0) {
                                                          String info = "";
                                                          //营业执照已过期
                                                          info += "您的营业执照已到期，请联系商户更新，现已无法采购！";
                                                          Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                                                          return;
                                                      }

                                                      dayBetween = (cardDueDate.getTime() - today.getTime());
                                                      if (dayBetween <= 0) {
                                                          String info = "";
                                                          //药品经营许可证已过期
                                                          info += "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                                                          Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                                                          return;
                                                      }

                                                  } catch (Exception ex) {

                                                  }


                                                  // A maxaccount of 0 or less turns the credit limit
                                                  // off; with a limit of 5000 and 5000 already owed,
                                                  // the order is blocked.
                                                  if (userInfo.getMaxaccount() > 0 && userInfo.getWaitaccount() >= userInfo.getMaxaccount()) {
                                                      MyToast.show("您的账期支付已达限额，请去联系商户还款后方可继续下单");
                                                      return;
                                                  }

                                                  // Payment type 2 blocks ordering whatever the amount
                                                  // owed.
                                                  if (userInfo.getPaymenttype() == 2) {
                                                      MyToast.show("您的账期支付已预期，请去联系商户还款后方可继续下单");
                                                      return;
                                                  }
                                              }


                                              Bundle bundle = new Bundle();
                                              // Collects the chosen items across all stores; the
                                              // local variable is named List, which shadows
                                              // nothing here because the type name is only used in
                                              // generic declarations.
                                              List<OrderItemBean> List = new ArrayList<>();
                                              for (TbAdminBean tbAdminBean : productStoreBeanList) {
                                                  List<OrderItemBean> orderItemBeanList = tbAdminBean.getOrderItemList();

                                                  for (OrderItemBean orderItemBean : orderItemBeanList) {
                                                      if (orderItemBean.getChosed()) {
                                                          List.add(orderItemBean);
                                                      }
                                                  }
                                              }

                                              // Nothing chosen gives a centred toast and no
                                              // navigation.
                                              if (List.size() < 1) {
                                                  Toast toast = Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
                                                  toast.setGravity(Gravity.CENTER, 0, 0);
                                                  toast.show();
                                                  return;
                                              }

                                              // The cap counts chosen cart lines, not quantities:
                                              // 3 lines of 100 each count as 3.
                                              if (List.size() > app.getMaxCartBuyNumber()) {
                                                  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);// 定义AlertDialog.Builder对象，当需要弹出对话框时
                                                  builder.setMessage("单次结算商品不超过" + app.getMaxCartBuyNumber() + "件，请重新选择！").setTitle("勾选商品太多啦").setCancelable(false).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                      @Override
                                                      public void onClick(DialogInterface dialog, int which) {
                                                          dialog.dismiss();
                                                      }
                                                  });
                                                  builder.create().show();
                                                  return;
                                              }

                                              // Compared with totalPrice, which is the server's
                                              // discounted total when the count request succeeded
                                              // and the local sum otherwise; a minimum of 0 or
                                              // less disables the check.
                                              float minPayAmount = app.getAdminBean().getMinpayamount();
                                              if (minPayAmount > 0 && totalPrice < minPayAmount) {
                                                  MyToast.show("最小购买金额为" + minPayAmount);
                                                  return;
                                              }

                                              List<ProductInfoBean> errorProductList = new ArrayList<>();//商品出错的

                                              List<OrderItemBean> orderitemlist = new ArrayList<>();
                                              // Validates each chosen item in order; the first
                                              // failure returns, and items checked before it have
                                              // already had their tbAdmin references cleared
                                              // below.
                                              for (OrderItemBean orderItemBean : List) {
                                                  // Stock is computed once per item from the basic
                                                  // company, both stock flags, the user's stock region
                                                  // and the sale price type.
                                                  float tempstock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, userInfo.getUseStockRegion(), app.getSalePriceType());

                                                  //判断价格
                                                  ProductInfoBean productInfoBean = orderItemBean.getProduct();
                                                  float reallyPrice = productInfoBean.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                                                  float minNumber = orderItemBean.getMinnumber();
                                                  // A discounted price of 0.001 or less counts as no
                                                  // price and stops checkout for that product.
                                                  if (reallyPrice <= 0.001) {
                                                      MyToast.show(productInfoBean.getName() + "商品价格无效,无法购买");
                                                      return;
                                                  }

                                                  // When getNum rejects the number against the minimum
                                                  // pack size, checkout stops only if the sale price
                                                  // type is not 1; type 1 lets it through.
                                                  if (!CommonUtil.getNum(orderItemBean.getNumber(), minNumber)) {
                                                      if (app.getSalePriceType() != 1) {
                                                          MyToast.show(productInfoBean.getName() + "最小包装是" + minNumber + ",请购买整数倍");
                                                          return;
                                                      }
                                                  }

                                                  // A number above the shown stock stops checkout, for
                                                  // example 12 wanted with 10 in stock.
                                                  if (orderItemBean.getNumber() > 0 && orderItemBean.getNumber() > tempstock) {
                                                      MyToast.show(productInfoBean.getName() + "库存不足啦！");
                                                      return;
                                                  }


                                                  //判断商品是否限购
                                                  float discountMaxNum = orderItemBean.getProduct().getDiscountMaxBuyNumber();
                                                  // A limit of 0 or less means no purchase limit for
                                                  // this product.
                                                  if (discountMaxNum > 0) {
                                                      float selectBuyNum;
                                                      // Sale price type 1 compares the number from
                                                      // showNumber, other types the raw cart number;
                                                      // buying 6 with a limit of 5 stops checkout.
                                                      if (app.getSalePriceType() == 1) {
                                                          selectBuyNum = orderItemBean.showNumber();
                                                      } else {
                                                          selectBuyNum = orderItemBean.getNumber();
                                                      }

                                                      if (selectBuyNum > discountMaxNum) {
                                                          MyToast.show(orderItemBean.getProduct().getName() + "限购" + discountMaxNum);
                                                          return;
                                                      }
                                                  }


                                                  //判断是否有换购商品
                                                  List<OrderItemBean> exchangeItemList = orderItemBean.getExchangeItemList();
                                                  // Faulty exchange items are only gathered here and
                                                  // reported together after the loop, so they surface
                                                  // only when every chosen item passed its own checks.
                                                  if (exchangeItemList != null && exchangeItemList.size() > 0) {
                                                      for (OrderItemBean exchangeItemBean : exchangeItemList) {
                                                          ProductInfoBean productInfoBean1 = exchangeItemBean.getProduct();
                                                          float stock = productInfoBean1.showStock(app.getBasicCompanyID(), checkStock, limitStock, userInfo.getUseStockRegion(), app.getSalePriceType());
                                                          float reallyPrice1 = productInfoBean1.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                                                          // An exchange item is flagged when its price is
                                                          // below 0.001 and its stock is below its number.
                                                          if (reallyPrice1 < 0.001 && stock < exchangeItemBean.getNumber()) {
                                                              errorProductList.add(productInfoBean1);
                                                          }
                                                      }
                                                  }

                                                  // The store reference is cleared on both the item
                                                  // and its product before the item is added to the
                                                  // list handed to the order screen.
                                                  orderItemBean.setTbAdmin(null);
                                                  orderItemBean.getProduct().setTbAdmin(null);
                                                  orderitemlist.add(orderItemBean);
                                              }

                                              // Any faulty exchange item stops checkout after all
                                              // main items were validated.
                                              if (errorProductList.size() > 0) {
                                                  String productNames = "";
                                                  for (ProductInfoBean productInfoBean : errorProductList) {
                                                      // Names are joined with no separator, so products A
                                                      // and B appear as AB in the message.
                                                      productNames += productInfoBean.getName();
                                                  }
                                                  MyToast.show("换购商品" + productNames + "库存不足，请重新到换购界面修改后再提交");
                                                  return;
                                              }


                                              // Opens order confirmation in shopcart buy mode with
                                              // the validated items, the user and the current
                                              // totalPrice.
                                              OrderPayManageActivity.actionStart(getActivity(), OrderPayManageActivity.FRAGMENT_CONFIRMORDER, orderitemlist, app.getUserInfo(), 0, totalPrice, OrderPayManageActivity.BUYTYPE_SHOPCART);

                                              // Only the select-all box is reset; item and store
                                              // choices remain for when the user returns.
                                              ck_all.setChecked(false);
                                          }
                                      }

        );

        pro_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gathers every chosen item across all stores for deletion.
                List<OrderItemBean> deletedItemList = new ArrayList<>();
                if (productStoreBeanList.size() > 0) {
                    for (TbAdminBean tbAdminBean : productStoreBeanList) {
                        List<OrderItemBean> orderItemBeanList = tbAdminBean.getOrderItemList();

                        for (OrderItemBean orderItemBean : orderItemBeanList) {
                            if (orderItemBean.getChosed()) {
                                deletedItemList.add(orderItemBean);
                            }
                        }
                    }
                }

                // An empty selection shows a toast instead of opening the confirm dialog.
                if (deletedItemList.size() <= 0) {
                    MyToast.show("您还没有选择商品哦！");
                    return;
                }

                // Deletion happens only after the user confirms in the dialog.
                deleteProducts(deletedItemList);
            }
        });

        card_empty_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //首页回到最初
                EventOfBackHome eventOfBackHome = new EventOfBackHome();
                // The event carries this fragment's activity so the receiver knows which screen
                // the request came from.
                eventOfBackHome.currentActivity = getActivity();
                EventBus.getDefault().post(eventOfBackHome);
            }
        });


        shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's left button hands back handling to the base fragment's
                // onBackPressed.
                onBackPressed();
            }
        });

        shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right toolbar button toggles edit mode.
                showEdit();
            }
        });

        seeCountDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup needs the server count; before the count request succeeds, the tap
                // does nothing.
                if (shopcartCount != null) {
                    showMongo(true);

                    // The tip strip is hidden while the popup is open and shown again on dismiss
                    // only if it was visible before.
                    if (showFullTip)
                        fullTipLy.setVisibility(View.GONE);

                    // Measuring with 0 specs (UNSPECIFIED) gives the bar's natural height before
                    // the popup is placed.
                    edit_layout.measure(0, 0);
                    int dis = 0;
                    // The popup sits above the bottom bar and the navigation bar; with a bar of
                    // 120 and a navigation bar of 48, popupHeight is 168 and the popup is shown
                    // 148 from the bottom, overlapping the bar by 20.
                    int popupHeight = edit_layout.getMeasuredHeight() + navigationBarHeight + dis;
                    OrderDiscountDetailPopup orderDiscountDetailPopup = new OrderDiscountDetailPopup(app, activity, shopcartCount);
                    orderDiscountDetailPopup.showAtLocation(edit_layout, Gravity.BOTTOM, 0, popupHeight - 20);
                    // Dismissal hides the overlay and restores the tip strip, undoing what the
                    // open step did.
                    orderDiscountDetailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            showMongo(false);
                            if (showFullTip)
                                fullTipLy.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows or hides the overlay behind the discount popup.
     */
    private void showMongo(boolean show) {
        if (show) {
            mongolian.setVisibility(View.VISIBLE);
        } else {
            mongolian.setVisibility(View.GONE);
        }
    }


    private void initProductListView() {
        // Vertical list with one row per store; each store row holds its cart items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardProductsRV.setLayoutManager(linearLayoutManager);

        shopcartStoreViewAdapter = new ItemShopCartStoreAdapter(mContext, productStoreBeanList);
        // The adapter gets the current user at setup only; a later change of user is not passed on
        // here.
        shopcartStoreViewAdapter.setUser(app.getUserInfo());
        shopcartStoreViewAdapter.setItemShopcartStoreClickListener(new ItemShopCartStoreAdapter.ItemShopcartStoreClickListener() {

            @Override
            public void OnClickStoreListener(TbAdminBean tbAdminBean) {
                ProductInfoBean productInfoBean = new ProductInfoBean();
            }

            @Override
            public void OnClickItemViewListener(int storePosition, int itemPosition) {
                //查看商品详情;
                OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);
                //进入新的Activity
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, orderItemBean.getProduct());

                // Opening a product detail clears the select-all box but leaves item choices as
                // they were.
                ck_all.setChecked(false);
            }

            @Override
            public void OnCheckListener(boolean checked, int storePosition) {
                // The store's flag takes the checked value even when some of its items are refused
                // by the checks below.
                productStoreBeanList.get(storePosition).setChosed(checked);

                List<OrderItemBean> orderItemList = productStoreBeanList.get(storePosition).getOrderItemList();
                if (checked) {
                    //可买商品
                    for (OrderItemBean orderItemBean : orderItemList) {
                        // In edit mode every item of the store is chosen, so unpriced or
                        // out-of-stock items can be picked for deletion.
                        if (editPro) {
                            orderItemBean.setChosed(true);
                            continue;
                        }

                        // Stock is computed for every item before the price test, even for items
                        // the price test then skips.
                        float tempstock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, app.getUserInfo().getUseStockRegion(), app.getSalePriceType());

                        // Items with a discounted price below 0.001 are skipped silently and stay
                        // unchosen.
                        if (orderItemBean.getProduct().getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < 0.001) {
                            continue;
                        }
                        // Only unchosen items with a positive number and product state 1 are
                        // considered; an item wanting 10 with 8 in stock shows a stock toast and
                        // stays unchosen.
                        if (!orderItemBean.getChosed() && orderItemBean.getNumber() > 0 && orderItemBean.getProduct().getState() == 1) {
                            if (orderItemBean.getNumber() <= tempstock) {
                                orderItemBean.setChosed(true);
                            } else {
                                MyToast.show(orderItemBean.getProduct().getName() + "库存不足啦！");
                            }
                        }
                    }
                } else {
                    // Unchecking a store clears every item in it without any checks.
                    for (OrderItemBean orderItemBean : orderItemList) {
                        if (orderItemBean.getChosed()) {
                            orderItemBean.setChosed(false);
                        }
                    }
                }

                // Select-all is checked only when every store's flag is set, so one store left
                // unchecked keeps it off.
                if (allSelect() == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }
                updateRecyclerView();
            }

            @Override
            public void OnItemCheckListener(boolean checked, int storePosition, int itemPosition) {
                OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);

                // Outside edit mode a check is refused when the item has no price, a number of 0
                // or less, a number above stock or a product state other than 1; unchecking and
                // edit-mode checks always apply.
                if (checked && !editPro) {
                    float tempstock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                    if (orderItemBean.getProduct().getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < 0.001
                            || orderItemBean.getNumber() <= 0
                            || orderItemBean.getNumber() > tempstock
                            || orderItemBean.getProduct().getState() != 1) {
                        Toast.makeText(mContext, orderItemBean.getProductname() + "库存不足或已下架", Toast.LENGTH_SHORT).show();
                        orderItemBean.setChosed(false);
                    } else {
                        orderItemBean.setChosed(checked);
                    }
                } else {
                    orderItemBean.setChosed(checked);
                }


                // The store flag follows its items: all chosen sets it, any one unchosen clears
                // it, which then also drives the select-all box below.
                if (allProductSelect(storePosition) == productStoreBeanList.get(storePosition).getOrderItemList().size()) {
                    //如果全选 商家也选中状态
                    productStoreBeanList.get(storePosition).setChosed(true);
                } else {
                    productStoreBeanList.get(storePosition).setChosed(false);
                }

                if (allSelect() == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }

                updateRecyclerView();
            }

            @Override
            public void OnAddProductNum(int storePosition, int itemPosition) {
                //增加商品数量
                if (app.getUserInfo().getAudittype() == -5) {
                    // An audittype of -5 is treated as not logged in, and the quantity buttons do
                    // nothing for it.
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);
                // A tap while a quantity request is still pending is dropped.
                if (!isModifyNum) {
                    isModifyNum = true;
                    float cartNum = orderItemBean.getNumber();
                    float minBuyNumber = orderItemBean.getMinnumber();
                    // The service computes the next quantity from the current number and the
                    // minimum pack size; the result is sent to the server, not set locally.
                    float modifyNum = ShopCartService.getInstance().addCartNumber(cartNum, minBuyNumber);
                    modifyCartNum(orderItemBean, modifyNum);
                }
            }

            @Override
            public void OnDecreaseProductNum(int storePosition, int itemPosition) {
                //减少商品数量
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);

                float cartNum = orderItemBean.getNumber();
                float minBuyNumber = orderItemBean.getMinnumber();

                // isModifyNum is set before the minimum check and cleared again on the rejected
                // path, so a refused decrease does not block later taps.
                if (!isModifyNum) {
                    isModifyNum = true;
                    // Decrease is allowed only while the number is above the minimum pack size; at
                    // the minimum a toast explains the lower bound.
                    if (cartNum > minBuyNumber) {
                        float modifyNum = ShopCartService.getInstance().reduceCartNumber(cartNum, minBuyNumber);
                        modifyCartNum(orderItemBean, modifyNum);
                    } else {
                        isModifyNum = false;
                        // Sale price type 1 reports a lower bound of 1, other types the minimum
                        // pack size; with a minimum of 10 and number 10 the toast says 10.
                        float tip = app.getSalePriceType() == 1 ? 1.0f : minBuyNumber;
                        MyToast.show("商品数量不能小于" + tip);
                    }
                }
            }

            @Override
            public void OnModifyProductNum(float modifyNum, int storePosition, int itemPosition) {
                //直接修改输入框数量
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);

                // Typed quantities go straight to the server without the isModifyNum guard, but
                // modifyCartNum still clears that flag when it returns.
                modifyCartNum(orderItemBean, modifyNum);
            }

            @Override
            public void onClickToExchange(OrderItemBean orderItemBean, int storePosition, int itemPosition) {
                //跳转到换购界面
                ProductManageActivity.actionStartToExchangeItems(getActivity(), orderItemBean.getId());
            }

            @Override
            public void OnClickExchangeProduct(OrderItemBean orderItemBean) {
                // Tapping an exchange product opens its detail screen like a normal cart item.
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, orderItemBean.getProduct());
            }

            @Override
            public void onSlideDeleteListener(OrderItemBean orderItemBean, int itemPosition) {
                // Sliding one row deletes only that item, through the same confirm dialog and
                // request as the delete button.
                List<OrderItemBean> deletedItemList = new ArrayList<>();
                deletedItemList.add(orderItemBean);
                deleteProducts(deletedItemList);
            }
        });
        cardProductsRV.setAdapter(shopcartStoreViewAdapter);
    }


    /**
     * Clears the select-all box, then reloads the whole cart; on success the list, selection
     * restore, totals, empty panel and cart badge are all refreshed.
     */
    private void updateShopCart() {
        ck_all.setChecked(false);
        // Every exit of the request callbacks below closes this loading dialog.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getShopcartProducts(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                // State 1 means success; any other state shows the server's error message and
                // leaves the current list untouched.
                if (jsonResultData.getState() == 1) {
                    // Cleared and refilled rather than replaced, so the adapter keeps the same
                    // list instance.
                    productStoreBeanList.clear();
                    List<TbAdminBean> tempList = JSON.parseArray(jsonResultData.getData(), TbAdminBean.class);
                    productStoreBeanList.addAll(tempList);

                    //判断选中状态，如果传入了选中商品
                    if (selectOrderitemList != null) {
                        // Restores the preselected items passed in the arguments by id; items
                        // outside that list keep whatever chosen flag the server data gave them.
                        for (TbAdminBean tbAdminBean : productStoreBeanList) {
                            List<OrderItemBean> orderItemBeanList = tbAdminBean.getOrderItemList();
                            for (OrderItemBean orderItemBean : orderItemBeanList) {
                                for (OrderItemBean selectItem : selectOrderitemList) {
                                    if (orderItemBean.getId() == selectItem.getId()) {
                                        orderItemBean.setChosed(true);
                                    }
                                }
                            }
                        }
                    }


                    // Recomputes totals and redraws after the list and choices are in place.
                    updateRecyclerView();

                    // Message 0 switches to the empty-cart panel, message 1 hides it; both also
                    // set the bottom bar from editPro.
                    if (productStoreBeanList.size() < 1)
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(1);

                    // Tells other screens to refresh the cart count after every successful reload.
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                } else {
                    // The failure message comes from the server's errmsg.
                    Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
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
     * Handler on the main thread's Looper that lays out the empty or non-empty cart; both cases
     * pick settle or delete from editPro and post a cart count update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The empty case hides the right toolbar text before the edit-mode branch
                    // below sets its label.
                    shopcartToolBar.hideRightButtonText();
                    card_empty_ly.setVisibility(View.VISIBLE);

                    if (editPro) {
                        shopcartToolBar.setRightButtonText("完成");
                        settle_ly.setVisibility(View.GONE);
                        pro_settle.setVisibility(View.GONE);
                        pro_del.setVisibility(View.VISIBLE);
                    } else {
                        shopcartToolBar.setRightButtonText("编辑");
                        settle_ly.setVisibility(View.VISIBLE);
                        pro_settle.setVisibility(View.VISIBLE);
                        pro_del.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    break;
                case 1:
                    card_empty_ly.setVisibility(View.GONE);
                    if (editPro) {
                        shopcartToolBar.setRightButtonText("完成");
                        settle_ly.setVisibility(View.GONE);
                        pro_settle.setVisibility(View.GONE);
                        pro_del.setVisibility(View.VISIBLE);
                    } else {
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
     * Asks for confirmation, then deletes the given items on the server and, on success, from the
     * local list.
     */
    private void deleteProducts(final List<OrderItemBean> delOrderItemList) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
        // The cancel button does nothing beyond the dialog's own dismissal.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // The request receives the item list as passed; the local list is only changed
                // after the server reports success.
                HttpDataRequest.deleteShopcartProduct(app.getUserInfo().getId(), delOrderItemList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData jr = JSON.parseObject(response, JsonResultData.class);
                        if (jr.getState() == 1) {
                            // A successful delete leaves edit mode; the bottom bar follows through
                            // the handler message sent below.
                            editPro = false;

                            // The store iterator is created before item removal but used only
                            // after it; the loop in between removes only from item lists, never
                            // from productStoreBeanList, so this iterator stays valid.
                            Iterator<TbAdminBean> iterator = productStoreBeanList.iterator();
                            // Each deleted id is removed from every store's item list, so a
                            // duplicate id across stores is removed everywhere.
                            for (OrderItemBean orderItemBean : delOrderItemList) {
                                for (TbAdminBean tbAdminBean : productStoreBeanList) {
                                    Iterator<OrderItemBean> iterator2 = tbAdminBean.getOrderItemList().iterator();
                                    while (iterator2.hasNext()) {
                                        OrderItemBean theOrderItem = iterator2.next();
                                        if (theOrderItem.getId() == orderItemBean.getId()) {
                                            iterator2.remove();
                                        }
                                    }
                                }
                            }
                            // Stores left with no items are dropped so no empty store row remains.
                            while (iterator.hasNext()) {
                                TbAdminBean store = iterator.next();
                                if (store.getOrderItemList().size() == 0) {
                                    iterator.remove();
                                }
                            }
                            // Totals are recomputed after deletion, so removed chosen items no
                            // longer count.
                            updateRecyclerView();

                            if (productStoreBeanList.size() < 1)
                                handler.sendEmptyMessage(0);
                            else
                                handler.sendEmptyMessage(1);

                            // Builds one stub product per deleted item with only its id and a cart
                            // number of 0, so listeners can reset that product's cart count.
                            List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                            for (OrderItemBean info : delOrderItemList) {
                                ProductInfoBean productInfoBean = new ProductInfoBean();
                                productInfoBean.setId(info.getPid());
                                productInfoBean.setCartNumber(0);
                                productInfoBeans.add(productInfoBean);
                            }

                            EventOfUpdateProduct event = new EventOfUpdateProduct();
                            event.products = productInfoBeans;
                            event.updateType = "cartnum";
                            // The update type cartnum tells receivers to apply only the cart
                            // number from these stubs.
                            EventBus.getDefault().post(event);

                        } else {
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
        alertDialog.show();
    }


    /**
     * Sends the new quantity for the item's product to the server; the item number is set from the
     * server's reply, not from modifyNum.
     */
    private void modifyCartNum(OrderItemBean item, float modifyNum) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(app.getUserInfo(), item.getProduct(), modifyNum, 0, 0, true, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                // Whatever number the reply carries replaces the local one, even if it differs
                // from the requested quantity.
                item.setNumber(addCartData.getCartOrderitem().getNumber());
                updateRecyclerView();

                // Each callback clears the pending flag and closes the loading dialog, so the next
                // quantity tap works after success, failure or error alike.
                isModifyNum = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String msg, String command) {
                MyToast.show(msg);

                if (msg.contains("库存") || msg.contains("限购")) {
                    if (!TextUtils.isEmpty(command)) {
                    }
                }

                isModifyNum = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String msg) {
                MyToast.show(msg);

                isModifyNum = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    /**
     * Toggles edit mode and swaps the bottom bar between delete and settle.
     */
    private void showEdit() {
        editPro = !editPro;
        // Entering edit mode also hides the tip strip; it returns only through a later
        // statistics() count.
        if (editPro) {
            shopcartToolBar.setRightButtonText("完成");
            fullTipLy.setVisibility(View.GONE);
            settle_ly.setVisibility(View.GONE);
            pro_settle.setVisibility(View.GONE);
            pro_del.setVisibility(View.VISIBLE);
        } else {
            shopcartToolBar.setRightButtonText("编辑");
            settle_ly.setVisibility(View.VISIBLE);
            pro_settle.setVisibility(View.VISIBLE);
            pro_del.setVisibility(View.GONE);
            //编辑完成后检查库存是否不足，如果不足将商品选择取消
            for (TbAdminBean tbAdminBean : productStoreBeanList) {
                // Leaving edit mode drops the choice of any item whose number now exceeds its
                // stock, since edit mode may have chosen it without checks.
                List<OrderItemBean> orderItemBeanList = tbAdminBean.getOrderItemList();
                for (OrderItemBean orderItemBean : orderItemBeanList) {
                    if (orderItemBean.getChosed()) {
                        float tempstock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                        // Only stock is rechecked here; price and product state are not.
                        if (tempstock < orderItemBean.getNumber()) {
                            orderItemBean.setChosed(false);
                        }
                    }
                }
            }
            // Redrawing after leaving edit mode also reruns statistics(), which now calls the
            // server count because editPro is false.
            updateRecyclerView();
        }
    }


    /**
     * Posts to a Handler bound to the calling thread's Looper, so totals and the redraw run after
     * the current click or callback returns and see all flag changes made in it.
     */
    private void updateRecyclerView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                statistics();
                shopcartStoreViewAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Sets every store's flag to state unconditionally, then updates the items; items refused by
     * the checks stay unchosen even though their store is marked chosen.
     */
    private void changeAllSelectState(boolean state) {
        for (TbAdminBean tbAdminBean : productStoreBeanList) {
            List<OrderItemBean> orderItemBeanList = tbAdminBean.getOrderItemList();
            // The flag is written only when it differs from the target state.
            if (tbAdminBean.isChosed() != state) {
                tbAdminBean.setChosed(state);
            }
            for (OrderItemBean orderItemBean : orderItemBeanList) {
                if (orderItemBean.getChosed() != state) {
                    // Only turning items on outside edit mode runs the checks; turning off, or
                    // anything in edit mode, sets the flag directly.
                    if (state && !editPro) {
                        float tempstock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                        // Unpriced items are skipped without a message.
                        if (orderItemBean.getProduct().getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < 0.001) {
                            continue;
                        }
                        // Items with a positive number and product state 1 are chosen if the
                        // number fits in stock; otherwise a stock toast appears for each refused
                        // item.
                        if (orderItemBean.getNumber() > 0 && orderItemBean.getProduct().getState() == 1) {
                            if (orderItemBean.getNumber() <= tempstock) {
                                orderItemBean.setChosed(state);
                            } else {
                                MyToast.show(orderItemBean.getProduct().getName() + "库存不足啦！");
                            }
                        }
                    } else {
                        orderItemBean.setChosed(state);
                    }
                }
            }
        }
    }

    /**
     * Counts stores whose flag is set; callers compare it with the store count to decide the
     * select-all box.
     */
    private int allSelect() {
        int count = 0;
        for (int i = 0; i < productStoreBeanList.size(); i++) {
            if (productStoreBeanList.get(i).isChosed()) {
                count++;
            }
        }
        Logger.i("选择了" + count + "家店铺的商品");
        return count;
    }

    /**
     * Counts chosen items in one store; the caller compares it with that store's item count to set
     * the store flag.
     */
    private int allProductSelect(int storePosition) {
        int count = 0;
        for (int i = 0; i < productStoreBeanList.get(storePosition).getOrderItemList().size(); i++) {
            if (productStoreBeanList.get(storePosition).getOrderItemList().get(i).getChosed()) {
                count++;
            }
        }

        Logger.i(productStoreBeanList.get(storePosition).getFullname() + " 选择了" + count + "件商品");
        return count;
    }

    /**
     * Recomputes totals from the chosen items and, when anything is chosen outside edit mode, asks
     * the server for the discounted figures that replace the local sum.
     */
    public void statistics() {
        // The price is hidden unless audittype is 1, though the totals below are still computed.
        if (app.getUserInfo().getAudittype() != 1) {
            pro_show_price.setVisibility(View.GONE);
        } else {
            pro_show_price.setVisibility(View.VISIBLE);
        }

        // Totals and the server count are reset first, so they never carry over between runs.
        totalCount = 0;
        totalPrice = 0;
        shopcartCount = null;
        // Collects the chosen items for the count label and the server request.
        List<OrderItemBean> selectList = new ArrayList<>();
        for (TbAdminBean tbAdminBean : productStoreBeanList) {
            List<OrderItemBean> orderItemBeanList = tbAdminBean.getOrderItemList();
            for (OrderItemBean orderItemBean : orderItemBeanList) {
                if (orderItemBean.getChosed()) {
                    float priceTemp = orderItemBean.getProduct().getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                    float num = orderItemBean.getNumber();
                    selectList.add(orderItemBean);
                    // The float number is added to an int through compound assignment, which drops
                    // the fraction after each addition.
                    totalCount += num;
                    // FloatUtil adds each price times number to the running sum: two items at 2.5
                    // with number 4 give 10 each, 20 in total.
                    totalPrice = FloatUtil.add(totalPrice, FloatUtil.mul(priceTemp, num));
                }
            }
        }

        // Edit mode and an empty selection skip the request and show a zero price; each time
        // something is chosen, one count request with its own loading dialog is sent.
        if (selectList.size() > 0 && !editPro) {
            selectNumTv.setText("已选" + selectList.size() + "件，");
            selectNumTv.setVisibility(View.VISIBLE);

            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            // The last argument is passed as 0 to the count request; its results arrive
            // asynchronously and update the price bar and tip strip.
            HttpDataRequest.countShopcartData(selectList, app.getUserInfo().getId(), 0, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        if (jsonResultData.getData() != null) {
                            shopcartCount = JSON.parseObject(jsonResultData.getData(), ShopcartCount.class);

                            // The server's total replaces the local sum, so later checks such as
                            // the minimum amount use the discounted figure.
                            totalPrice = shopcartCount.getTotalMoney();

                            // The tip strip needs both a label and a tip text; if either is empty
                            // it is hidden and showFullTip is cleared.
                            if (!TextUtils.isEmpty(shopcartCount.getFullLabel()) && !TextUtils.isEmpty(shopcartCount.getFullTip())) {
                                fullLabelTv.setText(shopcartCount.getFullLabel());
                                fullTipTv.setText(shopcartCount.getFullTip());
                                fullTipLy.setVisibility(View.VISIBLE);
                                showFullTip = true;
                            } else {
                                fullTipLy.setVisibility(View.GONE);
                                showFullTip = false;
                            }

                            // Discount and coupon totals are added together into one shown saving.
                            discountPrice = FloatUtil.add(shopcartCount.getDiscountPrice(), shopcartCount.getCouponTotalPrice());
                            // A total of exactly 0 is shown as 0; any other total is formatted to
                            // the app's scale number of decimals.
                            if (totalPrice != 0) {
                                pro_show_price.setPriceText(CommonUtil.formatPrice(totalPrice, app.getScalenumber()));
                            } else
                                pro_show_price.setPriceText(0);

                            // The discount line and its detail link appear together and only when
                            // the combined saving is non-zero.
                            if (discountPrice != 0) {
                                pro_discount_price.setPriceTextWithDes("优惠减 ", discountPrice);
                                pro_discount_price.setVisibility(View.VISIBLE);
                                seeCountDetail.setVisibility(View.VISIBLE);
                            } else {
                                pro_discount_price.setVisibility(View.GONE);
                                seeCountDetail.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    // On a network error the local sum from above stays in totalPrice, and the
                    // price bar shows it without discounts.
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
            // With nothing chosen, or while editing, the price shows 0 and all discount and count
            // labels are hidden.
            pro_show_price.setPriceText(0);
            pro_discount_price.setVisibility(View.GONE);
            seeCountDetail.setVisibility(View.GONE);
            fullTipLy.setVisibility(View.GONE);
            selectNumTv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment kept hidden still receives onResume from its host, so the reload runs only
        // when it is actually visible; edit mode is always left first.
        if (!isHidden()) {
            editPro = false;
            updateShopCart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again leaves edit mode and reloads the cart, as onResume does for a
        // visible fragment.
        if (!hidden) {
            editPro = false;
            updateShopCart();
        }
    }


}
