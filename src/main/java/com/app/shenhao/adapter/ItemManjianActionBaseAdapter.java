/*
 * Binds full-reduction promotion products into rows with an image, a name, a price, an
 * out-of-stock overlay and one of two promotion descriptions. Row taps and add-cart taps both go
 * to an OnManjianAdapterClickListener, so the host screen decides what they do; with no listener
 * set, both taps are ignored. Stock is only evaluated once setUser has supplied a user.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**满减促销
 */
public class ItemManjianActionBaseAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Until setUser is called, the stock check is skipped and the out-of-stock overlay stays
     * hidden.
     */
    private UserBean user;

    public void setManjianAdapterClickListener(OnManjianAdapterClickListener manjianAdapterClickListener) {
        this.manjianAdapterClickListener = manjianAdapterClickListener;
    }

    private OnManjianAdapterClickListener manjianAdapterClickListener;

    public ItemManjianActionBaseAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionmanjian;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean bean, int position) {
        // Row taps reach the host only when a listener is registered.
        if (manjianAdapterClickListener != null) {
            manjianAdapterClickListener.onProductClick(bean, position);
        }
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean productInfo, final int position) {
        final ImageView itemImage = holder.getView(R.id.itemmanjian_proImg);
        final ImageView outImage = holder.getView(R.id.productNoStock);
        // The overlay and both promotion texts are reset to hidden on each bind, because holders
        // are reused.
        outImage.setVisibility(View.GONE);
        TextView proName = holder.getView(R.id.itemmanjian_proName);
        PriceTextView proPrice = holder.getView(R.id.itemmanjian_proPrice);
        ImageView addCart = holder.getView(R.id.itemmanjian_addcart);
        TextView manjianDes = holder.getView(R.id.manjianjinedes);
        manjianDes.setVisibility(View.GONE);
        TextView manjianDazhe = holder.getView(R.id.manjiandazhedes);
        manjianDazhe.setVisibility(View.GONE);

        final boolean showComanpy = getApp().getAppConfigMapList().containsKey("pricecompany") ?
                Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany")) : false;
        getApp().getSalePriceType();

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), itemImage);

        boolean limitStock = getApp().getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;
        boolean checkStock = getApp().isCheckStock();

        // Uses this adapter's own user for the stock region. Whenever a user is set, the overlay
        // depends only on the computed stock, whatever the stock-check setting; that setting is
        // only passed into showStock.
        if (user != null) {
            float stock = productInfo.showStock(getApp().getBasicCompanyID(), checkStock, limitStock, user.getUseStockRegion(), getApp().getSalePriceType());

            if (stock <= 0) {
                outImage.setVisibility(View.VISIBLE);
            }
        }
        //药品名称
        if (productInfo.getCompanyid() == 15) {
            proName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false));
        } else {
            proName.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), true));
        }

        proPrice.setPriceTextWithCompany(productInfo.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()),
                productInfo.getCompany(), showComanpy);

        //满减/折扣商品
        if (productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
            ActivityFullreduction afr = productInfo.getActivityFullreduction();
            if (afr != null) {
                if (afr.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {
                    manjianDes.setText(productInfo.getActivityTitleDes());
                    manjianDes.setVisibility(View.VISIBLE);
                } else if (afr.getAftype().equals(ActivityFullreduction.BYNUMBER)) {
                    manjianDazhe.setText(productInfo.getActivityTitleDes());
                    manjianDazhe.setVisibility(View.VISIBLE);
                } else {
                    manjianDes.setVisibility(View.GONE);
                    manjianDazhe.setVisibility(View.GONE);
                }
            } else {
                manjianDes.setVisibility(View.GONE);
                manjianDazhe.setVisibility(View.GONE);
            }
        } else {
            manjianDes.setVisibility(View.GONE);
            manjianDazhe.setVisibility(View.GONE);
        }

        // The add-cart tap is forwarded with the position captured at bind time. No cart request
        // is made here.
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (manjianAdapterClickListener != null) {
                    manjianAdapterClickListener.addCart(productInfo, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return i;
    }

    /**
     * Implemented by the host screen: onProductClick receives row taps and addCart receives taps
     * on the cart icon.
     */
    public interface OnManjianAdapterClickListener {
        void onProductClick(ProductInfoBean bean, int position);
        void addCart(ProductInfoBean bean, int position);
    }
}
