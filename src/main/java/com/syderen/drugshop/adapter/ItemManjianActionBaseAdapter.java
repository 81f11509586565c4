/*
 * Binds product rows for a full-reduction activity: image, a no-stock overlay, name, price, and
 * one of two activity tags chosen by the full-reduction type. Both the row tap and the add-cart
 * button are forwarded to OnManjianAdapterClickListener, and the adapter makes no cart call
 * itself. The stock overlay is evaluated only once setUser has provided a user, because the
 * regional stock needs the user's stock region.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemManjianActionBaseAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    private UserBean user;
    private OnManjianAdapterClickListener manjianAdapterClickListener;

    public ItemManjianActionBaseAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setManjianAdapterClickListener(OnManjianAdapterClickListener manjianAdapterClickListener) {
        this.manjianAdapterClickListener = manjianAdapterClickListener;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        if (manjianAdapterClickListener != null) {
            manjianAdapterClickListener.onProductClick(data, position);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionmanjian;
    }


    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean productInfo, final int position) {
        final ImageView proImgIv = (ImageView) holder.getView(R.id.itemmanjian_proImg);
        ImageView productNoStock = (ImageView) holder.getView(R.id.productNoStock);
        // The overlay and both tags start hidden because holders are recycled. Each is shown again
        // only when its branch below applies.
        productNoStock.setVisibility(View.GONE);
        TextView nameTextView = (TextView) holder.getView(R.id.itemmanjian_proName);
        PriceTextView priceTextView = (PriceTextView) holder.getView(R.id.itemmanjian_proPrice);
        ImageView addCartButton = (ImageView) holder.getView(R.id.itemmanjian_addcart);
        TextView manjianJineTv = (TextView) holder.getView(R.id.manjianjinedes);
        manjianJineTv.setVisibility(View.GONE);
        TextView manjianDZTv = (TextView) holder.getView(R.id.manjiandazhedes);
        manjianDZTv.setVisibility(View.GONE);
        boolean showCompanyTag = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            showCompanyTag = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int companyType = getApp().getSalePriceType();

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), proImgIv);


        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        boolean checkStock = getApp().isCheckStock();

        // Without a user the overlay stays hidden whatever the stock, since the regional stock
        // needs the user's region.
        if (user != null) {
            float stock = productInfo.getRegionStock(checkStock, limitStock, user.getUseStockRegion(), getApp().getSalePriceType());
            if (stock <= 0) {
                productNoStock.setVisibility(View.VISIBLE);
            }
        }

        // Rows whose company id is 15 get the combined name built with false as the second
        // argument; all others use true.
        if(productInfo.getCompanyid()==15){
            nameTextView.setText(productInfo.getSyntheticalName(mContext, false));
        }else{
            nameTextView.setText(productInfo.getSyntheticalName(mContext, true));
        }

        priceTextView.setPriceTextWithCompany(productInfo.getDiscountPrice(getApp().getSalePriceType()), productInfo.getCompany(), companyType, showCompanyTag);

        // getActivitytype must be non-null here, because equals is called on it directly.
        if (productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
            ActivityFullreduction activityFullreduction = productInfo.getActivityFullreduction();
            if (activityFullreduction != null) {
                // The BYAMOUNT type fills the amount tag and BYNUMBER fills the discount tag, both
                // with the activity title text. Any other type, or a missing reduction object,
                // leaves both tags hidden.
                if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {//满减
                    manjianJineTv.setText(productInfo.getActivityTitleDes());
                    manjianJineTv.setVisibility(View.VISIBLE);
                } else if (activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)) {//满折
                    manjianDZTv.setText(productInfo.getActivityTitleDes());
                    manjianDZTv.setVisibility(View.VISIBLE);
                } else {
                    manjianJineTv.setVisibility(View.GONE);
                    manjianDZTv.setVisibility(View.GONE);
                }
            } else {
                manjianJineTv.setVisibility(View.GONE);
                manjianDZTv.setVisibility(View.GONE);
            }
        } else {
            manjianJineTv.setVisibility(View.GONE);
            manjianDZTv.setVisibility(View.GONE);
        }


        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to the cart is left entirely to the listener, which receives the product
                // and the position captured at bind time.
                if (manjianAdapterClickListener != null) {
                    manjianAdapterClickListener.addCart(productInfo, position);
                }
            }
        });

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Implemented by the activity screen, which handles both product taps and cart additions.
     */
    public interface OnManjianAdapterClickListener {

        void onProductClick(ProductInfoBean data, int position);

        void addCart(ProductInfoBean pro, int position);
    }

}
