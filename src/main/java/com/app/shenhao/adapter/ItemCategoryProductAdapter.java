/*
 * Binds catalogue products to rows showing image, name with origin, spec, pack spec, producer or
 * origin, price and a promotion label, plus an optional quantity stepper for the shopping cart.
 * The reduce button, the quantity field's input dialog and the add button each work out a new
 * quantity from the product's cart number and minimum purchase number. They then call
 * ShopCartService through modifyCartNumber or addCartNumber. Each request shows a loading dialog
 * that all three callbacks close. On success the server's quantity is written back to the list
 * item and that row is rebound; on failure only a toast appears. setUser must supply the account
 * before the quantity field or add button will send anything.
 */
package com.app.shenhao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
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

public class ItemCategoryProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    private IItemProductClickListener iItemProductClickListener;

    /**
     * Shows the reduce, number and add stepper when true; otherwise the whole stepper row is
     * hidden.
     */
    boolean showAddcart;
    /**
     * Prices are visible by default; when false, the price block is replaced by the price-hidden
     * text view.
     */
    boolean isshowPrice=true;

    /**
     * Account used for cart requests. A null value, or an audit type of -5, stops the quantity
     * dialog and the add button with a toast; the reduce button does not check it.
     */
    private UserBean user;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setIsshowPrice(boolean isshowPrice) {
        this.isshowPrice = isshowPrice;
    }

    public void setiItemProductClickListener(IItemProductClickListener iItemProductClickListener) {
        this.iItemProductClickListener = iItemProductClickListener;
    }

    public void setShowAddcart(boolean showAddcart) {
        this.showAddcart = showAddcart;
    }

    public ItemCategoryProductAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        boolean priceCompany=false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")){
            priceCompany=Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        getApp().getSalePriceType();


        ImageView productPic = (ImageView) holder.getView(R.id.ca_productPic);
        TextView productTitle = (TextView) holder.getView(R.id.ca_productTitle);
        TextView productNorm = (TextView) holder.getView(R.id.ca_productNorm);
        TextView productPack = (TextView) holder.getView(R.id.ca_productPack);
        TextView productSource = (TextView) holder.getView(R.id.ca_productscqy);
        PriceTextView moneyPriceTv = (PriceTextView) holder.getView(R.id.ca_productMoney);
        LinearLayout cartAddLy = (LinearLayout) holder.getView(R.id.cartAddLy);
        ImageView reduceIv = (ImageView) holder.getView(R.id.cart_reduce);
        final EditText cartnumberEt = (EditText) holder.getView(R.id.cartnumberEt);
        ImageView addIv = (ImageView) holder.getView(R.id.cart_add);
        TextView priceGoneTv=(TextView)holder.getView(R.id.category_PriceGone);
        LinearLayout priceLy=(LinearLayout)holder.getView(R.id.category_priceLy);

        TextView manjianTv=holder.getView(R.id.ca_manjianTv);
        TextView discountLabelTv=holder.getView(R.id.ca_discountLabel);
        if (showAddcart){
            cartAddLy.setVisibility(View.VISIBLE);
            // Sale price type 1 shows the whole-number display count, and other types show the
            // float cart number, so a quantity of 2 appears as "2.0". A count of 0 or less leaves
            // the field empty rather than showing 0.
            if (getApp().getSalePriceType()==1){
                int count=data.getCartShowNumber();
                if (count>0){
                    cartnumberEt.setText(""+count);
                }else {
                    cartnumberEt.setText("");
                }
            }else {
                float count=data.getCartNumber();
                if (count>0){
                    cartnumberEt.setText(""+count);
                }else {
                    cartnumberEt.setText("");
                }
            }
        }else {
            cartAddLy.setVisibility(View.GONE);
        }
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), productPic);

        boolean showCommonName=false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")){
            showCommonName=Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        productTitle.setText(data.getName()+"  "+data.getProductionarea());
        productNorm.setText("规格：" + data.getGuige(showCommonName));
        productPack.setText("包装规格：" + data.getVisPacknorms(getApp().getPackshowName()));
        String productioncompany=data.getProductioncompany();
        // The producer name is used unless it is empty or the literal text "null"; in that case
        // the origin is shown with its label instead.
        if (!TextUtils.isEmpty(productioncompany) && !productioncompany.equals("null")){
            productSource.setText(data.getProductioncompany());
        }else {
            productSource.setText("产地：" + data.getProductionarea());
        }
        // The price is the discounted price for the current sale price type and scale number. It
        // is set whatever the activity type is; the activity branch below only picks the label.
        float discountprice=data.getDiscountPrice(getApp().getSalePriceType(),getApp().getScalenumber());
        // A null activity type or an id of 0 hides both labels. DISCOUNT shows the discount label,
        // FULLREDUCTION shows the reduction text when its detail exists, and every other case
        // hides both, so reused rows never keep an old label.
        if (data.getActivitytype()==null || data.getActivityid()==0){
            discountLabelTv.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }else {
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                    discountLabelTv.setVisibility(View.VISIBLE);
                    manjianTv.setVisibility(View.GONE);
            } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (data.getActivityFullreduction()!=null){
                    manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianTv.setVisibility(View.VISIBLE);
                    discountLabelTv.setVisibility(View.GONE);
                }else {
                    discountLabelTv.setVisibility(View.GONE);
                    manjianTv.setVisibility(View.GONE);
                }
            } else {
                discountLabelTv.setVisibility(View.GONE);
                manjianTv.setVisibility(View.GONE);
            }
        }
            moneyPriceTv.setPriceTextWithCompany(discountprice,data.getCompany(),priceCompany);

        if (isshowPrice){
            priceLy.setVisibility(View.VISIBLE);
            priceGoneTv.setVisibility(View.GONE);
        }else {
            priceLy.setVisibility(View.GONE);
            priceGoneTv.setVisibility(View.VISIBLE);
        }

        /**
         * 减去按钮的点击事件
         */
        reduceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Nothing is sent when the cart is already at 0. Above the minimum,
                 // ShopCartService steps the quantity down; at or below the minimum it drops to 0.
                 // With a minimum of 5, a cart number of 5 or 3 becomes 0.
                 float cartnumber=data.getCartNumber();
                float minnumber=data.getMinnumber();
                if (cartnumber==0) return;
                if (cartnumber>minnumber){
                    cartnumber = ShopCartService.getInstance().reduceCartNumber(cartnumber,minnumber);
                }else {
                    cartnumber=0;
                }
                // The item is only changed when the request succeeds, and then takes the server's
                // number; on failure or error only a toast is shown.
                modifyCartNumber(data,cartnumber,position);
            }
        });

        /**
         * 商品数量文字点击事件
         */
        cartnumberEt.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Opens a quantity dialog prefilled with the field's current text; a
                              // null user or an audit type of -5 stops here with a toast.
                              if (user == null) {
                                  Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                                  return;
                              }


                              if (user.getAudittype() == -5) {
                                  Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                                  return;
                              }
                              final EditText inputServer = new EditText(mContext);
                              inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                              inputServer.setFocusable(true);
                              inputServer.setGravity(Gravity.CENTER);
                              inputServer.setText(cartnumberEt.getText());
                          // Sale price type 1 accepts digits only, while other types also accept a
                          // decimal point, matching the integer and float parsing in the confirm
                          // handler.
                          if (getApp().getSalePriceType()==1){
                              inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                          }
                          else {
                              inputServer.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                          }
                              inputServer.setSelectAllOnFocus(true);
                              AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                              builder.setTitle("请输入数量").setView(inputServer)
                                      .setNegativeButton("取消", null);
                              final float minBuyNumber=data.getMinnumber();
                              builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int which) {
                                      String inputNumberText = inputServer.getText().toString();
                                      if (TextUtils.isEmpty(inputNumberText)){
                                            MyToast.show("请输入数量");
                                          return;
                                      }
                                      // Input longer than 9 characters is refused, which keeps
                                      // Integer.parseInt in range: the largest accepted value,
                                      // 999999999, is below Integer.MAX_VALUE, 2147483647.
                                      if (inputNumberText.length()>9){
                                          MyToast.show("您输入的数据过大");
                                          return;
                                      }
                                      float sum;
                                      // For type 1 the input counts minimum-purchase lots and must
                                      // be at least 1. The quantity sent is that count times the
                                      // minimum, passed through CommonUtil.formatScale2, so with a
                                      // minimum of 10 an input of 3 sends 30.
                                      if (getApp().getSalePriceType() == 1){
                                          int  nowNumber ;
                                          nowNumber=Integer.parseInt(inputNumberText);
                                          if (nowNumber < 1){
                                              MyToast.show("商品数量不能小于1");
                                              return;
                                          }
                                          sum = CommonUtil.formatScale2(nowNumber*minBuyNumber);
                                          addCartNumber(data,sum,position);
                                      }else{
                                          // For other types the input is the quantity itself and
                                          // must be at least the minimum. With a minimum of 0.5,
                                          // an input of 0.3 is refused and 2.5 is sent as is. Text
                                          // that Float.valueOf cannot read shows a toast.
                                          float nowNumber;
                                          try {
                                              nowNumber = Float.valueOf(inputNumberText);
                                          } catch (NumberFormatException e) {
                                              MyToast.show("请输入正确的数量");
                                              return;
                                          }
                                          if (nowNumber < minBuyNumber){
                                              MyToast.show("商品数量不能小于"+minBuyNumber);
                                              return;
                                          }
                                          sum = nowNumber;
                                          addCartNumber(data,sum,position);
                                      }
                                  }
                              });
                              // The field's layout params are read after show(), once the dialog
                              // has placed the field in its frame container, and the cast expects
                              // FrameLayout params. The cursor then moves to the end of the
                              // prefilled text.
                              builder.show();
                              FrameLayout.LayoutParams editParams = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                              editParams.setMargins(50, 40, 50, 20);//4个参数按顺序分别是左上右下
                              inputServer.setLayoutParams(editParams);
                              inputServer.setSelection(inputServer.getText().length());
                          }
                      }

        );


        /**
         * 增加按钮的点击事件
         */
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null || user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // ShopCartService works out the next quantity from the current cart number and the
                // minimum, and the result is sent through addCartNumber just like a dialog entry.
                float cartnumber=data.getCartNumber();
                float minnumber=data.getMinnumber();
                cartnumber = ShopCartService.getInstance().addCartNumber(cartnumber,minnumber);
                addCartNumber(data,cartnumber,position);

            }
        });

    }


    /**
     * This is the reduce path, which sends the new quantity through
     * ShopCartService.updateProductNumber. The success handler writes into getmDatas() at the
     * position captured when the row was bound, so it expects the list to still hold this product
     * at that index.
     */
    private void modifyCartNumber(final ProductInfoBean productInfoBean, final float cartnumber, final int position){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        ShopCartService.getInstance().updateProductNumber(user, productInfoBean, cartnumber, 0, true, new CartCallBack() {
            @Override
            public void success(AddCartData addcartData) {
                getmDatas().get(position).setCartNumber(addcartData.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String tips, String message) {
                Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    /**
     * This is the add and dialog path. It follows the same flow as modifyCartNumber but calls
     * ShopCartService.addProductCart, and the loading dialog opened here is closed in each of the
     * three callbacks.
     */
    private void addCartNumber(final ProductInfoBean productInfoBean, final float cartnumber, final int position){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user,productInfoBean,cartnumber, 0, 0, true, new CartCallBack() {
            @Override
            public void success(AddCartData addcartData) {
                getmDatas().get(position).setCartNumber(addcartData.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String tips, String message) {
                Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }



    /**
     * Row taps pass on only the product; the stepper views handle their own clicks.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        if (iItemProductClickListener!=null){
            iItemProductClickListener.OnItemClick(data);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_categoryproductlist;
    }

    /**
     * Implemented by the screen to open a product from a row tap.
     */
    public interface IItemProductClickListener{
        void OnItemClick(ProductInfoBean productInfoBean);
    }
}
