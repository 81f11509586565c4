/*
 * Binds each order item in an exchange list to a row with image, name, struck-through original
 * price, exchange price, quantity and stock, and passes every user action to one
 * ItemExchangeProductClickListener. The adapter never changes quantities or choices itself; the
 * listener does, and the next bind shows the result. Each bind rereads app settings: the
 * "pricecompany" and "limitStock" flags and the sale price type, where type 1 shows and edits
 * quantity as showNumber and other types use getNumber. setUser must be called before the first
 * bind, because convert reads the user's stock region. Tapping the quantity field opens a dialog
 * that checks the input before calling OnModifyProductNum.
 */
package com.syderen.drugshop.adapter;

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

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemExchangeProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    public ItemExchangeProductAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }
    /**
     * Set through setUser; convert dereferences it with no null check, so it must be set before
     * any row is bound.
     */
    private UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_exchangeproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        final CheckBox checkBox = ((CheckBox) holder.getView(R.id.itemex_checkBox));
        ImageView productImage = (ImageView) holder.getView(R.id.itemex_ProductPic);
        ImageView productOutStock = (ImageView) holder.getView(R.id.itemex_ProductOutStock);
        // Rows are reused, so the out-of-stock mark is hidden here and shown again below only when
        // stock is zero or less.
        productOutStock.setVisibility(View.GONE);
        TextView productnamedatil = (TextView) holder.getView(R.id.itemex_productName);
        PriceTextView priceView2 = (PriceTextView) holder.getView(R.id.itemex_productPrice);
        PriceTextView priceView3 = (PriceTextView) holder.getView(R.id.itemex_productExchangePrice);
        ImageView subImage = (ImageView) holder.getView(R.id.itemex_sub);
        final EditText numberView = (EditText) holder.getView(R.id.itemex_numberET);
        ImageView addImage = (ImageView) holder.getView(R.id.itemex_add);
        TextView productStock = (TextView) holder.getView(R.id.itemex_stock);

        // A missing key leaves the flag false; Boolean.parseBoolean turns any value other than
        // "true", in any case, into false.
        boolean priceCompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            priceCompany = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("pricecompany"));
        }
        int priceType = getApp().getSalePriceType();
        final ProductInfoBean productInfo = data.getProduct();

        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), productImage);
        productnamedatil.setText(productInfo.getSyntheticalName(mContext, true));
        // The original price comes from the order item with its pack norms. The exchange price
        // below comes from the product's promote price and its company. Both are chosen for the
        // current sale price type.
        priceView2.setPriceTextWithCompany(data.showOriginalprice(getApp().getSalePriceType()),
                data.getPacknorms(), priceType, priceCompany);
        priceView2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        priceView3.setPriceTextWithCompany(productInfo.getPromoteprice(getApp().getSalePriceType()), productInfo.getCompany(), priceType, priceCompany);
        checkBox.setChecked(data.getChosed());
        // Re-enabled on every bind so that a row reused from an out-of-stock item does not stay
        // disabled.
        checkBox.setEnabled(true);


        // Sale price type 1 shows showNumber and other types show getNumber; the quantity dialog
        // below uses the same split.
        if (getApp().getSalePriceType() == 1) {
            numberView.setText(data.showNumber() + "");
        } else {
            numberView.setText(data.getNumber() + "");
        }

        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock"))
            limitStock = Boolean.parseBoolean((String) getApp().getAppConfigMapList().get("limitStock"));
        // Stock for the user's stock region, worked out from the check-stock setting, the
        // limitStock flag and the sale price type.
        float stock = productInfo.getRegionStock(getApp().isCheckStock(), limitStock, user.getUseStockRegion(), getApp().getSalePriceType());
        if (!getApp().isHideStock()) {
            // Disabling the check box stops an out-of-stock item from being chosen. When stock is
            // hidden, this check is skipped and the box stays enabled.
            if (stock <= 0) {
                productOutStock.setVisibility(View.VISIBLE);
                checkBox.setEnabled(false);
            }
            // The float is printed as is, so a stock of 12 shows as "库存：12.0".
            productStock.setText("库存：" + stock);
            productStock.setVisibility(View.VISIBLE);
        } else {
            productStock.setVisibility(View.GONE);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state after the box has toggled itself. The listener decides the
                // model, and data.getChosed is applied again on the next bind.
                boolean checked = ((CheckBox) v).isChecked();
                if (exchangeProductClickListener != null) {
                    exchangeProductClickListener.OnCheckListener(data, checked, position);
                }
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 增加数量
                if (exchangeProductClickListener != null) {
                    exchangeProductClickListener.OnAddProductNum(data, position);
                }
            }
        });
        subImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 减少数量
                if (exchangeProductClickListener != null) {
                    exchangeProductClickListener.OnDecreaseProductNum(data, position);
                }
            }
        });

        numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new input is built on each tap and prefilled with the current quantity in the
                // same form as the row shows.
                final EditText inputServer = new EditText(mContext);
                inputServer.setFocusable(true);
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setText(data.showNumber() + "");
                } else {
                    inputServer.setText(data.getNumber() + "");
                }
                if (getApp().getSalePriceType() == 1) {
                    // Type 1 accepts whole numbers only; other types also accept a decimal point.
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("输入数量").setView(inputServer).setNegativeButton("取消", null);
                // Read once, when the dialog opens, and used to check or scale the value entered.
                final float minBuyNumber = productInfo.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float number;
                        if (getApp().getSalePriceType() == 1) {
                            // 输入为空或格式不正确时忽略
                            try {
                                // For type 1 the value counts whole minimum packs. Empty or
                                // non-numeric text throws, and the dialog then closes with no
                                // change.
                                number = Integer.parseInt(inputServer.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // Zero or negative pack counts are rejected with a toast and no
                            // callback.
                            if (number < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            if (exchangeProductClickListener != null) {
                                // Converts packs to units: 3 packs with a minimum of 10 gives
                                // Math.round(30.0) = 30.
                                exchangeProductClickListener.OnModifyProductNum(data, Math.round(number * minBuyNumber), position);
                            }
                        } else {
                            // 输入为空或格式不正确时忽略
                            try {
                                // For other types the value entered is the quantity itself,
                                // decimals allowed; empty text fails to parse and is ignored.
                                number = Float.valueOf(inputServer.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // With a minimum of 0.5, an input of 0.3 is rejected here with a
                            // toast.
                            if (number < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            // Input is rejected when CommonUtil.getNum returns false; the toast
                            // asks for a whole multiple of the minimum package.
                            if (!CommonUtil.getNum(number, minBuyNumber)) {
                                MyToast.show(data.getProductname() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                                return;
                            }
                            if (exchangeProductClickListener != null) {
                                // Unlike type 1, the value entered is passed on unscaled.
                                exchangeProductClickListener.OnModifyProductNum(data, number, position);
                            }
                        }
                    }
                });
                // The dialog adds the input to its layout only when shown, so its layout params
                // are read after this call.
                builder.show();
                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                // Margins are set in raw pixels.
                linearParams.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(linearParams);
                // Puts the cursor after the prefilled quantity.
                inputServer.setSelection(inputServer.getText().length());
            }

        });
    }

    /**
     * Only one listener is kept; while it is null, every row action is ignored.
     */
    private ItemExchangeProductClickListener exchangeProductClickListener;

    public void setExchangeProductClickListener(ItemExchangeProductClickListener exchangeProductClickListener) {
        this.exchangeProductClickListener = exchangeProductClickListener;
    }

    /**
     * Callbacks for row actions. Each gets the bound order item and the adapter position captured
     * when the row was bound.
     */
    public interface ItemExchangeProductClickListener {
        void OnAddProductNum(OrderItemBean orderTtem, int position);

        void OnDecreaseProductNum(OrderItemBean orderTtem, int position);

        void OnClickItemViewListener(OrderItemBean orderTtem, int position);

        /**
         * changeValue is the new quantity: for type 1 it is packs times the minimum buy number,
         * otherwise the number as entered.
         */
        void OnModifyProductNum(OrderItemBean orderTtem, float changeValue, int position);

        void OnCheckListener(OrderItemBean orderTtem, boolean check, int position);
    }

    /**
     * Passes the item and position to OnClickItemViewListener when a listener is set.
     */
    @Override
    public void itemViewClickListener(OrderItemBean productInfoBean, int i) {
        if (exchangeProductClickListener != null) {
            exchangeProductClickListener.OnClickItemViewListener(productInfoBean, i);
        }
    }
}
