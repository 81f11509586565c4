/*
 * Shows the exchange items attached to an order line, nested inside the order and refund item
 * rows. Each row shows name, promote price and count, and the detailed layout adds the product
 * image. showType picks the layout in getLayoutResourseId, and convert dispatches on the same
 * value. Taps on rows do nothing.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderitemExchangeAdapter  extends BaseRecyclerViewAdapter<OrderItemBean> {

    //订单简略信息显示
    public static final int ORDER_SIMPLE_SHOW=0;

    //订单详细信息
    public static final int ORDER_NOMAL_SHOW=1;

    //显示类型
    private int showType=ORDER_NOMAL_SHOW;
    //价格显示类型
    private int priceType;

    public ItemOrderitemExchangeAdapter(Context mContext, List<OrderItemBean> datas) {
        super(mContext, datas);
        // The format type is fixed when the adapter is built, while amounts read the sale price
        // type at each bind.
        priceType=getApp().getSalePriceType();
    }

    /**
     * Set this before the adapter is attached to its RecyclerView, because layout choice and
     * binding both read it. The simple order row sets it from config; other callers keep the
     * detailed default.
     */
    public void setShowType(int type){this.showType=type;}


    /**
     * There is one view type per adapter, equal to showType, so summary rows and detailed rows
     * never share holders.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if(showType==ORDER_SIMPLE_SHOW)
            return R.layout.item_orderexchangesimple;
        else
            return R.layout.item_orderitemexchange;
    }

    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean itemBean, int position){
        ImageView productImg=(ImageView)holder.getView(R.id.oie_productPic);
        TextView productName=(TextView)holder.getView(R.id.oie_productName);
        PriceTextView productPrice=(PriceTextView)holder.getView(R.id.oie_productPrice);
        TextView productNumber=(TextView)holder.getView(R.id.oie_productNumber);

        ProductInfoBean productInfo=itemBean.getProduct();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(), productInfo.getFirstProductImageName(),productImg);
        if(productInfo.getCompanyid()==15){
            //编号为15的公司使用不同的名称格式
            productName.setText(productInfo.getSyntheticalName(mContext,false));
        }else {
            productName.setText(productInfo.getSyntheticalName(mContext, true));
        }
        // Unlike the parent order row, which shows the original price, an exchange row shows the
        // promote price.
        productPrice.setPriceText(itemBean.showPromoteprice(getApp().getSalePriceType()),priceType);//设置会员价格并且显示原价格
        if(getApp().getSalePriceType()==1){
            productNumber.setText("x"+itemBean.showNumber());
        }else{
            productNumber.setText("x"+itemBean.getNumber());
        }
    }
    /**
     * The summary view has no image, so no image load happens for these rows.
     */
    private void updateSimpleView(BaseRecyclerViewHolder holder, OrderItemBean itemBean, int position){
        TextView name=(TextView)holder.getView(R.id.simpleexitem_name);
        TextView number=(TextView)holder.getView(R.id.simpleexitem_number);
        PriceTextView price=(PriceTextView)holder.getView(R.id.simpleexitem_price);
        if(itemBean.getProduct().getCompanyid()==15){
            //编号为15的公司使用不同的名称格式
            name.setText(itemBean.getProduct().getSyntheticalName(mContext,false));
        }else {
            name.setText(itemBean.getProduct().getSyntheticalName(mContext, true));
        }
        // Count source follows the same sale-price-type branch as the parent adapters, so parent
        // and exchange counts stay in the same units.
        if(getApp().getSalePriceType()==1){
            number.setText("x"+itemBean.showNumber());
        }else{
            number.setText("x"+itemBean.getNumber());
        }
        price.setPriceText(itemBean.showPromoteprice(getApp().getSalePriceType()),priceType);
    }
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        if(showType==ORDER_SIMPLE_SHOW)
            updateSimpleView(holder,data,position);
        else
            updateNomalView(holder,data,position);
    }

    /**
     * Exchange rows have no tap action.
     */
    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }
}
