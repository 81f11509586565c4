/*
 * Binds the products of a category into list rows showing image, name with production area, spec,
 * pack spec, manufacturer or origin, price and activity labels. setIsshowPrice can swap the price
 * area for a hidden-price text. Tapping the cart icon opens a ProductConfirmPopup. On confirm,
 * ShopCartService.addProductCart is called with the user stored by setUser. On success the
 * returned cart quantity is written into the bound ProductInfoBean and that row is bound again.
 * Row taps go to IItemProductClickListener.OnItemClick.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

// 分类下的产品列表Item
public class ItemCategoryProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Checked for null in itemViewClickListener, so row taps do nothing until it is set.
     */
    private IItemProductClickListener iItemProductClickListener;
    /**
     * False by default, so the cart icon stays hidden until setShowAddcart(true) is called.
     */
    boolean showAddcart;

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Null until setUser is called. It is handed unchanged to both the popup and the cart service
     * when the cart icon is tapped.
     */
    private UserBean user;

    /**
     * True by default: the price block shows unless setIsshowPrice(false) is called.
     */
    boolean isshowPrice = true;

    public ItemCategoryProductAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);

    }

    public void setIsshowPrice(boolean showPrice) {
        isshowPrice = showPrice;
    }

    public void setiItemProductClickListener(IItemProductClickListener listener) {
        this.iItemProductClickListener = listener;
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    @Override
    public void convert(BaseRecyclerViewHolder baseRecyclerViewHolder, ProductInfoBean data, int position) {
        boolean showDiscount = false;
        // A missing key or any value other than a case-insensitive "true" leaves the discount
        // display off.
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            showDiscount = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }

        int salePriceType = getApp().getSalePriceType();

        ImageView productImg = baseRecyclerViewHolder.getView(R.id.ca_productPic);
        TextView productTitle = baseRecyclerViewHolder.getView(R.id.ca_productTitle);
        TextView productNorm = baseRecyclerViewHolder.getView(R.id.ca_productNorm);
        TextView productPack = baseRecyclerViewHolder.getView(R.id.ca_productPack);
        TextView productScqy = baseRecyclerViewHolder.getView(R.id.ca_productscqy);
        PriceTextView productMoney = baseRecyclerViewHolder.getView(R.id.ca_productMoney);

        ImageView addCartImg = baseRecyclerViewHolder.getView(R.id.category_addCart);
        TextView priceGone = baseRecyclerViewHolder.getView(R.id.category_PriceGone);
        LinearLayout priceLy = baseRecyclerViewHolder.getView(R.id.category_priceLy);
        TextView manjianTv = baseRecyclerViewHolder.getView(R.id.ca_manjianTv);
        TextView discountLabel = baseRecyclerViewHolder.getView(R.id.ca_discountLabel);
        // Visibility is set on every bind because row views are reused.
        if (showAddcart) {
            addCartImg.setVisibility(View.VISIBLE);
        } else {
            addCartImg.setVisibility(View.GONE);
        }

        //显示图片
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), productImg);
        // 加载商品名称和规格
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        productTitle.setText(data.getName() + "  " + data.getProductionarea());
        productNorm.setText("规格：" + data.getGuige(showCommonName));
        productPack.setText("包装规格：" + data.getVisPacknorms(mContext));
        String productioncompany = data.getProductioncompany();
        // A manufacturer that is null, empty or the literal text "null" counts as absent. In that
        // case the origin is shown with the "产地：" prefix. Otherwise the manufacturer name is shown
        // with no prefix.
        if (TextUtils.isEmpty(productioncompany) || productioncompany.equals("null")) {
            productScqy.setText("产地：" + data.getProductionarea());
        } else {
            productScqy.setText(data.getProductioncompany());
        }
        // The price is the discounted price for the app's current sale price type. That same type
        // is also passed to the price view below.
        float discountPrice = data.getDiscountPrice(getApp().getSalePriceType());
        // 折扣与满减活动标签
        if (data.getActivitytype() != null && data.getActivityid() != 0) {
            // An activity needs both a type and a non-zero id. Any other type hides both labels.
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                discountLabel.setVisibility(View.VISIBLE);
                manjianTv.setVisibility(View.GONE);
            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (data.getActivityFullreduction() != null) {
                    manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianTv.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                } else {
                    discountLabel.setVisibility(View.GONE);
                    manjianTv.setVisibility(View.GONE);
                }
            } else {
                discountLabel.setVisibility(View.GONE);
                manjianTv.setVisibility(View.GONE);
            }
        } else {
            discountLabel.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }
        productMoney.setPriceTextWithCompany(discountPrice, data.getCompany(), salePriceType, showDiscount);
        // A new popup is built on each tap for the product bound to this row.
        addCartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProductConfirmPopup buyPopup = new ProductConfirmPopup(mContext, data, user, 0);
                // The popup is anchored to the bottom and lifted by the navigation bar height so
                // it sits above the bar.
                buyPopup.showAtLocation(productImg, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                        // The loading dialog opened here is closed in all three cart callbacks.
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        ShopCartService.getInstance().addProductCart(user, productInfoBean, number, 0, 0, true, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                // The row is rebound at the position it had when bound, so the
                                // list shows the quantity now in the cart.
                                data.setCartNumber(addCartData.getCartOrderitem().getNumber());
                                notifyItemChanged(position);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                buyPopup.dismiss();
                                // mContext is cast to Activity here, so the adapter must be built
                                // with an Activity context. Background alpha 1 makes the screen
                                // fully opaque again.
                                CommonUtil.bgAlpha((Activity) mContext, 1);
                            }

                            @Override
                            public void failed(String result, String message) {
                                // Only the result text is shown, not the message. The popup stays
                                // open after a failure or error, so the user can confirm again.
                                MyToast.show(result);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String error) {
                                MyToast.show(error);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });
            }
        });
        // The price block and the hidden-price text are always shown one at a time.
        if (isshowPrice) {
            priceLy.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            priceLy.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_categoryproductlist;
    }


    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        // Only the product reaches the listener; the row position is dropped.
        if (iItemProductClickListener != null) {
            iItemProductClickListener.OnItemClick(data);
        }
    }


    public interface IItemProductClickListener {

        void OnItemClick(ProductInfoBean data);
    }
}
