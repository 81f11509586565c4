/*
 * Binds the home screen's exchangeable products into cards. Each card shows an image, a name, a
 * sold count, a price with an optional unit, an out-of-stock overlay and an activity badge, all
 * driven by app-wide settings read through getApp(). The add-to-cart button checks the user given
 * to setUser, then asks ShopCartService to add the product's minimum quantity. On success the
 * product's cart count is updated and its row is redrawn. A loading dialog is opened before the
 * request and closed in each of the three callbacks.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**首页兑换商品adapter
 */
public class ItemMainExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Set through setUser. While it is null, add-to-cart refuses and prompts the user to log in.
     */
    UserBean user;
    public ItemMainExchangeProductAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_mainexchangeproduct;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean bean, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position) {
        final ImageView itemImage = holder.getView(R.id.itemTejiaHor_PImg);
        final ImageView outImage = holder.getView(R.id.exchange_outstockPic);
        // Hidden at the start of every bind because holders are reused. It is shown again only
        // when the stock test below passes.
        outImage.setVisibility(View.GONE);
        TextView itemname = holder.getView(R.id.itemTejiaHor_PName);
        final TextView disacountDes = holder.getView(R.id.itemTejiaHor_PSaleDes);
        disacountDes.setVisibility(View.GONE);
        final PriceTextView itemPrice = holder.getView(R.id.itemTejiaHor_PPrice);
        TextView discountLabel = holder.getView(R.id.discountLabel);
        final TextView manjianText = holder.getView(R.id.ca_manjianTv);

        TextView addToCartTv = holder.getView(R.id.tejia_addCart);

        // If the pricecompany setting is missing, this is false. parseBoolean gives true only for
        // "true", in any case, so any other stored value also hides the unit.
        final boolean showComanpy = getApp().getAppConfigMapList().containsKey("pricecompany") ?
                Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany")) : false;
        getApp().getSalePriceType();

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), itemImage);

        boolean limitStock = getApp().getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock")) : false;
        boolean checkStock = getApp().isCheckStock();

        // Stock depends on the base company, both stock flags, the logged-in user's stock region
        // and the sale price type.
        float stock = data.showStock(getApp().getBasicCompanyID(), checkStock, limitStock, getApp().getUserInfo().getUseStockRegion(), getApp().getSalePriceType());

        // The overlay needs stock checking switched on and a stock of zero or less. With checking
        // off, a stock of 0 shows no overlay.
        if (getApp().isCheckStock() && stock <= 0) {
            outImage.setVisibility(View.VISIBLE);
        }
        //药品名称
        itemname.setText(data.getSyntheticalName(getApp().getPackshowName(), true));

        //显示已售数量 >5的
        if (data.getSale() > 5f) {
            // Only a sale count strictly above 5 is shown. A count of exactly 5 keeps the line
            // hidden, as it was reset above.
            disacountDes.setVisibility(View.VISIBLE);
            disacountDes.setText("已售" + data.getSale() + data.getCompany());
        }
        //价格+规格
        itemPrice.setPriceTextWithCompany(data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()),
                data.getCompany(), showComanpy);

        //显示活动填充
        if (data.getActivitytype() != null && data.getActivityid() != 0) {
            //折扣活动
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {//有该相关活动,折扣
                // A badge needs both a non-null type and a non-zero activity id. A discount shows
                // only the label. A full reduction shows its description text when it has one.
                // Every branch sets both views, so a reused row never keeps an old badge.
                discountLabel.setVisibility(View.VISIBLE);
                manjianText.setVisibility(View.GONE);
            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {//满减活动
                if (data.getActivityFullreduction() != null) {//活动内容不为null
                    manjianText.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianText.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                } else {//没有该满减活动
                    manjianText.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            } else {
                manjianText.setVisibility(View.GONE);
                discountLabel.setVisibility(View.GONE);
            }
        } else {//无活动
            manjianText.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }

        //添加到购物车
        addToCartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the product's minimum order quantity as the amount to add. The position is
                // captured at bind time for the later redraw.
                addProductCart(data, data.getMinnumber(), position);
            }
        });
    }

    /**
     * 将选择的商品加入购物车
     */
    private void addProductCart(final ProductInfoBean product, float minnumber, final int position) {
        // A null user and audit type -5 both get the login prompt. The -5 test must come before
        // the != 1 test, or those users would get the incomplete-profile message instead.
        if (user == null) {
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (user.getAudittype() == -5) {
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only audit type 1 may add to the cart. Every other value is stopped here.
        if (user.getAudittype() != 1) {
            Toast.makeText(mContext, "您的资料还未补充完全或者未审核，暂时无法提供该服务", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is closed in success, failed and error alike, so no path leaves it on screen.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(
                user, product, minnumber, 0, 1, true, new CartCallBack() {

                    @Override
                    public void success(AddCartData addCartData) {
                        MyToast.show("加入购物车成功");
                        // Stores the cart quantity returned by the server on the product, so the
                        // rebind triggered next can show it.
                        product.setCartNumber(addCartData.getCartOrderitem().getNumber());
                        notifyItemChanged(position);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String result, String resultMsg) {
                        MyToast.show(result);

                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(String msg) {
                        MyToast.show(msg);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }
        );

    }
}
