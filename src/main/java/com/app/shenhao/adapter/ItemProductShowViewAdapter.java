/*
 * Binds a list of product records into a RecyclerView, drawing each row as either a list row or a
 * grid card depending on showType. convert sends each row to the matching layout method, which
 * fills in the name, spec, price, promotion labels, stock and cart count, and wires up the click
 * handlers. Taps on the image, name or row are passed to ItemProductShowListener. The plus, minus
 * and typed-quantity controls call ShopCartService with the current user, bussinessType and the
 * inverse of isHomeShow. A successful reply updates the record's cart number and refreshes that
 * row. The setters change what the next bind draws, so call them before the list is bound or
 * refreshed.
 */
package com.app.shenhao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.GlideRoundTransform;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.service.ShopCartService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * Adapter over ProductInfoBean records. It holds per-list display switches, and per-row state such
 * as cart count and cached image height lives on each bean. It depends on the base class for
 * mContext, getmDatas() and getApp(), whose configuration map and sale-price type are read again
 * on every bind.
 */
public class ItemProductShowViewAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * View-type and layout selector for single-column rows; it is both returned as the item view
     * type and compared against in convert.
     */
    public static final int ITEM_LINERLAYOUT_SHOW = 0;
    /**
     * View-type and layout selector for grid cards; this is the default when setShowType is never
     * called.
     */
    public static final int ITEM_GRIDLAYOUT_SHOW = 1;

    /**
     * Chooses both the inflated layout and the binding path; a value other than 0 binds as grid.
     */
    private int showType = ITEM_GRIDLAYOUT_SHOW;//0-list，1-grid
    /**
     * Current user. When it is null, the stock line is hidden and every cart action stops with a
     * message before any request is sent.
     */
    UserBean user;
    /**
     * When false, each price block is replaced by the priceGone view, and the grid also suppresses
     * the sale-price strip and full-reduction text.
     */
    boolean isShowPrice = true;
    /**
     * When true, the production-company text is shown. In the line layout it also appends the spec
     * to the product name.
     */
    boolean isShowscqy = false;
    /**
     * Shows or hides the cart controls; in the grid it is only consulted when hidehomeaddcart is
     * false.
     */
    boolean isSupportBuy = true;
    /**
     * Grid-only switch that hides the cart controls regardless of isSupportBuy.
     */
    boolean hidehomeaddcart;
    /**
     * Its negation is passed as a flag to every ShopCartService add or update call made from this
     * adapter.
     */
    public boolean isHomeShow;//是否是首页
    /**
     * Passed unchanged to every cart request; zero unless setBussinessType is called.
     */
    private int bussinessType = 0;
    /**
     * Position of the most recently bound grid card; the line layout never updates it.
     */
    private int scorllPosition;

    /**
     * Optional host callback; each use checks for null, so clicks and post-update refreshes are
     * simply dropped when it is unset.
     */
    private ItemProductShowListener itemProductShowListener;

    public ItemProductShowViewAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    /**
     * Takes effect on the next cart request, because each request reads the field at click time.
     */
    public void setHomeShow(boolean homeShow) {
        isHomeShow = homeShow;
    }

    /**
     * A user set after binding is seen by cart clicks right away, but the stock line changes only
     * when the row is bound again.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    /**
     * Changes the layout and view type together; callers need to rebind (for example via
     * notifyDataSetChanged) for existing rows to switch.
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

    public void setHidehomeaddcart(boolean hidehomeaddcart) {
        this.hidehomeaddcart = hidehomeaddcart;
    }

    public ItemProductShowListener getItemProductShowListener() {
        return itemProductShowListener;
    }

    public void setItemProductShowListener(ItemProductShowListener itemProductShowListener) {
        this.itemProductShowListener = itemProductShowListener;
    }

    @Override
    protected int getLayoutResourseId() {
        // Only ITEM_LINERLAYOUT_SHOW selects the line layout; every other value falls through to
        // the grid layout.
        if(showType==ITEM_LINERLAYOUT_SHOW) {
            return R.layout.item_product_line;
        }

        return R.layout.item_product_grid;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, namely the current showType. RecyclerView pools holders
        // by view type, so after a mode switch, holders inflated for the other layout are not
        // rebound into the wrong binding path.
        return showType;
    }

    public int getScorllPosition() {
        // Read by the host; it reflects bind order, not what is visible, since RecyclerView may
        // bind rows ahead of scrolling.
        return scorllPosition;
    }




    /**
     * Host hooks. onItemViewClick fires for taps on the image, title or row body.
     * updateItemNotifyItem is asked to redraw one position after a cart change has been written
     * into the data.
     */
    public interface ItemProductShowListener {
        /**
         * Receives the bean captured when the row was bound and the position it was bound at.
         */
        void onItemViewClick(ProductInfoBean bean, int position);
        /**
         * Called after the cart number has been written to the bean; the adapter does not notify
         * the row itself on these paths.
         */
        void updateItemNotifyItem(int currentPosition);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        // The same comparison as getLayoutResourseId, so the chosen binder always matches the
        // inflated layout.
        if(showType==ITEM_LINERLAYOUT_SHOW){
            updateLineProductLayout(holder,data,position);
        }else {
            updateGridProductLayout(holder,data,position);
        }
    }



    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    private void modifyCartNumber(ProductInfoBean data, float number, int position) {
        // Sets a row's cart quantity to an absolute value through updateProductNumber. The loading
        // dialog is opened first and closed in each of the three callback branches.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().updateProductNumber(user, data, number, bussinessType, !isHomeShow, new CartCallBack() {
            @Override
            public void success(AddCartData updateReponse) {
                // Writes the server's number back by position into the adapter list, not into the
                // captured bean. It then leaves the redraw to the listener, so nothing refreshes
                // when no listener is set.
                getmDatas().get(position).setCartNumber(updateReponse.getCartOrderitem().getNumber());
                if (itemProductShowListener != null) {
                    itemProductShowListener.updateItemNotifyItem(position);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String msg, String nuumber) {
                // On failure or error, only a toast is shown; the bean keeps its old count, so the
                // row is unchanged.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });

    }

    /**
     * This is used by the typed-quantity dialog. It sends bussinessType and whether the list is
     * not the home page, as the add button does. It refreshes the row with
     * notifyItemChanged directly rather than through the listener.
     */
    private void addCartNumber(ProductInfoBean data, float number, int position) {
        // The loading dialog opened here is closed in each of the success, failure and error
        // branches.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(user, data, number, bussinessType, 0, !isHomeShow, new CartCallBack() {
            @Override
            public void success(AddCartData updateReponse) {
                // Stores the server's quantity by position, then redraws that row itself rather
                // than asking the listener.
                getmDatas().get(position).setCartNumber(updateReponse.getCartOrderitem().getNumber());
                notifyItemChanged(position);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String msg, String nuumber) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String error) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });


    }



    private void updateGridProductLayout(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        // Records the position every time a grid card binds; getScorllPosition returns this.
        scorllPosition = position;
        ImageView hotIconIv = holder.getView(R.id.productHoticon);
        RelativeLayout productReLy = holder.getView(R.id.productReLy);
        ImageView imageView = holder.getView(R.id.gridProduct_img);
        TextView manjianpLabel = holder.getView(R.id.manjianpLabel);
        // Conditional views are hidden at the start of every bind, because a recycled holder may
        // still show them from an earlier product. The code below turns them back on only when
        // they apply.
        manjianpLabel.setVisibility(View.GONE);
        TextView tvTitle = holder.getView(R.id.gridProduct_name);
        TextView tvGuige = holder.getView(R.id.showGuigeTv);
        TextView tvscqy = holder.getView(R.id.showscqyTv);
        tvscqy.setVisibility(View.GONE);
        PriceTextView tvPriceDiscount = holder.getView(R.id.gridProduct_price);
        ImageView priceUpIcon = holder.getView(R.id.grid_priceIcon);
        priceUpIcon.setVisibility(View.GONE);
        PriceTextView tvOriPrice = holder.getView(R.id.grid_oriPrice);
        TextView stocknum = holder.getView(R.id.gridProductStockNum);
        RelativeLayout product_miaoshaLy=holder.getView(R.id.product_miaoshaLy);
        product_miaoshaLy.setVisibility(View.GONE);
        LinearLayout ly_pricelayout = holder.getView(R.id.gridProduct_priceLy);
        TextView manjianTv = holder.getView(R.id.manjianTv);
        ImageView reduce_RL = holder.getView(R.id.cart_reduce);
        EditText cartnumberTv = holder.getView(R.id.cartnumberEt);
        ImageView addcart_RL = holder.getView(R.id.cart_add);
        LinearLayout addcartLy = holder.getView(R.id.cartAddLy);
        TextView priceGone = holder.getView(R.id.priceGone);
        priceGone.setVisibility(View.GONE);
        TextView product_miaoshaPrice =  holder.getView(R.id.product_miaoshaPrice);
        // The hot icon shows whenever maintype is 1 or more.
        if (data.getMaintype() >= 1) {
            hotIconIv.setVisibility(View.VISIBLE);
        } else {
            hotIconIv.setVisibility(View.GONE);
        }
        // hidehomeaddcart wins, and isSupportBuy only matters when it is false.
        if (hidehomeaddcart) {
            addcartLy.setVisibility(View.GONE);
        } else {
            if (isSupportBuy) {
                addcartLy.setVisibility(View.VISIBLE);
            } else {
                addcartLy.setVisibility(View.GONE);
            }
        }
        // Sale-price type 1 selects whole-unit display and entry; other values use the raw float
        // cart number.
        int salePriceType = getApp().getSalePriceType();

        //设置购买数量
        if (salePriceType == 1) {
            // In type 1 the box shows getCartShowNumber as an int; a value of 0 or less leaves the
            // box empty instead of showing 0.
            int itemNumberCart = data.getCartShowNumber();
            if (itemNumberCart > 0) {
                cartnumberTv.setText(itemNumberCart + "");
            } else {
                cartnumberTv.setText("");
            }
        } else {
            // Other types show the float directly, so a count of 2 appears as "2.0".
            float itemNumberCart = data.getCartNumber();
            if (itemNumberCart > 0) {
                cartnumberTv.setText(itemNumberCart + "");
            } else {
                cartnumberTv.setText("");
            }
        }
        // There is no else branch; the view was already hidden at the top of the bind.
        if (isShowscqy) {
            tvscqy.setText(data.getProductioncompany());
            tvscqy.setVisibility(View.VISIBLE);
        }
        boolean limitStock = false;
        // A missing key leaves limitStock false, and Boolean.parseBoolean is true only for "true"
        // in any letter case. The value is passed to showStock further down.
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        // The image and the title both report a tap with the bean and position captured at bind
        // time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }
            }
        });
        reduce_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Reads the bean's count at tap time, so a count updated by an earlier reply is
                // used.
                float currentNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                float newCartNumber = 0;
                // A count of zero sends nothing. A count above the minimum is reduced by the
                // service. A count at or below the minimum leaves newCartNumber at 0. For example,
                // a count of 5 with a minimum of 5 sends 0.
                if (currentNumber == 0) {//当前数量已然是0
                    return;
                } else if (currentNumber > minnumber) {
                    newCartNumber = ShopCartService.getInstance().reduceCartNumber(currentNumber, minnumber);
                }
                // As in the line layout, the local count is not changed here. The row only
                // changes once the server reply arrives in modifyCartNumber.
                modifyCartNumber(data, newCartNumber, position);
            }
        });

        cartnumberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid shows a different message for a null user than for audit type -5, and
                // neither case opens the dialog.
                if (user == null) {
                    Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                    return;
                } else if (user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The input box is built fresh on each tap and is used only by this dialog.
                final EditText inputServer = new EditText(mContext);
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                // Prefills the box with the row's displayed count; an empty box means no cart
                // entry yet.
                inputServer.setText(cartnumberTv.getText());
                // Type 1 accepts only digits, while other types also allow a decimal point,
                // matching how the count is shown.
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                inputServer.setSelectAllOnFocus(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请输入数量").setView(inputServer)
                        .setNegativeButton("取消", null);
                // Captured when the dialog opens; the confirm handler uses this value even if the
                // bean changes later.
                float minBuyNumber = data.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputValue = inputServer.getText().toString();
                        // Empty input keeps the dialog's confirm from sending anything and shows a
                        // prompt.
                        if (TextUtils.isEmpty(inputValue)) {
                            MyToast.show("请输入数量");
                            return;
                        }
                        // Capping input at 9 characters keeps any digit string within int range
                        // (999999999 is below Integer.MAX_VALUE) before Integer.parseInt runs.
                        if (inputValue.length() > 9) {
                            MyToast.show("您输入的数据过大");
                            return;
                        }
                        if (getApp().getSalePriceType() == 1) {
                            // In type 1 the typed value counts packs. Anything below 1 is refused,
                            // so 0 cannot be sent from this path.
                            int number = Integer.parseInt(inputValue);
                            if (number < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }
                            // The pack count is multiplied by the minimum purchase quantity; for
                            // example, 3 packs with a minimum of 10 gives 30, which formatScale2
                            // formats before it is sent to the server.
                            float newBuynumber = CommonUtil.formatScale2(number * minBuyNumber);
                            addCartNumber(data, newBuynumber, position);
                        } else {
                            float number;
                            try {
                                // A malformed decimal shows the same prompt as empty input instead
                                // of throwing.
                                number = Float.valueOf(inputValue);
                            } catch (NumberFormatException e) {
                                MyToast.show("请输入数量");
                                return;
                            }
                            // A decimal below the minimum purchase quantity is refused. For
                            // example, with a minimum of 5, an entry of 4.5 is rejected and 5 is
                            // accepted.
                            if (number < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            addCartNumber(data, number, position);
                        }
                    }
                });
                // The layout params are read after show(), because the EditText only has params
                // from the dialog's frame container once the dialog has built its view. The cast
                // assumes that parent is a FrameLayout.
                builder.show();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                // Margins are in raw pixels, not dp.
                layoutParams.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(layoutParams);
                // Places the cursor after the prefilled text.
                inputServer.setSelection(inputServer.getText().length());
            }
        });

        addcart_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user or an audit type of -5 stops here with a message.
                if (user == null || user.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The next quantity is computed from the bean's count and minimum at tap time.
                float currentNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                // The service maps the current count and minimum to the amount to request; the
                // adapter does not do the arithmetic itself.
                float newBuyNumber = ShopCartService.getInstance().addCartNumber(currentNumber, minnumber);
                //加载提示框
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // The fifth argument is 0 here and in every other addProductCart call in this
                // adapter.
                ShopCartService.getInstance().addProductCart(user, data, newBuyNumber, bussinessType, 0, !isHomeShow, new CartCallBack() {
                    @Override
                    public void success(AddCartData updateReponse) {
                        Logger.e("position===" + position);
                        Logger.e("getmDatas.size===" + getmDatas().size());
                        // The grid add path writes the reply's itemNumber() into the captured
                        // bean. The typed-quantity path instead reads
                        // getCartOrderitem().getNumber().
                        data.setCartNumber(updateReponse.itemNumber());
                        if (itemProductShowListener != null) {
                            itemProductShowListener.updateItemNotifyItem(position);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String msg, String nuumber) {
                        // On the grid, any failure just shows the message and leaves the count
                        // alone. This differs from the line layout, which can adopt a number from
                        // the reply.
                        MyToast.show(msg);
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


        manjianTv.setVisibility(View.GONE);
        // A non-zero height means an earlier load on this bean already measured the image. Reusing
        // it gives recycled cards their final height immediately and avoids a jump when the image
        // arrives.
        if (data.getImageHeight() != 0) {
            //说明之前已经加载格式正确，加载完成图片
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            imageView.setPadding(0, 0, 0, 0);
            // The sale-price strip shares the image's params object, so it takes the same height.
            params.height = data.getImageHeight();
            imageView.setLayoutParams(params);
            product_miaoshaLy.setLayoutParams(params);
        } else {
            // Until measured, the image is centred in a fixed 200dp box with its padding left as
            // is.
            if (imageView.getScaleType() != ImageView.ScaleType.FIT_CENTER) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = DensityUtil.dp2px(mContext, 200);
            imageView.setLayoutParams(params);
            product_miaoshaLy.setLayoutParams(params);
        }
        // An empty image name shows the bundled placeholder without a network request.
        if(TextUtils.isEmpty(data.getFirstProductImageName())){
            Glide.with(mContext).load(R.drawable.productdefaults).into(imageView);
        }else {
            // Set up here, but never passed to the Glide request below.
            GlideRoundTransform roundTransform = new GlideRoundTransform(mContext, 8);
            roundTransform.setExceptCorner(false, false, true, true);
            // The image URL is the server base followed by "product/" and the file name.
            String imageUrl = getApp().getAppServerUrl() + "product/" + data.getFirstProductImageName();
            Glide.with(mContext).load(imageUrl).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Replaces the image with the placeholder on failure; returning false
                            // still lets Glide apply its own error drawable.
                            imageView.setImageResource(R.drawable.productdefaults);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageView == null) {
                                return false;
                            }
                            // The height is measured only once per bean; later loads keep the
                            // stored height.
                            if (data.getImageHeight() == 0) {
                                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                // 按照图片的宽高比例来计算内容展示的高度大小
                                float scale = (float) imageView.getWidth() / (float) resource.getIntrinsicWidth();
                                int height = Math.round(resource.getIntrinsicHeight() * scale);

                                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                imageView.setPadding(0, 0, 0, 0);
                                params.height = height;
                                imageView.setLayoutParams(params);
                                product_miaoshaLy.setLayoutParams(params);
                                int newHeight = imageView.getLayoutParams().height;
                                // The height is read back from the params and cached on the bean
                                // for the non-zero branch above.
                                data.setImageHeight(newHeight);
                            }
                            return false;
                        }
                    })
                    .error(R.drawable.productdefaults)
                    .into(imageView);
        }
        // Company id 15 passes false as the second argument to getSyntheticalName, and all other
        // ids pass true.
        if (data.getCompanyid() == 15) {
            tvTitle.setText(data.getSyntheticalName(getApp().getPackshowName(), false));
        } else {
            tvTitle.setText(data.getSyntheticalName(getApp().getPackshowName(), true));
        }

        // The same config-map pattern as limitStock: the value is true only for the string "true",
        // and a missing key gives false.
        boolean isShowCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            isShowCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }

        tvGuige.setText(data.getGuige(isShowCommonName));
        // This is the figure shown as the main price, and the arrow and promotion logic compare
        // against it.
        float productPrice = data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        // The strike-through price and the arrow start hidden, so only the cases below can show
        // them.
        tvOriPrice.setVisibility(View.GONE);
        priceUpIcon.setVisibility(View.GONE);

        boolean isShowCompany = false;
        // When true, the unit from getCompany() is appended to the price and the stock text.
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isShowCompany = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int salePriceType1 = getApp().getSalePriceType();
        boolean isShowPriceArrow = false;
        // The price arrow appears only when this flag is set and the cost price is positive.
        if (getApp().getAppConfigMapList().containsKey("showPriceArrow")) {
            isShowPriceArrow = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow"));
        }
        float costprice = data.getCostprice();
        // A cost price above the shown price gives the down icon, and one below it gives the up
        // icon. On the grid the strike-through text is not used here.
        if (costprice > 0 && isShowPriceArrow) {
            if (costprice == productPrice) {
                //相等
                tvOriPrice.setVisibility(View.GONE);
                priceUpIcon.setVisibility(View.GONE);
            } else if (costprice > productPrice) {
                priceUpIcon.setImageResource(R.drawable.pricedown);
                priceUpIcon.setVisibility(View.VISIBLE);
            } else {
                priceUpIcon.setImageResource(R.drawable.priceup);
                priceUpIcon.setVisibility(View.VISIBLE);
            }
        }
        // Promotion display needs both a non-null activity type and a non-zero activity id.
        if (data.getActivitytype() != null) {
            if (data.getActivityid() != 0) {
                if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                    if (data.getActivityDiscount() != null) {
                        // The sale-price strip shows the discounted price.
                        product_miaoshaPrice.setText(productPrice + "");
                        float promoteprice = data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber());
                        // The promote price is shown struck through only when it is above the
                        // discounted price. For example, a promote price of 12 against a shown
                        // price of 10 shows a struck-through 12.
                        if (promoteprice > productPrice) {
                            tvOriPrice.setPriceText(promoteprice);
                            tvOriPrice.getPaint().setFlags(tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            tvOriPrice.setVisibility(View.VISIBLE);
                        }
                        if (isShowPrice) {
                            // The sale-price strip becomes visible only when prices are shown and
                            // the promote price is not 888888.
                            if(data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber())!=888888){
                                product_miaoshaLy.setVisibility(View.VISIBLE);
                            }
                        }
                        manjianTv.setVisibility(View.GONE);
                    }
                } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                    // A full-reduction activity without its detail object shows no text or label.
                    ActivityFullreduction data1 = data.getActivityFullreduction();
                    if (data1 != null) {
                        if (isShowPrice) {
                        	if(data.getPromoteprice(getApp().getSalePriceType(), getApp().getScalenumber())!=888888){
                                manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                                manjianTv.setVisibility(View.VISIBLE);
                                // The label depends on the activity's aftype (BYAMOUNT or
                                // BYNUMBER) and on whether its companyid is 1. Any other aftype
                                // leaves the label hidden.
                                if (data1.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {
                                    if (data1.getCompanyid() == 1) {
                                        manjianpLabel.setText("跨店满减");
                                    } else {
                                        manjianpLabel.setText("店铺满减");
                                    }
                                    manjianpLabel.setVisibility(View.VISIBLE);
                                } else if (data1.getAftype().equals(ActivityFullreduction.BYNUMBER)) {
                                    if (data1.getCompanyid() == 1) {
                                        manjianpLabel.setText("跨店满折");
                                    } else {
                                        manjianpLabel.setText("店铺满折");
                                    }
                                    manjianpLabel.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                }
            }
        }
        // The main price is always written, even when isShowPrice later hides its container.
        tvPriceDiscount.setPriceTextWithCompany(productPrice, data.getCompany(), isShowCompany);
        //显示库存
        boolean isCheckStock = getApp().isCheckStock();
        boolean isHideStock = getApp().isHideStock();
        // Stock is hidden when the app hides stock or no user is set. Otherwise showStock combines
        // the basic company id, both stock flags, the user's stock region and the sale-price type.
        if (isHideStock || user == null) {
            stocknum.setVisibility(View.GONE);
        } else {
            float stockShow = data.showStock(getApp().getBasicCompanyID(), isCheckStock, limitStock, user.getUseStockRegion(), salePriceType);
            stocknum.setText("库存剩余" + stockShow + (isShowCompany ? data.getCompany() : ""));
            stocknum.setVisibility(View.VISIBLE);
        }
        //是否显示价格
        if (isShowPrice) {
            ly_pricelayout.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            ly_pricelayout.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
    }


    //设置条目布局的显示数据
    private void updateLineProductLayout(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        //遍历控件以及赋值模块
        LinearLayout pLy = holder.getView(R.id.pLy);
        TextView manjianpLabel = holder.getView(R.id.manjianpLabel);
        manjianpLabel.setVisibility(View.GONE);
        ImageView imgProductNail = holder.getView(R.id.line_productImg);
        TextView productNameTv = holder.getView(R.id.line_prodcutName);
        TextView ypqyTv = holder.getView(R.id.line_ypqyTv);
        PriceTextView productPriceTv = holder.getView(R.id.line_productPrice);
        ImageView priceUpIcon = holder.getView(R.id.line_priceIcon);
        priceUpIcon.setVisibility(View.GONE);
        PriceTextView tvOriPrice = holder.getView(R.id.line_oriPrice);
        TextView stocknum = holder.getView(R.id.line_productStockNum);

        TextView discountLabel = holder.getView(R.id.line_discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView manjianTv = holder.getView(R.id.line_manjianTv);
        manjianTv.setVisibility(View.GONE);
        TextView priceGone = holder.getView(R.id.linePriceGone);
        LinearLayout ly_pricelayout = holder.getView(R.id.lineProduct_PriceLy);
        LinearLayout addcartLy = holder.getView(R.id.addCartLy);
        // In the line layout, only isSupportBuy controls the cart controls.
        if (isSupportBuy) {
            addcartLy.setVisibility(View.VISIBLE);
        } else {
            addcartLy.setVisibility(View.GONE);
        }
        // The same showCommonName setting as the grid, passed to getGuige.
        boolean isShowGuige = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            isShowGuige = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        // Image loading for rows is delegated to the bean's static helper, so no height is
        // measured here.
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), data.getFirstProductImageName(), imgProductNail);
        //判断是否需要显示原产企业
        if (isShowscqy) {
            ypqyTv.setText(data.getProductioncompany());
            if (data.getCompanyid() == 15) {
                productNameTv.setText(data.getSyntheticalName(getApp().getPackshowName(), false) + data.getGuige(isShowGuige));
            } else {
                productNameTv.setText(data.getSyntheticalName(getApp().getPackshowName(), true) + data.getGuige(isShowGuige));
            }
        } else {
            ypqyTv.setText(data.getGuige(isShowGuige));
            if (data.getCompanyid() == 15) {
                productNameTv.setText(data.getSyntheticalName(getApp().getPackshowName(), false));
            } else {
                productNameTv.setText(data.getSyntheticalName(getApp().getPackshowName(), true));
            }
        }

        // These controls use the same ids as in the grid layout; the line layout file has its own
        // copies of them.
        ImageView imgReduce = holder.getView(R.id.cart_reduce);
        EditText etNumber = holder.getView(R.id.cartnumberEt);
        ImageView imgAdd = holder.getView(R.id.cart_add);
        int salePriceType = getApp().getSalePriceType();

        //设置购买数量
        if (salePriceType == 1) {
            int itemNumberCart = data.getCartShowNumber();
            if (itemNumberCart > 0) {
                etNumber.setText(itemNumberCart + "");
            } else {
                etNumber.setText("");
            }
        } else {
            float itemNumberCart = data.getCartNumber();
            if (itemNumberCart > 0) {
                etNumber.setText(itemNumberCart + "");
            } else {
                etNumber.setText("");
            }
        }
        // Taps on the row body and on the thumbnail both report the product.
        pLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }
            }
        });
        imgProductNail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemProductShowListener != null) {
                    itemProductShowListener.onItemViewClick(data, position);
                }
            }
        });
        // The same reduction rule as the grid; for example, a count of 3 with a minimum of 5 sends
        // 0.
        imgReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float currentNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                float newCartNumber = 0;
                if (currentNumber == 0) {//当前数量已然是0
                    return;
                } else if (currentNumber > minnumber) {
                    newCartNumber = ShopCartService.getInstance().reduceCartNumber(currentNumber, minnumber);
                }
                // Like the grid, the line layout does not change the local count here. The row
                // only changes once the server reply arrives in modifyCartNumber.
                modifyCartNumber(data, newCartNumber, position);

            }
        });
        // Read once per bind and captured by the showStock call below.
        boolean limitStock = false;
        if (getApp().getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(getApp().getAppConfigMapList().get("limitStock"));
        }
        etNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user or an audit type of -5 stops here with a message.
                if(user == null || user.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This dialog matches the grid version: the same prefill, input type, length cap
                // and margins.
                final EditText inputServer = new EditText(mContext);
                inputServer.setBackground(mContext.getDrawable(R.drawable.frame_rectangle_gray));
                inputServer.setFocusable(true);
                inputServer.setGravity(Gravity.CENTER);
                inputServer.setText(etNumber.getText());
                if (getApp().getSalePriceType() == 1) {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                inputServer.setSelectAllOnFocus(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请输入数量").setView(inputServer)
                        .setNegativeButton("取消", null);
                float minBuyNumber = data.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputValue = inputServer.getText().toString();
                        if (TextUtils.isEmpty(inputValue)) {
                            MyToast.show("请输入数量");
                            return;
                        }
                        if (inputValue.length() > 9) {
                            MyToast.show("您输入的数据过大");
                            return;
                        }

                        // Type 1 multiplies whole packs by the minimum; for example, 2 packs with
                        // a minimum of 6 gives 12, which is sent through addCartNumber.
                        if (getApp().getSalePriceType() == 1) {
                            int number = Integer.parseInt(inputValue);
                            if (number < 1) {
                                MyToast.show("商品数量不能小于1");
                                return;
                            }

                            float newBuynumber = CommonUtil.formatScale2(number * minBuyNumber);
                            addCartNumber(data, newBuynumber, position);

                        } else {
                            float number;
                            try {
                                number = Float.valueOf(inputValue);
                            } catch (NumberFormatException e) {
                                MyToast.show("请输入数量");
                                return;
                            }
                            // Decimal entries must reach the minimum purchase quantity; a minimum
                            // of 0 accepts any non-negative value.
                            if (number < minBuyNumber) {
                                MyToast.show("商品数量不能小于" + minBuyNumber);
                                return;
                            }
                            addCartNumber(data, number, position);

                        }
                    }
                });
                builder.show();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputServer.getLayoutParams();
                layoutParams.setMargins(50, 40, 50, 20);
                inputServer.setLayoutParams(layoutParams);
                inputServer.setSelection(inputServer.getText().length());
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user and audit type -5 share one message here.
                if(user == null || user.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                float currentNumber = data.getCartNumber();
                float minnumber = data.getMinnumber();
                // The service computes the next quantity, as on the grid.
                float newBuyNumber = ShopCartService.getInstance().addCartNumber(currentNumber, minnumber);
                //加载提示框
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                ShopCartService.getInstance().addProductCart(user, data, newBuyNumber, bussinessType, 0, !isHomeShow, new CartCallBack() {
                    @Override
                    public void success(AddCartData updateReponse) {
                        // The reply's itemNumber() replaces the bean's count, and the listener
                        // redraws the row.
                        data.setCartNumber(updateReponse.itemNumber());
                        if (itemProductShowListener != null) {
                            itemProductShowListener.updateItemNotifyItem(position);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String msg, String nuumber) {
                        // If the failure message contains either keyword string and the reply
                        // carries a number, that number becomes the bean's count and the row is
                        // redrawn before the message is shown. A non-numeric number would make
                        // Float.parseFloat throw here.
                        if (msg.contains("库存") || msg.contains("限购")) {
                            if (!TextUtils.isEmpty(nuumber)) {
                                //当前库存量，可能可以加车，也可能不可以。
                                float canAddNumber = Float.parseFloat(nuumber);
                                data.setCartNumber(canAddNumber);
                                if (itemProductShowListener != null) {
                                    itemProductShowListener.updateItemNotifyItem(position);
                                }

                            }
                        }
                        MyToast.show(msg);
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
        //显示库存
        boolean isCheckStock = getApp().isCheckStock();
        // Stock visibility uses the same rules and showStock arguments as the grid card.
        boolean isHideStock = getApp().isHideStock();
        boolean isShowCompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")) {
            isShowCompany = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int salePriceType1 = getApp().getSalePriceType();
        boolean isShowPriceArrow = false;
        if (getApp().getAppConfigMapList().containsKey("showPriceArrow")) {
            isShowPriceArrow = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showPriceArrow"));
        }
        // This is the main line price, and the cost-price comparison uses it.
        float discountPrice = data.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
        float costprice = data.getCostprice();
        if (isHideStock || user == null) {
            stocknum.setVisibility(View.GONE);
        } else {
            float stockShow = data.showStock(getApp().getBasicCompanyID(), isCheckStock, limitStock, user.getUseStockRegion(), salePriceType);
            stocknum.setText("库存剩余" + stockShow + (isShowCompany ? data.getCompany() : ""));
            stocknum.setVisibility(View.VISIBLE);
        }
        // Unlike the grid, the line layout shows the positive cost price struck through. It is
        // hidden again when it equals the shown price, and the arrow gives the direction.
        if (costprice > 0 && isShowPriceArrow) {
            //显示价格标签
            tvOriPrice.setPriceTextWithCompany(costprice, data.getCompany(), isShowCompany);
            tvOriPrice.getPaint().setFlags(tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriPrice.setVisibility(View.VISIBLE);
            if (costprice == discountPrice) {
                //相等
                tvOriPrice.setVisibility(View.GONE);
                priceUpIcon.setVisibility(View.GONE);
            } else if (costprice > discountPrice) {
                priceUpIcon.setImageResource(R.drawable.pricedown);
                priceUpIcon.setVisibility(View.VISIBLE);
            } else {
                priceUpIcon.setImageResource(R.drawable.priceup);
                priceUpIcon.setVisibility(View.VISIBLE);
            }
        } else {
            tvOriPrice.setVisibility(View.GONE);
            priceUpIcon.setVisibility(View.GONE);
        }
        // A discount activity only shows the discount label, and it hides the cost-price line and
        // arrow set above. The line layout has no sale-price strip.
        if (data.getActivitytype() != null) {
            if (data.getActivityid() != 0) {
                if (data.getActivitytype().equals(ActivityData.DISCOUNT)) {
                    discountLabel.setVisibility(View.VISIBLE);
                    manjianTv.setVisibility(View.GONE);
                    tvOriPrice.setVisibility(View.GONE);
                    priceUpIcon.setVisibility(View.GONE);
                } else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                    // Full reduction shows the description and hides the discount label; the label
                    // uses the same aftype and companyid rules as the grid.
                    ActivityFullreduction data1 = data.getActivityFullreduction();
                    if (data1 != null) {
                        manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                        manjianTv.setVisibility(View.VISIBLE);
                        discountLabel.setVisibility(View.GONE);

                        if (data1.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {
                            if (data1.getCompanyid() == 1) {
                                manjianpLabel.setText("跨店满减");
                            } else {
                                manjianpLabel.setText("店铺满减");
                            }
                            manjianpLabel.setVisibility(View.VISIBLE);
                        } else if (data1.getAftype().equals(ActivityFullreduction.BYNUMBER)) {
                            if (data1.getCompanyid() == 1) {
                                manjianpLabel.setText("跨店满折");
                            } else {
                                manjianpLabel.setText("店铺满折");
                            }
                            manjianpLabel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A full-reduction type with no detail object clears both promotion views.
                        discountLabel.setVisibility(View.GONE);
                        manjianTv.setVisibility(View.GONE);
                    }
                }
            } else {
                // An activity id of zero means no promotion is shown, even when the type is set.
                discountLabel.setVisibility(View.GONE);
                manjianTv.setVisibility(View.GONE);
            }

        } else {
            discountLabel.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }
        // The discounted price is written whether or not the price container is visible.
        productPriceTv.setPriceTextWithCompany(discountPrice, data.getCompany(), isShowCompany);

        //是否显示价格
        if (isShowPrice) {
            // Exactly one of the price container and priceGone is visible.
            ly_pricelayout.setVisibility(View.VISIBLE);
            ly_pricelayout.setVisibility(View.VISIBLE);
            priceGone.setVisibility(View.GONE);
        } else {
            ly_pricelayout.setVisibility(View.GONE);
            priceGone.setVisibility(View.VISIBLE);
        }
    }

}
