/*
 * Binds order items for price bargaining. Each row shows name, spec, unit price and quantity, plus
 * an input field for a bargain price that exchange items do not get. Edits in that field are
 * stored on the order item and reported through the OrderItemListener.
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
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemBargainOrderitemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    private OrderItemListener orderItemListener;
    public ItemBargainOrderitemAdapter(Context mContext, List<OrderItemBean> mItems) {
        super(mContext, mItems);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_bargainorderitem;
    }

    public void setOrderItemListener(OrderItemListener orderItemListener){
        this.orderItemListener=orderItemListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean data, final int position) {
        boolean isCompanyLabel=false;
        // Reads an app-config string; Boolean.parseBoolean yields true only for "true" in any
        // letter case. A missing key leaves the label off.
        if (getApp().getAppConfigMapList().containsKey("pricecompany")){
            String value= getApp().getAppConfigMapList().get("pricecompany");
            isCompanyLabel=Boolean.parseBoolean(value);
        }
        getApp().getSalePriceType();
        TextView exchangeLabel=(TextView)holder.getView(R.id.exchangeLabel);
        TextView itemName=(TextView)holder.getView(R.id.bargain_itemName);
        TextView itemNorm=(TextView)holder.getView(R.id.bargain_itemNorm);
        PriceTextView itemPrice=(PriceTextView)holder.getView(R.id.bargain_itemPrice);
        EditText bargain_price=(EditText)holder.getView(R.id.bargain_price);
        TextView itemNumber=(TextView)holder.getView(R.id.bargain_itemNumber);

        boolean exchangePriceType=false;//是否是兑换
        // A positive exchange state marks an exchange item, which shows its promote price and
        // hides the bargain input. Every other item shows its original price and the input.
        if (data.getExchangestate()>0){
            exchangePriceType=true;
            exchangeLabel.setVisibility(View.VISIBLE);
            bargain_price.setVisibility(View.GONE);
        }else {
            exchangePriceType=false;
            exchangeLabel.setVisibility(View.GONE);
            bargain_price.setVisibility(View.VISIBLE);
        }

        itemName.setText(data.getProductname());
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            String showStr = getApp().getAppConfigMapList().get("showCommonName");
            showCommonName = Boolean.parseBoolean(showStr);
        }
        String guiGe = data.getProduct().getGuige(showCommonName);
        itemNorm.setText(guiGe);
        if (exchangePriceType){
            itemPrice.setPriceTextWithCompany(data.showPromoteprice(getApp().getSalePriceType(),getApp().getScalenumber()),data.getPacknorms(),isCompanyLabel);
        }else {
            itemPrice.setPriceTextWithCompany(data.showOriginalprice(getApp().getSalePriceType(),getApp().getScalenumber()),data.getPacknorms(),isCompanyLabel);
        }

        // With a sale price type of 1, the quantity comes from showNumber instead of the raw
        // number.
        if (getApp().getSalePriceType()==1){
            itemNumber.setText(""+data.showNumber());
        }else {
            itemNumber.setText("" + data.getNumber());
        }

        // The recycled EditText still holds the watcher from its previous row. It is removed
        // before setText below, or that setText would write into the previous row's item.
        if (bargain_price.getTag() instanceof TextWatcher){
            bargain_price.removeTextChangedListener((TextWatcher) bargain_price.getTag());
        }
        // Only a positive bargain price is shown. Zero or less leaves the field empty.
        if (data.getBargainPrice()>0.0f){
            bargain_price.setText(""+data.getBargainPrice());
        }else {
            bargain_price.setText("");
        }
        TextWatcher bargain_priceWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0. Text that does not parse as a float throws, which the
                // empty catch swallows, so neither the item nor the listener is updated.
                String priceStr=s.toString();
                try {
                    float a=0.0f;
                    if (!TextUtils.isEmpty(priceStr)){
                        a=Float.valueOf(priceStr);
                    }
                    data.setBargainPrice(a);
                    if (orderItemListener!=null){
                        orderItemListener.orderItemBargainPriceChange(data,a);
                    }
                }catch (Exception e){

                }
            }
        };
        bargain_price.addTextChangedListener(bargain_priceWatcher);
        // The watcher is kept in the tag so that the next bind of this view can find and remove
        // it.
        bargain_price.setTag(bargain_priceWatcher);
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }

    /**
     * Called after each edit that parses, with the bargain price already stored on the item.
     */
    public interface OrderItemListener{
        void orderItemBargainPriceChange(OrderItemBean orderItem,float bargainPrice);
    }
}
