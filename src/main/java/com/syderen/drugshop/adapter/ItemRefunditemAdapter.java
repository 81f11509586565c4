/*
 * Lists order items for a refund request: each row has image, name, spec, original price, count,
 * an optional checkbox and a nested exchange-item list. The checkbox state lives in each
 * OrderItemBean's chosed flag. Binding reads the flag, and a user click writes it back before
 * calling RefundItemClickListener. setShowCheck is read on every bind, so set it before the list
 * is drawn.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemRefunditemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    private boolean showCheck;
    private int priceType;
    private RefundItemClickListener clickListener;

    public ItemRefunditemAdapter(Context mContext, List<OrderItemBean> datas) {
        super(mContext, datas);
        // The format type is fixed when the adapter is built; amounts read the sale price type at
        // each bind.
        priceType=getApp().getSalePriceType();
    }
    public void setClickListener(RefundItemClickListener listener){
        this.clickListener=listener;
    }
    public void setShowCheck(boolean _showCheck){this.showCheck =_showCheck;}
    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean orderItem, final int position) {
        final CheckBox refundCheck=holder.getView(R.id.refunditemCheck);
        ImageView proImg=(ImageView)holder.getView(R.id.refunditem_pic);
        TextView name=(TextView)holder.getView(R.id.refunditem_name);
        TextView guige=(TextView)holder.getView(R.id.refunditem_guige);
        PriceTextView price=holder.getView(R.id.refunditem_price);
        TextView buyNum=(TextView)holder.getView(R.id.refunditem_buyNum);
        RecyclerView exchangeRv=(RecyclerView)holder.getView(R.id.refunditem_exchangeRv);

        // A hidden checkbox still gets its checked state and listener, so the bean flag stays
        // accurate whether or not showCheck is set.
        if(showCheck){
            refundCheck.setVisibility(View.VISIBLE);
        }else{
            refundCheck.setVisibility(View.GONE);
        }
        // Restored from the bean on every bind, because the CheckBox is reused across rows.
        refundCheck.setChecked(orderItem.getChosed());
        // This is a click listener, not a checked-change listener, so the setChecked call above
        // does not fire the callback during binding; only user clicks do.
        refundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox=(CheckBox)v;
                boolean isChecked=checkBox.isChecked();
                // The bean is updated before the callback, so the listener already sees the new
                // choice when it runs.
                orderItem.setChosed(isChecked);
                if(clickListener!=null){
                    // The position passed is the one captured when this row was bound.
                    clickListener.OnCheckListener(isChecked,position);
                }
            }
        });

        final ProductInfoBean productInfo=orderItem.getProduct();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfo.getFirstProductImageName(),proImg);
        if(productInfo.getCompanyid()==15){
            //编号为15的公司使用不同的名称格式
            name.setText(productInfo.getSyntheticalName(mContext,false));
        }else {
            name.setText(productInfo.getSyntheticalName(mContext, true));
        }
        boolean showCommonName=false;
        // Defaults to false when the config key is absent.
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName=Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("showCommonName"));
        }
        guige.setText(productInfo.getGuige(showCommonName));
        price.setPriceText(orderItem.showOriginalprice(getApp().getSalePriceType()),priceType);//设置原价,并且设置原价的样式
        if(getApp().getSalePriceType()==1){
            buyNum.setText("x"+orderItem.showNumber());
        }else{
            buyNum.setText("x"+orderItem.getNumber());
        }

        // Each bind gets a fresh nested exchange adapter with its default detailed layout; the
        // show type is not set from config here.
        LinearLayoutManager ll=new LinearLayoutManager(mContext);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(ll);
        ItemOrderitemExchangeAdapter exchangeAdapter=new ItemOrderitemExchangeAdapter(mContext,orderItem.getExchangeItemList());
        exchangeRv.setAdapter(exchangeAdapter);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_refunditemlayout;
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }
    /**
     * Reports a user check or uncheck, with the row position from bind time.
     */
    public interface RefundItemClickListener{
        void OnCheckListener(boolean isChecked,int position);
    }
}
