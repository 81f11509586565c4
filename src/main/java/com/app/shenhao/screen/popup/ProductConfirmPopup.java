/*
 * Shows a purchase popup for one product. The constructor reads the price mode, stock, purchase
 * limit and minimum pack size once, initView fills the views, and initListener wires the close,
 * number, plus, minus and confirm controls. The quantity lives in editAddNumber; the buttons and
 * the input dialog change it and then call updateProductNumber, which caps it by stock and limit
 * and rewrites the number field. Under priceType 1 the quantity counts whole units of
 * minBuyNumber, and confirm multiplies it back into a raw amount. The screen behind is dimmed when
 * the view is built and restored in dismiss.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

public class ProductConfirmPopup extends PopupWindow {
    Context mContext;
    MainApplication app;
    ProductInfoBean productInfo;
    UserBean user;
    LinearLayout bzguigeLy;//包装规格
    TextView productbuy_bz;//包装规格
    ImageView productbuy_close;
    ImageView product_smallImg;
    TextView buy_productName;
    PriceTextView productbuy_price;
    TextView buy_productJifen;
    LinearLayout guigeLy;
    TextView productbuy_guig;//包装规格
    TextView guigeName, guigeDes;
    EditText productbuy_num;
    ImageView productbuy_sub, productbuy_add;
    TextView productConfirm;
    TextView buy_kucun;
    TextView buy_maxNum;
    LinearLayout popupPriceLy;
    TextView popupPriceGone;
    /**
     * Besides choosing the confirm path, value 2 makes initView show the points price in place of
     * the money price.
     */
    private int buyType;//1立即购买 2积分
    /**
     * Copied from app.getSalePriceType(); 1 means the quantity is a whole count of
     * minBuyNumber-sized units, shown without decimals and multiplied back out on confirm.
     */
    int priceType;// 价格类型
    /**
     * Minimum pack size from the product: the unit size when priceType is 1, and the step for
     * plus, minus and the multiple check otherwise.
     */
    private float minBuyNumber;
    /**
     * Quantity currently shown in productbuy_num, starting from the cart's stored amount; 0 shows
     * an empty field and is refused by confirm.
     */
    private float editAddNumber;
    /**
     * Purchase limit; 0 or below means updateProductNumber caps by stock alone.
     */
    private float productMaxBuyNum;
    /**
     * Raw stock, fixed in the constructor for the popup's life; updateProductNumber divides it by
     * minBuyNumber when priceType is 1 before comparing.
     */
    private float productStock;
    boolean isGroupBuy;//是否团购
    String groupOrderCode;//团购订单号
    boolean priceCompany;//是否显示单位
    float totalPrice;

    private ProductPopupClickListener popupClickListener;

    public ProductPopupClickListener getPopupClickListener() {
        return popupClickListener;
    }

    public void setPopupClickListener(ProductPopupClickListener popupClickListener) {
        this.popupClickListener = popupClickListener;
    }

    /**
     * The second argument is always a raw amount: under priceType 1 the unit count has already
     * been multiplied by minBuyNumber.
     */
    public interface ProductPopupClickListener {
        void OnClickConfirmListener(ProductInfoBean productInfo, float editAddNumber);

    }

    /**
     * context must be an Activity, since it is cast here for the application and again for
     * dimming. Fields are set before initView because the views read them, and initListener runs
     * last because it needs the views that initView finds.
     */
    public ProductConfirmPopup(Context context, ProductInfoBean productInfo, UserBean user, int buyType) {
        super();
        mContext = context;
        app = (MainApplication) ((Activity) context).getApplication();
        this.productInfo = productInfo;
        this.user = user;
        this.buyType = buyType;//1立即购买
        if (app.getAppConfigMapList().containsKey("pricecompany")) {
            priceCompany = Boolean.parseBoolean(app.getAppConfigMapList().get("pricecompany"));
        }
        priceType = app.getSalePriceType();
        // The start value matches what the confirm handler compares against to detect an unchanged
        // cart edit.
        if (priceType == 1) {
            editAddNumber = productInfo.getCartShowNumber();//编辑的数量
        } else {
            editAddNumber = productInfo.getCartNumber();//编辑的数量
        }
        this.productMaxBuyNum = productInfo.getDiscountMaxBuyNumber();//限购数量
        boolean limitStock = false;
        if (app.getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock"));
        }
        productStock = productInfo.showStock(this.app.getBasicCompanyID(), this.app.isCheckStock(), limitStock, this.user.getUseStockRegion(),this.app.getSalePriceType());

        this.minBuyNumber = productInfo.getMinnumber();
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.productbuy_layout, null);
        setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // 设置弹出窗体的宽和高
        this.setWidth(LayoutParams.MATCH_PARENT);
        // The popup takes 85% of the display height; for example, a 2000-pixel display gives 1700.
        int height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.85);
        this.setHeight(height);
        // Being focusable with a non-null background lets a back press close the popup.
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);//设置弹窗下层视图的点击事件是否可用,对其他点击事件无影响
        }
        this.setAnimationStyle(R.style.PopupWindow);

        bzguigeLy = view.findViewById(R.id.bzguigeLy);
        productbuy_bz = view.findViewById(R.id.productbuy_bz);
        productbuy_bz.setText(productInfo.getVisPacknorms(app.getPackshowName()));
        bzguigeLy.setVisibility(View.VISIBLE);
        bzguigeLy.setVisibility(View.GONE);//隐藏包装规格
        productbuy_close = (ImageView) view.findViewById(R.id.productbuy_close);
        product_smallImg = (ImageView) view.findViewById(R.id.product_smallImg);

        buy_productName = (TextView) view.findViewById(R.id.buy_productName);
        productbuy_price = (PriceTextView) view.findViewById(R.id.productbuy_price);
        buy_productJifen = (TextView) view.findViewById(R.id.buy_productJifen);
        // Points purchases hide the money price and show the product's integral price with a
        // points suffix instead.
        if (buyType == 2) {
            buy_productJifen.setText(productInfo.getIntegralprice() + "积分");
            productbuy_price.setVisibility(View.GONE);
            buy_productJifen.setVisibility(View.VISIBLE);
        } else {
            buy_productJifen.setVisibility(View.GONE);
            productbuy_price.setVisibility(View.VISIBLE);
        }
        guigeLy = (LinearLayout) view.findViewById(R.id.guigeLy);
        productbuy_guig = (TextView) view.findViewById(R.id.productbuy_guig);
        guigeName = (TextView) view.findViewById(R.id.guigeName);
        guigeDes = (TextView) view.findViewById(R.id.guigeDes);
        buy_kucun = (TextView) view.findViewById(R.id.buy_kucun);
        buy_maxNum = (TextView) view.findViewById(R.id.buy_maxNum);
        productbuy_num = (EditText) view.findViewById(R.id.productbuy_num);
        productbuy_sub = (ImageView) view.findViewById(R.id.productbuy_sub);
        productbuy_add = (ImageView) view.findViewById(R.id.productbuy_add);
        productConfirm = (TextView) view.findViewById(R.id.productConfirm);
        // Because the field is not focusable, a tap reaches its click listener, which opens
        // popupEditNumber instead of the keyboard.
        productbuy_num.setFocusable(false);//禁止直接编辑
        //价格权限
        popupPriceLy = (LinearLayout) view.findViewById(R.id.popupPriceLy);
        popupPriceGone = (TextView) view.findViewById(R.id.popupPriceGone);
        // Only audittype 1 sees prices; every other value replaces the price row with the
        // popupPriceGone text.
        if (user.getAudittype() != 1) {
            popupPriceLy.setVisibility(View.GONE);//隐藏价格布局
            popupPriceGone.setVisibility(View.VISIBLE);
        } else {
            popupPriceLy.setVisibility(View.VISIBLE);
            popupPriceGone.setVisibility(View.GONE);
        }
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        boolean limitStock = false;
        if (app.getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock"));
        }
        ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), productInfo.getFirstProductImageName(), product_smallImg);
        // When the configured company name contains a fixed marker, only the plain product name is
        // shown; otherwise the synthesized name is used.
        if(app.getCompanyName().contains("汇中州")){
            buy_productName.setText(productInfo.getName());
        }else{
            // Company id 15 gets the synthesized name without the manufacturer, and every other id
            // gets it with the manufacturer.
            if(productInfo.getCompanyid()==15){
                buy_productName.setText(productInfo.getSyntheticalName(app.getPackshowName(),false));//不加生产厂家
            }else{
                buy_productName.setText(productInfo.getSyntheticalName(app.getPackshowName(),true));//加生产厂家
            }
        }
        // The limit label uses a piece suffix under priceType 1 and the product's unit name
        // otherwise.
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
        float price = productInfo.getDiscountPrice(priceType,app.getScalenumber());
        productbuy_price.setPriceTextWithCompany(price, productInfo.getCompany(), priceCompany);
        boolean showCommonName = false;
        if (app.getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(app.getAppConfigMapList().get("showCommonName"));
        }
        // The packing spec from getVisPacknorms takes priority, and getGuige is used only when it
        // is empty; if both are empty, the whole row is hidden below.
        String guige = TextUtils.isEmpty(productInfo.getVisPacknorms(app.getPackshowName())) ? productInfo.getGuige(showCommonName) : productInfo.getVisPacknorms(app.getPackshowName());
        // The extra note appears only for raw-amount pricing with a fractional pack size, for
        // example minBuyNumber 0.5.
        if (priceType != 1 && minBuyNumber < 1) {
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
        // This is computed with the same arguments as productStock and is used only for the stock
        // label.
        float stock = productInfo.showStock(this.app.getBasicCompanyID(), this.app.isCheckStock(), limitStock, user.getUseStockRegion(), priceType);
        boolean showPriceCompany = false;
        if (app.getAppConfigMapList().containsKey("pricecompany")) {
            showPriceCompany = Boolean.parseBoolean(app.getAppConfigMapList().get("pricecompany"));
        }
        if (!app.isHideStock()) {
            buy_kucun.setText("库存" + stock + (showPriceCompany ? productInfo.getCompany() : ""));
            // Stock below 10 is drawn in the price colour as a low-stock cue.
            if (stock < 10) {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            } else {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.black2));
            }
            buy_kucun.setVisibility(View.VISIBLE);
        } else {
            buy_kucun.setVisibility(View.GONE);
        }
        if (editAddNumber > 0) {
            // Under priceType 1 the value is shown as an int, so 3.0 appears as "3".
            if (priceType == 1) {
                productbuy_num.setText("" + (int) editAddNumber);
            } else {
                productbuy_num.setText("" + editAddNumber);
            }
        } else {
            productbuy_num.setText("");
        }
        //设置背景色
        CommonUtil.bgAlpha((Activity) mContext, 0.3f);
    }

    /**
     * 弹出编辑框
     */
    private void popupEditNumber(String inputStr) {
        // Builds an AlertDialog around a new EditText prefilled with the current text; only its
        // confirm button can change editAddNumber.
        final EditText inputServer = new EditText(mContext);
        inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
        inputServer.setFocusable(true);
        inputServer.setGravity(Gravity.CENTER);
        inputServer.setText(inputStr);
        // Unit counts get a digits-only keyboard, while raw amounts also allow a decimal point.
        if (priceType == 1) {
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        inputServer.setSelectAllOnFocus(true);//获取焦点时选中全部
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请输入数量").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String inputStr = inputServer.getText().toString();
                        if (TextUtils.isEmpty(inputStr)) {
                            MyToast.show("请输入数量");
                            return;
                        }
                        Logger.e("inputStr.length()==" + inputStr.length());
                        // Input longer than 9 characters is refused, which keeps Integer.parseInt
                        // within int range, since 999999999 is the largest 9-digit value.
                        if (inputStr.length() > 9) {
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        if (priceType == 1) {
                            // Unit counts are taken as typed, with no multiple check, because each
                            // unit is already a whole pack.
                            editAddNumber = Integer.parseInt(inputStr);
                        } else {
                            // This local shadows the field, so the field changes only when the
                            // multiple check below passes.
                            float editAddNumber;
                            try {
                                editAddNumber = Float.parseFloat(inputStr);//要加入购物车的数量
                            } catch (NumberFormatException e) {
                                MyToast.show("请输入数量");
                                return;
                            }
                            // The toast asks for a whole multiple of minBuyNumber. On failure the
                            // field keeps its old value, but updateProductNumber still runs and
                            // rewrites the text, replacing what was typed.
                            if (!CommonUtil.getNum(editAddNumber, minBuyNumber)) {
                                MyToast.show("最小包装是" + minBuyNumber + ",请填写整数倍");
                            } else {
                                ProductConfirmPopup.this.editAddNumber = editAddNumber;
                            }
                        }
                        // Every accepted value passes through the stock and limit cap before it is
                        // shown.
                        updateProductNumber();

                    }
                });
        builder.show();
        // The layout params are read after builder.show(), once the dialog has placed the field in
        // its layout, so the margins can be applied.
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) inputServer
                .getLayoutParams();
        layout.setMargins(50, 40, 50, 20);
        inputServer.setLayoutParams(layout);
        inputServer.setSelection(inputServer.getText().length());//设置光标到最后
    }

    /**
     * Caps editAddNumber by stock and purchase limit, then writes it to productbuy_num. It only
     * lowers values and never raises one up to minBuyNumber.
     */
    private void updateProductNumber() {
        float maxBuy = productStock;//库存
        if (priceType == 1) {
            // This converts raw stock into units; for example, stock 100 with minBuyNumber 10
            // gives 10.
            maxBuy = FloatUtil.divide(maxBuy, minBuyNumber, 0, 0);
        }
        // With a limit, the smaller cap applies. For example, stock 20 and limit 5 cap at 5 with
        // the limit toast, while stock 3 and limit 5 cap at 3 with the stock toast.
        if (productMaxBuyNum > 0) {
            if (maxBuy < productMaxBuyNum) {
                if (editAddNumber > maxBuy) {
                    MyToast.show("库存不足");
                    editAddNumber = maxBuy;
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
            if (editAddNumber > maxBuy) {
                MyToast.show("库存不足");
                editAddNumber = maxBuy;
            }
        }
        // The same formatting as initView is used, so unit counts never show a decimal.
        if (priceType == 1) {
            productbuy_num.setText("" + (int) editAddNumber);
        } else {
            productbuy_num.setText("" + editAddNumber);
        }
    }

    /**
     * Each quantity control changes editAddNumber and then calls updateProductNumber, so the field
     * and the caps stay in step.
     */
    private void initListener() {
        //取消
        productbuy_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductConfirmPopup.this.dismiss();
            }
        });
        //点击产品编辑
        productbuy_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupEditNumber(productbuy_num.getText().toString());
            }
        });
        //加号
        productbuy_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // audittype -5 gets a login prompt and no change to the quantity.
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (priceType == 1) {
                    editAddNumber++;
                } else {
                    // Raw amounts step by minBuyNumber through ShopCartService instead of by 1.
                    editAddNumber = ShopCartService.getInstance().addCartNumber(editAddNumber, minBuyNumber);
                }
                updateProductNumber();

            }
        });
        //减号
        productbuy_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceType == 1) {
                    // Unit counts stop at 1, and raw amounts stop once they reach minBuyNumber.
                    if (editAddNumber > 1) {
                        editAddNumber--;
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
                // Without a listener, confirm does nothing, and the popup stays open.
                if (popupClickListener == null) {
                    return;
                }
                // Both the stored value and the visible text are checked, so an empty field is
                // refused even if editAddNumber is non-zero.
                if (editAddNumber == 0 || TextUtils.isEmpty(productbuy_num.getText().toString())) {
                    MyToast.show("请输入数量");
                    return;
                }
                // Any buyType other than 1 or 2 edits an existing cart line. When editAddNumber
                // equals the start value (getCartShowNumber() under priceType 1, else
                // getCartNumber()) the popup closes with no callback.
                if (buyType != 1 && buyType != 2) {
                    if (priceType == 1 ? editAddNumber == productInfo.getCartShowNumber() : editAddNumber == productInfo.getCartNumber()) {
                        ProductConfirmPopup.this.dismiss();
                        return;
                    }
                    // For example, 3 units with minBuyNumber 2.5 are reported as 7.5, formatted by
                    // CommonUtil.formatScale2. This handler does not dismiss the popup after
                    // calling the listener.
                    if (priceType == 1) {
                        float confirmNumber = CommonUtil.formatScale2(editAddNumber * minBuyNumber);//处理浮点型
                        popupClickListener.OnClickConfirmListener(productInfo, confirmNumber);
                    } else {
                        popupClickListener.OnClickConfirmListener(productInfo, editAddNumber);
                    }
                } else {
                    // Buy-now and points purchases always call back, even when the quantity equals
                    // the cart's.
                    if (priceType == 1) {
                        float confirmNumber = CommonUtil.formatScale2(editAddNumber * minBuyNumber);//处理浮点型
                        popupClickListener.OnClickConfirmListener(productInfo, confirmNumber);
                    } else {
                        popupClickListener.OnClickConfirmListener(productInfo, editAddNumber);
                    }
                }
            }
        });
    }

    /**
     * Undoes the 0.3 background alpha set in initView. The close button and the unchanged-edit
     * path both close through here.
     */
    @Override
    public void dismiss() {
        //设置背景色
        CommonUtil.bgAlpha((Activity) mContext, 1);
        super.dismiss();
    }
}
