/*
 * Binds exchange product cards: image, an out-of-stock overlay, name, a sold count, price, and an
 * activity badge that is either a discount label or a full-reduction description. The add-cart
 * button adds the product's minimum quantity directly, with no quantity popup. addProductCart
 * checks login and audit state first, then calls ShopCartService behind a loading dialog. On
 * success it stores the returned cart quantity in the item and redraws that row.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemMainExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Set by the owner through setUser; while it is null, add-cart only shows the login toast.
     */
    UserBean user;

    public ItemMainExchangeProductAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Row taps on this list do nothing; only the add-cart button reacts.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_mainexchangeproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position) {
        ImageView imgImageView = (ImageView) holder.getView(R.id.itemTejiaHor_PImg);
        ImageView outstockPicView = (ImageView) holder.getView(R.id.exchange_outstockPic);
        // The overlay and the sold label are hidden first because holders are recycled. Each is
        // shown again only when its own condition holds further down.
        outstockPicView.setVisibility(View.GONE);
        TextView nameTextView = (TextView) holder.getView(R.id.itemTejiaHor_PName);
        TextView itemTejiaHor_PSaleDes = (TextView) holder.getView(R.id.itemTejiaHor_PSaleDes);
        itemTejiaHor_PSaleDes.setVisibility(View.GONE);
        PriceTextView priceTextView = (PriceTextView) holder.getView(R.id.itemTejiaHor_PPrice);

        TextView discountLabelTv= (TextView) holder.getView(R.id.discountLabel);
        TextView manjianTv = (TextView) holder.getView(R.id.ca_manjianTv);
        TextView addCartButton = (TextView) holder.getView(R.id.tejia_addCart);

        boolean showCompanyTag = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            showCompanyTag = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int companyType = getApp().getSalePriceType();


        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), imgImageView);
        // The overlay appears only when stock checking is on and the visible stock is zero or
        // less.
        float stock = data.getVisStock(getApp().isCheckStock(), getApp().getSalePriceType());
        if (getApp().isCheckStock() && stock <= 0) {
            outstockPicView.setVisibility(View.VISIBLE);
        }

        nameTextView.setText(data.getSyntheticalName(mContext,true));
        // The sold count shows only above 5. For example, a sale of 12 shows the sold prefix
        // followed by 12 and the product's unit.
        if(data.getSale()>5){
            itemTejiaHor_PSaleDes.setVisibility(View.VISIBLE);
            itemTejiaHor_PSaleDes.setText("已售"+data.getSale()+data.getCompany());
        }
        priceTextView.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType()), data.getCompany(), companyType, showCompanyTag);

        // A badge needs both a non-null activity type and a non-zero activity id. A full reduction
        // also needs its reduction object present. Every other path hides both badges, so a
        // recycled row never keeps a stale one.
        if (data.getActivitytype() != null && data.getActivityid() != 0) {
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                discountLabelTv.setVisibility(View.VISIBLE);
                manjianTv.setVisibility(View.GONE);
            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if(data.getActivityFullreduction()!=null){
                    manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianTv.setVisibility(View.VISIBLE);
                    discountLabelTv.setVisibility(View.GONE);
                }else{
                    manjianTv.setVisibility(View.GONE);
                    discountLabelTv.setVisibility(View.GONE);
                }

            } else {
                manjianTv.setVisibility(View.GONE);
                discountLabelTv.setVisibility(View.GONE);
            }
        } else {
            manjianTv.setVisibility(View.GONE);
            discountLabelTv.setVisibility(View.GONE);
        }

        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always adds the product's minimum purchase quantity.
                addProductCart(data, data.getMinnumber(), position);
            }
        });
    }

    /**
     * The user checks run in order: a null user and audit type -5 both get the login message, and
     * any audit type other than 1 gets the incomplete-or-unaudited message. Only audit type 1
     * reaches the cart service.
     */
    private void addProductCart(final ProductInfoBean product, float number, final int pos) {
        if (user == null) {
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (user.getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            return;
        } else if (user.getAudittype() != 1) {
            Toast.makeText(mContext, "您的资料还未补充完全或者未审核，暂时无法提供该服务", Toast.LENGTH_SHORT).show();
            return;
        } else {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            ShopCartService.getInstance().addProductCart(user, product, number, 0, 1, true, new CartCallBack() {
                @Override
                public void success(AddCartData addCartData) {
                    MyToast.show("加入购物车成功");
                    // The cart quantity comes from the server response, and only row pos is
                    // redrawn.
                    product.setCartNumber(addCartData.getCartOrderitem().getNumber());
                    ItemMainExchangeProductAdapter.this.notifyItemChanged(pos);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void failed(String msg, String responseStr) {
                    // Failure and error both show the message and close the loading dialog; the
                    // item is left unchanged.
                    MyToast.show(msg);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(String msg) {
                    MyToast.show(msg);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

}
