/*
 * Binds a list of ProductInfoBean items into a RecyclerView, using either a one-row layout or a
 * grid layout depending on showType. getLayoutResourseId and getItemViewType both read showType,
 * and convert passes each item to the matching update method. Each update method reads flags from
 * the app config map (limitStock, showCommonName, pricecompany, showPriceArrow), sets the price,
 * activity, stock and cart views, and attaches click handlers. Cart changes go through the
 * ShopCartService singleton: the plus button and the quantity popup call addProductCart, and the
 * minus button goes through modifyCartNumber to updateProductNumber. Their callbacks write the
 * server's quantity back into the bean and call notifyItemChanged, so the row is bound again with
 * the new count.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemProductShowViewAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Each constant selects a layout and is also the view type that getItemViewType returns, so
     * all rows share one view type for a given setting. Only 0 selects the one-row layout; any
     * other value falls through to the grid.
     */
    public static final int ITEM_LINERLAYOUT_SHOW = 0;
    public static final int ITEM_GRIDLAYOUT_SHOW = 1;
    private int showType = ITEM_GRIDLAYOUT_SHOW;//显示样式，默认为网格
    /**
     * Passed negated as a flag to every addProductCart and updateProductNumber call made from this
     * adapter.
     */
    public boolean isHomeShow;//是否是在首页显示

    public void setHomeShow(boolean homeShow) {
        isHomeShow = homeShow;
    }

    /**
     * When false, the price block is replaced by the priceGone text, and in the grid the sale and
     * full-reduction banners also stay hidden.
     */
    boolean isShowPrice = true;//是否显示商品的价格
    boolean isShowscqy = false;//是否显示生产厂家
    /**
     * Only hides the cart container; the plus, minus and quantity listeners are still attached to
     * the views inside it.
     */
    boolean isSupportBuy = true;//是否支持直接购买
    /**
     * Needed for the stock line (a null user hides it) and passed to every cart call; only the
     * grid quantity popup checks it for null first.
     */
    UserBean user;
    /**
     * Passed unchanged to ShopCartService as the business type for add and update calls.
     */
    private int bussinessType = 0;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public ItemProductShowViewAdapter(Context context, List<ProductInfoBean> mDatas) {
        super(context, mDatas);
    }

    /**
     * The layout id and the view type are read from this field when rows are created and bound, so
     * set it before the list is first bound or refresh the whole list after changing it.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setShowscqy(boolean showscqy) {
        isShowscqy = showscqy;
    }

    public void setSupportBuy(boolean supportBuy) {
        isSupportBuy = supportBuy;
    }

    @Override
    protected int getLayoutResourseId() {
        return showType==ITEM_LINERLAYOUT_SHOW?R.layout.item_product_line:R.layout.item_product_grid;
    }

    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position) {
        // Dispatches on the same field that chose the layout, so the view ids looked up inside
        // each update method exist in the inflated item.
        if(showType==ITEM_LINERLAYOUT_SHOW){
            updateLineProductLayout(holder, data, position);
        }else{
            updateGridProductLayout(holder, data, position);
        }

    }
    /**
     * May be null; in that case clicks on the image, the name or the row do nothing.
     */
    private ItemProductShowListener itemProductShowListener;

    public ItemProductShowListener getItemProductShowListener() {
        return itemProductShowListener;
    }

    public void setItemProductShowListener(ItemProductShowListener itemProductShowListener) {
        this.itemProductShowListener = itemProductShowListener;
    }

    public interface ItemProductShowListener{
        void onItemViewClick(ProductInfoBean data,int position);
    }

    @Override
    public void itemViewClickListener(ProductInfoBean itemData, int position) {
    }

    /**
     * 刷新网格布局
     * @param holder
     * @param data
     */
    private void updateGridProductLayout(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position){
        // Activity label, maker, price arrow, flash-sale block and priceGone text are reset to
        // GONE first, because holders are recycled and later branches only turn them back on for
        // items that need them.
        ImageView hotIcon = (ImageView) holder.getView(R.id.productHoticon);//热销图标
        final ImageView productImage = (ImageView) holder.getView(R.id.gridProduct_img);
        TextView manjianpLabel = (TextView) holder.getView(R.id.manjianpLabel);//商品活动的标签
        manjianpLabel.setVisibility(View.GONE);
        TextView nameTv = (TextView) holder.getView(R.id.gridProduct_name);
        TextView guigeTv = (TextView) holder.getView(R.id.showGuigeTv);//显示商品的规格
        TextView scqyTv = (TextView) holder.getView(R.id.showscqyTv);//显示生产企业
        scqyTv.setVisibility(View.GONE);
        PriceTextView priceTv = (PriceTextView) holder.getView(R.id.gridProduct_price);
        ImageView priceIcon = (ImageView) holder.getView(R.id.grid_priceIcon);//显示商品调价箭头
        priceIcon.setVisibility(View.GONE);
        PriceTextView oriPriceTv = (PriceTextView) holder.getView(R.id.grid_oriPrice);//商品原价格
        TextView stockNumTv = (TextView) holder.getView(R.id.gridProductStockNum);//商品库存数量
        final RelativeLayout miaoshaLy = (RelativeLayout) holder.getView(R.id.product_miaoshaLy);//商品秒杀样式
        miaoshaLy.setVisibility(View.GONE);
        final LinearLayout priceLy = (LinearLayout) holder.getView(R.id.gridProduct_priceLy);
        TextView priceGoneTv = (TextView) holder.getView(R.id.priceGone);
        priceGoneTv.setVisibility(View.GONE);
        TextView miaoshaPriceTv = (TextView) holder.getView(R.id.product_miaoshaPrice);
        final ImageView reduceIv = (ImageView) holder.getView(R.id.cart_reduce);
        final EditText numberEt = (EditText) holder.getView(R.id.cartnumberEt);
        final ImageView addIv = (ImageView) holder.getView(R.id.cart_add);
        LinearLayout addCartLy = (LinearLayout) holder.getView(R.id.cartAddLy);

        // Only a maintype of 1 shows the hot icon; every other value hides it, so recycled rows do
        // not keep an earlier icon.
        if(data.getMaintype()==1){
            hotIcon.setVisibility(View.VISIBLE);
        }else{
            hotIcon.setVisibility(View.GONE);
        }
        if(isSupportBuy){
            addCartLy.setVisibility(View.VISIBLE);
        }else{
            addCartLy.setVisibility(View.GONE);
        }
        // With sale price type 1 the field shows the integer cartShowNumber; otherwise it shows
        // the float cartNumber, so 2 units display as "2.0". Zero or negative quantities leave the
        // field empty instead of showing 0.
        if(getApp().getSalePriceType()== 1){
            int cartShowNumber = data.getCartShowNumber();
            if(cartShowNumber>0){
                numberEt.setText(""+cartShowNumber);
            }else{
                numberEt.setText("");
            }
        }else{
            float cartNumber = data.getCartNumber();
            if(cartNumber>0){
                numberEt.setText(""+cartNumber);
            }else{
                numberEt.setText("");
            }
        }
        if(isShowscqy){
            scqyTv.setText(data.getProductioncompany());
            scqyTv.setVisibility(View.VISIBLE);
        }
        // Boolean.parseBoolean gives true only for "true" in any case, so a missing key or any
        // other value leaves stock limiting off when getRegionStock is called.
        boolean limitStock = false;
        //是否限制库存
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            String limitStockStr = (String) getApp().getAppConfigMapList().get("limitStock");
            limitStock = Boolean.parseBoolean(limitStockStr);
        }
        // The image and the name both forward to the same listener with the bound item and its
        // adapter position.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemProductShowListener!=null){
                    itemProductShowListener.onItemViewClick(data,position);
                }
            }
        });
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemProductShowListener!=null){
                    itemProductShowListener.onItemViewClick(data,position);
                }
            }
        });
        // Minus does nothing at 0. If the quantity is at or below minnumber, the new quantity is
        // 0, which drops the item; otherwise ShopCartService.reduceCartNumber steps it down.
        // Example: cart 5 with min 5 gives 0. The bean and row are updated before the request, and
        // modifyCartNumber later overwrites them with the server's count.
        reduceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float cartNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                if(cartNumber==0){
                    return;
                }
                float reduceCartNumber = 0.0f;
                if(cartNumber>minnumber){
                    reduceCartNumber = ShopCartService.getInstance().reduceCartNumber(cartNumber,minnumber);
                }
                data.setCartNumber(reduceCartNumber);
                notifyItemChanged(position);
                modifyCartNumber(data,reduceCartNumber,position);
            }
        });
        // Tapping the quantity field opens a confirmation popup rather than editing in place. It
        // first needs a non-null user whose audittype is not -5, and shows the login toast for -5.
        numberEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user==null){
                    Toast.makeText(mContext,"获取用户信息出错",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(user.getAudittype()==-5){
                    Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                final ProductConfirmPopup buyPopup = new ProductConfirmPopup(mContext,data,user,0);
                // The popup is anchored at the bottom of the window and lifted by the navigation
                // bar height so it is not covered by that bar.
                buyPopup.showAtLocation(productImage, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(final ProductInfoBean productInfoBean, float addNumber) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        // Sends the amount chosen in the popup. On success the server's itemNumber
                        // replaces the bean's count, the loading dialog closes, the popup is
                        // dismissed and CommonUtil.bgAlpha is called with 1.0f.
                        ShopCartService.getInstance().addProductCart(user, productInfoBean, addNumber, bussinessType, 0, !isHomeShow, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                //更新商品数量
                                data.setCartNumber(addCartData.itemNumber());
                                notifyItemChanged(position);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha((Activity) mContext, 1.0f);
                            }

                            @Override
                            public void failed(String tips, String itemNumber) {
                                // Only stock or purchase-limit messages carry a usable itemNumber,
                                // which is parsed and written back as the allowed count.
                                // Float.parseFloat throws on null or non-numeric text. The popup
                                // stays open after a failure.
                                if(tips.contains("库存")||tips.contains("限购")){
                                    float useNumber = Float.parseFloat(itemNumber);
                                    data.setCartNumber(useNumber);
                                    notifyItemChanged(position);

                                }
                                MyToast.show(tips);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String errorInfo) {
                                Toast.makeText(mContext,errorInfo,Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });

            }
        });
        // Plus computes the next quantity with ShopCartService.addCartNumber from the current
        // count and minnumber, shows it at once, then sends that value. The success or limit
        // callbacks replace it with the server's number.
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float cartNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                float addCartNumber = ShopCartService.getInstance().addCartNumber(cartNumber,minnumber);
                data.setCartNumber(addCartNumber);
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                ShopCartService.getInstance().addProductCart(user, data, addCartNumber, bussinessType, 0, !isHomeShow, new CartCallBack() {
                    @Override
                    public void success(AddCartData addCartData) {
                        //更新商品数量
                        data.setCartNumber(addCartData.itemNumber());
                        notifyItemChanged(position);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String tips, String itemNumber) {
                        if(tips.contains("库存")||tips.contains("限购")){
                            float useNumber = Float.parseFloat(itemNumber);
                            data.setCartNumber(useNumber);
                            notifyItemChanged(position);

                        }
                        MyToast.show(tips);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(String errorInfo) {
                        MyToast.show(errorInfo);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });

        // Full-reduction text is hidden by default and shown again only in the full-reduction
        // branch below.
        TextView manjianTv = (TextView) holder.getView(R.id.manjianTv);
        manjianTv.setVisibility(View.GONE);

        String productimageurl = data.getFirstProductImageName();//商品图片
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productimageurl,productImage);
        // Only companyid 15 builds the name with false passed to getSyntheticalName; every other
        // company passes true.
        if(data.getCompanyid()==15){
            nameTv.setText(data.getSyntheticalName(mContext, false));//商品名称
        }else{
            nameTv.setText(data.getSyntheticalName(mContext, true));//商品名称
        }

        boolean isShowName = false;//是否显示通用名
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            String shownameStr = (String) getApp().getAppConfigMapList().get("showCommonName");
            isShowName = Boolean.parseBoolean(shownameStr);
        }
        // The showCommonName flag is passed to getGuige and changes how the spec text is built.
        guigeTv.setText(data.getGuige(isShowName));//商品规格

        String company = data.getCompany();
        // The discounted price for the current sale price type is the main shown price and the
        // reference value for the arrow and strike-through checks below.
        float discountPrice = data.getDiscountPrice(getApp().getSalePriceType());//获取商品优惠价格
        oriPriceTv.setVisibility(View.GONE);//商品原价格
        priceIcon.setVisibility(View.GONE);//调价箭头
        boolean showPriceCompany = false;//是否显示商品单位
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String showPriceCompanyStr = (String) getApp().getAppConfigMapList().get("pricecompany");
            showPriceCompany = Boolean.parseBoolean(showPriceCompanyStr);
        }
        int priceTypes = getApp().getSalePriceType();

        boolean showPriceArrow = false;//是否显示商品调价箭头
        if(getApp().getAppConfigMapList().containsKey("showPriceArrow")){
            String arrowStr = (String) getApp().getAppConfigMapList().get("showPriceArrow");
            showPriceArrow = Boolean.parseBoolean(arrowStr);
        }
        float costprice = data.getCostprice();//商品调价后的原价格
        // The arrow appears only when costprice is positive and the showPriceArrow flag is on. A
        // cost price above the shown price gives the down arrow and one below gives the up arrow.
        // Example: costprice 12 and discountPrice 10 show pricedown; equal values hide the arrow.
        if(costprice>0&&showPriceArrow){
            if(costprice==discountPrice){
                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);
            }else if(costprice>discountPrice){
                //调价下降
                priceIcon.setImageResource(R.drawable.pricedown);
                priceIcon.setVisibility(View.VISIBLE);
            }else{
                //调价上升
                priceIcon.setImageResource(R.drawable.priceup);
                priceIcon.setVisibility(View.VISIBLE);
            }
        }

        // Activities are considered only with a non-null type and a non-zero activity id;
        // otherwise the reset views stay hidden.
        if(data.getActivitytype()!=null&&data.getActivityid()!=0){
            // For a sale the flash-sale price shows discountPrice, and the promote price is struck
            // through only when it is higher, for example promote 20 against discount 15. The
            // flash-sale block appears only when prices are shown and the promote price is not
            // 888888.0f.
            if(data.getActivitytype().equals(ActivityData.DISCOUNT)){
                //显示特价
                if(data.getActivityDiscount()!=null) {
                    miaoshaPriceTv.setText(""+discountPrice);
                    float promoteprice = data.getPromoteprice(getApp().getSalePriceType());//商品的原价格
                    if(promoteprice>discountPrice){
                        oriPriceTv.setPriceText(promoteprice,priceTypes);
                        oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        oriPriceTv.setVisibility(View.VISIBLE);
                    }
                    if(isShowPrice && data.getPromoteprice(getApp().getSalePriceType())!=888888.0f) {
                        miaoshaLy.setVisibility(View.VISIBLE);
                    }
                    manjianTv.setVisibility(View.GONE);
                }
            }else if(data.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                ActivityFullreduction activityFullreduction = data.getActivityFullreduction();
                if(activityFullreduction!=null){
                    if(isShowPrice && data.getPromoteprice(getApp().getSalePriceType())!=888888.0f){
                        manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                        manjianTv.setVisibility(View.VISIBLE);
                        //按金额满减
                        if(activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)){
                            if(activityFullreduction.getCompanyid()==1){
                                manjianpLabel.setText("跨店满减");
                            }else{
                                manjianpLabel.setText("店铺满减");
                            }
                            manjianpLabel.setVisibility(View.VISIBLE);
                        }else if(activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)){
                            //按数量满减
                            if(activityFullreduction.getCompanyid()==1){
                                manjianpLabel.setText("跨店满折");
                            }else{
                                manjianpLabel.setText("店铺满折");
                            }
                            manjianpLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


        }
        // Written for every item, with or without an activity; the unit is appended only when
        // pricecompany is on.
        priceTv.setPriceTextWithCompany(discountPrice,company,priceTypes,showPriceCompany);
        boolean isCheckStock = getApp().isCheckStock();
        // Stock is shown unless the app hides stock or no user is set; getRegionStock uses the
        // user's stock region. Example: 30 units with unit "box" and pricecompany on read
        // "库存剩余30.0box".
        if(!getApp().isHideStock()&&user!=null){
            float saleStock = data.getRegionStock(isCheckStock,limitStock,user.getUseStockRegion(),getApp().getSalePriceType());
            stockNumTv.setText("库存剩余"+saleStock+(showPriceCompany?data.getCompany():""));
            stockNumTv.setVisibility(View.VISIBLE);
        }else{
            stockNumTv.setVisibility(View.GONE);
        }
        // Price block and priceGone text are toggled as a pair, so exactly one of them is visible.
        if(isShowPrice){
            priceLy.setVisibility(View.VISIBLE);
            priceGoneTv.setVisibility(View.GONE);
        }else{
            priceLy.setVisibility(View.GONE);
            priceGoneTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets an absolute quantity through updateProductNumber. On success it reads the new number
     * from the returned order item and stores it in the bean found at the captured position, not
     * in the passed bean. On failure or error it only shows a toast and closes the loading dialog,
     * so any count already written locally stays.
     */
    private void modifyCartNumber(final ProductInfoBean productInfoBean, float addCartNumber, final int position){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().updateProductNumber(user, productInfoBean, addCartNumber, bussinessType, !isHomeShow, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                //更新商品数量
                getmDatas().get(position).setCartNumber(addCartData.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String tips, String itemNumber) {
                Toast.makeText(mContext,tips,Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();

            }

            @Override
            public void error(String errorInfo) {
                Toast.makeText(mContext,errorInfo,Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
    /**
     * 刷新横向布局
     * @param holder
     * @param data
     */
    private void updateLineProductLayout(BaseRecyclerViewHolder holder, final ProductInfoBean data, final int position){
        // The whole row container opens the item through the listener, like the image.
        LinearLayout pLy = (LinearLayout) holder.getView(R.id.pLy);

        TextView manjianpLabel = (TextView) holder.getView(R.id.manjianpLabel);//商品活动的标签
        // Reset to GONE because only the full-reduction branch turns it back on.
        manjianpLabel.setVisibility(View.GONE);

        final ImageView productImage = (ImageView) holder.getView(R.id.line_productImg);
        TextView nameTv = (TextView) holder.getView(R.id.line_prodcutName);
        TextView ypqyTv = (TextView) holder.getView(R.id.line_ypqyTv);

        PriceTextView priceTv = (PriceTextView) holder.getView(R.id.line_productPrice);
        ImageView priceIcon = (ImageView) holder.getView(R.id.line_priceIcon);//显示调价信息标签
        priceIcon.setVisibility(View.GONE);
        PriceTextView oriPriceTv = (PriceTextView) holder.getView(R.id.line_oriPrice);
        TextView stockNumTv = (TextView) holder.getView(R.id.line_productStockNum);
        TextView discountLabel = (TextView) holder.getView(R.id.line_discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView manjianTv = (TextView) holder.getView(R.id.line_manjianTv);
        TextView priceGoneTv = (TextView) holder.getView(R.id.linePriceGone);
        LinearLayout priceLy = (LinearLayout) holder.getView(R.id.lineProduct_PriceLy);
        LinearLayout addCartLy = (LinearLayout) holder.getView(R.id.addCartLy);
        // As in the grid, this only hides the cart container; its child listeners are still bound.
        if(isSupportBuy){
            addCartLy.setVisibility(View.VISIBLE);
        }else{
            addCartLy.setVisibility(View.GONE);
        }
        boolean isShowName = false;//是否显示通用名
        if(getApp().getAppConfigMapList().containsKey("showCommonName")){
            String shownameStr = (String) getApp().getAppConfigMapList().get("showCommonName");
            isShowName = Boolean.parseBoolean(shownameStr);
        }
        String imageurl = data.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),imageurl,productImage);
        // With the maker shown, the maker goes in ypqyTv and the spec is appended to the name.
        // Without it, ypqyTv holds the spec and the name stands alone. companyid 15 again passes
        // false to getSyntheticalName.
        if(isShowscqy){
            ypqyTv.setText(data.getProductioncompany());
            if(data.getCompanyid()==15){
                nameTv.setText(data.getSyntheticalName(mContext, false)+data.getGuige(isShowName));
            }else{
                nameTv.setText(data.getSyntheticalName(mContext, true)+data.getGuige(isShowName));
            }
        }else{
            ypqyTv.setText(data.getGuige(isShowName));
            if(data.getCompanyid()==15){
                nameTv.setText(data.getSyntheticalName(mContext, false));
            }else{
                nameTv.setText(data.getSyntheticalName(mContext, true));
            }
        }

        final ImageView reduceIv = (ImageView) holder.getView(R.id.cart_reduce);
        final EditText numberEt = (EditText) holder.getView(R.id.cartnumberEt);
        final ImageView addIv = (ImageView) holder.getView(R.id.cart_add);
        // Same quantity display rule as the grid: an integer for sale price type 1, otherwise a
        // float, and an empty field for zero.
        if(getApp().getSalePriceType()== 1){
            int cartShowNumber = data.getCartShowNumber();
            if(cartShowNumber>0){
                numberEt.setText(""+cartShowNumber);
            }else{
                numberEt.setText("");
            }
        }else{
            float cartNumber = data.getCartNumber();
            if(cartNumber>0){
                numberEt.setText(""+cartNumber);
            }else{
                numberEt.setText("");
            }
        }
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemProductShowListener!=null){
                    itemProductShowListener.onItemViewClick(data,position);
                }
            }
        });
        pLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemProductShowListener!=null){
                    itemProductShowListener.onItemViewClick(data,position);
                }
            }
        });
        // Same rule for the new quantity as the grid (0 when at or below minnumber), but the bean
        // and row are not changed here; they change only when modifyCartNumber succeeds.
        reduceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float cartNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                if(cartNumber==0){
                    return;
                }
                float reduceCartNumber = 0.0f;
                if(cartNumber>minnumber){
                    reduceCartNumber = ShopCartService.getInstance().reduceCartNumber(cartNumber,minnumber);
                }
                modifyCartNumber(data,reduceCartNumber,position);
            }
        });
        // Parsed like the grid flag; only the string "true" in any case enables stock limiting for
        // getRegionStock.
        boolean limitStock = false;
        //是否限制库存
        if(getApp().getAppConfigMapList().containsKey("limitStock")){
            String exceedPriceStr = (String) getApp().getAppConfigMapList().get("limitStock");
            limitStock = Boolean.parseBoolean(exceedPriceStr);
        }
        // Opens the same confirmation popup as the grid; on success the popup is dismissed and the
        // server's count is stored in the bean.
        numberEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProductConfirmPopup buyPopup = new ProductConfirmPopup(mContext,data,user,0);
                buyPopup.showAtLocation(productImage, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(final ProductInfoBean productInfoBean, float addNumber) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        ShopCartService.getInstance().addProductCart(user, data, addNumber, bussinessType, 0, !isHomeShow, new CartCallBack() {
                            @Override
                            public void success(AddCartData addCartData) {
                                //更新商品数量
                                data.setCartNumber(addCartData.itemNumber());
                                notifyItemChanged(position);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha((Activity) mContext, 1.0f);
                            }

                            @Override
                            public void failed(String tips, String itemNumber) {
                                // Stock or purchase-limit failures carry the allowed count in
                                // itemNumber, which replaces the bean's count before the message
                                // is shown.
                                if(tips.contains("库存")||tips.contains("限购")){
                                    float useNumber = Float.parseFloat(itemNumber);
                                    data.setCartNumber(useNumber);
                                    notifyItemChanged(position);

                                }
                                MyToast.show(tips);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(String errorInfo) {
                                MyToast.show(errorInfo);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });

            }
        });
        // Unlike the grid, the new quantity is not shown before the request; the row changes only
        // after the server replies.
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float cartNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                float addCartNumber = ShopCartService.getInstance().addCartNumber(cartNumber,minnumber);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                ShopCartService.getInstance().addProductCart(user, data, addCartNumber, bussinessType, 0, !isHomeShow, new CartCallBack() {
                    @Override
                    public void success(AddCartData addCartData) {
                        //更新商品数量
                        data.setCartNumber(addCartData.itemNumber());
                        notifyItemChanged(position);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String tips, String itemNumber) {
                        if(tips.contains("库存")||tips.contains("限购")){
                            float useNumber = Float.parseFloat(itemNumber);
                            data.setCartNumber(useNumber);
                            notifyItemChanged(position);

                        }
                        MyToast.show(tips);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(String errorInfo) {
                        MyToast.show(errorInfo);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });

        boolean showPriceCompany = false;//是否允许显示商品的单位
        if(getApp().getAppConfigMapList().containsKey("pricecompany")){
            String priceCompanyStr = (String) getApp().getAppConfigMapList().get("pricecompany");
            showPriceCompany = Boolean.parseBoolean(priceCompanyStr);
        }
        int priceTypes = getApp().getSalePriceType();
        boolean showPriceArrow = false;//是否显示调价标签
        if(getApp().getAppConfigMapList().containsKey("showPriceArrow")){
            String arrowStr = (String) getApp().getAppConfigMapList().get("showPriceArrow");
            showPriceArrow = Boolean.parseBoolean(arrowStr);
        }
        float discountPrice = data.getDiscountPrice(getApp().getSalePriceType());//商品优惠价格
        float costprice = data.getCostprice();//商品调价后原价格
        // When the arrow flag is on and costprice is positive, costprice is shown struck through
        // with its unit, then hidden again if it equals discountPrice. Example: costprice 10 and
        // discountPrice 12 show "10" struck through with pricedown's counterpart, the priceup
        // arrow.
        if(costprice>0&&showPriceArrow){
            oriPriceTv.setPriceTextWithCompany(costprice,data.getCompany(),priceTypes,showPriceCompany);
            oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oriPriceTv.setVisibility(View.VISIBLE);
            if(costprice==discountPrice){
                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);
            }else if(costprice>discountPrice){
                //调价下降
                priceIcon.setImageResource(R.drawable.pricedown);
                priceIcon.setVisibility(View.VISIBLE);
            }else{
                //调价上升
                priceIcon.setImageResource(R.drawable.priceup);
                priceIcon.setVisibility(View.VISIBLE);
            }
        }else{
            oriPriceTv.setVisibility(View.GONE);
            priceIcon.setVisibility(View.GONE);
        }

        // Runs after the cost-price block so that a sale can override it: the sale label wins and
        // the struck-through cost price and arrow are hidden.
        if(data.getActivitytype()!=null&&data.getActivityid()!=0){
            if(data.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                manjianTv.setVisibility(View.GONE);
                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);
            }else if(data.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                ActivityFullreduction activityFullreduction = data.getActivityFullreduction();
                if(activityFullreduction!=null){
                    manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianTv.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                    // Label wording follows the same rule as the grid: aftype chooses between the
                    // reduce and discount text, and companyid 1 chooses the cross-store form.
                    if(activityFullreduction.getAftype().equals(ActivityFullreduction.BYAMOUNT)){
                        if(activityFullreduction.getCompanyid()==1){
                            manjianpLabel.setText("跨店满减");
                        }else{
                            manjianpLabel.setText("店铺满减");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);
                    }else if(activityFullreduction.getAftype().equals(ActivityFullreduction.BYNUMBER)){
                        if(activityFullreduction.getCompanyid()==1){
                            manjianpLabel.setText("跨店满折");
                        }else{
                            manjianpLabel.setText("店铺满折");
                        }
                        manjianpLabel.setVisibility(View.VISIBLE);
                    }
                }else{
                    discountLabel.setVisibility(View.GONE);
                    manjianTv.setVisibility(View.GONE);
                }
            }
        }else{
            // Items without an activity hide both activity views; the manjianpLabel was already
            // reset at the start.
            discountLabel.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }
        // The main price always uses discountPrice, with the unit only when pricecompany is on.
        priceTv.setPriceTextWithCompany(discountPrice,data.getCompany(),priceTypes,showPriceCompany);
        //check stock
        boolean isCheckStock = getApp().isCheckStock();//是否验证库存
        // Same stock rule as the grid: hidden when the app hides stock or no user is set,
        // otherwise the region stock with an optional unit.
        if(!getApp().isHideStock()&&user!=null){
            float saleStock = data.getRegionStock(isCheckStock,limitStock,user.getUseStockRegion(),getApp().getSalePriceType());
            stockNumTv.setText("库存剩余"+saleStock+(showPriceCompany?data.getCompany():""));
            stockNumTv.setVisibility(View.VISIBLE);
        }else{
            stockNumTv.setVisibility(View.GONE);
        }
        // The price block and priceGone text are again toggled as a pair from isShowPrice.
        if(isShowPrice){
            priceLy.setVisibility(View.VISIBLE);
            priceLy.setVisibility(View.VISIBLE);
            priceGoneTv.setVisibility(View.GONE);
        }else{
            priceLy.setVisibility(View.GONE);
            priceGoneTv.setVisibility(View.VISIBLE);
        }
    }
}
