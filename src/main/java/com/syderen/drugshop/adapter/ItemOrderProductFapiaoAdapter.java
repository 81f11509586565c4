/*
 * Lists order items for invoice entry: each row has name, unit price, quantity, a previous invoice
 * price and an editable invoice price. convert first seeds the bean's invoice price from the last
 * invoice price, an existing invoice price or the promote price, in that order. It then attaches a
 * TextWatcher that writes each edit back into the bean and reports it through OrderItemListener.
 * Exchange items get a label instead of the edit box. The bean's invoice price is the state this
 * adapter shares with whoever totals the order.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderProductFapiaoAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    private boolean showOriPrice;
    private OrderItemListener orderItemListener;

    public ItemOrderProductFapiaoAdapter(Context mContext, List<OrderItemBean> datas) {
        super(mContext, datas);
    }
    public void setOrderItemListener(OrderItemListener listener){this.orderItemListener=listener;}

    public void setShowOriPrice(boolean showPrice){this.showOriPrice=showPrice;}



    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean data, int position) {
        TextView exchangeLabel=(TextView)holder.getView(R.id.exchangeLabel);
        TextView itemName=(TextView)holder.getView(R.id.itemName);
        PriceTextView itemPrice=(PriceTextView)holder.getView(R.id.itemPrice);
        final EditText fapiaoPrice=(EditText)holder.getView(R.id.fapiao_price);
        // A recycled EditText still carries the watcher of the row it showed before, kept as a tag
        // under its own id. Removing that watcher before the setText calls below stops them from
        // rewriting the previous row's bean.
        Object oldWatcher=fapiaoPrice.getTag(R.id.fapiao_price);
        if(oldWatcher instanceof TextWatcher){
            fapiaoPrice.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextView historyPrice=(TextView)holder.getView(R.id.itemHistoryPrice);
        TextView itemNumber=(TextView)holder.getView(R.id.itemNumber);

        // A nonzero exchange state marks an exchange item, which shows a label and no invoice
        // price field.
        if(data.getExchangestate()!=0){
            exchangeLabel.setVisibility(View.VISIBLE);
            fapiaoPrice.setVisibility(View.GONE);
        }else{
            exchangeLabel.setVisibility(View.GONE);
            fapiaoPrice.setVisibility(View.VISIBLE);
        }

        boolean isPriceCompany=false;
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            isPriceCompany=Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        }
        int priceType=getApp().getSalePriceType();//获取销售价格类型
        itemName.setText(data.getProductname());
        data.getProduct();
        itemPrice.setPriceTextWithCompany(data.showPromoteprice(getApp().getSalePriceType()),data.getPacknorms(),priceType,isPriceCompany);
        if(getApp().getSalePriceType()==1){
            itemNumber.setText(""+data.showNumber());
        }else{
            itemNumber.setText(""+data.getNumber());
        }
        // Seeding order: a positive last invoice price comes first, then any nonzero current
        // invoice price, then the promote price. The chosen value is also written back, so the
        // bean holds a price even if the user never edits. For example, a last invoice price of
        // 12.5 fills both text fields from showLastInvoiceprice and sets invoiceprice to 12.5.
        if(data.getLastInvoiceprice()>0) {
            fapiaoPrice.setText(""+data.showLastInvoiceprice(getApp().getSalePriceType()));
            historyPrice.setText(""+data.showLastInvoiceprice(getApp().getSalePriceType()));
            data.setInvoiceprice(data.getLastInvoiceprice());
        }else{
            historyPrice.setText("");
            if(data.getInvoiceprice()!=0){
                fapiaoPrice.setText(""+data.showInvoiceprice(getApp().getSalePriceType()));
                data.setInvoiceprice(data.getInvoiceprice());
            }else{
                fapiaoPrice.setText(""+data.showPromoteprice(getApp().getSalePriceType()));
                data.setInvoiceprice(data.getPromoteprice(getApp().getSalePriceType()));
            }
        }

        TextWatcher watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String message=s.toString();
                try{
                    float price=0;
                    // An empty field counts as 0. Text that Float.valueOf cannot parse throws, the
                    // catch swallows it, and the bean keeps its previous invoice price with no
                    // callback.
                    if(!TextUtils.isEmpty(message)){
                        price=Float.valueOf(message);
                    }
                    // With sale price type 1 the typed value is divided by getMinnumber() and
                    // passed through formatPrice3 before it is stored. The listener still receives
                    // the value as typed.
                    if(getApp().getSalePriceType()==1){
                        data.setInvoiceprice(CommonUtil.formatPrice3(price/data.getMinnumber(),1));
                    }else{
                        data.setInvoiceprice(price);
                    }

                    if(orderItemListener!=null)
                        orderItemListener.orderItemInvoicePriceChange(data,price);
                }catch (Exception e){

                }
            }
        };
        // The watcher is added only after the seeding setText calls, so they don't trigger it. It
        // is stored as a tag so the next bind of this view can remove it.
        fapiaoPrice.addTextChangedListener(watcher);
        fapiaoPrice.setTag(R.id.fapiao_price,watcher);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_productfapiao;
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }
    /**
     * Called after the bean has been updated, with the price as the user typed it.
     */
    public interface OrderItemListener{
        public void orderItemInvoicePriceChange(OrderItemBean data,float newPrice);
    }
}
