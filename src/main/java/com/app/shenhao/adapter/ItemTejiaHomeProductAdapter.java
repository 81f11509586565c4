/*
 * Binds a product's combined name and discounted price into a home-page special-offer tile,
 * reading the pack display name, sale price type and scale number from app settings on each bind.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemTejiaHomeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    private int priceType;

    public ItemTejiaHomeProductAdapter(Context mContext, List<ProductInfoBean> mDatas) {
        super(mContext, mDatas);
        priceType = getApp().getSalePriceType();
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean object, int position) {
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, ProductInfoBean data, int position) {
        ImageView p_Img =  helper.getView(R.id.hometejia_ProImg);
        TextView p_Name =  helper.getView(R.id.hometejia_ProName);
        PriceTextView p_Price =  helper.getView(R.id.hometejia_ProPrice);
        // Products with company id 15 get their combined name built with the second flag false;
        // all others are built with true.
        if(data.getCompanyid()==15){
            p_Name.setText(data.getSyntheticalName(getApp().getPackshowName(), false));
        }else{
            p_Name.setText(data.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // The price is read at bind time from the current sale price type and scale number, so
        // settings changed after construction still apply.
        p_Price.setPriceText(data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()));

    }

}
