/*
 * Binds horizontal special-offer product cards and lets a logged-in user add a product's minimum
 * purchase quantity to the cart from the card. Each bind reads app config flags for unit display
 * and stock limiting, computes a stock figure to mark sold-out items, and shows the original price
 * struck through next to the discounted one. A cart add checks login, shelf state and stock, then
 * calls ShopCartService behind a loading dialog. On success it stores the returned cart quantity
 * on the item at that position and rebinds that row.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemTejiaHorAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * The buyer used for stock checks and cart requests. While it is null, no sold-out mark is
     * drawn and a cart add stops at the login toast.
     */
    UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ItemTejiaHorAdapter(Context mContext, List<ProductInfoBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaheng;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean object, int position) {
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, ProductInfoBean data, int position) {
        ImageView productImg = helper.getView(R.id.itemTejiaHor_PImg);
        ImageView nostockImg = helper.getView(R.id.productNoStock);
        // The sold-out mark and the sales line are set back to hidden at the start of every bind,
        // so a reused view does not keep them from another product.
        nostockImg.setVisibility(View.GONE);
        TextView p_Name = helper.getView(R.id.itemTejiaHor_PName);
        TextView p_Saledes = helper.getView(R.id.itemTejiaHor_PSaleDes);
        p_Saledes.setVisibility(View.GONE);
        PriceTextView p_Oriprice = helper.getView(R.id.itemTejiaHor_OriPrice);
        PriceTextView p_Present = helper.getView(R.id.itemTejiaHor_PPrice);
        TextView addCart = helper.getView(R.id.tejia_addCart);
        //是否显示公司公司
        boolean showPriceCompany = false;
        // The config entry pricecompany, parsed as a boolean, decides whether the unit follows the
        // discount price; if the entry is missing, the unit is not shown.
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String pricecompany = getApp().getAppConfigMapList().get("pricecompany");
            showPriceCompany = Boolean.parseBoolean(pricecompany);
        }
        int priceType = getApp().getSalePriceType();
        //  产品图片
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), productImg);
        // limitStock from config defaults to false when the entry is absent; it feeds the stock
        // calculation together with the app's check-stock flag.
        boolean limitStock = false;
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            String saleStock = getApp().getAppConfigMapList().get("limitStock");
            limitStock = Boolean.parseBoolean(saleStock);
        }
        boolean checkStock = getApp().isCheckStock();
        if(user!=null){
            float stock = data.showStock(getApp().getBasicCompanyID(), checkStock, limitStock, user.getUseStockRegion(), priceType);
            // A computed stock of zero or less shows the sold-out mark.
            if(stock<=0) nostockImg.setVisibility(View.VISIBLE);
        }
        // Company id 15 builds the combined name with the second flag false; every other company
        // uses true.
        if(data.getCompanyid()==15){
        p_Name.setText(data.getSyntheticalName(getApp().getPackshowName(), false));
        }else{
        p_Name.setText(data.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // The sold count appears only when sales exceed 5, followed by the product's unit text.
        if(data.getSale()>5){
            p_Saledes.setVisibility(View.VISIBLE);
            String salestr = "已售"+data.getSale()+data.getCompany();
            p_Saledes.setText(salestr);

        }
        p_Oriprice.setPriceText(data.getPromoteprice(priceType, getApp().getScalenumber()));
        // The strike-through flag is added to the paint's existing flag set.
        p_Oriprice.getPaint().setFlags(p_Oriprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        p_Present.setPriceTextWithCompany(data.getDiscountPrice(priceType, getApp().getScalenumber()), data.getCompany(), showPriceCompany);
        
        //点击addCart
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart add uses the product's minimum purchase number as the quantity, and the
                // bind-time position to find the item to update.
                addProductCart(data, data.getMinnumber(), position);
            }
        });
    }

    /**
     * Checks run in this order: logged out (audittype -5), off shelf (state 0), then stock below
     * number. Each failure shows a toast and sends no request.
     */
    private void addProductCart(ProductInfoBean data, float number, final int position){
        if(user == null || user.getAudittype() == -5){
            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean limitStock = false;
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            String limitStr = getApp().getAppConfigMapList().get("limitStock");
            limitStock = Boolean.parseBoolean(limitStr);
        }
        // Stock is computed from the same inputs as in convert, so the sold-out mark and this
        // check agree under the same settings.
        float stock = data.showStock(getApp().getBasicCompanyID(), getApp().isCheckStock(), limitStock, user.getUseStockRegion(), getApp().getSalePriceType());
        if(data.getState()==0){
            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(stock<number){
            Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog opened here is closed in each of the three callbacks.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user, data, number, 0, 1, true, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                MyToast.show("加入购物车成功");
                // The item is looked up again by position, and the cart quantity returned by the
                // server is copied into it before notifyItemChanged rebinds that row.
                ProductInfoBean oldData = getmDatas().get(position);
                oldData.setCartNumber(addCartData.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String message, String detail) {
                MyToast.show(message);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String errorMsg) {
                MyToast.show(errorMsg);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
