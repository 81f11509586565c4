/*
 * Shows the signed-in user's shopping cart grouped by store, lets the user pick items, edit
 * quantities and delete them, and starts checkout. updateShopCart reloads productStoreBeanList
 * from the server on every resume, restores any preselected items, and then hands off to the
 * handler, which toggles the empty-cart view and the toolbar state. Checkbox and quantity
 * callbacks from the adapter change the chosen flags or the counts in place, and then call
 * updateRecyclerView. That call runs statistics, which asks the server for the real total of the
 * chosen items. The edit-mode flag editPro decides whether the bottom bar shows settle or delete,
 * and whether selection checks stock.
 */
package com.syderen.drugshop.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemShopCartStoreAdapter;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.ShopcartCount;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ProductShopcartFragment extends BaseFragment {
   /**
    * Sale price type, read once in initView; it is only used to format the prices shown.
    */
   private int priceType;
   private EnjoyshopToolBar shopcartToolBar;
   private RecyclerView cardProductsRV;
   /**
    * Items passed in through the fragment arguments; each cart reload marks the items with
    * matching ids as chosen.
    */
   private List<OrderItemBean> selectOrderitemList;
   /**
    * True while the user is deleting items rather than checking out; in this mode any item can be
    * selected, even one that is out of stock or off sale.
    */
   private boolean editPro = false;
   private TextView pro_del,pro_settle;
   private CheckBox ck_all;
   private LinearLayout settle_ly;
   /**
    * Read from the app config in initView and passed to every getRegionStock call, so all stock
    * checks here use the same rules.
    */
   boolean checkStock;
   boolean limitStock;

   /**
    * Total for the chosen items, computed locally by statistics and then replaced by the server's
    * figure; the settle button compares it with the minimum payment amount and sends it to
    * checkout.
    */
   private float totalPrice=0;
   /**
    * Whole-unit count of the chosen items, rebuilt by statistics; it is only written in this
    * class.
    */
   private int  totalCount=0;
   /**
    * Discount returned by the server count; it is shown only when it is non-zero.
    */
   private float discountPrice = 0;
   private PriceTextView pro_show_price;
   private PriceTextView pro_discount_price;

   private TextView seeCountDetail;
   /**
    * The same list instance is given to the adapter, and it is changed only with clear and addAll,
    * never replaced; indexes pos and itemPos from the adapter callbacks point into it.
    */
   private List<TbAdminBean> productStoreBeanList = new ArrayList<>();
   ItemShopCartStoreAdapter shopcartStoreViewAdapter;
   /**
    * Guard so that only one add or decrease request is in flight at a time; every callback of
    * modifyCartNum clears it.
    */
   private boolean isModifyNum;

   RelativeLayout card_empty_ly;
   TextView card_empty_go;

   /**
    * Runs after each successful cart load. Message 0 means the cart is empty and message 1 means
    * it has items. Both set the toolbar text and the bottom bar from editPro and post a cart count
    * update.
    */
   private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what){
            // Empty cart: show the empty-cart layout, but still set the bar state so it matches
            // editPro.
            case 0:
               shopcartToolBar.hideRightButtonText();
               card_empty_ly.setVisibility(View.VISIBLE);
               if (editPro) {
                  shopcartToolBar.setRightButtonText("完成");
                  settle_ly.setVisibility(View.GONE);
                  pro_settle.setVisibility(View.GONE);
                  pro_del.setVisibility(View.VISIBLE);
               }
               else{
                  shopcartToolBar.setRightButtonText("编辑");
                  settle_ly.setVisibility(View.VISIBLE);
                  pro_settle.setVisibility(View.VISIBLE);
                  pro_del.setVisibility(View.GONE);
               }
               EventBus.getDefault().post(new EventOfUpdateCartNum());
               break;
            // Non-empty cart: hide the empty layout; "完成" (done) is shown while editing and "编辑"
            // (edit) otherwise.
            case 1:
               card_empty_ly.setVisibility(View.GONE);

               if (editPro) {
                  shopcartToolBar.setRightButtonText("完成");
                  settle_ly.setVisibility(View.GONE);
                  pro_settle.setVisibility(View.GONE);
                  pro_del.setVisibility(View.VISIBLE);
               }
               else{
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

   @Override
   protected int getLayoutViewResourseId() {
      return R.layout.usershopcart_layout;
   }

   @Override
   public void initView(View view) {
      // Cached here because statistics and the price views read priceType, while the stock and
      // limit checks ask the app again.
      priceType = app.getSalePriceType();
      shopcartToolBar = view.findViewById(R.id.shopcart_toolBar);
      shopcartToolBar.setTitle("购物车");
      shopcartToolBar.setTitleTextColor(Color.BLACK);
      shopcartToolBar.setLeftIcon();
      settle_ly = view.findViewById(R.id.settleLy);
      cardProductsRV = view.findViewById(R.id.shopCartProductsRV);
      cardProductsRV.setVisibility(View.VISIBLE);

      pro_del = view.findViewById(R.id.pro_del);
      pro_settle = view.findViewById(R.id.pro_settle);

      checkStock = app.isCheckStock();
      // The config stores booleans as strings; a missing key, or any value other than "true",
      // gives false.
      limitStock = app.getAppConfigMapList().containsKey("limitStock")? Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitStock")): false;

      // When the config flag yijia is set, the settle button label also offers bargaining; its
      // click handling does not change.
      boolean yijia = app.getAppConfigMapList().containsKey("yijia")? Boolean.parseBoolean((String) app.getAppConfigMapList().get("yijia")): false;
      if (yijia){
         pro_settle.setText("结算/议价");
      }
      else{
         pro_settle.setText("结算");
      }

      pro_show_price = view.findViewById(R.id.pro_show_price);

      pro_discount_price = view.findViewById(R.id.pro_discount_price);
      // The discount line stays hidden until statistics gets a non-zero discount from the server.
      pro_discount_price.setVisibility(View.GONE);

      seeCountDetail = view.findViewById(R.id.seeCountDetail);
      seeCountDetail.setVisibility(View.GONE);

      ck_all = view.findViewById(R.id.ck_all);
      ck_all.setChecked(false);

      settle_ly.setVisibility(View.VISIBLE);
      pro_del.setVisibility(View.GONE);

      pro_show_price.setPriceText(0, priceType);

      card_empty_ly = view.findViewById(R.id.card_empty_ly);
      card_empty_go = view.findViewById(R.id.card_empty_go);

      // Both calls need the views found above, so they must run after every findViewById.
      initProductListView();
      initClickListener();
   }

   @Override
   public void initData() {
      super.initData();

      Bundle bundle = getArguments();

      // Read here and used later by updateShopCart to preselect items after each reload.
      if (bundle != null && bundle.containsKey("selectOrderitemList")){
         selectOrderitemList = (List<OrderItemBean>) bundle.getSerializable("selectOrderitemList");
      }
   }

   private void initClickListener(){
      ck_all.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CheckBox view = (CheckBox)v;
            // Checking selects everything. Unchecking clears only when every store was chosen, so
            // a partial selection is left as it is.
            if(view.isChecked()){
               changeAllSelectState(true);
            }
            else {
               Logger.i("allSelect===" + allSelect());
               if (allSelect() == productStoreBeanList.size())//先判断原来的全选状态 是否选中
                  changeAllSelectState(false);
            }
            updateRecyclerView();
         }
      });

      pro_settle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each of the checks below ends the click with a message; they run in order: salesman
            // restriction, audit state, licence dates, then the cart contents.
            boolean limitYWY = app.getAppConfigMapList().containsKey("limitYWY") ? Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitYWY")) : false;
            if (limitYWY && app.getUserInfo().getOurcompanytype().equals("业务员")) {
               Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
               return;
            }

            // Audit type 3 means expired credentials; any value other than 1 blocks purchase as
            // not yet approved.
            if (app.getUserInfo().getAudittype() == 3) {
               Toast.makeText(mContext,"您的证照已过期，请联系商户更新后再购买！",Toast.LENGTH_LONG).show();
               return;
            }
            if (app.getUserInfo().getAudittype() != 1) {
               Toast.makeText(mContext,"您的资质还未审核通过，还不能购买哦！",Toast.LENGTH_LONG).show();
               return;
            }
            UserBean userBean =  app.getUserInfo();
            if (userBean != null) {
               String err = "";
               // The dates are parsed as yyyy-MM-dd at midnight. If either date fails to parse,
               // the exception is caught and checkout goes on without the date checks.
               try {
                  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                  Date todayDate = new Date();
                  Date cardDueDate = sdf.parse(userBean.getCardduedate());
                  Date manageDueDate = sdf.parse(userBean.getManageduedate());

                  // Because a due date parses to midnight, a due date of today is already in the
                  // past and counts as expired.
                  if (cardDueDate.getTime() - todayDate.getTime() <= 0) {
                     err = err + "您的营业执照已到期，请联系商户更新，现已无法采购！";
                     Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                     return;
                  }

                  if (manageDueDate.getTime() - todayDate.getTime() <= 0) {
                     err = err + "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                     Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                     return;
                  }
               } catch (Exception e) {
               }
            }

            Bundle bundleBean = new Bundle();
            List<OrderItemBean> selectOrderItemBeanList = new ArrayList<>();
            // Only items whose chosen flag is set are collected, from every store.
            for (TbAdminBean data : productStoreBeanList){
               for (OrderItemBean orderItemBean : data.getOrderItemList()){
                  if (orderItemBean.getChosed()){
                     selectOrderItemBeanList.add(orderItemBean);
                  }
               }
            }

            if (selectOrderItemBeanList.size() < 1) {
               Toast toast=Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
               return;
            }

            StringBuilder buySecNames = new StringBuilder();
            for (OrderItemBean orderItemBean : selectOrderItemBeanList){
               // Each chosen item is checked in order: minimum multiple, stock, then the discount
               // buy limit. The first failure shows a message and stops checkout.
               float stockNum = orderItemBean.getProduct().getRegionStock(checkStock,limitStock,userBean.getUseStockRegion(),app.getSalePriceType());
               ProductInfoBean productInfoBean = orderItemBean.getProduct();
               float miniNumber = productInfoBean.getMinnumber();

               // A false result from CommonUtil.getNum is treated as a quantity that is not a
               // whole multiple of minnumber; this check is skipped when the sale price type is 1.
               boolean isMiniVal = CommonUtil.getNum(orderItemBean.getNumber(),miniNumber);

               if (!isMiniVal && app.getSalePriceType() != 1){
                  MyToast.show(productInfoBean.getName()+"最小包装是"+miniNumber+",请购买整数倍");
                  return;
               }

               if (orderItemBean.getNumber() > stockNum) {
                  MyToast.show(productInfoBean.getName()+"库存不足啦！");
                  return;
               }

               // A limit of 0 or less means there is no limit. For example, with a limit of 5 and
               // a quantity of 6, checkout stops with "限购5.0".
               float limitNum = orderItemBean.getProduct().getDiscountMaxBuyNumber();
               if (limitNum > 0){

                  float num;
                  // For sale price type 1 the limit is compared with showNumber() rather than the
                  // raw number.
                  if (app.getSalePriceType() == 1){
                     num = orderItemBean.showNumber();
                  }
                  else{
                     num = orderItemBean.getNumber();
                  }

                  if (num > limitNum) {
                     MyToast.show(orderItemBean.getProduct().getName()+"限购"+limitNum);
                     return;
                  }
               }

               // Exchange items are checked only when 0 < stock < quantity. Stock of 3 with a
               // quantity of 5 adds the name; stock of 0 adds nothing. Names are gathered across
               // all items so one message lists them all.
               List<OrderItemBean> exchangeItemList = orderItemBean.getExchangeItemList();
               if (exchangeItemList != null)
               for (OrderItemBean data : exchangeItemList){
                  ProductInfoBean productInfoBean1 = data.getProduct();
                  float stock = productInfoBean1.getRegionStock(checkStock,limitStock,userBean.getUseStockRegion(),app.getSalePriceType());
                  if (stock < data.getNumber() && stock > 0) {
                     buySecNames.append(productInfoBean1.getName());
                  }
               }
            }

            if (buySecNames.length() > 0) {
               MyToast.show("换购商品"+buySecNames+"库存不足，请重新到换购界面修改后再提交");
               return;
            }

            // totalPrice comes from the last statistics run, which is the server total if the
            // count request has already returned.
            float minpayamount = app.getAdminBean().getMinpayamount();

            if (minpayamount > 0 && totalPrice < minpayamount) {
               MyToast.show("最小购买金额为"+minpayamount);
               return;
            }
            // The chosen items go to checkout, and the select-all box is cleared so it does not
            // stay checked when the user comes back.
            OrderPayManageActivity.actionStart(getActivity(), 0, selectOrderItemBeanList, app.getUserInfo(),0, totalPrice,1);
            ck_all.setChecked(false);
         }
      });

      pro_del.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Deletes whatever is chosen in any store; deleteProducts asks for confirmation before
            // sending.
            List<OrderItemBean> realDelOrderItemList = new ArrayList<>();
            if (productStoreBeanList.size() > 0) {
               for (TbAdminBean data : productStoreBeanList){
                  for (OrderItemBean itemBean : data.getOrderItemList()){
                     if (itemBean.getChosed()){
                        realDelOrderItemList.add(itemBean);
                     }
                  }
               }

            }
            if (realDelOrderItemList.size() > 0){
               deleteProducts(realDelOrderItemList);
            }else{
               MyToast.show("您还没有选择商品哦！");
            }
         }
      });

      shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            onBackPressed();
         }
      });

      card_empty_go.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Asks the host, through EventBus, to go back to the home page, passing the current
            // activity.
            EventOfBackHome home = new EventOfBackHome();
            home.currentActivity = getActivity();
            EventBus.getDefault().post(home);
         }
      });

      shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onBackPressed();
         }
      });

      // Toggles edit mode; see showEdit.
      shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showEdit();
         }
      });
   }

   private void initProductListView() {
      LinearLayoutManager llm = new LinearLayoutManager(mContext);
      llm.setOrientation(LinearLayoutManager.VERTICAL);
      cardProductsRV.setLayoutManager(llm);
      shopcartStoreViewAdapter = new ItemShopCartStoreAdapter(mContext,productStoreBeanList);
      shopcartStoreViewAdapter.setUser(app.getUserInfo());
      shopcartStoreViewAdapter.setItemShopcartStoreClickListener(new ItemShopCartStoreAdapter.ItemShopcartStoreClickListener() {
         @Override
         public void OnClickStoreListener(TbAdminBean data) {
            ProductInfoBean productInfoBean = new ProductInfoBean();

         }

         @Override
         public void OnClickItemViewListener(int pos, int itemPos) {
            // pos picks the store and itemPos the item within that store's order item list.
            TbAdminBean tbAdminBean = productStoreBeanList.get(pos);
            OrderItemBean productInfoBean = tbAdminBean.getOrderItemList().get(itemPos);
            ProductManageActivity.actionStartToProductDetail(getActivity(),app.getUserInfo(),0,productInfoBean.getProduct());
            ck_all.setChecked(false);
         }

         @Override
         public void OnCheckListener(boolean isChecked, int pos) {
            // The store flag is set to the box state, even if some of its items are then skipped
            // as out of stock.
            productStoreBeanList.get(pos).setChosed(isChecked);

            List<OrderItemBean> orderItemBeanList = productStoreBeanList.get(pos).getOrderItemList();
            if (isChecked) {
               for (OrderItemBean itemBean : orderItemBeanList) {

                  if (editPro) {
                     itemBean.setChosed(true);
                     continue;
                  }

                  // Outside edit mode, an item is chosen only if its quantity fits the stock and
                  // its product state is 1; other items stay unchosen.
                  float stockNum = itemBean.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                  if (!itemBean.getChosed() && (itemBean.getNumber() <= stockNum) && itemBean.getProduct().getState() == 1) {
                     itemBean.setChosed(true);
                  }
               }
            }
            else{
               // Unchecking a store clears its items only when all of them were chosen.
               int selectNum = allProductSelect(pos);
               if (selectNum == orderItemBeanList.size()) {
                  for (OrderItemBean data : orderItemBeanList){
                     if (data.getChosed())
                        data.setChosed(false);
                  }
               }
            }

            // Select-all mirrors the store flags: it is checked only when every store is chosen.
            if (allSelect() == productStoreBeanList.size()){
               ck_all.setChecked(true);
            }else {
               ck_all.setChecked(false);
            }
            updateRecyclerView();
         }

         @Override
         public void OnItemCheckListener(boolean isChecked, int pos, int itemPos) {
            // Checking an item outside edit mode can fail. If the stock is short or the product is
            // off sale, a toast shows and the item is forced unchosen.
            OrderItemBean orderItemBean = productStoreBeanList.get(pos).getOrderItemList().get(itemPos);

            if (isChecked) {
               if (!editPro) {
                  float stockNum = orderItemBean.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                  if ((orderItemBean.getNumber() <= stockNum) && orderItemBean.getProduct().getState() == 1) {
                     orderItemBean.setChosed(isChecked);
                  }
                  else{
                     Toast.makeText(mContext,orderItemBean.getProductname()+"库存不足或已下架",Toast.LENGTH_SHORT).show();
                     orderItemBean.setChosed(false);
                  }
               }
               else {
                  orderItemBean.setChosed(isChecked);
               }
            }
            else {
               orderItemBean.setChosed(isChecked);
            }

            // After the item changes, the store flag is rebuilt from its items and select-all from
            // the stores, so all three levels stay consistent.
            int selectProNum = allProductSelect(pos);
            if (selectProNum == productStoreBeanList.get(pos).getOrderItemList().size()){
               productStoreBeanList.get(pos).setChosed(true);
            }
            else {
               productStoreBeanList.get(pos).setChosed(false);
            }

            int selectStoreNum = allSelect();
            if (selectStoreNum == productStoreBeanList.size()){
               ck_all.setChecked(true);
            }else {
               ck_all.setChecked(false);
            }
            updateRecyclerView();
         }

         @Override
         public void OnAddProductNum(int pos,int itemPos) {
            OrderItemBean orderItemBean = productStoreBeanList.get(pos).getOrderItemList().get(itemPos);
            // Taps while a request is pending are ignored; ShopCartService works out the next
            // quantity from minnumber.
            if (!isModifyNum) {
               isModifyNum = true;
               float ProductCartNum = orderItemBean.getNumber();
               float miniValue = orderItemBean.getProduct().getMinnumber();
               ProductCartNum = ShopCartService.getInstance().addCartNumber(ProductCartNum, miniValue);
               modifyCartNum(orderItemBean, ProductCartNum);
            }
         }

         @Override
         public void OnDecreaseProductNum(int pos,int itemPos) {
            OrderItemBean orderItemBean = productStoreBeanList.get(pos).getOrderItemList().get(itemPos);
            float oldProductNum = orderItemBean.getNumber();
            float miniValue = orderItemBean.getProduct().getMinnumber();
            if (!isModifyNum) {
               isModifyNum = true;
               // A count at or below minnumber cannot go lower. For example, with minnumber 10 and
               // count 10, it shows "不能小于10.0", or 1 when the sale price type is 1.
               if (oldProductNum > miniValue) {
                  oldProductNum = ShopCartService.getInstance().reduceCartNumber(oldProductNum, miniValue);
                  modifyCartNum(orderItemBean, oldProductNum);
               } else {
                  isModifyNum = false;
                  float miniNum =  app.getSalePriceType() == 1 ? 1:miniValue;
                  MyToast.show("商品数量不能小于"+miniNum);
               }
            }
         }

         @Override
         public void OnModifyProductNum(float proNum, int pos,int itemPos) {
            OrderItemBean orderItemBean = productStoreBeanList.get(pos).getOrderItemList().get(itemPos);
            modifyCartNum(orderItemBean, proNum);
         }

         @Override
         public void onClickToExchange(OrderItemBean orderItemBean,int pos,int itemPos) {
            ProductManageActivity.actionStartToExchangeItems(getActivity(),orderItemBean.getId());
         }

         @Override
         public void OnClickExchangeProduct(OrderItemBean orderItemBean) {
            ProductManageActivity.actionStartToProductDetail(getActivity(),app.getUserInfo(),0,orderItemBean.getProduct());
         }

         @Override
         public void onSlideDeleteListener(OrderItemBean orderItemBean, int pos) {
            List<OrderItemBean> realDelOrderItemList = new ArrayList<>();
            realDelOrderItemList.add(orderItemBean);
            deleteProducts(realDelOrderItemList);
         }
      });

      cardProductsRV.setAdapter(shopcartStoreViewAdapter);
   }

   private void updateShopCart() {
      // Select-all is cleared because the reload rebuilds the selection from the server data and
      // the preselected list.
      ck_all.setChecked(false);
      LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
      UserBean userBean = app.getUserInfo();
      HttpDataRequest.getShopcartProducts(userBean.getId(), new HttpRequestManage.httpCallback() {
         @Override
         public void success(String result,int max) {
            JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
            // State 1 means success; any other state leaves the current list as it is and shows
            // the server message.
            if (jsonResultData.getState() == 1) {
               productStoreBeanList.clear();
               List<TbAdminBean> productStoreList = JSON.parseArray(jsonResultData.getData(),TbAdminBean.class);
               productStoreBeanList.addAll(productStoreList);
               // Ids are matched with ==, so the same ids from the arguments are chosen again on
               // every reload.
               if (selectOrderitemList != null) {
                  for (TbAdminBean tbAdminBean : productStoreBeanList) {
                     for (OrderItemBean orderItemBean : tbAdminBean.getOrderItemList()) {
                        for (OrderItemBean data : selectOrderitemList) {
                           if (orderItemBean.getId() == data.getId()) {
                              orderItemBean.setChosed(true);
                           }
                        }
                     }
                  }
               }
               // Totals and the list refresh first; the handler then picks the empty or non-empty
               // layout.
               updateRecyclerView();

               if (productStoreBeanList.size() < 1) {
                  handler.sendEmptyMessage(0);
               }
               else {
                  handler.sendEmptyMessage(1);
               }

               EventBus.getDefault().post(new EventOfUpdateCartNum());
            } else {
               Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
            }
            // The loading dialog closes on both branches of a successful response and in error.
            LoadingDialogUtil.getInstance().closeLoadingDialog();
         }

         @Override
         public void error(Call call, Exception e, int maxCount) {
            LoadingDialogUtil.getInstance().closeLoadingDialog();
            Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
         }
      });
   }

   private void deleteProducts(final List<OrderItemBean> delOrderItemList) {
      AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
      alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
      // The negative button does nothing, so the dialog just closes and the items stay.
      alertDialog.setButton(AlertDialog.BUTTON2, "我再想想", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {

         }
      });
      alertDialog.setButton(AlertDialog.BUTTON1, "确定", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            UserBean user = app.getUserInfo();
            // The selected items are sent in one request; on success the whole cart is reloaded
            // instead of the items being removed locally.
            HttpDataRequest.deleteShopcartProduct(user.getId(), delOrderItemList, new HttpRequestManage.httpCallback() {
               @Override
               public void success(String result, int maxCount) {
                  JsonResultData jsonResultData = JSON.parseObject(result,JsonResultData.class);
                  if (jsonResultData.getState() == 1) {
                     EventBus.getDefault().post(new EventOfUpdateCartNum());
                     // Leaving edit mode before the reload means the handler shows the settle bar
                     // again.
                     editPro = false;
                     updateShopCart();

                     // Each stub carries only the product id and a cart number of 0, so listeners
                     // of EventOfUpdateProduct with type "cartnum" can reset their counts for
                     // these products.
                     List<ProductInfoBean> delProductList = new ArrayList<>();
                     for (OrderItemBean data : delOrderItemList){
                        ProductInfoBean pro  = new ProductInfoBean();
                        pro.setId(data.getPid());
                        pro.setCartNumber(0f);
                        delProductList.add(pro);
                     }
                     EventOfUpdateProduct event = new EventOfUpdateProduct();
                     event.products = delProductList;
                     event.updateType = "cartnum";
                     EventBus.getDefault().post(event);
                  } else {
                     Toast.makeText(mContext,"购物车删除失败",Toast.LENGTH_SHORT).show();
                  }
                  LoadingDialogUtil.getInstance().closeLoadingDialog();
               }

               @Override
               public void error(Call call, Exception e, int maxCount) {
                  Toast.makeText(mContext,"购物车删除失败",Toast.LENGTH_SHORT).show();
                  LoadingDialogUtil.getInstance().closeLoadingDialog();
               }
            });
         }
      });
      alertDialog.show();
   }

   /**
    * Sends the wanted quantity to the server. The local count changes only after the server
    * answers, and to the number it returns, which may differ from the one sent.
    */
   private void modifyCartNum(OrderItemBean orderItemBean,float items) {
      LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
      ShopCartService.getInstance().addProductCart(app.getUserInfo(), orderItemBean.getProduct(), items, 0, 0, true, new CartCallBack() {
         @Override
         public void success(AddCartData pcm) {
            // The server's number is used because it may have adjusted the quantity.
            orderItemBean.setNumber(pcm.getCartOrderitem().getNumber());

            updateRecyclerView();

            // All three outcomes clear the guard and close the dialog; a path that skipped this
            // would block further plus and minus taps.
            isModifyNum = false;
            LoadingDialogUtil.getInstance().closeLoadingDialog();
         }

         @Override
         public void failed(String msg, String code) {
            MyToast.show(msg);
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

   /*切换编辑状态*/
   private void showEdit() {
      // Each call switches between checkout mode and delete mode.
      editPro = !editPro;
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
         // On leaving edit mode, chosen items whose stock is below their quantity are unchosen,
         // because edit mode let them be selected without any stock check.
         for (TbAdminBean tbAdminBean : productStoreBeanList){
            for (OrderItemBean orderItemBean : tbAdminBean.getOrderItemList()) {
               if (orderItemBean.getChosed()){
                  ProductInfoBean productInfoBean = orderItemBean.getProduct();
                  float number = productInfoBean.getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                  if (number < orderItemBean.getNumber()){
                     orderItemBean.setChosed(false);
                  }
               }
            }
         }
         updateRecyclerView();
      }
   }

   private void updateRecyclerView(){
      // The Handler is made on the calling thread's Looper, so the totals and the adapter refresh
      // run after the current callback has finished.
      new Handler().post(new Runnable() {
         @Override
         public void run() {
            statistics();
            shopcartStoreViewAdapter.notifyDataSetChanged();
         }
      });
   }

   /*全选与反选*/
   private void changeAllSelectState(boolean selecte) {
      // Every store flag is set to the target value, even if some items are skipped.
      for(TbAdminBean tbAdminBean : productStoreBeanList){
         if (tbAdminBean.isChosed() == !selecte)
            tbAdminBean.setChosed(selecte);

         for (OrderItemBean orderItemBean : tbAdminBean.getOrderItemList()){
            if (orderItemBean.getChosed() == !selecte){

               // Only selecting outside edit mode checks the stock and the state; deselecting, or
               // selecting while editing, applies to every item.
               if (selecte && !editPro) {
                  float stockNum = orderItemBean.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                  if ((orderItemBean.getNumber() <= stockNum) && orderItemBean.getProduct().getState() == 1) {
                     orderItemBean.setChosed(selecte);
                  }
               }
               else{
                  orderItemBean.setChosed(selecte);
               }
            }
         }
      }
   }

   /*判断是否全选整个界面*/
   private int allSelect(){
      //判断是否全选
      int count = 0;

      // Counts the chosen stores; callers compare this with the list size to decide select-all.
      for(int i=0;i<productStoreBeanList.size();i++){
         if(productStoreBeanList.get(i).isChosed()){
            count++;
         }
      }
      Logger.i("选择了"+count+"家店铺的商品");
      return count;
   }

   /*判断选择了店铺里面的商品数量*/
   private int allProductSelect(int pos){
      int count = 0;

      // Counts the chosen items in store pos; callers compare this with the item count to set the
      // store flag.
      for(int i=0;i<productStoreBeanList.get(pos).getOrderItemList().size();i++){
         if(productStoreBeanList.get(pos).getOrderItemList().get(i).getChosed()){
            count++;
         }
      }
      Logger.i((productStoreBeanList.get(pos).getFullname()+" 选择了"+count+"件商品"));
      return count;
   }

   public void statistics(){
      // The price is hidden for users whose audit type is not 1.
      if(app.getUserInfo().getAudittype() != 1){
         pro_show_price.setVisibility(View.GONE);
      }
      else {
         pro_show_price.setVisibility(View.VISIBLE);
      }
      //选中状态的数据
      totalCount = 0;
      this.totalPrice = 0;
      List<OrderItemBean> checkedProductList = new ArrayList<>();
      for (TbAdminBean data : productStoreBeanList) {
         for (OrderItemBean orderItemBean : data.getOrderItemList()){
            if (orderItemBean.getChosed()){
               float productNum = orderItemBean.getNumber();
               checkedProductList.add(orderItemBean);
               totalCount = (int)(totalCount + productNum);
               totalPrice += orderItemBean.getProduct().getDiscountPrice(app.getSalePriceType()) * productNum;
            }
         }
      }

      // The server count is asked for only when something is chosen and edit mode is off;
      // otherwise the price shows 0.
      if (checkedProductList.size() > 0 && !editPro) {
         LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
         HttpDataRequest.countShopcartData(checkedProductList, app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int maxCount) {
               JsonResultData data = JSON.parseObject(result, JsonResultData.class);
               if (data.getState() == 1) {
                  if (data.getData() != null) {
                     ShopcartCount sCountBean = JSON.parseObject(data.getData(), ShopcartCount.class);
                     // The server total replaces the local sum, so checkout uses the server figure
                     // once this has returned.
                     totalPrice = sCountBean.getTotalMoney();
                     discountPrice = sCountBean.getDiscountPrice();

                     // A zero total is shown as a plain 0 instead of going through formatPrice3.
                     if (totalPrice != 0) {
                        pro_show_price.setPriceText(CommonUtil.formatPrice3(totalPrice, app.getSalePriceType()), priceType);
                     }
                     else{
                        pro_show_price.setPriceText(0, priceType);
                     }

                     // The discount line is shown only for a non-zero discount.
                     if (discountPrice != 0) {
                        pro_discount_price.setPriceTextWithDes("共减 ", discountPrice, priceType);
                        pro_discount_price.setVisibility(View.VISIBLE);
                     } else {
                        pro_discount_price.setVisibility(View.GONE);
                     }
                  }
               } else {
                  Toast.makeText(mContext, data.getErrmsg(), Toast.LENGTH_SHORT).show();
               }
               LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int maxCount) {
               // On a network error the locally computed totalPrice is shown and the discount line
               // is hidden.
               LoadingDialogUtil.getInstance().closeLoadingDialog();
               Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
               pro_show_price.setPriceText(CommonUtil.formatPrice3(totalPrice, app.getSalePriceType()), priceType);
               pro_discount_price.setVisibility(View.GONE);
            }
         });
      } else {
         // With nothing chosen, or in edit mode, the displayed price resets to 0.
         pro_show_price.setPriceText(0, priceType);
         pro_discount_price.setVisibility(View.GONE);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Coming back always resets to checkout mode and reloads the cart.
      editPro = false;
      updateShopCart();
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      // Nothing extra happens here; the cart reloads only in onResume.
      super.onHiddenChanged(hidden);
   }
}
