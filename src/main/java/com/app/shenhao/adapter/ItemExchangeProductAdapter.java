/*
 * Binds each OrderItemBean of an exchange order to a row with picture, name, struck-through
 * original price, promotional price, quantity and stock. It hands every user action to the single
 * ItemExchangeProductClickListener and never changes the item itself. The checkbox, plus and minus
 * buttons and row click pass the item and its bound position straight through. Tapping the
 * quantity field opens a dialog that checks the typed amount before calling OnModifyProductNum.
 * setUser must be called before any row is bound, because convert reads the user's stock region
 * without a null check.
 */
package com.app.shenhao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 换货商品列表
 */

public class ItemExchangeProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * Receives every row action; while it is null, all clicks and dialog confirmations are
     * silently dropped.
     */
    private ItemExchangeProductClickListener exchangeProductClickListener;
    /**
     * Supplies getUseStockRegion to showStock in convert; binding a row while this is null throws.
     */
    private UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ItemExchangeProductAdapter(Context context, List<OrderItemBean> dataSource) {
        super(context, dataSource);
    }

    public void setExchangeProductClickListener(ItemExchangeProductClickListener exchangeProductClickListener) {
        this.exchangeProductClickListener = exchangeProductClickListener;
    }

    /**
     * Runs for every bound row, including recycled ones, so any view state it changes (sold-out
     * overlay, checkbox enabled) must be reset here first or it would carry over from another
     * item.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean data, final int position) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.itemex_checkBox);
        ImageView pic = (ImageView) holder.getView(R.id.itemex_ProductPic);
        ImageView outOfStockIcon = (ImageView) holder.getView(R.id.itemex_ProductOutStock); //商品售罄蒙板
        outOfStockIcon.setVisibility(View.GONE); //默认是隐藏售罄图标
        TextView name = (TextView) holder.getView(R.id.itemex_productName);
        PriceTextView price = (PriceTextView) holder.getView(R.id.itemex_productPrice);
        PriceTextView price_pri = (PriceTextView) holder.getView(R.id.itemex_productExchangePrice);
        ImageView sub = (ImageView) holder.getView(R.id.itemex_sub);
        final EditText numberET = (EditText) holder.getView(R.id.itemex_numberET);
        ImageView add = (ImageView) holder.getView(R.id.itemex_add);
        final TextView stockText = (TextView) holder.getView(R.id.itemex_stock);

        // Defaults to false when the config key is absent; Boolean.parseBoolean also gives false
        // for any value other than "true" ignoring case.
        boolean pricecompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            pricecompany = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int t = getApp().getSalePriceType();

        final ProductInfoBean productInfo = data.getProduct();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), pic);
        name.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), true));
        // The original price is shown with the item's pack norms and the promotional price with
        // the product's company unit, both scaled by the same sale price type and scale number.
        price.setPriceTextWithCompany(data.showOriginalprice(getApp().getSalePriceType(), getApp().getScalenumber()), data.getPacknorms(), pricecompany);
        // OR-ing the flag adds the strike-through while keeping the paint's other flags; every row
        // sets it, so recycled rows stay consistent.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中横线
        price_pri.setPriceTextWithCompany(productInfo.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber()), productInfo.getCompany(), pricecompany);
        checkBox.setChecked(data.getChosed());
        // Sale price type 1 shows showNumber(), every other type shows the raw getNumber(); the
        // dialog below uses the same rule for its prefilled text.
        if (getApp().getSalePriceType() == 1)
            numberET.setText(data.showNumber() + "");
        else
            numberET.setText(data.getNumber() + "");
        // Same defaulting as pricecompany: missing key or any non-"true" value means false.
        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        float stock =productInfo.showStock(getApp().getBasicCompanyID(), getApp().isCheckStock(), limitStock,user.getUseStockRegion(),getApp().getSalePriceType());
        if (!getApp().isHideStock()) {
            stockText.setText("库存：" + stock);
            stockText.setVisibility(View.VISIBLE);
        } else {
            stockText.setVisibility(View.GONE);
        }

        // Re-enabled on every bind so a recycled row from a sold-out item does not stay disabled.
        checkBox.setEnabled(true);
        if (stock <= 0) {  //此商品已售罄，则无法选中
            outOfStockIcon.setVisibility(View.VISIBLE);
            checkBox.setEnabled(false);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has toggled the box, so checked is the new
                // state; data's chosen flag is not updated here.
                boolean checked = ((CheckBox) v).isChecked();
                if (exchangeProductClickListener != null) {
                    exchangeProductClickListener.OnCheckListener(data, checked, position);
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangeProductClickListener != null) {
                    exchangeProductClickListener.OnAddProductNum(data, position);
                }
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangeProductClickListener != null) {
                    exchangeProductClickListener.OnDecreaseProductNum(data, position);
                }
            }
        });
        numberET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh EditText is built on each tap, so the dialog always starts from the
                // item's current quantity.
                final EditText inputServer = new EditText(mContext);
                inputServer.setFocusable(true);
                if (getApp().getSalePriceType() == 1)
                    inputServer.setText(data.showNumber() + "");
                else
                    inputServer.setText(data.getNumber() + "");
                // Type 1 accepts whole numbers only (pack counts); other types allow decimals.
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("输入数量").setView(inputServer).setNegativeButton("取消", null);
                final float minBuyNumber = productInfo.getMinnumber();   //获取最小包装
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (getApp().getSalePriceType() == 1) {
                            int ma;
                            try {
                                // Unparseable text, including an empty field, gets the same "not
                                // less than 1" toast as a value below one.
                                ma = Integer.parseInt(inputServer.getText().toString());
                            } catch (NumberFormatException e) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            if (ma < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            if (exchangeProductClickListener != null) {
                                // Example: 3 packs with a minimum pack of 0.5 gives 1.5, which
                                // goes through CommonUtil.formatScale2 before being reported.
                                float d = ma * minBuyNumber;      //此时计算出来的数量为 数量*最小包装
                                d = CommonUtil.formatScale2(d);
                                exchangeProductClickListener.OnModifyProductNum(data, d, position);   //将商品数量修改为d（d等于输入的数量乘以最小包装制）
                            }
                        } else {
                            float ma;
                            try {
                                // Here the typed value is the quantity itself, not a pack count,
                                // and it is checked against the minimum pack directly.
                                ma = Float.valueOf(inputServer.getText().toString());
                            } catch (NumberFormatException e) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            // Example: with a minimum of 2, an input of 1.5 is rejected here,
                            // while 4 passes on to the multiple check.
                            if (ma < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            // When CommonUtil.getNum rejects the pair, the user is told to buy a
                            // whole multiple of the minimum pack, and the listener is not called.
                            if (CommonUtil.getNum(ma, minBuyNumber)) {
                                if (exchangeProductClickListener != null) {
                                    exchangeProductClickListener.OnModifyProductNum(data, ma, position);   //将商品数量修改为输入的数量
                                }
                            } else {
                                MyToast.show(data.getProductname() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                            }

                        }

                    }
                });
                // Layout params are read only after show(), because the dialog attaches the custom
                // view to its container during show; before that getLayoutParams returns null.
                builder.show();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                //注意这里的所使用的单位为px不是dp
                params.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(params);
                // Places the cursor after the prefilled quantity so typing appends or edits from
                // the end.
                inputServer.setSelection(inputServer.getText().length());
            }
        });

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_exchangeproduct;
    }

    /**
     * Row taps go to the same listener as the other actions, with the position captured at bind
     * time.
     */
    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {
        if (exchangeProductClickListener != null) {
            exchangeProductClickListener.OnClickItemViewListener(data, position);
        }
    }

    /**
     * Each callback receives the bound item and its position; quantity changes from the dialog
     * arrive as an already validated float.
     */
    public interface ItemExchangeProductClickListener {
        void OnCheckListener(OrderItemBean orderItemBean, boolean ischeck, int position);

        void OnAddProductNum(OrderItemBean orderItemBean, int position);

        void OnDecreaseProductNum(OrderItemBean orderItemBean, int position);

        void OnModifyProductNum(OrderItemBean orderItemBean, float value, int position);

        void OnClickItemViewListener(OrderItemBean orderItemBean, int position);
    }
}
