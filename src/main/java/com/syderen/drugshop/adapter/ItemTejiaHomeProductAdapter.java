/*
 * Binds the home page's special-price product cards, showing each product's combined name and its
 * discounted price.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页特价商品
 */
public class ItemTejiaHomeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Captured once at construction and used only to format the price.
     */
    private int priceType = getApp().getSalePriceType();
    public ItemTejiaHomeProductAdapter(Context context,List<ProductInfoBean> datas){
        super(context,datas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder,ProductInfoBean productInfoBean,int position) {
        ImageView productImg = holder.getView(R.id.hometejia_ProImg);
        TextView proName = holder.getView(R.id.hometejia_ProName);
        PriceTextView proPrice = holder.getView(R.id.hometejia_ProPrice);
        // Company id 15 passes false to getSyntheticalName and every other company passes true;
        // what the flag changes is decided inside ProductInfoBean.
        if(productInfoBean.getCompanyid() == 15){
            proName.setText(productInfoBean.getSyntheticalName(mContext,false));
        }else{
            proName.setText(productInfoBean.getSyntheticalName(mContext,true));
        }

        // The discount is looked up with the app's current sale price type on each bind, while the
        // formatting uses the priceType captured at construction.
        proPrice.setPriceText(productInfoBean.getDiscountPrice(getApp().getSalePriceType()),priceType);

    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
