/*
 * Binds a grid of points products with an image loaded from the app server URL, a combined name
 * built with the pack display name, and the points price. Tapping a product opens its detail
 * screen only after a user has been set through setUser.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemJifenProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Null until setUser is called; taps are ignored while it is null.
     */
    UserBean user;

    public ItemJifenProductAdapter(Context context, List<ProductInfoBean> datas) {
        super(context, datas);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int position) {
        ImageView jifenproduct_img = holder.getView(R.id.jifenproduct_img);
        TextView jifenproduct_name = holder.getView(R.id.jifenproduct_name);
        TextView jifenPriceTv = holder.getView(R.id.jifenPriceTv);

        // The image is loaded through ProductInfoBean's Glide helper from the server URL and the
        // product's first image name.
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfoBean.getFirstProductImageName(),jifenproduct_img);
        jifenproduct_name.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(),true));
        // Concatenating with an empty string turns the numeric points price into text before it is
        // set.
        jifenPriceTv.setText(""+productInfoBean.getIntegralprice());
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_jifenproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int i) {
        // The cast requires this adapter to be built with an Activity context.
        if(user!=null)
            ProductManageActivity.actionStartToProductDetail2((Activity) mContext,user,productInfoBean);
    }

}
