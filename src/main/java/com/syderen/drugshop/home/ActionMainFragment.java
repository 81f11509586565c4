/*
 * Shows one promotion activity as two product lists, a discount list and a full-reduction list,
 * fetched from the server by activity id. initData reads the id from the fragment arguments and
 * calls updateLoadData. Its callback refills the two list fields in place, notifies the adapters
 * that initView attached to them, and shows or hides each section and the rotating description.
 * Pull-to-refresh repeats the same request with the stored id. Adding a full-reduction product to
 * the cart posts EventBus events so other screens can update their cart counts.
 */
package com.syderen.drugshop.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.TextSwitchViewBoldBig;
import com.syderen.drugshop.adapter.ItemActionGridViewAdapter;
import com.syderen.drugshop.adapter.ItemTowwayLayoutAdapter;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ActionMainFragment extends BaseFragment {
    /**
     * Both lists are handed to their adapters in initTejiaRv and initManjianRv and are only
     * cleared and refilled later, never reassigned, so the adapters keep seeing the current
     * entries.
     */
    List<ActivityDiscount> activityDiscountList = new ArrayList<>();
    List<ActivityFullreduction> activityFullreductionList = new ArrayList<>();
    RecyclerView mainActionTejiaRv, mainActionManjianRv;
    EnjoyshopToolBar action_toolBar;
    TextSwitchViewBoldBig actionMainDes;
    TextView actionMainTitle1, actionMainTitle2, actionMainTitle3, actionMainTitle4;
    ShopMainActivity shopMainActivity;
    /**
     * Records whether the toolbar currently has its white background, so colours change only when
     * the scroll position crosses the threshold, not on every scroll event.
     */
    boolean hasToolBarBg = false;
    ScrollView action_ScrollView;
    SmartRefreshLayout action_refresh;
    /**
     * Kept so pull-to-refresh can reload the same activity; it stays 0 when the arguments carry no
     * "activityId".
     */
    int activityId;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.mainaction_layout;
    }

    @Override
    public void initView(View rootView) {
        // The cast requires the host to be ShopMainActivity; any other host throws
        // ClassCastException here.
        shopMainActivity = (ShopMainActivity) getActivity();
        action_ScrollView = rootView.findViewById(R.id.action_ScrollView);
        action_refresh = rootView.findViewById(R.id.action_refresh);
        mainActionTejiaRv = rootView.findViewById(R.id.mainActionTejiaRv);
        // Both lists start hidden and become visible only once a load returns entries for them.
        mainActionTejiaRv.setVisibility(View.GONE);
        mainActionManjianRv = rootView.findViewById(R.id.mainActionManjianRv);
        mainActionManjianRv.setVisibility(View.GONE);
        action_toolBar = rootView.findViewById(R.id.action_toolBar);
        actionMainDes = rootView.findViewById(R.id.actionMainDes);
        actionMainTitle1 = rootView.findViewById(R.id.actionMainTitle1);
        actionMainTitle2 = rootView.findViewById(R.id.actionMainTitle2);
        actionMainTitle3 = rootView.findViewById(R.id.actionMainTitle3);
        actionMainTitle4 = rootView.findViewById(R.id.actionMainTitle4);
        initTejiaRv();
        initManjianRv();
        action_ScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // Per the listener signature, i1 is the new vertical scroll and i3 the old one.
                // Scrolling down from 190 to 210 turns the toolbar white with a black back button.
                // Scrolling up from 190 to 180 clears it. Scrolling up at 250 changes nothing,
                // because the position is still above 200.
                if (i1 > i3 && i1 > 200 && !hasToolBarBg) {
                    action_toolBar.setBackgroundColor(Color.parseColor("#ffffff"));
                    action_toolBar.setLeftButtonColor(Color.parseColor("#000000"));
                    hasToolBarBg = true;
                }
                if (i1 < i3 && i1 < 200 && hasToolBarBg) {
                    action_toolBar.setBackground(null);
                    action_toolBar.setLeftButtonColor(Color.parseColor("#ffffff"));
                    hasToolBarBg = false;
                }
            }
        });
        action_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopMainActivity.showHomeFragment();
            }
        });
        // Only pull-down refresh is used; load-more is switched off because the whole activity
        // comes back in one request.
        action_refresh.setRefreshHeader(new ClassicsHeader(mContext));
        action_refresh.setEnableLoadMore(false);
        action_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                updateLoadData(activityId);
                // The header closes after a fixed 1000 ms, whether or not the request started on
                // the line above has finished.
                refreshlayout.finishRefresh(1000);
            }
        });
    }

    private void initTejiaRv() {

        // Vertical scrolling is turned off so the list lays out all its rows and the enclosing
        // ScrollView does all the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mainActionTejiaRv.setLayoutManager(layoutManager);
        //加载数据
        ItemTowwayLayoutAdapter adapter = new ItemTowwayLayoutAdapter(mContext, activityDiscountList);
        adapter.setUser(app.getUserInfo());
        adapter.setProductClickListener(new ItemTowwayLayoutAdapter.onProductClickListener() {
            @Override
            public void onProductItemClick(ProductInfoBean productInfo, int position) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity, app.getUserInfo(), 0, productInfo);
            }
        });
        mainActionTejiaRv.setAdapter(adapter);
    }

    private void initManjianRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mainActionManjianRv.setLayoutManager(layoutManager);
        //加载数据
        ItemActionGridViewAdapter adapter = new ItemActionGridViewAdapter(mContext, activityFullreductionList);
        mainActionManjianRv.setAdapter(adapter);
        // limitStock is false unless the app config contains the key. Boolean.parseBoolean yields
        // true only for "true" in any case. The value is read once, when the list is set up, and
        // copied into a final local so the listener below can capture it.
        boolean limitStock = false;
        if (app.getAppConfigMapList().containsKey("limitStock"))
            limitStock = Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock"));
        boolean finalLimitStock = limitStock;
        adapter.setManjianProductClickListener(new ItemActionGridViewAdapter.onManjianProductClickListener() {

            @Override
            public void onAddCartListener(ProductInfoBean product, int position) {
                float stockNum = product.getRegionStock(app.isCheckStock(), finalLimitStock, app.getUserInfo().getUseStockRegion());
                // An off-shelf product (state 0) is rejected before the stock check, so it gets
                // the off-shelf message even when stock is zero.
                if (product.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stock is the regional figure computed above; zero or below blocks the request
                // and shows the no-stock message.
                if (stockNum <= 0) {
                    Toast.makeText(mContext, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The product's minimum purchase quantity is what gets added to the cart.
                HttpDataRequest.addProductToCart(product.getId(), app.getUserInfo().getId(), product.getMinnumber(), 0, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String jsonData, int state) {
                        JsonResultData resultData = JSON.parseObject(jsonData, JsonResultData.class);
                        // Only state 1 counts as success; any other state shows the server's
                        // errmsg.
                        if (resultData.getState() == 1) {
                            Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                            //更新购物车购物车数量
                            EventBus.getDefault().post(new EventOfUpdateCartNum());
                            //更新cartNum
                            AddCartData cartData = (AddCartData) JSON.parseObject(resultData.getData(), AddCartData.class);
                            // The event carries a one-item list with only the product id and its
                            // new cart quantity from the response, tagged "cartnum" so subscribers
                            // update just that count. The local product hides the listener's
                            // parameter of the same name.
                            List<ProductInfoBean> products = new ArrayList<>();
                            ProductInfoBean product = new ProductInfoBean();
                            product.setId(cartData.getPid());
                            product.setCartNumber(cartData.getOrderitemNumber());
                            products.add(product);
                            EventOfUpdateProduct productEvent = new EventOfUpdateProduct();
                            productEvent.products = products;
                            productEvent.updateType = "cartnum";
                            EventBus.getDefault().post(productEvent);
                        } else {
                            Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int state) {
                        Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProductItemClick(ProductInfoBean productInfo, int position) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity, app.getUserInfo(), 0, productInfo);
            }
        });
    }

    private void updateLoadData(int activityId) {
        // The loading dialog shown here is closed in both callbacks, after a success of any state
        // and after a network error.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getSingleActivity(app.getUserInfo().getId(), app.getUserInfo().getCompanyid(), activityId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonData, int state) {
                JsonResultData data = JSON.parseObject(jsonData, JsonResultData.class);
                // When the state is not 1 or the data is null, titles, lists and description keep
                // their previous content and only the dialog is closed.
                if (data.getState() == 1) {
                    List<String> desList = new ArrayList<>();
                    if (data.getData() != null) {
                        ActivityData activityData = JSON.parseObject(data.getData(), ActivityData.class);
                        // All four title views show the same activity name.
                        actionMainTitle1.setText(activityData.getActivityname());
                        actionMainTitle2.setText(activityData.getActivityname());
                        actionMainTitle3.setText(activityData.getActivityname());
                        actionMainTitle4.setText(activityData.getActivityname());
                        // Both lists are emptied only once new entries have arrived, so a
                        // refresh replaces the old entries instead of appending to them.
                        activityDiscountList.clear();
                        activityFullreductionList.clear();
                        activityDiscountList.addAll(activityData.getActivityDiscountList());
                        activityFullreductionList.addAll(activityData.getActivityFullList());
                        // A section is notified and shown only when it has entries; an empty
                        // section is hidden.
                        if (activityDiscountList.size() > 0) {
                            mainActionTejiaRv.getAdapter().notifyDataSetChanged();
                            mainActionTejiaRv.setVisibility(View.VISIBLE);
                            // The discount section adds one fixed line to the description, and
                            // each full-reduction rule adds its own line. With discounts and two
                            // rules the switcher gets three lines.
                            desList.add("限时特价");
                        } else {
                            mainActionTejiaRv.setVisibility(View.GONE);
                        }
                        if (activityFullreductionList.size() > 0) {
                            mainActionManjianRv.getAdapter().notifyDataSetChanged();
                            mainActionManjianRv.setVisibility(View.VISIBLE);
                            for (ActivityFullreduction fullreduction : activityFullreductionList) {
                                desList.add(fullreduction.getFullDesContent());
                            }
                        } else {
                            mainActionManjianRv.setVisibility(View.GONE);
                        }

                        // A rotation interval of 4000 ms is set only when there is more than one
                        // line to cycle through; with no lines the view is hidden.
                        if (desList.size() > 0) {
                            actionMainDes.setResources(desList);
                            if (desList.size() > 1)
                                actionMainDes.setTextStillTime(4000);
                            actionMainDes.setVisibility(View.VISIBLE);
                        } else {
                            actionMainDes.setVisibility(View.GONE);
                        }

                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int state) {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    @Override
    public void initData() {
        // Without arguments, or without "activityId", nothing is loaded and both lists stay
        // hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("activityId")) {
                activityId = bundle.getInt("activityId");
                updateLoadData(activityId);
            }
            // For actionType "manjian" the view scrolls to the full-reduction section 1000 ms
            // later. The target is the discount list's measured height plus 350, read when the
            // delayed action runs. For example, a height of 800 scrolls to 1150.
            if ("manjian".equals(bundle.getString("actionType"))) {
                action_ScrollView.postDelayed(() -> action_ScrollView.smoothScrollTo(0, mainActionTejiaRv.getMeasuredHeight() + 350), 1000);
            }
        }
    }

}
