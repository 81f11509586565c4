/*
 * Shows a sheet for choosing how many units of a product to buy, for both loose-piece pricing
 * (priceType 1) and specification pricing. The constructor reads app config, the cart and the
 * user's stock region to set the stock cap, purchase limit and minimum pack size. initView then
 * fills in the product details and dims the activity, and initListener wires up the controls. The
 * add, subtract and manual-entry paths all change editAddNumber and then call updateProductNumber,
 * which clamps the count and redraws it. Confirm passes the final quantity to the registered
 * ProductPopupClickListener, multiplied by minBuyNumber when priceType is 1, and dismiss restores
 * the background.
 */
package com.syderen.drugshop.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

public class ProductConfirmPopup extends PopupWindow {
    Context mContext;
    MainApplication app;
    ProductInfoBean productInfo;
    UserBean user;
    String groupOrderCode;
    boolean isGroupBuy;
    private ProductPopupClickListener popupClickListener;

    ImageView productbuy_close;
    ImageView product_smallImg;
    TextView buy_productName;
    PriceTextView productbuy_price;
    TextView guigeDes;
    LinearLayout guigeLy;
    TextView productbuy_guig;
    TextView guigeName;
    LinearLayout popupPriceLy;
    TextView popupPriceGone;
    TextView buy_kucun;
    TextView buy_maxNum;
    EditText productbuy_num;
    TextView productbuy_bz;
    ImageView productbuy_sub;
    ImageView productbuy_add;
    TextView productConfirm;
    LinearLayout bzguigeLy;
    TextView buy_productJifen;//商品积分价格

    float totalPrice = 0;//商品总金额
    int priceType = 1;// 1散装，2规格
    boolean priceCompany;//是否显示价格单位
    /**
     * In priceType 1 this is a whole count that confirm multiplies by minBuyNumber; otherwise it
     * is the amount in product units. It is seeded from the product's cart values.
     */
    private float editAddNumber = 0;//最终的采购数量
    //商品限购数量
    private float productMaxBuyNum = 0;
    //商品库存数量
    private float productStock = 0;//库存数量
    private float minBuyNumber = 1;//最小购买数量,乘以包装就是散装下单的价格
    /**
     * Values 1 and 2 always forward the quantity on confirm; any other value forwards it only when
     * it differs from the cart number.
     */
    private int buyType;//购买方式

    /**
     * mContext must be an Activity, because it is cast to reach the application and later to dim
     * the background. The limits are computed before initView because the view code reads them.
     */
    public ProductConfirmPopup(Context mContext, ProductInfoBean productInfo, UserBean user, int buyType) {
        super();
        this.mContext = mContext;
        this.app = (MainApplication) ((Activity) mContext).getApplication();
        this.productInfo = productInfo;
        this.user = user;
        this.buyType = buyType;
        // Config values are stored as strings; a missing key counts as false.
        priceCompany = app.getAppConfigMapList().containsKey("pricecompany") ? Boolean.parseBoolean((String) app.getAppConfigMapList().get("pricecompany")) : false;
        priceType = app.getSalePriceType();//1散装
        if (priceType == 1) {
            editAddNumber = productInfo.getCartShowNumber();
        } else {
            editAddNumber = productInfo.getCartNumber();
        }
        //商品限购数量
        productMaxBuyNum = productInfo.getDiscountMaxBuyNumber();
        //商品库存数量
        boolean limitStock = (app.getAppConfigMapList().containsKey("limitStock")) ? Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitStock")) : false;//是否控制采购数量
        productStock = productInfo.getRegionStock(app.isCheckStock(), limitStock, user.getUseStockRegion(), priceType);//库存数量
        minBuyNumber=productInfo.getMinnumber();
        initView();
        initListener();
    }

    public ProductPopupClickListener getPopupClickListener() {
        return popupClickListener;
    }

    public void setPopupClickListener(ProductPopupClickListener popupClickListener) {
        this.popupClickListener = popupClickListener;
    }

    /**
     * Receives the product and the confirmed quantity. When priceType is 1, the quantity is
     * already multiplied by minBuyNumber and passed through formatPrice2.
     */
    public interface ProductPopupClickListener {
        void OnClickConfirmListener(ProductInfoBean product, float number);
    }

    private void initView() {
        View popupView = View.inflate(mContext, R.layout.productbuy_layout, null);
        this.setContentView(popupView);
        this.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 0.85 of the display height; for example, 1920 pixels gives 1632.
        this.setHeight((int) (windowManager.getDefaultDisplay().getHeight() * 0.85));
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= 3.0) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }
        //设置动画;
        this.setAnimationStyle(R.style.PopupWindow);
        bzguigeLy = (LinearLayout) popupView.findViewById(R.id.bzguigeLy);
        productbuy_bz = (TextView) popupView.findViewById(R.id.productbuy_bz);
        productbuy_bz.setText(productInfo.getVisPacknorms(mContext));
        bzguigeLy.setVisibility(View.VISIBLE);//默认显示包装规格
        bzguigeLy.setVisibility(View.GONE);//暂时隐藏，需要的时候可启用

        productbuy_close = (ImageView) popupView.findViewById(R.id.productbuy_close);
        product_smallImg = popupView.findViewById(R.id.product_smallImg);
        buy_productName = popupView.findViewById(R.id.buy_productName);
        productbuy_price = popupView.findViewById(R.id.productbuy_price);
        buy_productJifen = popupView.findViewById(R.id.buy_productJifen);
        // In buyType 2 the integral price label replaces the money price; every other buyType
        // shows the money price.
        if (buyType == 2) {//1订货，2积分
            buy_productJifen.setText(productInfo.getIntegralprice() + "积分");
            productbuy_price.setVisibility(View.GONE);
            buy_productJifen.setVisibility(View.VISIBLE);
        } else {
            buy_productJifen.setVisibility(View.GONE);
            productbuy_price.setVisibility(View.VISIBLE);
        }
        guigeLy = (LinearLayout) popupView.findViewById(R.id.guigeLy);
        productbuy_guig = (TextView) popupView.findViewById(R.id.productbuy_guig);
        guigeName = (TextView) popupView.findViewById(R.id.guigeName);
        guigeDes = (TextView) popupView.findViewById(R.id.guigeDes);
        buy_kucun = (TextView) popupView.findViewById(R.id.buy_kucun);
        buy_maxNum = (TextView) popupView.findViewById(R.id.buy_maxNum);
        productbuy_num = (EditText) popupView.findViewById(R.id.productbuy_num);
        productbuy_sub = (ImageView) popupView.findViewById(R.id.productbuy_sub);
        productbuy_add = (ImageView) popupView.findViewById(R.id.productbuy_add);
        productConfirm = (TextView) popupView.findViewById(R.id.productConfirm);
        // The count field cannot take focus, so a tap goes to its click listener, which opens
        // popupEditNumber's dialog instead of the keyboard.
        productbuy_num.setFocusable(false);
        //管控权限 audittype不为1时隐藏价格
        popupPriceLy = (LinearLayout) popupView.findViewById(R.id.popupPriceLy);
        popupPriceGone = (TextView) popupView.findViewById(R.id.popupPriceGone);
        if (user.getAudittype() != 1) {
            popupPriceLy.setVisibility(View.GONE);
            popupPriceGone.setVisibility(View.VISIBLE);
        } else {
            popupPriceLy.setVisibility(View.VISIBLE);
            popupPriceGone.setVisibility(View.GONE);
        }

        // This call replaces the mode set earlier, so only the always-visible state value stays in
        // effect.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        boolean limitStock = (app.getAppConfigMapList().containsKey("limitStock")) ? Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitStock")) : false;//是否控制采购数量

        ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), productInfo.getFirstProductImageName(), product_smallImg);
        if (mContext.getResources().getString(R.string.companyName).contains("汇中州")) {
            buy_productName.setText(productInfo.getName());
        } else {
            if (productInfo.getCompanyid() == 15) {
                buy_productName.setText(productInfo.getSyntheticalName(mContext, false));
            } else {
                buy_productName.setText(productInfo.getSyntheticalName(mContext, true));
            }
        }

        // The label shows the float as is; for example, a limit of 5 reads "(限购5.0件)" in priceType
        // 1, and otherwise the product's unit follows 5.0.
        if (productMaxBuyNum > 0) {
            if (priceType == 1) {
                buy_maxNum.setText("(限购" + productMaxBuyNum + "件)");
            } else {
                buy_maxNum.setText("(限购" + productMaxBuyNum + productInfo.getCompany() + ")");
            }
            buy_maxNum.setVisibility(View.VISIBLE);
        } else {
            buy_maxNum.setVisibility(View.GONE);
        }

        float discountPrice = productInfo.getDiscountPrice(priceType);
        productbuy_price.setPriceTextWithCompany(discountPrice, productInfo.getCompany(), priceType, priceCompany);
        boolean showCommonName = app.getAppConfigMapList().containsKey("showCommonName") ? Boolean.parseBoolean((String) app.getAppConfigMapList().get("showCommonName")) : false;
        String guige = "";
        // The pack description takes precedence; the specification from getGuige, controlled by
        // the showCommonName config, is the fallback when the description is empty.
        if (TextUtils.isEmpty(productInfo.getVisPacknorms(mContext))) {
            guige = productInfo.getGuige(showCommonName);
        } else {
            guige = productInfo.getVisPacknorms(mContext);
        }

        // The description is shown only for specification pricing with a fractional minimum such
        // as 0.5.
        if (priceType != 1 && minBuyNumber < 1) {//下单规则不是1
            guigeDes.setVisibility(View.VISIBLE);
        } else {
            guigeDes.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(guige)) {
            guigeLy.setVisibility(View.VISIBLE);
            productbuy_guig.setText(guige);
        } else {
            guigeLy.setVisibility(View.GONE);
        }
        // This is the same call the constructor uses for productStock, so the label shows stock in
        // product units even when priceType is 1.
        float stock=productInfo.getRegionStock(app.isCheckStock(), limitStock, user.getUseStockRegion(), priceType);
        if (!app.isHideStock()) {
            buy_kucun.setText("库存"+stock + productInfo.getCompany());
            // Stock below 10 is drawn in pricecolor; anything else is drawn in black2.
            if (stock < 10) {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            } else {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.black2));
            }
            buy_kucun.setVisibility(View.VISIBLE);
        } else {
            buy_kucun.setVisibility(View.GONE);
        }
        // priceType 1 drops the fraction, so 3.0 shows as 3. A count of zero or less leaves the
        // field empty, which confirm rejects.
        if (editAddNumber > 0) {
            if (priceType == 1) {
                productbuy_num.setText("" + (int) editAddNumber);
            } else {
                productbuy_num.setText("" + editAddNumber);
            }
        } else {
            productbuy_num.setText("");
        }
        // Dims the activity behind the popup to 0.3 alpha; dismiss sets it back to 1.0.
        CommonUtil.bgAlpha((Activity) mContext, 0.3f);
    }

    /**
     * Opens an alert dialog whose EditText is prefilled with the current count. Pressing OK parses
     * the text into editAddNumber and then runs updateProductNumber to clamp and redraw it.
     */
    private void popupEditNumber(String number) {
        final EditText inputServer = new EditText(mContext);
        Drawable editDrawable = mContext.getDrawable(R.drawable.frame_rectangle_gray);
        inputServer.setBackground(editDrawable);
        inputServer.setFocusable(true);
        inputServer.setGravity(Gravity.CENTER);
        inputServer.setText(number);
        if (priceType == 1) {
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
        } else {
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请输入数量").setView(inputServer).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String inputStr = inputServer.getText().toString();
                if (TextUtils.isEmpty(inputStr)) {
                    MyToast.show("请输入数量");
                    return;
                }
                Logger.e("inputStr.length()==" + inputStr.length());
                // More than nine characters is rejected before parsing, which keeps digits-only
                // input within int range for Integer.parseInt (999999999 at most).
                if (inputStr.length() > 9) {
                    MyToast.show("您输入的数据过大");
                    return;
                }
                if (priceType == 1) {
                    editAddNumber = Integer.parseInt(inputStr);
                } else {
                    float value;
                    try {
                        value = Float.parseFloat(inputStr);
                    } catch (NumberFormatException e) {
                        MyToast.show("请输入数量");
                        return;
                    }
                    // If getNum rejects the value, the toast appears and editAddNumber keeps its
                    // old value; updateProductNumber still runs and redraws the old count.
                    if (!CommonUtil.getNum(value, minBuyNumber)) {
                        MyToast.show("最小包装是" + minBuyNumber + ",请填写整数倍");
                    } else {
                        editAddNumber = value;
                    }
                }
                updateProductNumber();
            }

        });
        builder.show();
        // The cast relies on show() having placed the EditText inside the dialog's FrameLayout, so
        // the margins are applied after show().
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
        layoutParams.setMargins(50, 40, 50, 20);
        inputServer.setLayoutParams(layoutParams);
        //将焦点定位在文末
        inputServer.setSelection(inputServer.getText().length());
    }

    /**
     * Clamps editAddNumber to the smaller of the stock and the purchase limit, with a toast naming
     * whichever applied, then writes the count back. Example for priceType 1: stock 25 with
     * minBuyNumber 10 gives 2; with a limit of 5 the stock branch applies, so an entry of 4
     * becomes 2 and shows "库存不足". Only upper bounds are applied here.
     */
    private void updateProductNumber() {
        float productStockNumber = productStock;
        if (priceType == 1) {
            // The cast truncates, so a partial pack is not offered; 25 / 10 gives 2.
            productStockNumber = (int) (productStock / minBuyNumber);
        }

        if (productMaxBuyNum > 0) {//有限购数量
            if (productStockNumber < productMaxBuyNum) {//库存少于限购数量
                if (editAddNumber > productStockNumber) {
                    MyToast.show("库存不足");
                    editAddNumber = productStockNumber;
                }
            } else {
                if (editAddNumber > productMaxBuyNum) {
                    if (priceType == 1) {
                        MyToast.show("商品限购" + (int) productMaxBuyNum + "件");
                    } else {
                        MyToast.show("商品限购" + productMaxBuyNum + productInfo.getCompany());
                    }
                    editAddNumber = productMaxBuyNum;
                }
            }
        } else {
            if (editAddNumber > productStockNumber) {
                MyToast.show("库存不足");
                editAddNumber = productStockNumber;
            }
        }

        if (priceType == 1) {
            productbuy_num.setText("" + (int) editAddNumber);
        } else {
            productbuy_num.setText("" + editAddNumber);
        }
    }

    private void initListener() {
        //关闭弹出窗
        productbuy_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //输入数量
        productbuy_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupEditNumber(productbuy_num.getText().toString());
            }
        });
        //增加数量
        productbuy_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // priceType 1 steps the whole count by one; other types pass the current amount
                // and minBuyNumber to ShopCartService.
                if (priceType == 1) {
                    editAddNumber = editAddNumber + 1;
                } else {
                    editAddNumber = ShopCartService.getInstance().addCartNumber(editAddNumber, minBuyNumber);
                }
                updateProductNumber();
            }
        });

        //减少数量
        productbuy_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceType == 1) {
                    // The count is reduced only while it is above 1 in priceType 1, or above
                    // minBuyNumber otherwise; updateProductNumber redraws in both cases.
                    if (editAddNumber > 1) {
                        editAddNumber = editAddNumber - 1;
                    }
                } else {
                    if (editAddNumber > minBuyNumber) {
                        editAddNumber = ShopCartService.getInstance().reduceCartNumber(editAddNumber, minBuyNumber);
                    }
                }
                updateProductNumber();
            }
        });

        //确定
        productConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing. The popup is dismissed here only in
                // the unchanged-cart branch, so in every other case closing is left to the
                // listener.
                if (popupClickListener != null) {
                    // A zero count or an empty field shows the prompt to enter a quantity.
                    if (editAddNumber != 0 && !TextUtils.isEmpty(productbuy_num.getText().toString())) {
                        if (buyType == 1 || buyType == 2) {//1订货，2积分
                            if (priceType == 1) {
                                float totalNumber = CommonUtil.formatPrice2(editAddNumber * minBuyNumber);
                                popupClickListener.OnClickConfirmListener(productInfo, totalNumber);
                            } else {
                                popupClickListener.OnClickConfirmListener(productInfo, editAddNumber);
                            }
                        } else {
                            // Fires only when the quantity differs from the cart. For example, 3
                            // packs of 10 gives 30, and if getCartNumber is also 30 the popup just
                            // closes.
                            if ((priceType == 1 ? CommonUtil.formatPrice2(editAddNumber * minBuyNumber) : editAddNumber) != productInfo.getCartNumber()) {
                                if (priceType == 1) {
                                    float totalNumber = CommonUtil.formatPrice2(editAddNumber * minBuyNumber);
                                    popupClickListener.OnClickConfirmListener(productInfo, totalNumber);
                                } else {
                                    popupClickListener.OnClickConfirmListener(productInfo, editAddNumber);
                                }
                            } else {
                                dismiss();
                            }
                        }
                    } else {
                        MyToast.show("请输入数量");
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        CommonUtil.bgAlpha((Activity) mContext, 1.0f);
        super.dismiss();
    }

}
