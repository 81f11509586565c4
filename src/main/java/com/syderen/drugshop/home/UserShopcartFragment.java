/*
 * Shows the signed-in user's shopping cart as a list of stores, each holding its order items, and
 * lets the user select items, change quantities, delete items or go to checkout. updateShopCart
 * loads the cart from the server into productStoreBeanList, which the adapter was built with, and
 * then posts to the handler to set up the empty or filled layout. Each selection or quantity
 * change edits the chosed flags or numbers on those beans and then calls updateRecyclerView, which
 * defers statistics(). statistics() sums the selected items locally and then asks the server for
 * the final total and discount. editPro switches the bottom bar between checkout and delete, and
 * outside edit mode only items that are in stock and have state 1 can be selected.
 */
package com.syderen.drugshop.home;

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
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserShopcartFragment extends BaseFragment {

    /**
     * Read once in initView and passed into every getRegionStock call, so selection, checkout and
     * leaving edit mode all use the same stock rules.
     */
    boolean checkStock,limitStock;
    /**
     * When true, selecting an item skips the stock and state checks, and the bottom bar offers
     * delete instead of checkout. It is reset to false on every reload from onResume,
     * onHiddenChanged and a successful delete.
     */
    private boolean editPro = false;//默认非编辑状态
    /**
     * Set before a quantity request in the add and decrease handlers and cleared in every
     * modifyCartNum callback, so extra taps made while a request is pending are ignored. Typed
     * quantities (OnModifyProductNum) do not check this flag.
     */
    private boolean isModifyNum;
    ShopMainActivity shopMainActivity;
    private RecyclerView cardProductsRV;//该门店商品
    ItemShopCartStoreAdapter shopcartStoreViewAdapter;
    private TextView pro_del,pro_settle;
    private CheckBox ck_all;
    private PriceTextView pro_discount_price,pro_show_price;//商品价格、优惠价格、
    private LinearLayout settle_ly;//底部统计和结算
    /**
     * Used only to format price text; checkout and limit checks read app.getSalePriceType() again
     * each time.
     */
    private int priceType;
    private EnjoyshopToolBar shopcartToolBar;

    /**
     * Recomputed by statistics(): first the local sum of the selected items, then replaced by the
     * server total when the count request succeeds. Checkout compares this value against the
     * minimum payment amount.
     */
    private float totalPrice = 0;
    /**
     * Sum of the selected quantities, rebuilt in each statistics() pass.
     */
    private int totalCount = 0;
    /**
     * Discount returned by the server count request; the "saved" label is shown only when it is
     * non-zero.
     */
    private float discountPrice = 0;
    /**
     * The adapter is built with this list, so updateShopCart refills it with clear and addAll
     * rather than assigning a new list.
     */
    private List<TbAdminBean> productStoreBeanList = new ArrayList<>();
    TextView card_empty_go;
    private TextView seeCountDetail;
    RelativeLayout card_empty_ly;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usershopcart_layout;
    }

    @Override
    public void initView(View rootView) {

        shopMainActivity=(ShopMainActivity) getActivity();
        priceType = app.getSalePriceType();
        checkStock = app.isCheckStock();
        // A missing "limitStock" key gives false, and so does any value Boolean.parseBoolean does
        // not read as true.
        limitStock = app.getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false;

        shopcartToolBar=rootView.findViewById(R.id.shopcart_toolBar);
        shopcartToolBar.setTitle("购物车");
        shopcartToolBar.setTitleTextColor(Color.BLACK);
        shopcartToolBar.hideLeftIcon();
        shopcartToolBar.setRightButtonTextSize(16);

        settle_ly = rootView.findViewById(R.id.settleLy);

        cardProductsRV=rootView.findViewById(R.id.shopCartProductsRV);
        cardProductsRV.setVisibility(View.VISIBLE);
        pro_del=rootView.findViewById(R.id.pro_del);
        pro_settle=rootView.findViewById(R.id.pro_settle);

        // The same missing-key-means-false rule as limitStock; this flag only changes the checkout
        // button label.
        boolean askprice =app.getAppConfigMapList().containsKey("yijia")?Boolean.parseBoolean( app.getAppConfigMapList().get("yijia")):false;
        if(askprice){ //启用议价模式
            pro_settle.setText("结算/议价");
        }else{
            pro_settle.setText("结算");
        }


        pro_show_price = rootView.findViewById(R.id.pro_show_price);
        pro_discount_price=rootView.findViewById(R.id.pro_discount_price);
        // Initial state: the discount, the detail link and delete are hidden, and the price reads
        // 0 until the first statistics() pass after the cart loads.
        pro_discount_price.setVisibility(View.GONE);
        seeCountDetail=rootView.findViewById(R.id.seeCountDetail);
        seeCountDetail.setVisibility(View.GONE);
        ck_all = rootView.findViewById(R.id.ck_all);
        ck_all.setChecked(false);
        settle_ly.setVisibility(View.VISIBLE);
        pro_del.setVisibility(View.GONE);
        pro_show_price.setPriceText(0, priceType);

        card_empty_ly = rootView.findViewById(R.id.card_empty_ly);
        card_empty_go = rootView.findViewById(R.id.card_empty_go);
        // The adapter must exist before the listeners are wired, because their handlers call
        // updateRecyclerView, which uses shopcartStoreViewAdapter.
        initProductListView();
        initClickListener();
    }

    private void initClickListener() {

        ck_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when the click arrives, so isChecked gives the
                // new state.
                boolean b = ((CheckBox) v).isChecked();
                if (b) {
                    changeAllSelectState(true);
                } else {
                    Logger.i("allSelect===" + allSelect());
                    // Unchecking clears everything only when every store was selected. With 3
                    // stores and 3 selected, all are cleared; with 2 of 3 selected, the flags stay
                    // as they are. The list is refreshed in both cases.
                    if (allSelect() == productStoreBeanList.size()) {
                        changeAllSelectState(false);
                    }
                }
                updateRecyclerView();
            }
        });

        pro_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checkout runs a chain of checks: the limitYWY flag with company type, audittype
                // 3, audittype not 1, license dates, an empty selection, per-item checks, exchange
                // stock and the minimum amount. The first check that fails shows a message and
                // stops.
                boolean disable=app.getAppConfigMapList().containsKey("limitYWY")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")):false;
                if(disable&&app.getUserInfo().getOurcompanytype().equals("业务员")){
                    Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                    return;
                }

                // Audit type 3 is tested before the general "not 1" test because it would also
                // fail that test but needs its own message.
                if(app.getUserInfo().getAudittype()==3){
                    Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                    return;
                }

                if(app.getUserInfo().getAudittype()!=1){
                    Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                    return;
                }


                //验证有效期
                UserBean userBean=app.getUserInfo();
                String msg="";
                if(userBean!=null) {
                    try {
                        Date today=new Date(),date1,date2;

                        // Parsed dates fall at midnight, so a license due today gives a difference
                        // of 0 or less against the current time and already blocks checkout.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        date1=sdf.parse(userBean.getCardduedate());//营业执照到期
                        date2=sdf.parse(userBean.getManageduedate());//经营许可到期


                        if(date1.getTime()-today.getTime()<=0){
                            msg+="您的营业执照已到期，请联系商户更新，现已无法采购！";
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                        if(date2.getTime()-today.getTime()<=0){
                            msg+="您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }catch (Exception e){

                    }
                }



                Bundle bundle = new Bundle();
                List<OrderItemBean> selectedProductList = new ArrayList<>(); //选中的商品

                // Collects the selected items from every store, in store order; this list goes to
                // the checkout screen.
                for (TbAdminBean myShopCartStore : productStoreBeanList) {
                    List<OrderItemBean> cartProducts = myShopCartStore.getOrderItemList();
                    for (OrderItemBean cartProduct : cartProducts) {
                        if (cartProduct.getChosed() == true) {
                            selectedProductList.add(cartProduct);
                        }
                    }

                }

                if (selectedProductList.size() < 1) {
                    Toast toast = Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                List<ProductInfoBean> shortageProducts = new ArrayList<>();
                for (OrderItemBean ordItem : selectedProductList) {
                    // The largest quantity allowed for this item, worked out for the user's stock
                    // region with the stock flags set in initView.
                    float maxStock=ordItem.getProduct().getRegionStock(checkStock,limitStock,userBean.getUseStockRegion(),0);
                    ProductInfoBean pro = ordItem.getProduct();
                    float BuyNumber = ordItem.getNumber();
                    float minPurPack = pro.getMinnumber();

                    // Outside sale price type 1, the quantity must pass CommonUtil.getNum against
                    // the minimum package, and the message asks for a whole multiple of it.
                    if(!CommonUtil.getNum(BuyNumber,minPurPack)&&app.getSalePriceType()!=1){
                        MyToast.show(pro.getName()+ "最小包装是" + minPurPack + ",请购买整数倍");
                        return;
                    }

                    if (ordItem.getNumber()>maxStock) {
                        MyToast.show(ordItem.getProduct().getName()+"库存不足啦！");
                        return;
                    }

                    //限购
                    float maxlimit=ordItem.getProduct().getDiscountMaxBuyNumber();
                    if(maxlimit>0) {
                        // For sale price type 1 the purchase limit is checked against showNumber()
                        // rather than the raw number; a limit of 0 or less means no limit.
                        float cartNumber = app.getSalePriceType() == 1 ? ordItem.showNumber() : ordItem.getNumber();
                        if (cartNumber > maxlimit) {
                            MyToast.show(ordItem.getProduct().getName()+"限购"+maxlimit);
                            return;
                        }
                    }

                    //判断所有可选换购加赠的商品，判断库存
                    List<OrderItemBean> exchangeItems=ordItem.getExchangeItemList();
                    if(exchangeItems!=null){
                        for(OrderItemBean exchOrdItem:exchangeItems){
                            ProductInfoBean exchPro=exchOrdItem.getProduct();
                           float exch_maxStock=  exchPro.getRegionStock(checkStock,limitStock,userBean.getUseStockRegion(),0);
                            // An exchange item is reported only when its stock is positive but
                            // below the requested count; a stock of 0 or less is not added to the
                            // list.
                            if(exch_maxStock<exchOrdItem.getNumber()&&exch_maxStock>0){
                                shortageProducts.add(exchPro);
                            }
                        }

                    }

                }

                if(shortageProducts.size()>0){
                    String shortageProductsStr="";
                    for(ProductInfoBean p:shortageProducts){
                        // Names are appended one after another into a single message.
                        shortageProductsStr+=p.getName();
                    }
                    MyToast.show("换购商品"+shortageProductsStr+"库存不足，请重新到换购界面修改后再提交");
                    return;

                }
                //判断最小购买金额：
                float minpayamount=app.getAdminBean().getMinpayamount();
                if(minpayamount>0){//最小购买金额大于零
                   // totalPrice holds the server total only if the last count request succeeded;
                   // otherwise it is the local sum from statistics().
                   if( totalPrice<minpayamount ) {
                       MyToast.show("最小购买金额为"+minpayamount);
                       return;
                   }
                }
                // Opens checkout with the selected items and the current total. Only the
                // select-all box is reset afterwards; the item flags stay set.
                OrderPayManageActivity.actionStart(shopMainActivity,0, selectedProductList,app.getUserInfo(),0, totalPrice, 1); //进入结算界面

                ck_all.setChecked(false);
            }
        });



        pro_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gathers every selected item across stores; final so the dialog's confirm
                // listener can use it.
                final List<OrderItemBean> delOrderItemList = new ArrayList<>();
                if (productStoreBeanList.size() > 0) {
                    for (TbAdminBean myShopCartStore : productStoreBeanList) {
                        List<OrderItemBean> delCartProducts = myShopCartStore.getOrderItemList();
                        for (OrderItemBean delcartProduct : delCartProducts) {
                            if (delcartProduct.getChosed() == true) {
                                delOrderItemList.add(delcartProduct);
                            }
                        }

                    }
                }
                if (delOrderItemList.size() > 0) {
                    AlertDialog delAlert = new AlertDialog.Builder(mContext).create();
                    delAlert.setMessage("您确定要将这些商品从购物车中移除吗？");
                    // The negative button does nothing beyond the dialog's own dismissal.
                    delAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "我再想想", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    delAlert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms, and sends the whole selection in
                            // one request.
                            deleteProducts(delOrderItemList);
                        }
                    });
                    delAlert.show();
                } else {
                    Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT).show();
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
            public void onClick(View v) {
                //返回到首页
                EventOfBackHome backHome=new EventOfBackHome();
                // Posts the host activity on the default EventBus; whatever subscribes to
                // EventOfBackHome performs the switch to the home page.
                backHome.currentActivity=shopMainActivity;
                EventBus.getDefault().post(backHome);
            }
        });

        // 编辑
        shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });

    }

    private void initProductListView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardProductsRV.setLayoutManager(linearLayoutManager);
       // Built with productStoreBeanList itself, so every redraw reads the beans this fragment
       // changes.
       shopcartStoreViewAdapter = new ItemShopCartStoreAdapter(mContext, productStoreBeanList);
        shopcartStoreViewAdapter.setUser(app.getUserInfo());
       shopcartStoreViewAdapter.setItemShopcartStoreClickListener(new ItemShopCartStoreAdapter.ItemShopcartStoreClickListener() {

            @Override
            public void OnClickStoreListener(TbAdminBean store) {
                ProductInfoBean pm = new ProductInfoBean();
            }

            @Override
            public void OnClickItemViewListener(int storeposition, int productposition) {
                // Opens the product detail for the tapped item and clears the select-all box.
                OrderItemBean pro = productStoreBeanList.get(storeposition).getOrderItemList().get(productposition);
                ProductManageActivity.actionStartToProductDetail(shopMainActivity,app.getUserInfo(),0,pro.getProduct());
                ck_all.setChecked(false);
            }

            @Override
            public void OnCheckListener(boolean check, int position) {
                // The store flag is set first. When checking outside edit mode, only unselected
                // items that are within stock and have state 1 are selected, so a store can be
                // marked selected while some of its items are not.
                productStoreBeanList.get(position).setChosed(check);
                List<OrderItemBean> products = productStoreBeanList.get(position).getOrderItemList();
                if (check) {
                    for (OrderItemBean product : products) {
                        if(editPro){
                            product.setChosed(true);
                        }else{
                            float maxStock=product.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                            if (product.getChosed() == false&&product.getNumber() <= maxStock
                                    && product.getProduct().getState() == 1) {
                                product.setChosed(true);
                            }
                        }
                    }
                } else {
                    // Unchecking a store clears its items only if all of them were selected. With
                    // 4 of 4 selected, all 4 are cleared; with 3 of 4, the items stay as they are
                    // and only the store flag turns false.
                    if (allProductSelect(position) == products.size()) {
                        for (OrderItemBean product : products) {
                            if (product.getChosed() == true) {
                                product.setChosed(false);
                            }
                        }
                    }
                }

                // The select-all box follows whether every store flag is set.
                int ii=allSelect();
                if (ii == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }
                updateRecyclerView();

            }

            @Override
            public void OnItemCheckListener(boolean check, int storeposition, int productposition) {
                OrderItemBean product = productStoreBeanList.get(storeposition).getOrderItemList().get(productposition);

                // Outside edit mode, an item can be checked only if it is within stock and has
                // state 1. Otherwise a toast appears and the flag is forced to false, so the
                // redraw unchecks the box.
                if (check&&!editPro ) {
                    float maxStock=product.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                    if(product.getNumber() <= maxStock && product.getProduct().getState() == 1){
                        product.setChosed(check);
                    }else{
                        Toast.makeText(mContext,product.getProductname()+"库存不足或已下架",Toast.LENGTH_SHORT).show();
                        product.setChosed(false);
                    }
                }
                else{
                    product.setChosed(check);//编辑状态或取消勾选，直接设置
                }


                // The store flag is recomputed from its item count. For example, 2 of 3 items
                // selected gives false, and 3 of 3 gives true.
                if (allProductSelect(storeposition) == productStoreBeanList.get(storeposition).getOrderItemList().size()) {
                    productStoreBeanList.get(storeposition).setChosed(true);
                } else {
                    productStoreBeanList.get(storeposition).setChosed(false);
                }
                if (allSelect() == productStoreBeanList.size()) {
                    ck_all.setChecked(true);
                } else {
                    ck_all.setChecked(false);
                }
                updateRecyclerView();

            }

            @Override
            public void OnAddProductNum(int storeposition, int productposition) {
                OrderItemBean pro = productStoreBeanList.get(storeposition).getOrderItemList().get(productposition);
                // Taps while a request is pending are dropped. The next quantity comes from
                // ShopCartService, based on the current number and the minimum package.
                if(!isModifyNum){
                    isModifyNum=true;
                    float num = pro.getNumber();
                    float minNum = pro.getProduct().getMinnumber();
                    num = ShopCartService.getInstance().addCartNumber(num,minNum);
                    modifyCartNum(pro,num);
                }
            }

            @Override
            public void OnDecreaseProductNum(int storeposition, int productposition) {
                OrderItemBean pro = productStoreBeanList.get(storeposition).getOrderItemList().get(productposition);
                float Num = pro.getNumber();
                float minNum = pro.getProduct().getMinnumber();
                if(!isModifyNum) {

                    // A decrease is allowed only above the minimum package. With a minimum of 10
                    // and a number of 10, the toast appears instead; it shows 1 when the sale
                    // price type is 1.
                    if (Num > minNum) {
                        isModifyNum =true;
                        Num = ShopCartService.getInstance().reduceCartNumber(Num,minNum);
                        modifyCartNum(pro,Num);
                    } else {
                        isModifyNum = false;
                        MyToast.show("商品数量不能小于" + (app.getSalePriceType()==1?1:minNum));
                    }
                }

            }

            @Override
            public void OnModifyProductNum(float number,int storeposition, int productposition) {
                OrderItemBean pro = productStoreBeanList.get(storeposition).getOrderItemList().get(productposition);
                // Typed quantities go straight to the server, without the isModifyNum gate.
                modifyCartNum(pro,number);
            }

            @Override
            public void onClickToExchange(OrderItemBean product, int storeposition, int productposition) {
                // The exchange page is opened with the order item's id, not the product's id.
                ProductManageActivity.actionStartToExchangeItems(shopMainActivity,product.getId());
            }

            @Override
            public void OnClickExchangeProduct(OrderItemBean orderItemBean) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity,app.getUserInfo(),0,orderItemBean.getProduct());
            }

            @Override
            public void onSlideDeleteListener(OrderItemBean pro,int position) {
                // A swipe delete sends a one-item list, with no confirmation dialog.
                List<OrderItemBean> orderItemBeanList=new ArrayList<>();
                orderItemBeanList.add(pro);
                deleteProducts(orderItemBeanList);
            }
        });
        cardProductsRV.setAdapter(shopcartStoreViewAdapter);
    }

    /**
     * Clears the select-all box, then reloads the cart. On state 1 the list is replaced and the
     * handler picks the empty or filled layout. Any other state shows the server message and keeps
     * the old list. The loading dialog closes in both cases.
     */
    private void updateShopCart() {
        ck_all.setChecked(false);
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getShopcartProducts(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData shopCartJSONObjectData = JSON.parseObject(s, JsonResultData.class);
                if (shopCartJSONObjectData.getState() == 1) {

                    productStoreBeanList.clear();
                    // The new beans carry whatever chosed flags the server data has, while the
                    // select-all box has already been cleared.
                    List<TbAdminBean> myShopCartStoreList = JSON.parseArray(shopCartJSONObjectData.getData(), TbAdminBean.class);

                    productStoreBeanList.addAll(myShopCartStoreList);

                    updateRecyclerView();
                    // The layout change goes through the handler as a separate message, so it runs
                    // after this callback returns.
                    if (productStoreBeanList.size() < 1) {
                        handler.sendEmptyMessage(0);//购物车是空，没有数据
                    } else {
                        handler.sendEmptyMessage(1);//购物车有商品
                    }

                } else {
                    Toast.makeText(mContext, shopCartJSONObjectData.getErrmsg(), Toast.LENGTH_SHORT).show();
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
     * Created without a Looper argument, so it runs messages on the thread that builds the
     * fragment. Message 0 means an empty cart and 1 a filled cart; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For an empty cart the right toolbar text is hidden and the empty layout is
                    // shown. The edit and checkout bar states below match case 1.
                    shopcartToolBar.hideRightButtonText();
                    card_empty_ly.setVisibility(View.VISIBLE);
                    //购物车是空，没有数据
                    if (editPro) {
                        shopcartToolBar.setRightButtonText("完成");
                        shopcartToolBar.setRightTextColor(Color.BLACK);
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
                    // Both cases post a cart-count update so other screens can refresh their
                    // counts.
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    break;
                case 1:
                    //购物车有商品
                    card_empty_ly.setVisibility(View.GONE);
                    if (editPro) {
                        shopcartToolBar.setRightButtonText("完成");
                        shopcartToolBar.setRightTextColor(Color.BLACK);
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

    /**
     * On success this posts a count update, leaves edit mode and reloads the cart. It then posts a
     * "cartnum" product update listing each deleted product id with a cart number of 0, so screens
     * showing those products can reset their counts.
     */
    private void deleteProducts(List<OrderItemBean> delList) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.deleteShopcartProduct(app.getUserInfo().getId(), delList, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData postResultDetailData = JSON.parseObject(s, JsonResultData.class);
                if (postResultDetailData.getState() == 1) {
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    editPro = false;
                    updateShopCart();

                    List<ProductInfoBean> prolist=new ArrayList<>();
                    for(OrderItemBean p:delList){
                        // A bare bean carrying only the product id and a cart number of 0.
                        ProductInfoBean npro=new ProductInfoBean();
                        npro.setId(p.getPid());
                        npro.setCartNumber(0);
                        prolist.add(npro);
                    }
                   EventOfUpdateProduct newpp=new EventOfUpdateProduct();
                    newpp.products=prolist;
                    newpp.updateType="cartnum";
                    EventBus.getDefault().post(newpp);

                } else {
                    Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
                }
                // The loading dialog closes here even though updateShopCart has already opened its
                // own.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Sends the new quantity through ShopCartService. On success the local number is set to the
     * quantity the server returns, which may differ from the number requested. Every callback
     * clears isModifyNum and closes the loading dialog, so the add and decrease handlers accept
     * taps again.
     */
    private void modifyCartNum(OrderItemBean pro,float num) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(app.getUserInfo(), pro.getProduct(), num, 0, 0, true, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                pro.setNumber(addCartData.getCartOrderitem().getNumber()); //修改购物车数量
                updateRecyclerView();
                isModifyNum = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String errmsg, String data) {
                MyToast.show(errmsg);
                isModifyNum = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String message) {
                MyToast.show(message);
                isModifyNum = false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    private void showEdit() {
        // Toggles edit mode; the toolbar text and bottom bar change to match.
        editPro = !editPro;
        if (editPro) {
            shopcartToolBar.setRightButtonText("完成");
            shopcartToolBar.setRightTextColor(Color.BLACK);
            settle_ly.setVisibility(View.GONE);
            pro_settle.setVisibility(View.GONE);
            pro_del.setVisibility(View.VISIBLE);
        } else {
            shopcartToolBar.setRightButtonText("编辑");
            shopcartToolBar.setRightTextColor(Color.RED);
            settle_ly.setVisibility(View.VISIBLE);
            pro_settle.setVisibility(View.VISIBLE);
            pro_del.setVisibility(View.GONE);
            // Leaving edit mode deselects items whose stock is now below their number, because
            // edit mode allowed them to be selected without that check. State is not rechecked
            // here.
            for (TbAdminBean shopCartStoreBean : productStoreBeanList) {
                List<OrderItemBean> products = shopCartStoreBean.getOrderItemList();
                for (OrderItemBean product : products) {
                    if(product.getChosed()){ //只筛选选中的商品，
                        float stock = product.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                        if (stock < product.getNumber()) {
                            product.setChosed(false);
                        }
                    }
                }
            }
            // Only leaving edit mode triggers a refresh; entering it keeps the current selection
            // and totals on screen.
            updateRecyclerView();
        }
    }


    /**
     * 延后刷新统计数据和列表
     */
    private void updateRecyclerView() {
        // Posting defers the work until the current callback returns, so every flag the caller
        // changed, including ck_all, is in place before totals are recomputed and the list is
        // redrawn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                statistics();
                shopcartStoreViewAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Store flags are always set to isChecked. Item flags follow the same stock and state rule as
     * a store check: only selecting outside edit mode is filtered, and deselecting or edit mode
     * sets every item directly.
     */
    private void changeAllSelectState(boolean isChecked) {
        for (TbAdminBean shopCartStoreBean : productStoreBeanList) {
            if (shopCartStoreBean.isChosed() != isChecked) {
                shopCartStoreBean.setChosed(isChecked);
            }
            for (OrderItemBean info : shopCartStoreBean.getOrderItemList()) {
                if (info.getChosed() != isChecked) {
                    if(isChecked&&!editPro){
                        float stock = info.getProduct().getRegionStock(checkStock,limitStock,app.getUserInfo().getUseStockRegion(),0);
                        if(info.getNumber() <= stock
                                && info.getProduct().getState() == 1){
                            info.setChosed(isChecked);
                        }
                    }else{
                        info.setChosed(isChecked);
                    }

                }
            }

        }
    }

    //已经勾选的店铺数
    private int allSelect() {
        // Counts stores whose flag is set; callers compare the count with the list size to decide
        // the select-all box.
        int allSelect = 0;
        for (int i = 0; i < productStoreBeanList.size(); i++) {
            if (productStoreBeanList.get(i).isChosed() == true) {
                allSelect++;
            }
        }
        Logger.i("选择了" + allSelect + "家店铺的商品");
        return allSelect;
    }

    //某店铺已经勾选的商品数
    private int allProductSelect(int position) {
        // Counts the selected items in the store at position; callers compare it with that store's
        // item count.
        int allProductSelect = 0;
        for (int t = 0; t < productStoreBeanList.get(position).getOrderItemList().size(); t++) {
            if (productStoreBeanList.get(position).getOrderItemList().get(t).getChosed() == true) {
                allProductSelect++;
            }
        }
        Logger.i(productStoreBeanList.get(position).getFullname() + " 选择了" + allProductSelect + "件商品");
        return allProductSelect;
    }

    public void statistics() {

        // Prices are hidden for users whose audit type is not 1, but totals are still computed.
        if(app.getUserInfo().getAudittype()!=1){ //审核未通过，隐藏价格
            pro_show_price.setVisibility(View.GONE);
        }else{
            pro_show_price.setVisibility(View.VISIBLE);
        }

        totalCount = 0;
        totalPrice = 0;
        List<OrderItemBean> orderItems = new ArrayList<>();
        for (TbAdminBean myShopCartStore : productStoreBeanList) {
            List<OrderItemBean> list = myShopCartStore.getOrderItemList();
            for (OrderItemBean myShopCartProduct : list) {
                if (myShopCartProduct.getChosed()) {
                    // Local sum used as a fallback. For example, 2 items at 5.5 and 1 at 3 give
                    // totalCount 3 and totalPrice 14.
                    float count = myShopCartProduct.getNumber();
                        orderItems.add(myShopCartProduct);
                    totalCount += count;

                        totalPrice += count * myShopCartProduct.getProduct().getDiscountPrice(app.getSalePriceType());

                }

            }
        }
        // The server is asked only when something is selected and edit mode is off. Otherwise the
        // display reads 0 while totalPrice keeps the local sum.
        if(orderItems.size()>0&&!editPro){ //由服务端统计选中商品的金额和优惠
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.countShopcartData(orderItems, app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String s, int id) {

                    JsonResultData postResultDetailData = JSON.parseObject(s, JsonResultData.class);

                    if (postResultDetailData.getState() == 1) {
                        // A null data field leaves the local totals in place and the display
                        // unchanged.
                        if(postResultDetailData.getData()!=null){

                          ShopcartCount sc=  JSON.parseObject(postResultDetailData.getData(),ShopcartCount.class);
                            totalPrice=sc.getTotalMoney();
                            discountPrice=sc.getDiscountPrice();
                            if(totalPrice!=0) {
                                pro_show_price.setPriceText(totalPrice, priceType);
                            }else{
                                pro_show_price.setPriceText(0, priceType);
                            }
                            // The "saved" label appears only when the server discount is non-zero.
                            if (discountPrice!=0){

                                pro_discount_price.setPriceTextWithDes("共减 ",discountPrice,priceType);
                                pro_discount_price.setVisibility(View.VISIBLE);

                            }else{
                                pro_discount_price.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        Toast.makeText(mContext, postResultDetailData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                    // On a network error the local sum is shown and the discount is hidden.
                    pro_show_price.setPriceText(totalPrice, priceType);
                    pro_discount_price.setVisibility(View.GONE);
                }
            });


        }else{
            pro_show_price.setPriceText(0,priceType);
            pro_discount_price.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //界面可见时才刷新购物车
        if (!isHidden()) {
            editPro=false;
            updateShopCart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Tells the host activity to mark the cart tab, then leaves edit mode and reloads,
            // just as onResume does.
            shopMainActivity.radioBtnVis(0,R.id.cartBtn);
            editPro = false;
            updateShopCart();

        }

    }
}
