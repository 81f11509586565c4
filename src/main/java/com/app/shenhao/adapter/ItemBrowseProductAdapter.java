/*
 * Binds each browse-history entry to a row showing a selection check box, product image,
 * out-of-stock mark, name, spec, price, promotion label and an optional add-to-cart icon. Display
 * switches come from the app's config map and from setEditList and setShowAddcart, which convert
 * reads on every bind, so a change shows only once rows are rebound. Taps never alter the entry
 * itself. Check-box clicks and edit-mode row taps report a selection state through
 * ItemBrowseProductClickListener, other row taps report the product, and the cart icon reports the
 * product for adding.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.BrowseLog;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemBrowseProductAdapter extends BaseRecyclerViewAdapter<BrowseLog> {


    /**
     * When true, rows show the check box and a row tap reports a selection change instead of
     * opening the product.
     */
    private boolean isEditList;

    private ItemBrowseProductClickListener itemClickListener;

    /**
     * Controls the add-to-cart icon on each row; it is read in convert, so set it before rows are
     * bound.
     */
    private boolean showAddcart;


    /**
     * One selection flag shared by the whole adapter, not one per row. Check-box clicks set it,
     * and row taps in edit mode set it to the flipped state of the tapped row.
     */
    private boolean isChose;

    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    public void setItemClickListener(ItemBrowseProductClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    public ItemBrowseProductAdapter(Context context, List<BrowseLog> list) {
        super(context, list);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, BrowseLog data, int position) {
        // A missing key leaves this false, and Boolean.parseBoolean is true only for "true" in any
        // letter case, so "1" or "yes" also give false. The flag goes to the price view together
        // with the product's company value.
        boolean priceCompany=false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")){
            priceCompany=Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        getApp().getSalePriceType();
        final CheckBox itembrowse_chose = (CheckBox) holder.getView(R.id.itembrowse_chose);
        // The box mirrors the entry's own flag on every bind, so a reused holder does not keep the
        // previous row's tick.
        if (data.isChose()){
            itembrowse_chose.setChecked(true);
        }else {
            itembrowse_chose.setChecked(false);
        }
        if (isEditList){
            itembrowse_chose.setVisibility(View.VISIBLE);
        }else {
            itembrowse_chose.setVisibility(View.GONE);
        }
        ImageView productImg = (ImageView) holder.getView(R.id.itembrowse_productImg);
        ImageView noStockImg = (ImageView) holder.getView(R.id.itembrowse_productNoStock);
        // The out-of-stock mark, activity row and discount label start hidden on each bind because
        // holders are reused; the stock and activity checks below show only what this product
        // needs.
        noStockImg.setVisibility(View.GONE);
        TextView productNameTv = (TextView) holder.getView(R.id.itembrowse_productName);
        TextView productNormTv = (TextView) holder.getView(R.id.itembrowse_productNorm);
        PriceTextView productPriceTv = (PriceTextView) holder.getView(R.id.itembrowse_productPrice);
        LinearLayout activityLy = (LinearLayout) holder.getView(R.id.itembrowse_activityLy);
        activityLy.setVisibility(View.GONE);
        TextView discountLabel = (TextView) holder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView activityTitleTv = (TextView) holder.getView(R.id.itembrowse_activityTitle);
        ImageView addCartImg = (ImageView) holder.getView(R.id.itembrowse_Addcart);
        if (showAddcart){
            addCartImg.setVisibility(View.VISIBLE);
        }else{
            addCartImg.setVisibility(View.GONE);
        }
        final ProductInfoBean productInfoBean = data.getProduct();

        // A new listener replaces the old one on each bind, so it captures this row's entry and
        // position. The shared isChose is written only when a listener is set, and a
        // CompoundButton toggles before onClick runs, so isChecked() is already the new state.
        itembrowse_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    isChose=itembrowse_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data,position,itembrowse_chose.isChecked());
                }
            }
        });
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfoBean.getFirstProductImageName(), productImg);

        // The stock count decides the no-stock mark: a result of 0 or less, such as 0 or -2, shows
        // it. The limitStock config flag, the app's check-stock setting, the user's stock region
        // and the sale price type all go into showStock.
        boolean limitStock=false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")){
            limitStock=Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        boolean checkStock=getApp().isCheckStock();
        float number=productInfoBean.showStock(getApp().getBasicCompanyID(),checkStock,limitStock,getApp().getUserInfo().getUseStockRegion(),getApp().getSalePriceType());
        if (number <=0) {
            noStockImg.setVisibility(View.VISIBLE);
        }

        if (productInfoBean.getCompanyid()==15){
            productNameTv.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(),false));
        }else {
            productNameTv.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(),true));
        }

        boolean showCommonName=false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }

        productNormTv.setText("规格：" + productInfoBean.getGuige(showCommonName));
        productPriceTv.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber()), productInfoBean.getCompany(),priceCompany);

        // A null activity type or an activity id of 0 keeps both promotion views hidden. DISCOUNT
        // shows the discount label, and FULLREDUCTION shows the activity row with the reduction
        // text, or nothing if that detail is null. Any other type leaves both views at the GONE
        // set earlier in this method.
        if (productInfoBean.getActivitytype()==null || productInfoBean.getActivityid()==0){
            activityLy.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }else {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {
                discountLabel.setVisibility(View.VISIBLE);
                activityLy.setVisibility(View.GONE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (productInfoBean.getActivityFullreduction()!=null){
                    activityTitleTv.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    activityLy.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }else {
                    activityLy.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        }

        // Reports the product rather than the history entry, so the listener can add it to the
        // cart without knowing the row.
        addCartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(BrowseLog data, int position) {
        if (itemClickListener!=null){
            if (isEditList){
                // In edit mode this reports the flipped selection state of this row.
                isChose=!data.isChose();
                itemClickListener.onClickCheckBoxListener(data,position,isChose);
            }else {
                itemClickListener.OnClickItemViewListener(data.getProduct(), position);
            }
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_browseproductview;
    }



    /**
     * Callbacks owned by the screen: a row tap outside edit mode, a cart icon tap, and selection
     * changes from the box or from an edit-mode row tap.
     */
    public interface ItemBrowseProductClickListener{
        void OnClickItemViewListener(ProductInfoBean productInfoBean,int position);
        void OnClickCartListener(ProductInfoBean productInfoBean);

        void onClickCheckBoxListener(BrowseLog browseLog, int position, boolean isChose);
    }

}
