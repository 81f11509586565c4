/*
 * Binds one shopping-cart line (an OrderItemBean and its ProductInfoBean) into an
 * item_shopcartproduct row: name, spec, image, price, stock, activity label, checkbox, quantity
 * editor and a nested list of exchange items. Each bind first resets the views it may later show
 * or hide. It then sets their visibility from app-wide config (getApp()), the audit type of the
 * user given to setUser, and the flags given to setHideExchange and setShowHistoryPrice. The
 * adapter never changes the cart itself: taps on the checkbox, plus, minus, quantity dialog,
 * delete, exchange area and row go by index or item to one ItemShopcartProductClickListener, which
 * must update the data and rebind.
 */
package com.app.shenhao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

//购物车商品.
public class ItemShopcartProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * Single receiver of every row action; while it is null, every tap is ignored.
     */
    private ItemShopcartProductClickListener itemShopcartProductClickListener;
    /**
     * When true, the exchange area stays hidden even for products that offer an exchange.
     */
    private boolean hideExchange;//隐藏兑换
    /**
     * The lowest-history-price strip shows only when this is true, the history price is above zero
     * and the user's audit type is 1.
     */
    private boolean showHistoryPrice;//显示历史最低价
    /**
     * Read on every bind with no null check, so it must be set before the list is first bound.
     */
    private UserBean user;

    public ItemShopcartProductAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    public void setHideExchange(boolean hideExchange) {
        this.hideExchange = hideExchange;
    }

    public void setItemShopcartProductClickListener(ItemShopcartProductClickListener itemShopcartProductClickListener) {
        this.itemShopcartProductClickListener = itemShopcartProductClickListener;
    }

    public void setShowHistoryPrice(boolean showHistoryPrice) {
        this.showHistoryPrice = showHistoryPrice;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean orderItemBean, final int position) {

        // App-wide stock-check flag, passed on to showStock further down.
        boolean ischeck = getApp().isCheckStock();

        TextView productName;
        ImageView proPic;
        LinearLayout productInfoLLy;
        ImageView productStatePic;//商品状态图片

        TextView proSpecs;//商品规格
        EditText proNum;//商品数量
        ImageView proSub;//商品减少按钮
        ImageView proAdd;//商品增加按钮
        PriceTextView proPrice;//商品价格
        LinearLayout exchangeLy;
        LinearLayout cartPriceLy;

        TextView shopcartProActivityDes;
        TextView shopcartKucunTv;
        View bottomLine;
        RelativeLayout productInfoRl;
        LinearLayout shopcartPreferentialLy;
        PriceTextView shopcartHistoryPriceNum;

        productInfoRl=holder.getView(R.id.productInfoRl);
        exchangeLy = holder.getView(R.id.shopcartPro_exchangeLy);
        LinearLayout ll_item_delete = holder.getView(R.id.ll_item_delete);

        // Rows are reused, so each optional view is reset here (hidden, or the quantity editor
        // made visible) before the checks that may flip it; without this a recycled row would keep
        // the previous product's state.
        exchangeLy.setVisibility(View.GONE);
        proPic = holder.getView(R.id.product_pic);
        productStatePic = holder.getView(R.id.productState_pic);
        productStatePic.setVisibility(View.GONE);
        productInfoLLy = holder.getView(R.id.productInfoLLy);
        productName = holder.getView(R.id.pro_name);
        LinearLayout cartNumeditLy = holder.getView(R.id.cartNumEdit);
        cartNumeditLy.setVisibility(View.VISIBLE);
        proSub = holder.getView(R.id.pro_sub);
        proAdd = holder.getView(R.id.pro_add);
        cartPriceLy = holder.getView(R.id.cartPriceLy);
        TextView cartPriceGoneTv = holder.getView(R.id.cartPriceGone);
        proPrice = holder.getView(R.id.pro_price);
        proNum = holder.getView(R.id.pro_num);
        //checkbox
        final CheckBox proChose = holder.getView(R.id.prochose);
        proSpecs = holder.getView(R.id.shopcartnorms);
        shopcartProActivityDes = holder.getView(R.id.shopcartActivityDes);
        shopcartProActivityDes.setVisibility(View.GONE);
        shopcartKucunTv = holder.getView(R.id.shopcartKucunTv);
        bottomLine = holder.getView(R.id.bottomLine);
        // The last row has no divider under it.
        if (position == (getItemCount() - 1)) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        shopcartPreferentialLy = holder.getView(R.id.shopcart_historyPriceLy);
        shopcartHistoryPriceNum = holder.getView(R.id.shopcart_historyPrice);

        // Only audit type 1 sees prices; any other audit type gets the cartPriceGone text in place
        // of the price block.
        if (user.getAudittype() != 1) {//不显示购物车价格
            cartPriceLy.setVisibility(View.GONE);
            cartPriceGoneTv.setVisibility(View.VISIBLE);
        } else {
            cartPriceLy.setVisibility(View.VISIBLE);
            cartPriceGoneTv.setVisibility(View.GONE);
        }
        shopcartPreferentialLy.setVisibility(View.GONE);

        boolean isNeedBasic = false;
        // A missing key means false, and Boolean.parseBoolean also turns any value other than
        // "true" (any letter case) into false; the result goes to the price view as its unit flag.
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isNeedBasic = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }

        int saleType = getApp().getSalePriceType();
        final ProductInfoBean productInfoBean = orderItemBean.getProduct();
        // The exchange entry shows only when the product has one and the screen has not asked to
        // hide it.
        if (productInfoBean.isHasExchange() && !hideExchange) {
            exchangeLy.setVisibility(View.VISIBLE);
        }
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfoBean.getFirstProductImageName(), proPic);
        if (productInfoBean.getHistoryPrice() > 0 && showHistoryPrice && user.getAudittype() == 1) {//历史最低价
            shopcartHistoryPriceNum.setPriceText(productInfoBean.getHistoryPrice());
            shopcartPreferentialLy.setVisibility(View.VISIBLE);
        }
        // Company id 15 passes false as the second argument of getSyntheticalName; every other
        // company id passes true.
        if (productInfoBean.getCompanyid() == 15) {
            productName.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), false));
        } else {
            productName.setText(productInfoBean.getSyntheticalName(getApp().getPackshowName(), true));
        }
        // The spec text uses the showCommonName config flag, which is false when the key is
        // missing.
        proSpecs.setText(productInfoBean.getGuige(getApp().getAppConfigMapList().containsKey("showCommonName") ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName")) : false));
        // The outer block and the info block both report the same row-click callback with the
        // bound position.
        productInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnClickItemViewListener(position);
                }
            }
        });

        productInfoLLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShopcartProductClickListener != null) {
                    itemShopcartProductClickListener.OnClickItemViewListener(position);
                }
            }
        });

        // A label needs both a type and a non-zero activity id: a discount gets a fixed label, a
        // full reduction shows the reduction's own description but stays hidden if that object is
        // null, and any other type shows nothing.
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {//限时特价
                shopcartProActivityDes.setText("限时特价");
                shopcartProActivityDes.setVisibility(View.VISIBLE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {//满减
                if (productInfoBean.getActivityFullreduction() != null) {
                    shopcartProActivityDes.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    shopcartProActivityDes.setVisibility(View.VISIBLE);
                }
            }
        }

        //判断是商品展示显示方式，按件或者按最小单位
        proPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber()), orderItemBean.getPacknorms(), isNeedBasic);
        proChose.setVisibility(View.VISIBLE);
        // With sale price type 1 the field shows showNumber(), otherwise the raw getNumber(); the
        // quantity dialog below uses the same split.
        if (getApp().getSalePriceType() == 1) {
            proNum.setText("" + orderItemBean.showNumber());
        } else {
            proNum.setText("" + orderItemBean.getNumber());
        }

        // State 0 hides the quantity editor and marks the row with the outstate picture.
        if (productInfoBean.getState() == 0) {
            cartNumeditLy.setVisibility(View.GONE);
            productStatePic.setImageResource(R.drawable.outstate);
            productStatePic.setVisibility(View.VISIBLE);
        }

        //选中状态
        proChose.setChecked(orderItemBean.getChosed());

        //商品库存.
        boolean isLimitStore = false;
        // Same rule as pricecompany: a missing key or any value other than "true" means false.
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            isLimitStore = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }

        // The stock figure depends on the basic company id, the stock-check flag, the limitStock
        // config, the user's stock region and the sale price type.
        float kucun = productInfoBean.showStock(getApp().getBasicCompanyID(), ischeck, isLimitStore, user.getUseStockRegion(), getApp().getSalePriceType());
        if (!getApp().isHideStock()) {
            // Stock above 10 is drawn in black3; 10 or less, for example 10.0 or 3.5, switches to
            // pricecolor.
            if (kucun > 10) {
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.black3));
            } else {
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            }
            // A float is concatenated here, so a stock of 5 reads "库存剩余5.0" followed by the
            // product's unit.
            shopcartKucunTv.setText("库存剩余" + kucun + productInfoBean.getCompany());
            shopcartKucunTv.setVisibility(View.VISIBLE);
        } else {
            shopcartKucunTv.setVisibility(View.GONE);
        }

        // This runs after the state check and whether or not stock is hidden, so a product in
        // state 0 with no stock ends up with the outstock picture, and the editor is hidden either
        // way.
        if (kucun <= 0) {
            cartNumeditLy.setVisibility(View.GONE);
            productStatePic.setImageResource(R.drawable.outstock);
            productStatePic.setVisibility(View.VISIBLE);
        }

        //兑换商品列表.
        RecyclerView exchangeProductListRv = holder.getView(R.id.exchangeOrderitemsRv);
        // A new layout manager and ItemShopcartExchangeProductAdapter are built on every bind for
        // a non-empty exchange list; a null or empty list just hides the nested view.
        if (orderItemBean.getExchangeItemList() != null && orderItemBean.getExchangeItemList().size() > 0) {
            LinearLayoutManager exchangeLayoutManager = new LinearLayoutManager(mContext);
            exchangeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            exchangeProductListRv.setLayoutManager(exchangeLayoutManager);
            ItemShopcartExchangeProductAdapter exchangeProductAdapter = new ItemShopcartExchangeProductAdapter(mContext, orderItemBean.getExchangeItemList());
            exchangeProductListRv.setAdapter(exchangeProductAdapter);

            exchangeProductAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener<OrderItemBean>() {
                @Override
                public void onItemViewClick(OrderItemBean bean, int position) {
                    // A tap inside the nested list reports the exchange item itself, not the outer
                    // row position.
                    if (itemShopcartProductClickListener != null) {
                        itemShopcartProductClickListener.OnClickExchangeProduct(bean);
                    }
                }
            });

            exchangeProductListRv.setVisibility(View.VISIBLE);
        } else {
            exchangeProductListRv.setVisibility(View.GONE);
        }


        //去兑赠商品
        exchangeLy.setOnClickListener(v -> {
            // This and the listeners below report the position and item captured when this row was
            // bound.
            if (itemShopcartProductClickListener != null) {
                itemShopcartProductClickListener.onClickToExchange(orderItemBean, position);
            }
        });

        //商品选中
        proChose.setOnClickListener(v -> {

            // The CheckBox has already toggled when the click arrives, so this is the new state;
            // the adapter does not store it in orderItemBean, so the next bind shows getChosed()
            // unless the listener updates the bean.
            boolean checkState = ((CheckBox) (v)).isChecked();
            if (itemShopcartProductClickListener != null) {
                itemShopcartProductClickListener.OnCheckListener(checkState, position);
            }
        });

        //加号按钮
        proAdd.setOnClickListener(v -> {
            // Plus and minus only report the position; the listener works out the new amount.
            if (itemShopcartProductClickListener != null) {
                itemShopcartProductClickListener.OnAddProductNum(position);
            }

        });

        //减少按钮
        proSub.setOnClickListener(v -> {
            if (itemShopcartProductClickListener != null) {
                itemShopcartProductClickListener.OnDecreaseProductNum(position);
            }
        });

        //点击数量框，准备弹出提示框修改商品数量
        proNum.setOnClickListener(v -> {
            // Each tap builds a new EditText and dialog, prefilled with the same number the row
            // shows.
            EditText inputServer = new EditText(mContext);
            inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
            inputServer.setFocusable(true);
            inputServer.setGravity(Gravity.CENTER);
            if (getApp().getSalePriceType() == 1) {
                inputServer.setText("" + orderItemBean.showNumber());
            } else {
                inputServer.setText("" + orderItemBean.getNumber());
            }
            // Type 1 accepts whole pack counts only; other types allow a decimal quantity.
            if (getApp().getSalePriceType() == 1) {
                inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            inputServer.setSelectAllOnFocus(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("请输入数量").setView(inputServer).setNegativeButton("取消", null);
            // Read when the dialog opens; it is the pack size in type 1 and the lower bound
            // otherwise.
            float minBuyNumber = productInfoBean.getMinnumber();
            builder.setPositiveButton("确定", (dialog, which) -> {
                String value = inputServer.getText().toString();
                // Empty input changes nothing; the toast shows, and the dialog still closes
                // because AlertDialog buttons dismiss on click.
                if (TextUtils.isEmpty(value)) {
                    MyToast.show("请输入数量");
                    return;
                }
                // At most nine characters keeps Integer.parseInt inside int range: 999999999 fits,
                // while ten digits could pass 2147483647.
                if (value.length() > 9) {
                    MyToast.show("您输入的数据过大");
                    return;
                }
                if (getApp().getSalePriceType() == 1) {
                    int newProPackNum = Integer.parseInt(value);
                    // Zero packs are refused; otherwise packs times minnumber gives the quantity,
                    // for example 3 packs with minnumber 2.5 give 7.5, which goes through
                    // CommonUtil.formatScale2 before reaching the listener.
                    if (newProPackNum < 1) {
                        MyToast.show("商品数量不能小于1");
                    } else {
                        if (itemShopcartProductClickListener != null) {
                            /* 件数乘以最小购买量换算为数量 */
                            float newProductQuantity = CommonUtil.formatScale2(newProPackNum * minBuyNumber);
                            itemShopcartProductClickListener.OnModifyProductNum(newProductQuantity, position);
                        }
                    }
                } else {
                    float newProPackNum;
                    try {
                        // A decimal field can still hold text such as ".", which Float.valueOf
                        // rejects; that case gets the same toast as empty input.
                        newProPackNum = Float.valueOf(value).floatValue();
                    } catch (NumberFormatException e) {
                        MyToast.show("请输入数量");
                        return;
                    }
                    // The typed value is compared with minnumber directly: with minnumber 2, an
                    // entry of 1.5 is refused and 2.5 is sent unchanged.
                    if (newProPackNum < minBuyNumber) {
                        MyToast.show("商品数量不能小于" + minBuyNumber);
                    } else {
                        if (itemShopcartProductClickListener != null) {
                            itemShopcartProductClickListener.OnModifyProductNum(newProPackNum, position);
                        }
                    }
                }

            });
            builder.show();
            //输入框边距需在show()后设置，此前LayoutParams为空
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
            // Margins are in pixels, and the cast expects the EditText's parent to give it
            // FrameLayout params.
            params.setMargins(50, 40, 50, 20);
            inputServer.setLayoutParams(params);
            //光标移到最后
            inputServer.setSelection(inputServer.getText().length());

        });

        //删除
        ll_item_delete.setOnClickListener(v -> {
            // Delete passes both the bean and its bound position.
            if (itemShopcartProductClickListener != null) {
                itemShopcartProductClickListener.onSlideDeleteProduct(orderItemBean, position);
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_shopcartproduct;
    }

    /**
     * A tap handled by the base class goes to the same callback as taps on the info areas.
     */
    @Override
    public void itemViewClickListener(OrderItemBean item, int position) {
        if (itemShopcartProductClickListener != null) {
            itemShopcartProductClickListener.OnClickItemViewListener(position);
        }
    }

    /**
     * Every callback takes the bound position except OnClickExchangeProduct, which takes the
     * exchange item; OnModifyProductNum receives a quantity that is already converted from packs
     * when the sale price type is 1.
     */
    public interface ItemShopcartProductClickListener {

        void OnAddProductNum(int position);

        void OnDecreaseProductNum(int position);

        void OnModifyProductNum(float newProductNum, int position);

        void OnCheckListener(boolean checkState, int position);

        void onClickToExchange(OrderItemBean orderItemBean, int position);

        void onSlideDeleteProduct(OrderItemBean orderItemBean, int position);

        void OnClickItemViewListener(int position);

        void OnClickExchangeProduct(OrderItemBean orderItemBean);
    }
}
