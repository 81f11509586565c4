/*
 * Binds one store's section of an order confirmation list: the store name, a nested vertical list
 * of that store's products, an invoice summary, shipping notes, the store total and freight, and
 * an editable buyer note. The host sets the points-exchange flag and a click listener before
 * binding. The flag hides the invoice row and is also passed to each nested product adapter. Edits
 * to the note are written straight back into the bound UserOrderInfoBean. Taps on the store name
 * or the invoice row go to storeOrderClickListener with that row's bean.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.LogisticsBean;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemStoreOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {

    private Map<Integer, String> orderUserMessage = new HashMap<>();
    /**
     * Receives store-name and invoice-row taps; it may be null, in which case both taps do
     * nothing.
     */
    private storeOrderClickListener storeClickListener;
    private String useAddress = "";
    private UserBean buyUser;
    private int priceType;
    private boolean isJifenChange;

    public ItemStoreOrderAdapter(Context context, List<UserOrderInfoBean> mDatas) {
        super(context, mDatas);
        priceType = getApp().getSalePriceType();
    }

    public storeOrderClickListener getStoreClickListener() {
        return storeClickListener;
    }

    public void setStoreClickListener(storeOrderClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    /**
     * When true, convert hides the invoice row and passes the same flag to the nested product
     * adapter. It is only read during a bind, so it must be set before rows are bound, or the rows
     * must be refreshed afterwards.
     */
    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    public void setUseAddress(String useAddress) {
        this.useAddress = useAddress;
    }

    public void setBuyUser(UserBean buyUser) {
        this.buyUser = buyUser;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_confirmorder_store;
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean object, int position) {

    }


    /**
     * Runs on every row bind and rebuilds everything from data, because the row view may be reused
     * for another store. The click listeners and the note watcher are replaced each time so they
     * capture this row's bean and position.
     */
    @Override
    public void convert(BaseRecyclerViewHolder helper, UserOrderInfoBean data, int position) {
        LinearLayout storeLinearly = helper.getView(R.id.confirmOrder_storeLy);  //get StoreName LinearLayout
        TextView storeName = helper.getView(R.id.confirmOrder_storeName);   //get storeName TextView
        RecyclerView productsRecycleview = helper.getView(R.id.confirmOrder_productsRV); //get Products RecyView
        LinearLayout fapiaoLy = helper.getView(R.id.storeFapiaoLy);
        if(isJifenChange){
            fapiaoLy.setVisibility(View.GONE);
        }else{
            fapiaoLy.setVisibility(View.VISIBLE);
        }
        TextView fapiaoView = helper.getView(R.id.fapiao);
        LinearLayout storeLogisticsLy = helper.getView(R.id.storeLogisticsLy);
        EditText beizhuContent = helper.getView(R.id.beizhuContent);
        TextView expressDes = helper.getView(R.id.expressDes);
        TextView productsum = helper.getView(R.id.productSum);
        LinearLayout storePriceLy = helper.getView(R.id.storePriceLy);
        LinearLayout yunfeiPriceLy = helper.getView(R.id.storeYunfeiPriceLy);
        PriceTextView orderPrice = helper.getView(R.id.store_orderPrice);
        PriceTextView yunfeiPrice = helper.getView(R.id.store_yunfeiPrice);

        //判断是否多公司合并，是否运费不同可以设置运费
        if(getApp().isMergeCompany()){
            storePriceLy.setVisibility(View.VISIBLE);
            if(getApp().isRegionFare()){
                yunfeiPriceLy.setVisibility(View.VISIBLE);
            }else{
                yunfeiPriceLy.setVisibility(View.GONE);
            }
        }else{
            storePriceLy.setVisibility(View.GONE);
            yunfeiPriceLy.setVisibility(View.GONE);
        }
        // Without an invoice on the bean, the row shows a fixed no-invoice text, so text from a
        // store bound earlier to this view never lingers.
        if(data.getInvoice()!=null){
            fapiaoView.setText(data.getInvoice().getHeadertype()+" - "+ data.getInvoice().getHeadername());
        } else{
            fapiaoView.setText("本次不开具发票");
        }

        //商家
        TbAdminBean tbAdmin = data.getTbAdmin();
        storeName.setText(tbAdmin.getFullname());
        //商品列表
        List<OrderItemBean> orderItems = data.getOrderItems();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                (mContext);
        linearLayoutManager.setOrientation
                (LinearLayoutManager.VERTICAL);
        productsRecycleview.setLayoutManager(linearLayoutManager);
        // A new nested adapter is built over this store's order items on every bind.
        ItemConfirmProductAdapter productAdapter = new ItemConfirmProductAdapter(mContext, orderItems);
        int showType = ItemConfirmProductAdapter.ORDER_NOMAL_SHOW;
        // The display mode defaults to ORDER_NOMAL_SHOW and is overridden by the app config entry
        // orderListShowType, parsed as an integer.
        if(getApp().getAppConfigMapList().containsKey("orderListShowType")){
            showType = Integer.parseInt(getApp().getAppConfigMapList().get("orderListShowType"));
        }
        productAdapter.setShowType(showType);
        productAdapter.setJifenChange(isJifenChange);
        productsRecycleview.setAdapter(productAdapter);

        //商家合计
        float total = data.getTotal();

        //判断是够显示运费
        LogisticsBean logisticsBean = data.getLogistics();
        if(logisticsBean !=null){
            storeLogisticsLy.setVisibility(View.VISIBLE);
            String remarks = logisticsBean.getRemarks();
            // Shipping text is chosen in this order. On API 24 and above, an active promotion
            // shows its free-shipping threshold from getIntervalamount. Otherwise, if remarks are
            // empty or do not already contain the default threshold's text, a threshold line is
            // built from getDefaultamount followed by the remarks or a fixed remote-area note.
            // Otherwise the remarks are shown alone. For example, a default amount of 99 with
            // remarks lacking "99" prints the threshold, a comma and the remarks.
            if(Build.VERSION.SDK_INT>=24 && logisticsBean.isActionDate()){
                expressDes.setText("活动中：满"+logisticsBean.getIntervalamount()+"包邮, 新疆，西藏，等偏远地区不包邮");
            }else if(TextUtils.isEmpty(remarks) || !remarks.contains(""+logisticsBean.getDefaultamount())){
                // A default amount of -1 or less leaves the description text as it was.
                if(logisticsBean.getDefaultamount()>-1){
                    if(!TextUtils.isEmpty(remarks)){
                        expressDes.setText("满"+logisticsBean.getDefaultamount()+"包邮，"+remarks);
                    }else {
                        expressDes.setText("满"+logisticsBean.getDefaultamount()+"包邮, 新疆，西藏，等偏远地区不包邮");
                    }
                }
            }else{
                expressDes.setText(remarks);
            }
        }else{
            storeLogisticsLy.setVisibility(View.GONE);
        }
        yunfeiPrice.setPriceText(data.getYunfei());


        // The watcher from the previous bind is kept as a view tag and removed before setText.
        // Without this, setting this row's note would fire the old watcher and overwrite the note
        // of whichever bean the view was last bound to.
        Object oldBeizhuWatcher = beizhuContent.getTag(R.id.beizhuContent);
        if (oldBeizhuWatcher instanceof TextWatcher) {
            beizhuContent.removeTextChangedListener((TextWatcher) oldBeizhuWatcher);
        }
        beizhuContent.setText(data.getUsermessage());
        TextWatcher beizhuWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setUsermessage(s.toString());
            }
        };
        // The watcher is added only after setText, so loading the stored note does not pass back
        // through it. From here on, each edit updates data's user message.
        beizhuContent.addTextChangedListener(beizhuWatcher);
        beizhuContent.setTag(R.id.beizhuContent, beizhuWatcher);
        int productCount = 0;
        // Counts purchase units rather than raw quantity: each item's number is divided by its
        // minimum purchase number and rounded. For example, number 6 with minnumber 2 adds 3.
        for (OrderItemBean orderItemBean: orderItems) {
            productCount += Math.round(orderItemBean.getNumber()/orderItemBean.getMinnumber());
        }
        productsum.setText("共"+productCount + "件");

        orderPrice.setPriceText(total);
        storeLinearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(storeClickListener!=null){
                    storeClickListener.onStoreNameClick(data.getTbAdmin());
                }
            }
        });

        fapiaoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(storeClickListener!=null){
                    storeClickListener.onClickSubmitFapiao(data, position);
                }
            }
        });

    }

    /**
     * Implemented by the host screen; the position given to onClickSubmitFapiao is the adapter
     * position captured at bind time.
     */
    public interface storeOrderClickListener{
        //跳转至选择发票界面
        void onClickSubmitFapiao(UserOrderInfoBean data, int position);
        //跳转至店铺首页
        void onStoreNameClick(TbAdminBean tbAdminBean);
    }

}
