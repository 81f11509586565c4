/*
 * Builds a home shop screen from server data and keeps it in step with events from the rest of the
 * app. initView reads category lists from the host ShopMainActivity, hides every activity section
 * and sets up two lists: a two-column grid of activities and a two-column staggered grid of
 * recommended products. initData posts a category event, requests home activity data and the first
 * product page, and installs a load-more listener that appends further pages. A single returned
 * activity fills a pager of discount products, paged by a Timer that posts to a Handler, plus a
 * grid of full-reduction products; several activities fill the grid instead. EventBus subscribers
 * patch cart counts and stock in place or reload everything, and onDestroy stops the timer, drains
 * the handler and unregisters.
 */
package com.syderen.drugshop.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.TextSwitchView;
import com.app.baseframe.widget.WrapContentHeightViewPager;
import com.syderen.drugshop.adapter.ItemHomeActionManjianAdapter;
import com.syderen.drugshop.adapter.ItemHomeActivityAdapter;
import com.syderen.drugshop.adapter.ItemProductShowViewAdapter;
import com.syderen.drugshop.adapter.RecycleViewPagerAdapter;
import com.syderen.drugshop.adapter.StaggerDecoration;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.CategoryShop;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.event.EventOfUpdateCategory;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeShopModelFragment extends BaseFragment {

    /**
     * Host activity, cast in initView; it supplies the category lists and handles every navigation
     * through showActionFragment. Attaching this fragment to any other activity type fails that
     * cast with a ClassCastException.
     */
    ShopMainActivity shopMainActivity;
    /**
     * Backing list shared with the ItemHomeActivityAdapter built in initActivity2Rv. It is cleared
     * and refilled in place, so the adapter keeps seeing the same list object; assigning a new
     * list here would leave the adapter showing stale data.
     */
    List<ActivityData> activityList = new ArrayList<>();
    /**
     * Same list object the product adapter reads. getRecommendProductsData clears and refills it,
     * and load-more appends to its end.
     */
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    /**
     * Snapshot taken once in initView; later changes in the host are not seen unless initView runs
     * again.
     */
    List<CategoryBean> allCategoryList;
    List<CategoryShop> allCategoryShopList;
    /**
     * Last product page requested. It is reset to 1 on a full reload, raised before each load-more
     * and lowered again when that request fails, so a retry asks for the same page.
     */
    private int loadPage = 1;
    ItemProductShowViewAdapter productShowViewAdapter;

    //首页活动相关
    LinearLayout homeActionLy1, activityTitleLy;
    RelativeLayout homeActionLy2;
    WrapContentHeightViewPager actionViewPager;
    LinearLayout action_tejiaiLy, action_manjianLy;
    RecyclerView activity2Rv;
    TextView homeActionTheme;
    TextSwitchView homeActionTextSwitchView;
    RecyclerView homeManjianRv;
    View homeactionLine;
    RecyclerView recomProductsRv;
    SmartRefreshLayout homeShop_smartRefresh;
    /**
     * Number of activity requests since initData reset it to 0. Each getHomeActivityInfo call adds
     * 1 and an error retries only while it is below 5: calls 1 to 5 raise it from 1 to 5, and the
     * fifth failure stops. refreshData does not reset it, so once it reaches 5, later failures are
     * not retried.
     */
    int count = 0;
    /**
     * Period in milliseconds between automatic page changes of the discount pager.
     */
    private final int TIME = 8500;
    /**
     * Tick counter that only grows; the page shown is itemPosition % pageCount. It is reset to 0
     * before each activity request.
     */
    private int itemPosition = 0;
    /**
     * Number of discount pages, 1 or 2. It starts at 1 so the modulo in the handler never divides
     * by zero.
     */
    private int pageCount = 1;
    /**
     * Only one timer drives the pager; the old one is cancelled before a replacement is created,
     * and again in onDestroy.
     */
    private Timer timer;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. That
     * lets setCurrentItem run there, even though the ticks come from the Timer's own thread. With
     * pageCount 2, ticks 0, 1, 2, 3 show pages 0, 1, 0, 1; with pageCount 1 every tick shows page
     * 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            actionViewPager.setCurrentItem(itemPosition % pageCount);
            itemPosition++;
        }
    };

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homeshop_layout;
    }

    @Override
    public void initView(View view) {
        shopMainActivity = (ShopMainActivity) getActivity();
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both lists are read once here and used later by updateHomeFirstCategoty, which also runs
        // when the fragment becomes visible.
        allCategoryList = shopMainActivity.getHomeCategotyList();
        allCategoryShopList = shopMainActivity.getCategoryShopList();

        homeActionLy1 = (LinearLayout) view.findViewById(R.id.homeActionLy1);
        // Every activity section starts hidden; only a successful activity response shows one. For
        // a logged-out user, or an audittype other than 1, no request is made and they stay
        // hidden.
        homeActionLy1.setVisibility(View.GONE);
        homeActionLy2 = (RelativeLayout) view.findViewById(R.id.homeActionLy2);
        homeActionLy2.setVisibility(View.GONE);
        activity2Rv = (RecyclerView) view.findViewById(R.id.activity2Rv);
        action_tejiaiLy = (LinearLayout) view.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy = (LinearLayout) view.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);

        activityTitleLy = (LinearLayout) view.findViewById(R.id.activityTitleLy);
        homeActionTheme = (TextView) view.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView = (TextSwitchView) view.findViewById(R.id.homeActionTextSwitchView);
        actionViewPager = (WrapContentHeightViewPager) view.findViewById(R.id.homeTejiaViewPager);
        // Pages are changed only by the timer-driven handler.
        actionViewPager.setNoScroll(true);
        homeManjianRv = (RecyclerView) view.findViewById(R.id.homeManjianRv);
        homeactionLine = view.findViewById(R.id.homeactionLine);
        homeactionLine.setVisibility(View.GONE);

        recomProductsRv = (RecyclerView) view.findViewById(R.id.recomProductsRv);
        homeShop_smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.homeShop_smart);
        // Pull-to-refresh is off; reloads come through the EventofUpdataHome subscriber, and only
        // load-more is driven by this layout.
        homeShop_smartRefresh.setEnableRefresh(false);
        // Both adapters must exist before initData runs, because getRecommendProductsData notifies
        // productShowViewAdapter and the multi-activity branch calls activity2Rv.getAdapter().
        initActivity2Rv();
        initRecommondProduct();
    }

    /**
     * Grid used only when the server returns more than one activity. A row click and the adapter's
     * inner view click both open the activity screen with that activity's id and an empty third
     * argument.
     */
    private void initActivity2Rv() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        activity2Rv.setLayoutManager(gridLayoutManager);
        ItemHomeActivityAdapter adapter = new ItemHomeActivityAdapter(mContext, activityList);
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object itemData, int position) {
                ActivityData data = (ActivityData) itemData;
                shopMainActivity.showActionFragment(8, data.getId(), "");
            }
        });
        adapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
            @Override
            public void OnClick(ActivityData data, int position) {
                shopMainActivity.showActionFragment(8, data.getId(), "");
            }
        });
        activity2Rv.setAdapter(adapter);
    }

    /**
     * Product adapter over recommendProductList, configured from application state: the current
     * user, price visibility, company merge flag and purchase support.
     */
    private void initRecommondProduct() {
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean data, int position) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity, app.getUserInfo(), 0, data);
            }
        });
        // Prices show when no user is logged in or when the user's audittype is 1; any other audit
        // type hides them. The same audittype check gates getHomeActivityInfo.
        if (app.getUserInfo() == null || app.getUserInfo().getAudittype() == 1) {
            productShowViewAdapter.setShowPrice(true);
        } else {
            productShowViewAdapter.setShowPrice(false);
        }
        productShowViewAdapter.setShowType(1);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        // Two columns in a vertical staggered layout, so product cards of different heights are
        // packed per column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recomProductsRv.setLayoutManager(staggeredGridLayoutManager);
        StaggerDecoration staggerDecoration = new StaggerDecoration();
        recomProductsRv.addItemDecoration(staggerDecoration);
        productShowViewAdapter.notifyDataSetChanged();
        recomProductsRv.setAdapter(productShowViewAdapter);
    }

    @Override
    public void initData() {
        // Order matters: the category event goes out first, and count is reset before the activity
        // request so a fresh retry budget of 5 attempts starts. The first product page is then
        // loaded behind the loading dialog.
        updateHomeFirstCategoty();
        count = 0;
        getHomeActivityInfo();
        getRecommendProductsData(true);
        homeShop_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A userid of 0 is sent when no user is logged in.
                int userid = 0;
                if (app.getUserInfo() != null) {
                    userid = app.getUserInfo().getId();
                }
                // The page is raised before the request and lowered again on a non-1 state or a
                // network error.
                loadPage += 1;
                HttpDataRequest.getAllProducts(loadPage, userid, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int type) {
                        JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            List<ProductInfoBean> productList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                            // A non-empty page is appended, and only the new range is announced.
                            // For example, with 20 items already shown and 10 returned, index is
                            // 20 and rows 20 to 29 are inserted.
                            if (productList.size() > 0) {
                                int index = recommendProductList.size();
                                recommendProductList.addAll(productList);
                                productShowViewAdapter.notifyItemRangeInserted(index, productList.size());
                                homeShop_smartRefresh.finishLoadMore(true);
                            } else {
                                // An empty page ends loading; the layout reports no more data
                                // until getRecommendProductsData calls resetNoMoreData. loadPage
                                // is not lowered here, and that reload resets it to 1 anyway.
                                homeShop_smartRefresh.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            loadPage -= 1;
                            homeShop_smartRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int type) {
                        loadPage -= 1;
                        homeShop_smartRefresh.finishLoadMore(false);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread because it touches adapter rows. Every list entry whose id matches
     * an incoming product is updated, so duplicates in the list are all patched. A matched row is
     * redrawn even when updateType is none of the three known values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event) {
        List<ProductInfoBean> list = event.products;
        for (int i = 0; i < list.size(); i++) {
            ProductInfoBean productInfoBean = list.get(i);
            for (int j = 0; j < recommendProductList.size(); j++) {
                if (recommendProductList.get(j).getId() == productInfoBean.getId()) {
                    // "all" copies both the cart count and every stock field; "cartnum" and
                    // "stock" copy one group each.
                    if (event.updateType.equals("all")) {
                        recommendProductList.get(j).setCartNumber(productInfoBean.getCartNumber());
                        recommendProductList.get(j).setAnguoStock(productInfoBean.getAnguoStock());
                        recommendProductList.get(j).setShenyangStock(productInfoBean.getShenyangStock());
                        recommendProductList.get(j).setSjzStock(productInfoBean.getSjzStock());
                        // The single stock value is taken from the incoming bean through getStock
                        // with the app's current sale price type.
                        recommendProductList.get(j).setStock(productInfoBean.getStock(app.getSalePriceType()));
                    } else if (event.updateType.equals("cartnum")) {
                        recommendProductList.get(j).setCartNumber(productInfoBean.getCartNumber());
                    } else if (event.updateType.equals("stock")) {
                        recommendProductList.get(j).setAnguoStock(productInfoBean.getAnguoStock());
                        recommendProductList.get(j).setShenyangStock(productInfoBean.getShenyangStock());
                        recommendProductList.get(j).setSjzStock(productInfoBean.getSjzStock());
                        recommendProductList.get(j).setStock(productInfoBean.getStock(app.getSalePriceType()));
                    }
                    productShowViewAdapter.notifyItemChanged(j);
                }
            }
        }
    }

    /**
     * Posts the category list the home screen should show. When the basic company id is 1, an
     * EventOfUpdateCategory with no list set is posted, and only when the shop category list is
     * non-empty. Otherwise the second-level categories of every top category are gathered first.
     */
    private void updateHomeFirstCategoty() {
        List categoryList = new ArrayList<>();
        List allSecondList = new ArrayList<>();
        if (app.getBasicCompanyID() == 1) {
            if (allCategoryShopList != null && allCategoryShopList.size() > 0) {
                EventOfUpdateCategory eventOfUpdateCategory = new EventOfUpdateCategory();
                EventBus.getDefault().post(eventOfUpdateCategory);
            }
        } else {
            if (allCategoryList != null) {

                for (CategoryBean categoryBean : allCategoryList) {
                    if (categoryBean.getSecondCategorys() != null && categoryBean.getSecondCategorys().size() > 0) {
                        allSecondList.addAll(categoryBean.getSecondCategorys());

                    }
                }
                boolean isShowThreeCateogry = false;
                EventOfUpdateCategory eventOfUpdateCategory = new EventOfUpdateCategory();
                // The "homeMoreChange" config value goes through Boolean.parseBoolean, so only a
                // case-insensitive "true" turns it on; a missing key, null or any other text means
                // false.
                if (app.getAppConfigMapList().containsKey("homeMoreChange")) {
                    String homeMoreChange = (String) app.getAppConfigMapList().get("homeMoreChange");
                    isShowThreeCateogry = Boolean.parseBoolean(homeMoreChange);
                }
                if (isShowThreeCateogry) {
                    // When the flag is on but no second-level categories exist, the event still
                    // goes out, carrying an empty list and leaving categoryType at its default.
                    if (allSecondList.size() > 0) {
                        categoryList.addAll(allSecondList);
                        eventOfUpdateCategory.categoryType = 2;
                    }
                } else {
                    // Flag off: the top-level categories are sent with categoryType 1.
                    categoryList.addAll(allCategoryList);
                    eventOfUpdateCategory.categoryType = 1;
                }
                eventOfUpdateCategory.categoryList = categoryList;
                EventBus.getDefault().post(eventOfUpdateCategory);
            }
        }
    }

    /**
     * Makes no request unless a user is logged in with audittype 1, and in that case leaves the
     * visibility of the sections unchanged. It restarts the pager counter, drops queued page ticks
     * and counts this attempt before sending the request.
     */
    private void getHomeActivityInfo() {
        if (app.getUserInfo() == null) {
            return;
        }
        if (app.getUserInfo().getAudittype() != 1) {
            return;
        }
        itemPosition = 0;
        // Queued ticks from an earlier pager are dropped; the old timer keeps running until it is
        // replaced below.
        handler.removeCallbacksAndMessages(null);
        int screenCompanyId = app.getBasicCompanyID();
        count++;
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), screenCompanyId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int type) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                // A state other than 1 changes nothing, so the sections keep whatever visibility
                // they had.
                if (jsonResultData.getState() == 1) {
                    if (jsonResultData.getData() != null) {
                        List<ActivityData> data = JSON.parseArray(jsonResultData.getData(), ActivityData.class);
                        if (data != null && data.size() > 0) {
                            // One activity gets the detailed layout in homeActionLy1; several
                            // activities go to the grid in homeActionLy2.
                            if (data.size() == 1) {
                                final ActivityData activityData = data.get(0);
                                homeActionTheme.setText("【" + activityData.getActivityname() + "】");
                                // Column count of the discount grid: 4 when only discounts exist,
                                // 2 when full reductions exist too, in which case the divider line
                                // is shown.
                                int lineCount = 4;
                                List<ActivityDiscount> activityDiscountList = activityData.getActivityDiscountList();
                                List<ActivityFullreduction> activityFullreductionList = activityData.getActivityFullList();
                                if (activityDiscountList != null && activityDiscountList.size() > 0) {
                                    lineCount = 4;
                                    if (activityFullreductionList != null && activityFullreductionList.size() > 0) {
                                        lineCount = 2;
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        homeactionLine.setVisibility(View.GONE);
                                    }
                                    // Up to 8 products are collected in order across the discount
                                    // entries. For example, entries with 3 and 6 products give 3 +
                                    // 5 = 8. The outer break skips the remaining entries once 8
                                    // are reached.
                                    List<ProductInfoBean> proList = new ArrayList<>();
                                    for (ActivityDiscount activityDiscount : activityDiscountList) {
                                        if (proList.size() >= 8) {
                                            break;
                                        }
                                        List<ProductInfoBean> list = activityDiscount.getProductList();
                                        for (ProductInfoBean productInfoBean : list) {
                                            if (proList.size() < 8) {
                                                proList.add(productInfoBean);
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    // Pages hold 4 products each: 1 to 4 products make one page
                                    // and 5 to 8 make two. An empty collection still builds one
                                    // empty page.
                                    if (proList.size() <= 4) {
                                        pageCount = 1;
                                    } else {
                                        pageCount = 2;
                                    }
                                    List<RecyclerView> actionViews = new ArrayList<>();
                                    for (int i = 0; i < pageCount; i++) {
                                        RecyclerView recyclerView = new RecyclerView(mContext);
                                        // Vertical scrolling is disabled so each page lays out its
                                        // rows in full inside the pager instead of scrolling.
                                        GridLayoutManager manager = new GridLayoutManager(mContext, lineCount) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        recyclerView.setLayoutManager(manager);
                                        List<ProductInfoBean> newProduct = new ArrayList<>();
                                        // Page i takes proList[4i .. 4i+3], clipped to the list
                                        // size. With 6 products, page 0 gets items 0 to 3 and page
                                        // 1 gets items 4 and 5.
                                        int begin = i * 4;
                                        for (int j = begin; j < begin + 4; j++) {
                                            if (j < proList.size()) {
                                                newProduct.add(proList.get(j));
                                            }
                                        }
                                        ItemHomeActionManjianAdapter itemHomePageTejiaAdapter = new ItemHomeActionManjianAdapter(mContext, newProduct);
                                        recyclerView.setAdapter(itemHomePageTejiaAdapter);
                                        recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 8, lineCount));
                                        actionViews.add(recyclerView);
                                        itemHomePageTejiaAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                            @Override
                                            public void onItemViewClick(Object itemData, int position) {
                                                shopMainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                            }
                                        });
                                    }
                                    RecycleViewPagerAdapter recycleViewPagerAdapter = new RecycleViewPagerAdapter(actionViews, mContext);
                                    actionViewPager.setAdapter(recycleViewPagerAdapter);
                                    action_tejiaiLy.setVisibility(View.VISIBLE);
                                    action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shopMainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                        }
                                    });
                                    // The previous timer is cancelled first so only one schedule
                                    // advances the pager. The new one fires at once and then every
                                    // 8500 ms. With two pages, page 0 shows at 0 s, page 1 at 8.5
                                    // s and page 0 again at 17 s.
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // TimerTask runs on the Timer's background thread, so
                                            // it only posts a message; the page change happens in
                                            // the handler.
                                            handler.sendEmptyMessage(0);
                                        }
                                    }, 0, TIME);
                                } else {
                                    action_tejiaiLy.setVisibility(View.GONE);
                                }

                                // Each full-reduction entry contributes one description line to
                                // the text switcher. The 8000 ms still time is set only when more
                                // than one line rotates.
                                if (activityFullreductionList != null && activityFullreductionList.size() > 0) {
                                    List<String> fulls = new ArrayList<>();
                                    for (ActivityFullreduction activityFullreduction : activityFullreductionList) {
                                        fulls.add(activityFullreduction.getFullDesContent());
                                    }
                                    homeActionTextSwitchView.setResources(fulls);
                                    if (fulls.size() > 1) {
                                        homeActionTextSwitchView.setTextStillTime(8000);
                                    }
                                    // At most 4 products are picked. One entry gives its first 4,
                                    // and two entries give up to 2 from the first, then fill to 4
                                    // from the second. Three entries give up to 2 from the first
                                    // plus the first product of the second and third, and four or
                                    // more give the first product of each of the first four. For
                                    // example, entries of 1 and 5 products give 1 + 3 = 4.
                                    List<ProductInfoBean> fullProducts = new ArrayList<>();
                                    if (activityFullreductionList.size() == 1) {
                                        lineCount = 2;
                                        List<ProductInfoBean> list = activityFullreductionList.get(0).getProductList();
                                        for (ProductInfoBean productInfoBean : list) {
                                            if (fullProducts.size() < 4) {
                                                fullProducts.add(productInfoBean);
                                            }
                                        }
                                    } else if (activityFullreductionList.size() == 2) {
                                        lineCount = 2;
                                        List<ProductInfoBean> list1 = activityFullreductionList.get(0).getProductList();
                                        for (ProductInfoBean productInfoBean : list1) {
                                            if (fullProducts.size() < 2) {
                                                fullProducts.add(productInfoBean);
                                            }
                                        }
                                        List<ProductInfoBean> list2 = activityFullreductionList.get(1).getProductList();
                                        for (ProductInfoBean productInfoBean : list2) {
                                            if (fullProducts.size() < 4) {
                                                fullProducts.add(productInfoBean);
                                            }
                                        }
                                    } else if (activityFullreductionList.size() == 3) {
                                        lineCount = 2;
                                        List<ProductInfoBean> list1 = activityFullreductionList.get(0).getProductList();
                                        for (ProductInfoBean productInfoBean : list1) {
                                            if (fullProducts.size() < 2) {
                                                fullProducts.add(productInfoBean);
                                            }
                                        }
                                        // These direct get(0) calls expect each of these entries
                                        // to carry at least one product.
                                        fullProducts.add(activityFullreductionList.get(1).getProductList().get(0));
                                        fullProducts.add(activityFullreductionList.get(2).getProductList().get(0));

                                    } else if (activityFullreductionList.size() >= 4) {
                                        lineCount = 2;
                                        fullProducts.add(activityFullreductionList.get(0).getProductList().get(0));
                                        fullProducts.add(activityFullreductionList.get(1).getProductList().get(0));
                                        fullProducts.add(activityFullreductionList.get(2).getProductList().get(0));
                                        fullProducts.add(activityFullreductionList.get(3).getProductList().get(0));
                                    }
                                    // The final column count mirrors the discount section: 2 with
                                    // the divider when discounts also exist, otherwise 4.
                                    if (activityDiscountList != null && activityDiscountList.size() > 0) {
                                        lineCount = 2;
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        homeactionLine.setVisibility(View.GONE);
                                        lineCount = 4;
                                    }
                                    GridLayoutManager manager1 = new GridLayoutManager(mContext, lineCount) {
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };
                                    homeManjianRv.setLayoutManager(manager1);
                                    // homeManjianRv is reused on every response, so old
                                    // decorations are removed first; otherwise spacing would stack
                                    // up with each refresh.
                                    while (homeManjianRv.getItemDecorationCount() > 0) {
                                        homeManjianRv.removeItemDecorationAt(0);
                                    }
                                    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, 5, lineCount);
                                    homeManjianRv.addItemDecoration(spaceItemDecoration);
                                    ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, fullProducts);
                                    homeManjianRv.setAdapter(manjianAdapter);
                                    manjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                        @Override
                                        public void onItemViewClick(Object itemData, int position) {
                                            shopMainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                        }
                                    });
                                    action_manjianLy.setVisibility(View.VISIBLE);
                                    action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shopMainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                        }
                                    });
                                } else {
                                    action_manjianLy.setVisibility(View.GONE);
                                }
                                // Tapping anywhere on the single-activity section opens that
                                // activity with an empty third argument, while the discount and
                                // full-reduction blocks pass "tejia" and "manjian".
                                homeActionLy1.setVisibility(View.VISIBLE);
                                homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shopMainActivity.showActionFragment(8, activityData.getId(), "");
                                    }
                                });
                                homeActionLy2.setVisibility(View.GONE);
                            } else if (data.size() > 1) {
                                // The shared list is refilled in place, and the grid adapter
                                // created in initActivity2Rv is told to redraw.
                                activityList.clear();
                                activityList.addAll(data);
                                activity2Rv.getAdapter().notifyDataSetChanged();
                                homeActionLy1.setVisibility(View.GONE);
                                homeActionLy2.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty or null list parsed from the data hides both activity
                            // sections.
                            homeActionLy1.setVisibility(View.GONE);
                            homeActionLy2.setVisibility(View.GONE);
                        }
                    } else {
                        homeActionLy1.setVisibility(View.GONE);
                        homeActionLy2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int type) {
                // Retries call this method again, which raises count, so at most 5 attempts run
                // after initData resets count to 0.
                if (count < 5) {
                    getHomeActivityInfo();
                }
            }
        });
    }

    /**
     * Reloads the recommendation list from page 1. The old items are cleared and announced at
     * once, so stale rows vanish before the response arrives. resetNoMoreData re-enables load-more
     * after an earlier empty page. With isDialog, a loading dialog is shown and then closed on
     * both success and error.
     */
    private void getRecommendProductsData(boolean isDialog) {
        int userid = 0;
        if (app.getUserInfo() != null) {
            userid = app.getUserInfo().getId();
        }
        if (isDialog) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        recommendProductList.clear();
        productShowViewAdapter.notifyDataSetChanged();
        loadPage = 1;
        homeShop_smartRefresh.resetNoMoreData();
        HttpDataRequest.getAllProducts(loadPage, userid, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int type) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                // A state other than 1 leaves the list empty; only the dialog is closed.
                if (jsonResultData.getState() == 1) {
                    List<ProductInfoBean> productList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    recommendProductList.addAll(productList);
                    productShowViewAdapter.notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int type) {
                // A failed dialog call retries once without the loading dialog. The dialog from
                // the first call is closed after the retry has been issued.
                if (isDialog) {
                    getRecommendProductsData(false);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * When the fragment is shown again after being hidden, the category event is reposted from the
     * stored lists, without a network request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i("HomeShopModelFragment-------onHiddenChanged:" + hidden);
        if (!hidden) {
            updateHomeFirstCategoty();
        }
    }

    /**
     * Full refresh: asks the host to reload its categories, then reloads the activity data, still
     * subject to the login, audit and retry checks. Products are reloaded without the loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome event) {
        shopMainActivity.getHomeCategoty();
        getHomeActivityInfo();
        getRecommendProductsData(false);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the handler is drained; in the other order, a tick could
        // queue a new page change after the drain.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
