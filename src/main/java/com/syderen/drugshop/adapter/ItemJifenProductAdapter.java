/*
 * Binds points-exchange product cards: the first product image is loaded against the app server
 * URL, followed by the combined name and the points price. A row tap opens the product detail
 * screen, but only after setUser has supplied a user. The tap handler casts mContext to Activity,
 * so the adapter must be created with an Activity context.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemJifenProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    UserBean user;

    public ItemJifenProductAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data,int pos) {
        final ImageView itemjifenproduct_image=(ImageView)holder.getView(R.id.jifenproduct_img);
        TextView itemjifenproduct_name=(TextView)holder.getView(R.id.jifenproduct_name);
        TextView itemjifenprice=(TextView)holder.getView(R.id.jifenPriceTv);
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),data.getFirstProductImageName(),itemjifenproduct_image);
        itemjifenproduct_name.setText(data.getSyntheticalName(mContext,true));
        // Concatenating with an empty string turns the numeric points price into text for setText.
        itemjifenprice.setText("" + data.getIntegralprice());
    }

    @Override
    public void itemViewClickListener(ProductInfoBean bean, int position) {
        // While no user is set, row taps do nothing. When one is set, the context cast below fails
        // unless the adapter was built with an Activity.
        if(user!=null){
            ProductManageActivity.actionStartToProductDetail2((Activity) mContext, user, bean);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_jifenproduct;
    }
}
