/*
 * Lists order lines with an editable invoice-price field and keeps each line's invoice price in
 * step with what the user types. On each bind it decides whether the field can be edited. It then
 * seeds the field and the item's invoice price from the stored invoice price, or from the promote
 * price when none is stored. Finally it attaches a TextWatcher that writes edits back to the item
 * and tells the optional OrderItemListener. The watcher is kept in the field's tag, so the next
 * bind of that reused view can detach it before changing the text.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderProductFapiaoAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    private OrderItemListener orderItemListener;
    /**
     * Set by callers but not read in the binding logic shown here.
     */
    private boolean showOriPrice;
    private boolean canEdit;

    public ItemOrderProductFapiaoAdapter(Context context, List<OrderItemBean> datas) {
        super(context, datas);
    }

    public void setOrderItemListener(OrderItemListener orderItemListener) {
        this.orderItemListener = orderItemListener;
    }

    public void setShowOriPrice(boolean showOriPrice) {
        this.showOriPrice = showOriPrice;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, OrderItemBean data, int position) {
        TextView exchangeLabel=(TextView)helper.getView(R.id.exchangeLabel);
        TextView itemName = (TextView) helper.getView(R.id.itemName);
        PriceTextView price = (PriceTextView) helper.getView(R.id.itemPrice);
        EditText fapiaoPrice=(EditText)helper.getView(R.id.fapiao_price);
        TextView historyPrice=(TextView)helper.getView(R.id.itemHistoryPrice);
        TextView number = (TextView) helper.getView(R.id.itemNumber);
        // Editing is allowed only when canEdit is on, the line is not an exchange item
        // (exchangestate 0 or less), and its product name is not "运费"; the name is compared with
        // equals on the name itself, so it must not be null.
        if (canEdit){
            if (data.getExchangestate() > 0){//兑换数据，不可以修改
                fapiaoPrice.setEnabled(false);
            }else {//非兑换数据，若为运费，不可以修改
                if (data.getProductname().equals("运费")){
                    fapiaoPrice.setEnabled(false);
                }else {
                    fapiaoPrice.setEnabled(true);
                }
            }
        }else {
            fapiaoPrice.setEnabled(false);
        }

        if (data.getExchangestate() > 0) {
            exchangeLabel.setVisibility(View.VISIBLE);
        } else {
            exchangeLabel.setVisibility(View.GONE);
        }
        // Decides whether the price is shown with the product's company; it is true only when the
        // "pricecompany" key exists and its value parses as true.
        boolean priceCompany = getApp().getAppConfigMapList().containsKey("pricecompany") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany")) : false;
        getApp().getSalePriceType();
        itemName.setText(data.getProductname());
        ProductInfoBean product = data.getProduct();
        price.setPriceTextWithCompany(data.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()),product.getCompany(),priceCompany);
        if (getApp().getSalePriceType() == 1) {
            number.setText("" + data.showNumber());
        } else {
            number.setText("" + data.getNumber());
        }
        // A last invoice price of 0 or less clears the history text, so a reused row does not keep
        // the previous line's value.
        if (data.getLastInvoiceprice()>0){
            historyPrice.setText(""+data.showLastInvoiceprice(getApp().getSalePriceType(),getApp().getScalenumber()));
        }else {
            historyPrice.setText("");
        }

        //移除复用视图上绑定旧数据的监听
        Object oldWatcher = fapiaoPrice.getTag(R.id.fapiao_price);
        // Removing the old watcher before setText matters: otherwise setting this line's text
        // would fire the previous line's watcher and overwrite that item's invoice price.
        if (oldWatcher instanceof TextWatcher){
            fapiaoPrice.removeTextChangedListener((TextWatcher) oldWatcher);
        }

        // An invoice price of 0 means none is stored yet; the field then shows the promote price,
        // and the item's raw promote price is saved as its invoice price so the two agree before
        // any edit.
        if (data.getInvoiceprice()!=0){
            fapiaoPrice.setText(""+data.showInvoiceprice(getApp().getSalePriceType(),getApp().getScalenumber()));
            data.setInvoiceprice(data.getInvoiceprice());
        }else {
            fapiaoPrice.setText(""+data.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()));
            data.setInvoiceprice(data.getPromoteprice());
        }
        // Added only after setText, so seeding the field does not itself count as an edit or call
        // the listener.
        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String priceText=editable.toString();
                try {
                    float shPrice=0;
                    // An empty field counts as 0 instead of failing to parse.
                    if (!TextUtils.isEmpty(priceText)){
                        shPrice=Float.valueOf(priceText);
                    }
                    // With sale price type 1, the typed value is divided by the item's minnumber
                    // before it is stored (30 typed with minnumber 10 stores 3), and the typed
                    // value itself is kept through setChangeInvoiceDanjia.
                    if (getApp().getSalePriceType()==1){
                        float dinghuoPrice= FloatUtil.divide(shPrice,data.getMinnumber(),3,0);
                        data.setInvoiceprice(dinghuoPrice);
                        data.setChangeInvoiceDanjia(shPrice);//赋值变动数据
                    }else {
                        data.setInvoiceprice(shPrice);
                    }
                    if (orderItemListener!=null){
                        // The listener gets the value as typed, not the divided amount stored on
                        // the item.
                        orderItemListener.orderItemInvoicePriceChange(data,shPrice);
                    }


                }catch (Exception e){

                }
            }
        };
        // The tag key is the field's own id, so the stored watcher can be found and removed on the
        // next bind.
        fapiaoPrice.setTag(R.id.fapiao_price, priceWatcher);
        fapiaoPrice.addTextChangedListener(priceWatcher);

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_productfapiao;
    }

    @Override
    public void itemViewClickListener(OrderItemBean item, int position) {

    }

    public interface OrderItemListener {
        void orderItemInvoicePriceChange(OrderItemBean orderItem,float price);
    }

}
