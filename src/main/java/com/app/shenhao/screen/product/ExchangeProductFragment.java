/*
 * Lists the add-on products that can be bought with one cart item, lets the user tick them and
 * change their quantities, and sends the ticked set back to the cart. initData reads the cart item
 * id from the fragment arguments, loads the offers from the server and records which were already
 * chosen. The adapter callbacks change each item's chosen flag or number in place and refresh the
 * list. updateChoseList rebuilds the outgoing selection, and the confirm button posts it with the
 * cart item id, then goes back on success. Quantity changes are bounded by the start quantity, the
 * shown stock and the per-item exchange limit.
 */
package com.app.shenhao.screen.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemExchangeProductAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExchangeProductFragment extends BaseFragment {

    EnjoyshopToolBar exProduct_toolBar;
    RecyclerView exProductListRv;
    /**
     * Every offer returned by the server, in display order; the adapter is bound to this same
     * list, so it must be changed in place rather than replaced.
     */
    List<OrderItemBean> exchangeProductList=new ArrayList<>();
    /**
     * Items sent on confirm; rebuilt by updateChoseList and first filled in initData.
     */
    List<OrderItemBean> selectProductList=new ArrayList<>();
    /**
     * Items the server marked as chosen when the list loaded; these are the same objects held in
     * exchangeProductList.
     */
    List<OrderItemBean> previousProductList=new ArrayList<>();
    TextView exProduct_sure;
    int productOiid;//购物车外购商品oiid

    boolean checkStock;
    boolean limitStock;
    /**
     * Raised while a plus or minus change runs and lowered afterwards; a call made while it is
     * raised changes nothing.
     */
    private boolean isModifyNum;

    @Override
    public void initView(View view) {
        exProduct_toolBar = view.findViewById(R.id.exProduct_toolBar);
        exProductListRv = view.findViewById(R.id.exProductListRv);
        exProduct_sure = view.findViewById(R.id.exProduct_sure);

        checkStock = app.isCheckStock();
        // Taken from the app config map key "limitStock" with Boolean.parseBoolean, so it is true
        // only for "true" in any letter case, and false when the key is absent.
        limitStock = app.getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")) : false;
        initProductRv();

        initClickListener();
    }

    private void initClickListener() {
        exProduct_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        exProduct_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // Sends the cart item id together with the current selection; the loading dialog
                // is closed on success, on a server-side failure and on a network error.
                HttpDataRequest.addExchangeProductToShopcart(app, productOiid, selectProductList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String jsonData, int flag) {
                        JsonResultData jsonResultData = JSON.parseObject(jsonData, JsonResultData.class);
                        // State 1 means the server accepted the change, so the screen closes; any
                        // other state stays on the screen and toasts the server's errmsg.
                        if(jsonResultData.getState()==1){
                            onBackPressed();
                        }else{
                            Toast.makeText(mContext,jsonResultData.getErrmsg(),Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call, Exception e, int flag) {
                        Toast.makeText(mContext,"服务器更新中，请稍后再试",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }

    private void initProductRv(){
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        exProductListRv.setLayoutManager(manager);

        final ItemExchangeProductAdapter exchangeProductAdapter = new ItemExchangeProductAdapter(mContext, exchangeProductList);
        // The adapter is given the current user before binding, so rows can depend on that user.
        exchangeProductAdapter.setUser(app.getUserInfo());
        exProductListRv.setAdapter(exchangeProductAdapter);

        exchangeProductAdapter.setExchangeProductClickListener(new ItemExchangeProductAdapter.ItemExchangeProductClickListener() {
            @Override
            public void OnClickItemViewListener(OrderItemBean orderItemBean, int pos) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, orderItemBean.getProduct());
            }

            @Override
            public void OnCheckListener(OrderItemBean orderItemBean, boolean isChecked, int pos) {
                // The flag is set on the shared item object, so updateChoseList sees the new value
                // directly.
                orderItemBean.setChosed(isChecked);
                updateChoseList();
                exchangeProductAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnAddProductNum(OrderItemBean orderItemBean, int pos) {
                //审核类型-5表示未登录
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();

                    return;
                }
                // Adding raises the number by one start quantity, and is allowed only if stock
                // covers number + startNumber and, when singleNum is above 0, that sum stays
                // within singleNum. Example: number 10, start 5, stock 20, limit 12 gives 15,
                // which is within stock but over the limit, so the limit toast is shown and the
                // number stays 10.
                if (isModifyNum == false) {
                    isModifyNum = true;
                    //获取当前数据
                    float number = orderItemBean.getNumber();
                    //获取起售量
                    float startNumber = orderItemBean.getMinnumber();
                    //获取商品库存
                    float stock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                    //获取限购量
                    int singleNum = orderItemBean.getExchangeMaxNum();
                    if (stock >= number + startNumber) {
                        if (singleNum > 0) {
                            if (number + startNumber <= singleNum) {
                                // ShopCartService works out the new quantity from the current
                                // number and the step.
                                float finalNumber = ShopCartService.getInstance().addCartNumber(number, startNumber);
                                orderItemBean.setNumber(finalNumber);
                                exchangeProductAdapter.notifyDataSetChanged();
                            } else {
                                MyToast.show("换购商品，限购" + singleNum);
                            }
                        } else {
                            float finalNumber = ShopCartService.getInstance().addCartNumber(number, startNumber);
                            orderItemBean.setNumber(finalNumber);
                            exchangeProductAdapter.notifyDataSetChanged();
                        }
                    } else {
                        MyToast.show("库存不足，不能再添加啦");
                    }
                    isModifyNum = false;
                }
            }

            @Override
            public void OnDecreaseProductNum(OrderItemBean orderItemBean, int pos) {
                float number=orderItemBean.getNumber();
                // Decreasing is allowed only while number is above the minimum; at or below it, a
                // toast shows the floor, which is 1 when the sale price type is 1 and otherwise
                // minnumber.
                if(isModifyNum==false){
                    isModifyNum=true;
                    float minNumber=orderItemBean.getMinnumber();
                    if(number>minNumber){
                        float finalNumber= ShopCartService.getInstance().reduceCartNumber(number,minNumber);
                        orderItemBean.setNumber(finalNumber);
                        exchangeProductAdapter.notifyDataSetChanged();
                    }else {
                        MyToast.show("商品数量不能小于"+(app.getSalePriceType() == 1 ? 1f : minNumber));
                    }
                }
                isModifyNum = false;
            }

            @Override
            public void OnModifyProductNum(OrderItemBean orderItemBean, float number,int pos) {
                float stock = orderItemBean.getProduct().showStock(app.getBasicCompanyID(), checkStock, limitStock, app.getUserInfo().getUseStockRegion(), app.getSalePriceType());
                int singleNum=orderItemBean.getExchangeMaxNum();
                if (stock < number) {//库存不足
                    if (singleNum > 0) {
                        if (stock >= singleNum) {
                            if(number< singleNum) {
                                orderItemBean.setNumber(number);
                            }else{
                                orderItemBean.setNumber(singleNum);
                                MyToast.show("换购商品，限购" + singleNum);
                            }
                        }else{
                            orderItemBean.setNumber(stock);
                            MyToast.show("库存仅剩" + stock);
                        }
                    }else{
                        orderItemBean.setNumber(stock);
                        MyToast.show("库存仅剩" + stock);
                    }
                } else {
                    if (singleNum > 0) {
                        if(number< singleNum) {
                            orderItemBean.setNumber(number);
                        }else{
                            orderItemBean.setNumber(singleNum);
                            MyToast.show("换购商品，限购" + singleNum);
                        }
                    }else {
                        orderItemBean.setNumber(number);
                    }
                }
                exchangeProductAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the outgoing selection in display order. A ticked item is added as is. An unticked
     * item with a nonzero id is added again for each loaded entry in previousProductList that has
     * the same id, so items chosen at load time stay in the list with their flag now false.
     */
    private void updateChoseList(){
        selectProductList.clear();
        for(OrderItemBean itemBean:exchangeProductList){
            if(itemBean.getChosed()){
                selectProductList.add(itemBean);
            }else{
                for(OrderItemBean orderItemBean:previousProductList){
                    // An id of 0 never matches, so unticked items without an id are left out.
                    if(itemBean.getId()!=0&&itemBean.getId()==orderItemBean.getId()){
                        selectProductList.add(orderItemBean);
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        // Without arguments nothing loads, the list stays empty and productOiid keeps 0.
        Bundle bundle=getArguments();
        exchangeProductList.clear();
        if(bundle!=null){
            productOiid = bundle.getInt("productOiid");
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getShopcartProductExchangelistData(productOiid, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String jsonData, int flag) {
                    JsonResultData jsonResultData = JSON.parseObject(jsonData, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        if (jsonResultData.getData() != null) {
                            // The data field is parsed again as an array of OrderItemBean; a
                            // response that is not state 1, or that has null data, leaves the list
                            // empty.
                            List<OrderItemBean> list = JSON.parseArray(jsonResultData.getData(), OrderItemBean.class);
                            exchangeProductList.addAll(list);
                            previousProductList.clear();
                            // The chosen flags returned by the server decide the starting
                            // selection and the baseline that updateChoseList compares against.
                            for(OrderItemBean itemBean:exchangeProductList){
                                if(itemBean.getChosed()){
                                    previousProductList.add(itemBean);
                                }
                            }
                            selectProductList.addAll(previousProductList);
                            // The adapter was bound to exchangeProductList in initView, so a
                            // refresh is enough to show the loaded rows.
                            exProductListRv.getAdapter().notifyDataSetChanged();
                        }
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int flag) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.exchangeproduct_layout;
    }
}
