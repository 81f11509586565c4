/*
 * Binds browse-history entries (BrowseLog) into a list where each row shows the wrapped product's
 * image, a stock-out marker, its name, spec and price, and an activity label. Every tap is sent to
 * one ItemBrowseProductClickListener. The cart icon reports the product, the checkbox reports its
 * new state, and a row tap either opens the product or, in edit mode, reports a selection toggle.
 * The edit-mode and cart-icon flags are read while a row binds, so after changing them the rows
 * must be bound again before they show the change.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.BrowseLog;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

//浏览产品列表适配器
public class ItemBrowseProductAdapter extends BaseRecyclerViewAdapter<BrowseLog> {

    /**
     * Null until setItemClickListener is called. Every callback checks it for null, so taps do
     * nothing while it is unset.
     */
    private ItemBrowseProductClickListener itemClickListener;
    private boolean showAddcart;//是否显示购物车按钮
    private boolean isEditList;//是否可编辑列表
    /**
     * One selection flag for all rows. In edit mode, row taps set it to the inverse of the tapped
     * item's state and report that value.
     * Checkbox taps overwrite it with the box's state.
     */
    private boolean isChose;

    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    public void setItemClickListener(ItemBrowseProductClickListener listener) {
        this.itemClickListener = listener;
    }

    public ItemBrowseProductAdapter(Context mContext, List<BrowseLog> mList) {
        super(mContext, mList);
    }


    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    @Override
    public void convert(BaseRecyclerViewHolder baseRecyclerViewHolder, BrowseLog data, int position) {
        // Boolean.parseBoolean gives true only for "true", in any letter case. A missing key, "1"
        // or "yes" all leave the discount display off.
        boolean showDiscount = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            showDiscount = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }

        int salePriceType = getApp().getSalePriceType();

        CheckBox itembrowse_chose = baseRecyclerViewHolder.getView(R.id.itembrowse_chose);
        // The box is set from the entry's own flag on every bind because row views are reused.
        // Without this, a recycled row would keep the tick of the entry it showed before.
        if (data.isChose()) {
            itembrowse_chose.setChecked(true);
        } else {
            itembrowse_chose.setChecked(false);
        }
        if (isEditList) {
            itembrowse_chose.setVisibility(View.VISIBLE);
        } else {
            itembrowse_chose.setVisibility(View.GONE);
        }
        //产品图
        ImageView productImg = baseRecyclerViewHolder.getView(R.id.itembrowse_productImg);
        ImageView productNoStock = baseRecyclerViewHolder.getView(R.id.itembrowse_productNoStock);
        // The marker is hidden first and shown again only for stock-out items further down,
        // because a reused view would otherwise keep an earlier row's marker.
        productNoStock.setVisibility(View.GONE);

        TextView productName = baseRecyclerViewHolder.getView(R.id.itembrowse_productName);

        TextView productNorm = baseRecyclerViewHolder.getView(R.id.itembrowse_productNorm);

        PriceTextView productPrice = baseRecyclerViewHolder.getView(R.id.itembrowse_productPrice);

        LinearLayout activityLy = baseRecyclerViewHolder.getView(R.id.itembrowse_activityLy);
        // Both activity views start hidden on every bind. The branches below only turn on the one
        // that applies.
        activityLy.setVisibility(View.GONE);
        TextView discountLabel = baseRecyclerViewHolder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView activityTitle = baseRecyclerViewHolder.getView(R.id.itembrowse_activityTitle);

        ImageView addCartImg = baseRecyclerViewHolder.getView(R.id.itembrowse_Addcart);
        if (showAddcart) {
            addCartImg.setVisibility(View.VISIBLE);
        } else {
            addCartImg.setVisibility(View.GONE);
        }
        ProductInfoBean productInfoBean = data.getProduct();
        // The adapter never writes the entry's isChose. The listener must update the BrowseLog
        // itself, or the box goes back to the entry's state the next time the row binds.
        itembrowse_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    isChose = itembrowse_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data, position, itembrowse_chose.isChecked());
                }
            }
        });
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                productInfoBean.getFirstProductImageName(), productImg);
        // A visible stock of zero or less counts as out of stock.
        if (productInfoBean.getVisStock(getApp().isCheckStock(), getApp().getSalePriceType()) <= 0) {
            productNoStock.setVisibility(View.VISIBLE);
        }
        // Company id 15 is the only case that passes false to getSyntheticalName. Every other
        // company passes true.
        if (productInfoBean.getCompanyid() == 15) {
            productName.setText(productInfoBean.getSyntheticalName(mContext, false));
        } else {
            productName.setText(productInfoBean.getSyntheticalName(mContext, true));
        }
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        productNorm.setText("规格：" + productInfoBean.getGuige(showCommonName));

        productPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType()),
                productInfoBean.getCompany(), salePriceType, showDiscount);
        // An activity needs both a non-null type and a non-zero id. A type other than DISCOUNT or
        // FULLREDUCTION leaves both views hidden from the reset above. A full-reduction activity
        // without its detail object also shows nothing.
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {
                discountLabel.setVisibility(View.VISIBLE);
                activityLy.setVisibility(View.GONE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {

                if (productInfoBean.getActivityFullreduction() != null) {

                    activityTitle.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    activityLy.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                } else {
                    activityLy.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        } else {
            activityLy.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);

        }
        // The cart callback receives only the product, not the BrowseLog or its position.
        addCartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });


    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_browseproductview;
    }

    @Override
    public void itemViewClickListener(BrowseLog data, int position) {

        // Without a listener, row taps are ignored in both modes.
        if (itemClickListener != null) {

            // In edit mode, a row tap acts as a selection toggle and does not open the product.
            // The value sent is the inverse of the item's own isChose().
            if (isEditList) {
                isChose = !data.isChose();
                // For example, if the entry's isChose() is false, the listener gets true. The
                // entry is not changed here, so two taps before the listener updates it both send
                // true.
                itemClickListener.onClickCheckBoxListener(data, position, isChose);
            } else {
                // Outside edit mode the product and the row's position go to
                // OnClickItemViewListener.
                itemClickListener.OnClickItemViewListener(data.getProduct(), position);
            }

        }
    }

    public interface ItemBrowseProductClickListener {
        void OnClickCartListener(ProductInfoBean productInfoBean);

        void OnClickItemViewListener(ProductInfoBean data, int position);

        void onClickCheckBoxListener(BrowseLog log, int position, boolean checked);
    }
}
