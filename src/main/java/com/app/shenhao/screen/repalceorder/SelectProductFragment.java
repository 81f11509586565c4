/*
 * A product picker that lets the signed-in user browse, search and add products to the cart of a
 * chosen customer. The customer comes from the fragment arguments in initView, which also wires
 * the views, a list adapter bound to the shared productList, and the toolbar, refresh, spinner,
 * search and cart listeners. initData fills the area spinner. Every search, refresh or load-more
 * goes through getProductList, which rebuilds or extends productList according to the shared page
 * counter. The cart badge is refreshed from the server when the fragment resumes or is unhidden,
 * and from the add-to-cart response after a successful add.
 */
package com.app.shenhao.screen.repalceorder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemReplaceProductAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.widget.BadgeView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.popup.ProductConfirmPopup;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class SelectProductFragment extends BaseFragment {

    RepalceOrderActivity activity;
    SmartRefreshLayout productSmartRefresh;
    EnjoyshopToolBar selectproduct_toolBar;
    EditText selectProductwordEd;
    NiceSpinner selectOriginSp;
    TextView productListSearch;
    RecyclerView selectProductRecycleView;
    LinearLayout replaceProductEmptyLy;
    UserBean customerUser;
    TextView customer_phone, customer_region;
    Button customerCartBadge;
    BadgeView customerCartBadgeView;
    RelativeLayout replace_goCart;

    /**
     * Spinner entries. After a successful load, index 0 is the all-areas entry and the server
     * areas follow, so a spinner position indexes this list directly.
     */
    List<String> areaList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place and
     * then followed by an adapter notify call.
     */
    List<ProductInfoBean> productList = new ArrayList<>();
    /**
     * Area filter sent with every product request; the spinner listener sets it, and choosing
     * position 0 clears it to empty.
     */
    String selectArea = "";

    /**
     * One-based page of the last product request. Load-more raises it before the request is sent,
     * and a failed load-more lowers it again.
     */
    int page = 1;

    /**
     * Captured once in initView and used by the per-row cart check; the confirm callback reads the
     * app's flags again instead.
     */
    boolean checkStock;
    boolean limitStock;

    @Override
    public void initView(View root) {
        activity = (RepalceOrderActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            customerUser = (UserBean) bundle.getSerializable("customerUser");
        }

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other configured
        // value leaves limitStock false, the same as a missing key.
        checkStock = app.isCheckStock();
        if (app.getAppConfigMapList().containsKey("limitStock")) {
            limitStock = Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock"));
        } else {
            limitStock = false;
        }

        productSmartRefresh = (SmartRefreshLayout) root.findViewById(R.id.replaceSelectProductSmartRefresh);
        selectproduct_toolBar = (EnjoyshopToolBar) root.findViewById(R.id.selectproduct_toolBar);

        selectProductwordEd = (EditText) root.findViewById(R.id.selectProductwordEd);
        selectOriginSp = (NiceSpinner) root.findViewById(R.id.selectOriginSp);
        selectOriginSp.setBackgroundResource(R.drawable.frame_rectangle_gray);
        productListSearch = (TextView) root.findViewById(R.id.productListSearch);

        selectProductRecycleView = (RecyclerView) root.findViewById(R.id.selectProductRecycleView);

        // Binds the still-empty list here; initData attaches it again once the areas arrive.
        selectOriginSp.attachDataSource(areaList);

        customer_phone = (TextView) root.findViewById(R.id.customer_phone);
        customer_region = (TextView) root.findViewById(R.id.customer_region);
        replace_goCart = (RelativeLayout) root.findViewById(R.id.replace_goCart);
        customerCartBadge = (Button) root.findViewById(R.id.userCartBadge);
        customerCartBadgeView = new BadgeView(mContext, customerCartBadge);

        replaceProductEmptyLy = (LinearLayout) root.findViewById(R.id.replaceProductEmptyLy);
        // Stays hidden until a first page comes back, so an empty layout never flashes before the
        // first result.
        replaceProductEmptyLy.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        selectProductRecycleView.setLayoutManager(manager);

        // The adapter keeps a reference to productList, so rows change only through the notify
        // calls made in getProductList.
        ItemReplaceProductAdapter adapter = new ItemReplaceProductAdapter(mContext, productList);
        adapter.setShowUser(customerUser);
        adapter.setItemClickListener(new ItemReplaceProductAdapter.ItemProductClickListener() {
            @Override
            public void OnClickCartListener(ProductInfoBean productBean) {
                // Stock is worked out from the flags captured in initView and the customer's stock
                // region. The delisted-state check runs before the stock check, so a delisted
                // product with zero stock shows the delisted message.
                float stock = productBean.showStock(app.getBasicCompanyID(), checkStock, limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                if (productBean.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (stock <= 0) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup collects the amount. Its confirm callback is the only path that sends
                // an add-to-cart request from this list.
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(activity, productBean, customerUser, 0);
                buyPopup.showAtLocation(selectProductRecycleView, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(final ProductInfoBean mProductBean, float byFloat) {
                        // This local shadows the field, so the confirm-time stock check uses
                        // app.isLimitStock() rather than the config-map value read in initView.
                        boolean limitStock = app.isLimitStock();
                        if (customerUser == null) {
                            Toast.makeText(mContext, "获取用户信息出错", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (customerUser.getAudittype() == -5) {
                            Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // State and stock are checked again with the app's current flags. The
                        // amount is sent only if the product still passes both checks at confirm
                        // time.
                        float stock = mProductBean.showStock(app.getBasicCompanyID(), app.isCheckStock(), limitStock, customerUser.getUseStockRegion(), app.getSalePriceType());
                        if (mProductBean.getState() == 0) {
                            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (stock <= 0) {
                            Toast.makeText(mContext, "此商品库存不足", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Sends the product id, the customer id and the chosen amount. On state 1,
                        // the response data becomes an AddCartData whose cart total drives the
                        // badge, then the popup closes. Any other state shows the server message
                        // and leaves the popup open.
                        HttpDataRequest.addProductToCart(mProductBean.getId(), customerUser.getId(), byFloat, 1, 0, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String resultStr, int stateCode) {
                                JsonResultData jsonResultData = JSON.parseObject(resultStr, JsonResultData.class);
                                if (jsonResultData.getState() == 1) {
                                    AddCartData addCartData = JSON.parseObject(jsonResultData.getData(), AddCartData.class);
                                    Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                    updateCustomerCartNum(addCartData.getShopcartNumber());
                                    buyPopup.dismiss();
                                    // Brings the activity's background alpha back to 1.0 once the
                                    // popup is dismissed.
                                    CommonUtil.bgAlpha(activity, 1.0f);
                                } else {
                                    Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error(Call call, Exception exception, int stateCode) {
                                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean productBean, int pos) {
                // Opens the product detail screen for the same customer, so the detail screen acts
                // on that customer's behalf.
                ProductManageActivity.actionStartToProductDetail(getActivity(), customerUser, 1, productBean);
            }
        });
        selectProductRecycleView.setAdapter(adapter);

        initCartBadge();
        initClickListener();

    }

    /**
     * Sets up a hidden badge with red text on white, centred on the cart button. Each margin is
     * half of a 30dp conversion; for example, if 30dp converts to 60 pixels, both margins are 30.
     */
    private void initCartBadge() {
        customerCartBadgeView.setTextColor(Color.RED);
        customerCartBadgeView.setBadgeBackgroundColor(Color.WHITE);
        customerCartBadgeView.setTextSize(10);
        customerCartBadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        int x = DensityUtil.dp2px(mContext, 30);
        int y = DensityUtil.dp2px(mContext, 30);
        customerCartBadgeView.setBadgeMargin(x / 2, y / 2);
        customerCartBadgeView.hide();
    }

    /**
     * A count of zero or less hides the badge instead of showing "0". For example, 3 shows "3" and
     * 0 hides it.
     */
    private void updateCustomerCartNum(int mNum) {
        if (mNum > 0) {
            customerCartBadgeView.setText(String.valueOf(mNum));
            customerCartBadgeView.show();
        } else {
            customerCartBadgeView.hide();
        }
    }

    private void initClickListener() {
        selectproduct_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        selectproduct_toolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderManageActivity.actionStartOrderList(activity, "", customerUser, 1);
            }
        });
        // The page is raised before the call, so getProductList sees a value above 1 and appends.
        // It passes false for showLoad, so no dialog appears and the refresh layout's own footer
        // is finished instead.
        productSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getProductList(selectProductwordEd.getText().toString(), selectArea, page, false);
            }
        });
        // Resets the page and the no-more-data flag so load-more works again after the list
        // reached its end. getProductList clears the rows for page 1.
        productSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                productSmartRefresh.resetNoMoreData();
                getProductList(selectProductwordEd.getText().toString(), selectArea, page, false);
            }
        });
        // Choosing an area only records it and does not reload. The new filter takes effect on the
        // next search, refresh or load-more. Position 0 always means no filter.
        selectOriginSp.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, android.view.View view, int position, long id) {
                if (position == 0) {
                    selectArea = "";
                } else {
                    if (areaList.size() > 1) {
                        selectArea = areaList.get(position);
                    }
                }
            }
        });
        // Restarts at page 1 with the loading dialog shown, so getProductList closes that dialog
        // rather than a refresh animation.
        productListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getProductList(selectProductwordEd.getText().toString(), selectArea, page, true);
            }
        });
        replace_goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the same customer to the activity, so the cart shown belongs to the
                // customer being served here.
                activity.showReplaceCartFragment(customerUser);
            }
        });

    }

    /**
     * Refreshes the header and cart count each time the fragment becomes active again, for example
     * after returning from the detail or order screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (customerUser != null) {
            updateCartNum();
        }
    }

    /**
     * onResume is not called when a fragment is only hidden and then shown inside its activity, so
     * the header and badge are also refreshed when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (customerUser != null) {
                updateCartNum();
            }
        }
    }

    /**
     * Shows the customer's full name and phone, falling back to the username when the phone is
     * empty, then the region with all spaces removed. For example, "A B C" becomes "[ABC]". It
     * then asks the server for the cart count.
     */
    private void updateCartNum() {
        if (customerUser != null) {
            String phoneOrName;
            if (TextUtils.isEmpty(customerUser.getPhone())) {
                phoneOrName = customerUser.getUsername();
            } else {
                phoneOrName = customerUser.getPhone();
            }
            customer_phone.setText(customerUser.getFullname() + "，" + phoneOrName);
            customer_region.setText("[" + customerUser.getRegion().replaceAll(" ", "") + "] " + customerUser.getOurcompanytype());
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.replaceCartProductNum(customerUser.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String resultStr, int stateCode) {
                    JsonResultData mResultData = JSON.parseObject(resultStr, JsonResultData.class);
                    if (mResultData.getState() == 1) {
                        // An empty data field leaves the badge as it was. Otherwise the field must
                        // hold a plain integer for Integer.parseInt.
                        if (!TextUtils.isEmpty(mResultData.getData())) {
                            int cartSize = Integer.parseInt(mResultData.getData());
                            updateCustomerCartNum(cartSize);
                        }
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception exception, int stateCode) {
                    // On a network error the badge is hidden rather than left showing a possibly
                    // stale count.
                    updateCustomerCartNum(0);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }


    @Override
    public void initData() {
        super.initData();

        // initData dereferences customerUser, so the customer must already be set from the
        // arguments. On success, the all-areas entry is put first so spinner position 0 maps to no
        // filter.
        HttpDataRequest.getProductAreaList(customerUser.getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String resultStr, int stateCode) {
                JsonResultData mResultData = JSON.parseObject(resultStr, JsonResultData.class);
                if (mResultData.getState() == 1) {
                    List<String> areas = JSON.parseArray(mResultData.getData(), String.class);
                    areaList.clear();
                    areaList.add("全部地区");
                    areaList.addAll(areas);
                    selectOriginSp.attachDataSource(areaList);
                }
            }

            // A failed area load leaves the spinner with whatever list it already had, which is
            // empty before any success.
            @Override
            public void error(Call call, Exception exception, int stateCode) {

            }
        });
    }

    /**
     * Serves search, refresh and load-more. A loadP of 1 starts over; any higher value appends.
     * showLoad says whether the caller opened the loading dialog (true) or the refresh layout is
     * animating (false), and decides which one gets closed.
     */
    private void getProductList(String keyWord, String area, int loadP, boolean showLoad) {
        if (showLoad) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // The list is cleared and redrawn before the request goes out, so old results vanish at
        // once even if the new request fails.
        if (loadP == 1) {
            page = 1;
            productSmartRefresh.resetNoMoreData();
            productList.clear();
            selectProductRecycleView.getAdapter().notifyDataSetChanged();
        }
        HttpDataRequest.getConditionProductList(loadP, customerUser.getId(), app.getScreenCompanyID(), 0, 0, area, keyWord, 1, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String resultStr, int stateCode) {
                JsonResultData mResultData = JSON.parseObject(resultStr, JsonResultData.class);
                if (mResultData.getState() == 1) {
                    List<ProductInfoBean> await = JSON.parseArray(mResultData.getData(), ProductInfoBean.class);
                    // For a first page, an empty result swaps the list for the empty layout. The
                    // refresh animation is finished only when it was the refresh gesture that
                    // started it.
                    if (loadP == 1) {
                        if (await.size() > 0) {
                            productList.addAll(await);
                            replaceProductEmptyLy.setVisibility(View.GONE);
                            selectProductRecycleView.setVisibility(View.VISIBLE);
                        } else {
                            replaceProductEmptyLy.setVisibility(View.VISIBLE);
                            selectProductRecycleView.setVisibility(View.GONE);
                        }
                        if (!showLoad) {
                            productSmartRefresh.finishRefresh();
                        }
                        selectProductRecycleView.getAdapter().notifyDataSetChanged();
                    } else {
                        // Appended rows are announced as a range starting at the old size. For
                        // example, 20 existing rows plus 10 new ones insert positions 20 to 29. An
                        // empty page marks the list as having no more data.
                        if (await.size() > 0) {
                            int size = productList.size();
                            productList.addAll(await);
                            selectProductRecycleView.getAdapter().notifyItemRangeInserted(size, await.size());
                            productSmartRefresh.finishLoadMore(true);
                        } else {
                            productSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A rejected load-more moves page back by one, so the next pull asks for the
                    // same page again. For example, a failed page 3 sets page back to 2, and the
                    // next load-more asks for 3 again. A rejected first page shows the server
                    // message and stops the refresh animation.
                    if (page > 1) {
                        page--;
                        productSmartRefresh.finishLoadMore(false);
                    } else {
                        Toast.makeText(mContext, mResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        if (!showLoad) {
                            productSmartRefresh.finishRefresh(false);
                        }
                    }
                }
                // Only the search button opens the dialog, so only that path closes it here.
                if (showLoad) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void error(Call call, Exception exception, int stateCode) {
                Toast.makeText(mContext, "获取商品失败，请重试!", Toast.LENGTH_SHORT).show();
                // A failed load-more rolls the page back, like the rejected case above, so the
                // next pull asks for the same page again. A failed first page only stops the
                // refresh animation. The dialog is closed in every case.
                if (loadP > 1) {
                    page--;
                    productSmartRefresh.finishLoadMore(false);
                } else if (!showLoad) {
                    productSmartRefresh.finishRefresh(false);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    /**
     * Supplies the layout that initView looks up all its views in.
     */
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.replace_selectproduct;
    }
}
