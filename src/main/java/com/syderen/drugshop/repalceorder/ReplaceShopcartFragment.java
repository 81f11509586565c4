/*
 * Shows and edits the cart of the customer passed in the fragment arguments as "customerUser", and
 * places orders on that customer's behalf. The list is reloaded from the server on resume and
 * whenever the fragment is shown again. updateShopCart refills productStoreBeanList,
 * updateRecyclerView reprices it through statistics and redraws it, and the handler switches
 * between the empty layout and the list controls. Taps, checks, quantity changes and slide deletes
 * come back through ItemShopcartProductListener, which edits the shared list and calls
 * modifyCartNum or deleteProducts. editPro switches the bottom bar between settling and deleting.
 */
package com.syderen.drugshop.repalceorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.syderen.drugshop.adapter.ItemShopcartProductAdapter;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.ShopcartCount;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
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

public class ReplaceShopcartFragment extends BaseFragment {

    /**
     * True while in edit (delete) mode. In this mode checking an item skips the stock test,
     * statistics skips the server recount, and the handler shows the delete button instead of the
     * settle bar.
     */
    private boolean editPro = false;
    private CheckBox ck_all;
    private TextView pro_del;
    private EnjoyshopToolBar shopcartToolBar;
    private RecyclerView cardProductsRV;
    private TextView pro_settle;
    /**
     * Set by statistics: first a local sum of discount price times quantity over the chosen items,
     * then replaced by the server's total when the recount succeeds. Settle compares it with the
     * minimum pay amount and passes it to the pay screen.
     */
    private float totalPrice = 0;
    private TextView seeCountDetail;
    /**
     * Compound assignment from a float narrows to int on each addition, so quantities 1 and 2.5
     * give 1, then (int) 3.5 = 3.
     */
    private int totalCount = 0;
    private PriceTextView pro_show_price,pro_discount_price;
    /**
     * Discount total from the server recount; the discount label is shown only when it is
     * non-zero.
     */
    private float discountPrice = 0;
    private LinearLayout settle_ly;
    ItemShopcartProductAdapter shopcartStoreViewAdapter;
    /**
     * Holds the cart lines in display order. Adapter callback positions index into it, and
     * updateShopCart clears and refills it in place rather than assigning a new list.
     */
    private List<OrderItemBean> productStoreBeanList = new ArrayList<>();
    /**
     * Set when a plus or minus request starts, and cleared by each modifyCartNum callback, so
     * further taps are ignored until the server answers.
     */
    private boolean isModifyNum;//是否正在修改商品数量
    RelativeLayout card_empty_ly;//空布局
    TextView card_empty_go;//空布局跳转按钮
    /**
     * Read once here and used only for formatting price text; the stock, minimum and limit checks
     * call app.getSalePriceType() again each time.
     */
    private int priceType;
    UserBean customerUser;
    boolean checkStock; //是否开启库存校验
    boolean limitStock;//是否限制库存范围

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usershopcart_layout;
    }

    @Override
    public void initView(View view) {
        // Stock settings are read once per view creation. limitStock stays false unless the config
        // map has a "limitStock" entry; Boolean.parseBoolean gives true only for "true" in any
        // case, so null or any other text leaves it false.
        checkStock = app.isCheckStock();
        priceType = app.getSalePriceType();
        limitStock = false;
        if (app.getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitStock"));
        }
        //标题栏相关控件
        shopcartToolBar = (EnjoyshopToolBar)view.findViewById(R.id.shopcart_toolBar);
        shopcartToolBar.setTitle("购物车");
        shopcartToolBar.setTitleTextColor(0xff000000);
        shopcartToolBar.setLeftIcon();
        //购物车商品结算相关
        settle_ly = (LinearLayout)view.findViewById(R.id.settleLy);
        cardProductsRV = (RecyclerView)view.findViewById(R.id.shopCartProductsRV);
        cardProductsRV.setVisibility(View.VISIBLE);
        pro_del = (TextView)view.findViewById(R.id.pro_del);
        pro_settle = (TextView)view.findViewById(R.id.pro_settle);
        pro_settle.setText("结算");
        pro_show_price = (PriceTextView) view.findViewById(R.id.pro_show_price);
        pro_discount_price = (PriceTextView) view.findViewById(R.id.pro_discount_price);
        pro_discount_price.setVisibility(View.GONE);
        seeCountDetail = (TextView) view.findViewById(R.id.seeCountDetail);
        seeCountDetail.setVisibility(View.GONE);
        ck_all = (CheckBox)view.findViewById(R.id.ck_all);
        ck_all.setChecked(false);
        settle_ly.setVisibility(View.VISIBLE);
        pro_del.setVisibility(View.GONE);
        pro_show_price.setPriceText(0,priceType);

        card_empty_ly = (RelativeLayout)view.findViewById(R.id.card_empty_ly);
        card_empty_go = (TextView)view.findViewById(R.id.card_empty_go);
        card_empty_go.setVisibility(View.GONE);
        initClickListener();
        // The list adapter is created only when the arguments carry a non-null customerUser.
        Bundle bundle = getArguments();
        if (bundle != null) {
            customerUser = (UserBean) bundle.getSerializable("customerUser");
            if (customerUser == null) return;
            initProductListView();
        }
    }

    private void initClickListener(){
        // By the time onClick runs the box has already toggled. Checked selects every item whose
        // quantity fits its stock; unchecked clears every chosen item.
        ck_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox tempCheckBox = (CheckBox)v;
                if(tempCheckBox.isChecked()){
                    changeAllSelectState(true);
                }else{
                    Logger.i("allSelect===" + allSelect());
                    // Unchecking "select all" clears every chosen item, also when some items
                    // were skipped for low stock.
                    if(allSelect() > 0){
                        changeAllSelectState(false);
                    }
                }
                // Recounts the totals and redraws the list for either branch.
                updateRecyclerView();
            }
        });
        pro_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only audit type 1 reaches the licence checks: type 3 gets the expired-licence
                // toast, and any other value gets the not-approved toast.
                if (customerUser.getAudittype() == 3) {
                    Toast.makeText(mContext,"客户证照已过期，请联系客户更新后再购买！",Toast.LENGTH_LONG).show();
                    return;
                } else if (customerUser.getAudittype() != 1) {
                    Toast.makeText(mContext,"客户资质未审核通过，还不能购买哦！",Toast.LENGTH_LONG).show();
                    return;
                }else if (customerUser != null) {
                    try {
                        // Due dates parse as midnight at the start of that day, so a date equal to
                        // today is already in the past and blocks the order. If either date fails
                        // to parse, the exception is swallowed and checkout goes on to the item
                        // checks.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date now = new Date();
                        Date cardDate = dateFormat.parse(customerUser.getCardduedate());
                        Date manageDate = dateFormat.parse(customerUser.getManageduedate());
                        long l = cardDate.getTime() - now.getTime();
                        String alerttext = "";
                        if (l <= 0) {
                            alerttext = alerttext + "营业执照已到期，请联系客户更新，现已无法采购！";
                            Toast.makeText(mContext,alerttext,Toast.LENGTH_LONG).show();
                            return;
                        } else if (manageDate.getTime() - now.getTime() <= 0) {
                            alerttext = alerttext + "药品经营许可证已到期，请联系客户更新，现已无法采购";
                            Toast.makeText(mContext,alerttext,Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                Bundle bundle = new Bundle();
                // Only chosen lines are validated and sent to the pay screen.
                List<OrderItemBean> orderItemBeanList = new ArrayList<OrderItemBean>();
                for (OrderItemBean orderItemBean : productStoreBeanList) {
                    if (orderItemBean.getChosed()) {
                        orderItemBeanList.add(orderItemBean);
                    }
                }
                if(orderItemBeanList.size()<1){
                    Toast toast=Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Gathers exchange products short of stock, so that one toast can name all of them
                // after the loop.
                List<ProductInfoBean> changeProIsNotInStock = new ArrayList<ProductInfoBean>();
                for (OrderItemBean orderItemBean : orderItemBeanList) {
                    // Main product stock is read with 0 as the last argument, while the exchange
                    // check below passes the app's sale price type.
                    float stockNum = orderItemBean.getProduct().getRegionStock(checkStock, limitStock, customerUser.getUseStockRegion(),0);
                    ProductInfoBean productInfoBean = orderItemBean.getProduct();
                    float minNum = productInfoBean.getMinnumber();
                    float orderNum = orderItemBean.getNumber();
                    // When getNum(orderNum, minNum) is false and the sale price type is not 1,
                    // checkout stops at the first such line with a toast giving the minimum
                    // package.
                    if (!CommonUtil.getNum(orderNum, minNum) && app.getSalePriceType() != 1) {
                        MyToast.show(productInfoBean.getName() + "最小包装是" + minNum + ",请购买整数倍");
                        return;
                    }
                    // A line whose quantity exceeds its region stock stops checkout at once.
                    if (orderItemBean.getNumber() > stockNum) {
                        MyToast.show(orderItemBean.getProduct().getName() + "库存不足啦！");
                        return;
                    }
                    // The limit applies only when it is above 0. With sale price type 1,
                    // showNumber() is compared instead of the raw quantity; for example, a limit
                    // of 5 with 6 ordered stops checkout.
                    float maxNum = orderItemBean.getProduct().getDiscountMaxBuyNumber();//限购
                    if(maxNum > 0){
                        if(app.getSalePriceType() == 1) {
                            orderNum = orderItemBean.showNumber();//多级箱数
                        } else {
                            orderNum = orderItemBean.getNumber();
                        }
                        if(orderNum > maxNum) {
                            MyToast.show(orderItemBean.getProduct().getName() + "限购" + maxNum);
                            return;
                        }
                    }
                    //判断换购商品库存
                    List<OrderItemBean> exchangeOrderItemList = orderItemBean.getExchangeItemList();
                    // An exchange item is flagged only when its stock is positive and below the
                    // quantity bought. Stock 2 with 3 bought is flagged; stock 0 is not.
                    if (exchangeOrderItemList != null) {
                        for (OrderItemBean oi : exchangeOrderItemList) {
                            ProductInfoBean productInfoBean1 = oi.getProduct();
                            float exchangeNum = productInfoBean1.getRegionStock(checkStock, limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                            float buyNum = oi.getNumber();
                            if (exchangeNum < buyNum && exchangeNum > 0) {
                                changeProIsNotInStock.add(productInfoBean1);
                            }
                        }
                    }
                }
                // Names are joined with no separator into a single toast, and checkout stops.
                if (changeProIsNotInStock.size() > 0) {
                    String str_changeProIsOff = "";
                    for (ProductInfoBean productInfoBean : changeProIsNotInStock) {
                        str_changeProIsOff += productInfoBean.getName();
                    }
                    MyToast.show("换购商品" + str_changeProIsOff + "库存不足，请重新到换购界面修改后再提交");
                    return;
                }
                // A minimum of 0 or less turns this check off. Otherwise the total from the last
                // statistics run must reach it.
                float minpayamount = app.getAdminBean().getMinpayamount();
                if (minpayamount > 0 && totalPrice < minpayamount) {
                    MyToast.show("最小购买金额为" + minpayamount);
                    return;
                }
                // After launching the pay screen, only the select-all box is cleared; each line
                // keeps its chosen flag.
                OrderPayManageActivity.actionStart(getActivity(),0,orderItemBeanList,customerUser,1,totalPrice,1);
                ck_all.setChecked(false);
            }
        });
        pro_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete works on the chosen lines and asks for confirmation in deleteProducts
                // before any request is sent.
                List<OrderItemBean> delOrderItemList = new ArrayList<OrderItemBean>();
                if (productStoreBeanList.size() > 0) {
                    for (OrderItemBean orderItemBean : productStoreBeanList) {
                        if (orderItemBean.getChosed()) {
                            delOrderItemList.add(orderItemBean);
                        }
                    }
                }
                if (delOrderItemList.size() <= 0) {
                    Toast.makeText(mContext,"您还没有选择商品哦！",Toast.LENGTH_SHORT).show();
                    return;
                }
                deleteProducts(delOrderItemList,customerUser);
            }
        });
        shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Posts a back-home event that carries the hosting activity; the button starts hidden in
        // initView.
        card_empty_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventOfBackHome eb = new EventOfBackHome();
                eb.currentActivity = getActivity();
                EventBus.getDefault().post(eb);
            }
        });
        shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The right toolbar text toggles edit mode through showEdit.
        shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEdit();
            }
        });
    }
    /**
     * Vertical list; the adapter hides exchange controls, gets the customer for stock display and
     * shows history prices.
     */
    private void initProductListView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardProductsRV.setLayoutManager(linearLayoutManager);
        shopcartStoreViewAdapter = new ItemShopcartProductAdapter(mContext,productStoreBeanList);
        shopcartStoreViewAdapter.setHideExchange(true);
        shopcartStoreViewAdapter.setUser(customerUser);
        shopcartStoreViewAdapter.setShowHistoryPrice(true);
        shopcartStoreViewAdapter.setItemShopcartProductClickListener(new ItemShopcartProductListener());
        cardProductsRV.setAdapter(shopcartStoreViewAdapter);
    }
    private class ItemShopcartProductListener implements  ItemShopcartProductAdapter.ItemShopcartProductClickListener{
        @Override
        public void OnClickItemViewListener(int position) {
            // Opens the product detail for this customer and clears the select-all box.
            OrderItemBean orderItemBean=productStoreBeanList.get(position);
            ProductManageActivity.actionStartToProductDetail(getActivity(), customerUser, 1, orderItemBean.getProduct());
            ck_all.setChecked(false);
        }

        @Override
        public void OnCheckListener(boolean checkState, int position) {
            OrderItemBean orderItemBean=productStoreBeanList.get(position);
            // In normal mode a line can be chosen only if its quantity fits its stock; otherwise a
            // low-stock toast shows and the flag stays off. In edit mode any line can be chosen
            // for deletion, and unchecking is always applied.
            if(checkState){
                if(!editPro){
                    float stock = orderItemBean.getProduct().getRegionStock(checkStock, limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                    if(orderItemBean.getNumber() <= stock){
                        orderItemBean.setChosed(checkState);
                    }else{
                        Toast.makeText(mContext,orderItemBean.getProductname()+"库存不足啦",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    orderItemBean.setChosed(checkState);
                }
            }else{
                orderItemBean.setChosed(checkState);
            }
            // The select-all box is checked only when every line is chosen.
            int selectAllNum = allSelect();
            if(selectAllNum == productStoreBeanList.size()){
                ck_all.setChecked(true);
            }else{
                ck_all.setChecked(false);
            }
            updateRecyclerView();
        }

        @Override
        public void OnAddProductNum(int position) {
            OrderItemBean orderItemBean=productStoreBeanList.get(position);
            // Only one quantity request runs at a time; the new quantity comes from addCartNumber
            // using the current quantity and the minimum package.
            if (!isModifyNum) {
                isModifyNum = true;
                float beforeNum = orderItemBean.getNumber();
                float addNum=ShopCartService.getInstance().addCartNumber(beforeNum, orderItemBean.getProduct().getMinnumber());
                //修改购物车数量
                modifyCartNum(orderItemBean,addNum);
            }
        }

        @Override
        public void OnDecreaseProductNum(int position) {
            OrderItemBean orderItemBean=productStoreBeanList.get(position);
            float beforeNum = orderItemBean.getNumber();
            float minNum = orderItemBean.getProduct().getMinnumber();
            if(!isModifyNum){
                isModifyNum=true;
                // Lowering happens only above the minimum package. At or below it, the flag is
                // released at once and a toast gives the minimum: 1 for sale price type 1,
                // otherwise minNum, so with minNum 10 and quantity 10 the toast says 10.
                if (beforeNum > minNum) {
                    float reduceNum=ShopCartService.getInstance().reduceCartNumber(beforeNum, minNum);
                    modifyCartNum(orderItemBean,reduceNum);
                } else {
                    isModifyNum=false;
                    float show_min_num = 0;
                    if (app.getSalePriceType() == 1) {
                        show_min_num = 1;
                    } else {
                        show_min_num = minNum;
                    }
                    MyToast.show("商品数量不能小于" + show_min_num);
                }
            }
        }

        /**
         * Typed quantities go straight to modifyCartNum without checking or setting isModifyNum.
         */
        @Override
        public void OnModifyProductNum(float num, int position) {
            OrderItemBean orderItemBean=productStoreBeanList.get(position);
            modifyCartNum(orderItemBean,num);
        }

        @Override
        public void onSlideDeleteProduct(OrderItemBean orderItemBean, int position) {
            List<OrderItemBean> delOrderItemList = new ArrayList<OrderItemBean>();
            delOrderItemList.add(orderItemBean);
            deleteProducts(delOrderItemList,customerUser);
        }

        @Override
        public void OnClickExchangeProduct(OrderItemBean orderItemBean) {
        }

        @Override
        public void onClickToExchange(OrderItemBean orderItemBean, int position) {
        }
    }
    /**
     * Unchecks select-all, loads the customer's cart and replaces the list. The chosen state of
     * each line comes from the parsed server data, then the handler shows the empty or filled
     * layout.
     */
    private void updateShopCart(final UserBean user){
        ck_all.setChecked(false);
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.customerCartShow(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int id) {
                JsonResultData jrd = JSON.parseObject(s, JsonResultData.class);
                // State 1 means success; any other state shows the server's error message and
                // keeps the old list.
                if (jrd.getState() == 1) {
                    productStoreBeanList.clear();
                    List<OrderItemBean> list = JSON.parseArray(jrd.getData(), OrderItemBean.class);
                    productStoreBeanList.addAll(list);
                    updateRecyclerView();
                    if (productStoreBeanList.size() < 1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                } else {
                    Toast.makeText(mContext, jrd.getErrmsg(), Toast.LENGTH_SHORT).show();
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
     * The negative button only closes the dialog. The positive button sends the delete request,
     * and only a success reloads the cart through updateShopCart.
     */
    private void deleteProducts(final List<OrderItemBean> delOrderItemList,final UserBean user){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"我再想想",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                HttpDataRequest.deleteShopcartProduct(user.getId(), delOrderItemList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String s, int id) {
                        JsonResultData jrd = JSON.parseObject(s, JsonResultData.class);
                        if(jrd.getState() == 1){
                            updateShopCart(user);
                        }else{
                            Toast.makeText(mContext,"购物车删除失败",Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext,"购物车删除失败",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the requested quantity through ShopCartService. On success the line takes the quantity
     * the server returned, which may differ from the one asked for, and the totals are recounted.
     * On failure or error the message is shown and the line keeps its old quantity.
     */
    private void modifyCartNum(final OrderItemBean oi, float num) {
        if (customerUser == null) return;
        ShopCartService.getInstance().addProductCart(customerUser, oi.getProduct(), num, 1, 0, false, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                oi.setNumber(addCartData.getCartOrderitem().getNumber());
                isModifyNum = false;
                updateRecyclerView();
            }
            @Override
            public void failed(String msg, String code) {
                MyToast.show(msg);
                isModifyNum = false;
            }
            @Override
            public void error(String msg) {
                MyToast.show(msg);
                isModifyNum = false;
            }
        });
    }
    /**
     * Leaving edit mode unchooses any line whose quantity is now above its stock, since edit mode
     * lets such lines be chosen; quantity 5 with stock 3 is unchosen. Entering edit mode leaves
     * the choices as they are.
     */
    private void showEdit() {
        editPro = !editPro;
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
            //库存判断，如果购物车库存不足了，还是取消选中
            for (OrderItemBean orderItemBean : productStoreBeanList) {
                if (orderItemBean.getChosed()) {
                    float pronum = orderItemBean.getNumber();//购买数量
                    ProductInfoBean productInfoBean = orderItemBean.getProduct();
                    float stockNum = productInfoBean.getRegionStock(checkStock, limitStock, customerUser.getUseStockRegion(), 0);
                    if (stockNum < pronum) {
                        orderItemBean.setChosed(false);
                    }
                }
            }
            updateRecyclerView();
        }
    }
    /**
     * The no-argument Handler binds to the calling thread's Looper, so the recount and redraw run
     * after the current event has finished.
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
     * Covers show and hide transactions, which do not call onResume; both paths reload the cart.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            updateShopCart(customerUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShopCart(customerUser);
    }



    /**
     * Touches only lines whose state differs from the target. When selecting, lines whose quantity
     * exceeds stock (read with 0 as the last argument) are skipped.
     */
    private void changeAllSelectState(boolean allSelect) {
        for (OrderItemBean orderItemBean : productStoreBeanList) {
            if (orderItemBean.getChosed() != allSelect) {
                if (allSelect) {
                    float stock = orderItemBean.getProduct().getRegionStock(checkStock, limitStock, customerUser.getUseStockRegion(), 0);
                    if (orderItemBean.getNumber() <= stock) {
                        orderItemBean.setChosed(allSelect);
                    }
                } else {
                    orderItemBean.setChosed(allSelect);
                }
            }
        }
    }

    /**
     * Counts the chosen lines; used for the select-all decisions.
     */
    private int allSelect() {
        int selectAllNum = 0;
        for (int j = 0; j < productStoreBeanList.size(); j++) {
            if (productStoreBeanList.get(j).getChosed()) {
                selectAllNum++;
            }
        }
        Logger.i("选择了" + selectAllNum + "件商品");
        return selectAllNum;
    }

    /**
     * Computes a local total first. Two chosen lines at 12.5 x 2 and 10 x 1 give totalPrice 35 and
     * totalCount 3. The server recount then replaces the displayed price when it succeeds.
     */
    public void statistics() {
        totalCount = 0;
        totalPrice = 0;
        List<OrderItemBean> orderItemBeanList = new ArrayList<OrderItemBean>();
        for (OrderItemBean orderItemBean : productStoreBeanList) {
            if (orderItemBean.getChosed()) {
                float number = orderItemBean.getNumber();
                orderItemBeanList.add(orderItemBean);
                totalCount += number;
                totalPrice += orderItemBean.getProduct().getDiscountPrice(app.getSalePriceType()) * number;
            }
        }
        // The recount runs only when something is chosen and not in edit mode. Otherwise the label
        // shows 0 while totalPrice keeps the local sum.
        if(orderItemBeanList.size() > 0 && !editPro) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.countShopcartData(orderItemBeanList, customerUser.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String s, int id) {
                    JsonResultData jrd = JSON.parseObject(s, JsonResultData.class);
                    if(jrd.getState() == 1){
                        if (jrd.getData() != null) {
                            ShopcartCount shopcartCount = JSON.parseObject(jrd.getData(), ShopcartCount.class);
                            totalPrice = shopcartCount.getTotalMoney();
                            discountPrice = shopcartCount.getDiscountPrice();
                            // A non-zero server total is formatted for the sale price type, and
                            // zero shows as 0.
                            if (totalPrice != 0) {
                                pro_show_price.setPriceText(CommonUtil.formatPrice3(totalPrice, app.getSalePriceType()), priceType);
                            } else {
                                pro_show_price.setPriceText(0,priceType);
                            }
                            if (discountPrice != 0) {
                                pro_discount_price.setPriceTextWithDes("共减 ", discountPrice, priceType);
                                pro_discount_price.setVisibility(View.VISIBLE);
                            } else {
                                pro_discount_price.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        Toast.makeText(mContext,jrd.getErrmsg(),Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                    // On a network error the label falls back to the local sum and the discount
                    // label is hidden.
                    pro_show_price.setPriceText(CommonUtil.formatPrice3(totalPrice, app.getSalePriceType()), priceType);
                    pro_discount_price.setVisibility(View.GONE);
                }
            });
        }else{
            pro_show_price.setPriceText(0,priceType);
            pro_discount_price.setVisibility(View.GONE);
        }
    }
    // 0: cart is empty, 1: cart has items
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 0 hides the edit button and shows the empty layout. Case 1 hides it and
            // restores the edit or settle controls to match editPro. Both cases post a cart-count
            // update event.
            switch (msg.what) {
                case 0:
                    shopcartToolBar.hideRightButtonText();
                    card_empty_ly.setVisibility(View.VISIBLE);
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
}
