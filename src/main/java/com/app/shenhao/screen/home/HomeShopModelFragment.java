/*
 * Builds the home shop screen out of three parts: a promotion area fed by the home activity
 * request, a two-column staggered list of recommended products, and category-update events posted
 * for other subscribers. initView registers on EventBus, reads the host's category lists and wires
 * both adapters; initData then posts the category event, requests activity data and loads product
 * page 1. One activity fills a paged discount carousel and a reduction grid, while several
 * activities fill a two-column activity grid. Product pages grow on EventOfLoadProduct, rows are
 * patched on EventOfUpdateProduct, and EventofUpdataHome reloads everything; the carousel Timer
 * and Handler are stopped in onDestroy.
 */
package com.app.shenhao.screen.home;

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
import com.app.shenhao.adapter.ItemHomeActionManjianAdapter;
import com.app.shenhao.adapter.ItemHomeActivityAdapter;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.RecycleViewPagerAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.baseframe.widget.TextSwitchView;
import com.app.shenhao.baseframe.widget.WrapContentHeightViewPager;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.CategoryShop;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.event.EventOfLoadProduct;
import com.app.shenhao.event.EventOfUpdateCategory;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.event.EventofUpdataHome;
import com.app.shenhao.screen.product.ProductManageActivity;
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

/**
 * initView must run before initData, because initData uses the refresh layout and the product
 * adapter that initView assigns.
 */
public class HomeShopModelFragment extends BaseFragment {
    /**
     * Handed to ItemHomeActivityAdapter in initActivity2Rv; the multi-activity branch clears and
     * refills this same instance before notifying, so the field is never reassigned.
     */
    List<ActivityData> activityList = new ArrayList<ActivityData>();
    LinearLayout homeActionLy1;
    RelativeLayout homeActionLy2;
    LinearLayout activityTitleLy;
    LinearLayout action_tejiaiLy;
    LinearLayout action_manjianLy;
    RecyclerView activity2Rv;
    WrapContentHeightViewPager actionViewPager;
    TextView homeActionTheme;
    TextSwitchView homeActionTextSwitchView;
    RecyclerView homeManjianRv;
    RecyclerView recomProductsRv;
    View homeactionLine;
    SmartRefreshLayout homeShop_smartRefresh;
    /**
     * Cast from getActivity() in initView, so hosting this fragment in any other activity type
     * throws ClassCastException; it supplies the category lists and opens action fragments.
     */
    MainActivity qixinMainActivity;
    //商品分类数据
    List<CategoryBean> allCategoryList;
    /**
     * Both category references are read once in initView; updateHomeFirstCategoty uses the shop
     * list when the basic company id is 1 and the category list otherwise.
     */
    List<CategoryShop> allCategoryShopList;
    //推荐商品列表
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    /**
     * Incremented before each load-more request and decremented on failure, so the next attempt
     * asks for the same page again.
     */
    private int loadPage = 1;//加载的页
    ItemProductShowViewAdapter productShowViewAdapter;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homeshop_layout;
    }

    /**
     * Hides every promotion section up front; getHomeActivityInfo later shows the ones that match
     * the server data, and for users without audittype 1 they stay hidden.
     */
    @Override
    public void initView(View view) {
        qixinMainActivity = (MainActivity) getActivity();
        // Guarded because EventBus throws if the same subscriber is registered twice, which can
        // happen if initView runs again for a recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {//注册事件
            EventBus.getDefault().register(this);
        }
        allCategoryList = qixinMainActivity.getProductCategotyList();
        allCategoryShopList = qixinMainActivity.getCategoryShopList();
        homeActionLy1 = view.findViewById(R.id.homeActionLy1);
        homeActionLy1.setVisibility(View.GONE);
        homeActionLy2 = view.findViewById(R.id.homeActionLy2);
        homeActionLy2.setVisibility(View.GONE);
        activity2Rv = view.findViewById(R.id.activity2Rv);
        action_tejiaiLy = view.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy = view.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);
        activityTitleLy = view.findViewById(R.id.activityTitleLy);
        homeActionTheme = view.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView = view.findViewById(R.id.homeActionTextSwitchView);
        actionViewPager = view.findViewById(R.id.homeTejiaViewPager);
        // Page changes in this pager come from the carousel Handler calling setCurrentItem.
        actionViewPager.setNoScroll(true);
        homeManjianRv = view.findViewById(R.id.homeManjianRv);
        homeactionLine = view.findViewById(R.id.homeactionLine);
        homeactionLine.setVisibility(View.GONE);
        recomProductsRv = view.findViewById(R.id.recomProductsRv);//商品列表
        //刷新
        homeShop_smartRefresh = view.findViewById(R.id.homeShop_smart);
        // Only the load-more side of the layout is used, driven by autoLoadMore and finishLoadMore
        // in LoadMoreProduct.
        homeShop_smartRefresh.setEnableRefresh(false);
        // Adapters are attached here with their still-empty lists, so the requests started in
        // initData only need to fill the lists and notify.
        initActivity2Rv();
        initRecommondProduct();
    }

    /**
     * Two-column grid of activities shown when the server returns more than one; both a row click
     * and the adapter's inner view click open action fragment 8 for that activity's id with an
     * empty tag.
     */
    private void initActivity2Rv() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        activity2Rv.setLayoutManager(layoutManager);
        ItemHomeActivityAdapter activityAdapter = new ItemHomeActivityAdapter(mContext, activityList);
        activityAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object obj, int position) {
                ActivityData activityData = (ActivityData) obj;
                qixinMainActivity.showActionFragment(8, activityData.getId(), "");//跳转活动详情页
            }
        });
        activityAdapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
            @Override
            public void OnClick(ActivityData obj, int position) {
                qixinMainActivity.showActionFragment(8, obj.getId(), "");//跳转活动详情页
            }
        });
        activity2Rv.setAdapter(activityAdapter);
    }

    //初始化商品列表适配器
    private void initRecommondProduct() {
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean productInfoBean, int position) {
                ProductManageActivity.actionStartToProductDetail(qixinMainActivity, app.getUserInfo(), 0, productInfoBean);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                // The RecyclerView's adapter is productShowViewAdapter, set below, so this redraws
                // just the row the adapter asked for.
                recomProductsRv.getAdapter().notifyItemChanged(position);
            }
        });
        if (app.getUserInfo() != null) {
            if (app.getUserInfo().getAudittype() == 1) {
                productShowViewAdapter.setShowPrice(true);
            } else {
                productShowViewAdapter.setShowPrice(false);
            }
        } else {
            productShowViewAdapter.setShowPrice(true);
        }
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        // Two spans laid out vertically; StaggerDecoration supplies the gaps between cells.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recomProductsRv.setLayoutManager(staggeredGridLayoutManager);
        StaggerDecoration decoration = new StaggerDecoration();
        // Turns off nested scrolling for this list, so its scrolling is not handed to a
        // nested-scrolling parent.
        recomProductsRv.setNestedScrollingEnabled(false);
        recomProductsRv.addItemDecoration(decoration);
        productShowViewAdapter.notifyDataSetChanged();
        recomProductsRv.setAdapter(productShowViewAdapter);
    }

    /**
     * count is zeroed before the first activity request so its retry limit starts fresh; category,
     * activity and product requests are started independently and may finish in any order.
     */
    @Override
    public void initData() {
        updateHomeFirstCategoty();//分类主动请求一次
        count=0;
        getHomeActivityInfo();//主页活动信息
        getRecommendProductsData(true);//主页推荐商品
        // This callback takes no action; further pages are requested by loadProductMore when an
        // EventOfLoadProduct is posted.
        homeShop_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * 滚动到底部自动加载
     */

    private void LoadMoreProduct() {
        homeShop_smartRefresh.autoLoadMore();
        int userId = 0;
        // Guests are sent with user id 0.
        if (app.getUserInfo() != null) userId = app.getUserInfo().getId();
        // Example: after pages 1 and 2, this asks for page 3; if it fails, loadPage returns to 2,
        // so the next trigger asks for 3 again.
        loadPage++;
        HttpDataRequest.getAllProducts(loadPage, userId, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestcode) {
                JsonResultData resultData = JSON.parseObject(json, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<ProductInfoBean> recommendProductListTemp = JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                    if (recommendProductListTemp.size() > 0) {
                        // Example: 20 rows already shown and 10 received gives
                        // notifyItemRangeInserted(20, 10), so existing rows are not rebound.
                        int startPosition = recommendProductList.size();
                        recommendProductList.addAll(recommendProductListTemp);
                        productShowViewAdapter.notifyItemRangeInserted(startPosition, recommendProductListTemp.size());
                        homeShop_smartRefresh.finishLoadMore(true);
                    } else {
                        // The no-more-data flag stays set until getRecommendProductsData calls
                        // resetNoMoreData on a full reload.
                        homeShop_smartRefresh.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    loadPage--;
                    homeShop_smartRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void error(Call call, Exception e, int requestcode) {
                loadPage--;
                homeShop_smartRefresh.finishLoadMore(false);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the footer animation starts on the
     * UI thread whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadProductMore(EventOfLoadProduct eventOfLoadProduct) {
        LoadMoreProduct();
    }

    /**
     * Matches incoming products to shown rows by id. For type "all" it copies the cart count and
     * all four stock values, "cartnum" copies only the cart count, "stock" only the stock values,
     * and any other type copies nothing. Each matching row is still redrawn, duplicates included.
     * updateType must not be null, because equals is called on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct eventOfUpdateProduct) {
        for (ProductInfoBean productInfoBean : eventOfUpdateProduct.products) {
            for (int i = 0; i < recommendProductList.size(); i++) {
                if (recommendProductList.get(i).getId() == productInfoBean.getId()) {
                    if(eventOfUpdateProduct.updateType.equals("all")) {
                        recommendProductList.get(i).setCartNumber(productInfoBean.getCartNumber());
                        recommendProductList.get(i).setAnguoStock(productInfoBean.getAnguoStock());//安国
                        recommendProductList.get(i).setShenyangStock(productInfoBean.getShenyangStock());//沈阳
                        recommendProductList.get(i).setSjzStock(productInfoBean.getSjzStock());//石家庄
                        recommendProductList.get(i).setStock(productInfoBean.getStock());
                    }else if(eventOfUpdateProduct.updateType.equals("cartnum")) {
                        recommendProductList.get(i).setCartNumber(productInfoBean.getCartNumber());
                    }else if(eventOfUpdateProduct.updateType.equals("stock")) {
                        recommendProductList.get(i).setAnguoStock(productInfoBean.getAnguoStock());//安国
                        recommendProductList.get(i).setShenyangStock(productInfoBean.getShenyangStock());//沈阳
                        recommendProductList.get(i).setSjzStock(productInfoBean.getSjzStock());//石家庄
                        recommendProductList.get(i).setStock(productInfoBean.getStock());
                    }
                    productShowViewAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Company id 1 posts a bare EventOfUpdateCategory, and only if the shop list is non-empty.
     * Other ids gather every second-level category and post one event whose list and type depend
     * on the homeMoreChange config. Nothing is posted when the needed list is null.
     */
    private void updateHomeFirstCategoty() {
        List<CategoryBean> categoryBeans = new ArrayList<>();
        List<CategoryBean> twoCategoryBeans = new ArrayList<>();
        if (app.getBasicCompanyID() == 1) {
            if (allCategoryShopList != null && allCategoryShopList.size() > 0) {
                EventOfUpdateCategory eventOfUpdateCategory = new EventOfUpdateCategory();
                EventBus.getDefault().post(eventOfUpdateCategory);
            }
        } else {
            if (allCategoryList != null) {
                for (CategoryBean categoryBean : allCategoryList) {
                    if (categoryBean.getSecondCategorys() != null && categoryBean.getSecondCategorys().size() > 0)
                        twoCategoryBeans.addAll(categoryBean.getSecondCategorys());
                }
                EventOfUpdateCategory eventOfUpdateCategory = new EventOfUpdateCategory();
                boolean homeChange = false;
                // parseBoolean yields true only for "true" in any letter case, so "TRUE" enables
                // the second-level mode and "1" or "yes" do not.
                if (app.getAppConfigMapList().containsKey("homeMoreChange")) {
                    String homemorechange = app.getAppConfigMapList().get("homeMoreChange");
                    homeChange = Boolean.parseBoolean(homemorechange);
                }
                // With the mode on but no second-level categories, the event is still posted,
                // carrying an empty list and a categoryType left at its default.
                if (homeChange) {
                    if (twoCategoryBeans.size() > 0) {
                        categoryBeans.addAll(twoCategoryBeans);
                        eventOfUpdateCategory.categoryType = 2;
                    }
                } else {
                    categoryBeans.addAll(allCategoryList);
                    eventOfUpdateCategory.categoryType = 1;
                }
                eventOfUpdateCategory.categoryList = categoryBeans;
                EventBus.getDefault().post(eventOfUpdateCategory);
            }
        }
    }
    /**
     * Counts getHomeActivityInfo attempts; the error callback retries only while it is below 5.
     */
    int count =0;
    //特价页轮播
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            actionViewPager.setCurrentItem(itemPosition % pageCount);
            itemPosition++;
        }
    };
    /**
     * Carousel period in milliseconds between page switches.
     */
    private final int TIME = 8500;
    private int itemPosition = 0;
    private int pageCount = 1;
    /**
     * Held so a new carousel can cancel the previous timer and onDestroy can stop it.
     */
    private Timer carouselTimer;
    private int productRetryCount = 0;

    //活动信息
    private void getHomeActivityInfo() {
        if (app.getUserInfo() == null) return;
        if (app.getUserInfo().getAudittype() != 1) return;
        itemPosition = 0;
        handler.removeCallbacksAndMessages(null);
        int cid = app.getBasicCompanyID();
        // Example after initData: attempts 1 to 5 raise count to 5, and the fifth error fails the
        // count<5 check, so at most five requests are made.
        count=count+1;
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), cid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestcode) {
                JsonResultData resultData = JSON.parseObject(json, JsonResultData.class);
                if (resultData.getState() == 1) {
                    if (resultData.getData() != null) {
                        List<ActivityData> activityData = JSON.parseArray(resultData.getData(), ActivityData.class);
                        if (activityData != null && activityData.size() > 0) {
                            // One activity fills homeActionLy1 with its discount carousel and
                            // reduction grid; several fill the activity grid in homeActionLy2
                            // instead.
                            if (activityData.size() == 1) {//单个活动
                                ActivityData activityData1 = activityData.get(0);
                                homeActionTheme.setText("【" + activityData1.getActivityname() + "】");
                                List<ActivityDiscount> discountList = activityData1.getActivityDiscountList();
                                List<ActivityFullreduction> fullreductionList = activityData1.getActivityFullList();
                                if (discountList != null && discountList.size() > 0) {//特价存在
                                    // Discount tiles take 4 columns when they have the row alone,
                                    // and 2 when reduction tiles share the row, which also shows
                                    // the divider.
                                    int manjianSpan = 4;
                                    if (fullreductionList != null && fullreductionList.size() > 0) {//满减存在
                                        homeactionLine.setVisibility(View.VISIBLE);
                                        manjianSpan = 2;
                                    } else {
                                        homeactionLine.setVisibility(View.GONE);
                                    }
                                    //特价商品
                                    List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                                    // Takes at most 8 discount products in entry order. Example:
                                    // entries with 5 and 6 products give all 5 from the first and
                                    // the first 3 from the second. Each entry's product list must
                                    // be non-null.
                                    for (ActivityDiscount activityDiscount : discountList) {
                                        if (productInfoBeans.size() >= 8) {
                                            break;
                                        }
                                        List<ProductInfoBean> infoBeans = activityDiscount.getProductList();
                                        for (ProductInfoBean productInfoBean : infoBeans) {
                                            if (productInfoBeans.size() < 8) {
                                                productInfoBeans.add(productInfoBean);
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    // Up to 4 products fit one page, and 5 to 8 need two.
                                    if (productInfoBeans.size() <= 4) {//单页
                                        pageCount = 1;
                                    } else {
                                        pageCount = 2;
                                    }
                                    List<RecyclerView> recyclerViewsList = new ArrayList<>();
                                    for (int i = 0; i < pageCount; i++) {
                                        RecyclerView discountRecycle = new RecyclerView(mContext);
                                        // Vertical scrolling is off, so each page shows its grid
                                        // at full size instead of scrolling inside the pager.
                                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, manjianSpan) {//禁止滚动
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        discountRecycle.setLayoutManager(layoutManager);
                                        List<ProductInfoBean> beanList = new ArrayList<>();
                                        // Page i takes products i*4 to i*4+3. Example with 6
                                        // products: page 0 gets indexes 0–3 and page 1 gets 4–5.
                                        for (int i1 = i * 4; i1 < i * 4 + 4; i1++) {//单页最多四个
                                            if (i1 < productInfoBeans.size()) {
                                                beanList.add(productInfoBeans.get(i1));
                                            }
                                        }
                                        ItemHomeActionManjianAdapter discountAdapter = new ItemHomeActionManjianAdapter(mContext, beanList);
                                        discountRecycle.setAdapter(discountAdapter);
                                        discountRecycle.addItemDecoration(new SpaceItemDecoration(mContext, 8, manjianSpan));
                                        recyclerViewsList.add(discountRecycle);
                                        // Any discount tile opens the activity with the "tejia"
                                        // tag, the same as tapping the section header.
                                        discountAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                            @Override
                                            public void onItemViewClick(Object obj, int position) {
                                                qixinMainActivity.showActionFragment(8, activityData1.getId(), "tejia");
                                            }
                                        });
                                    }
                                    RecycleViewPagerAdapter pagerAdapter = new RecycleViewPagerAdapter(recyclerViewsList, mContext);
                                    actionViewPager.setAdapter(pagerAdapter);
                                    action_tejiaiLy.setVisibility(View.VISIBLE);
                                    action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            qixinMainActivity.showActionFragment(8, activityData1.getId(), "tejia");
                                        }
                                    });
                                    //启动定时器
                                    if (carouselTimer != null) carouselTimer.cancel();
                                    carouselTimer = new Timer();
                                    // A zero delay makes the first tick show page 0 at once, then
                                    // every TIME ms after that.
                                    carouselTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // TimerTask runs on the Timer's own thread, so it only
                                            // posts a message and leaves the view work to the
                                            // handler.
                                            handler.sendEmptyMessage(0);
                                        }
                                    }, 0, TIME);
                                } else {
                                    action_tejiaiLy.setVisibility(View.GONE);
                                }
                                if (fullreductionList != null && fullreductionList.size() > 0) {//满减存在
                                    List<String> fullDesc = new ArrayList<>();
                                    for (ActivityFullreduction reduction : fullreductionList) {
                                        fullDesc.add(reduction.getFullDesContent());
                                    }
                                    // The descriptions rotate in the switch view; the 8000 ms
                                    // still time is applied only when there is more than one.
                                    homeActionTextSwitchView.setResources(fullDesc);
                                    if (fullDesc.size() > 1) {
                                        homeActionTextSwitchView.setTextStillTime(8000);
                                    }
                                    // Picks up to 4 reduction products based on the entry count:
                                    // one entry gives its first 4; two give up to 2 from the first
                                    // and then fill to 4 from the second; three give 2 from the
                                    // first plus the first product of the second and third; four
                                    // or more give the first product of each of the first four.
                                    List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                                    int itemSpanCount = 2;
                                    if (fullreductionList.size() == 1) {
                                        List<ProductInfoBean> mjproductInfoBeans = fullreductionList.get(0).getProductList();
                                        for (ProductInfoBean mijiapro : mjproductInfoBeans) {
                                            if (productInfoBeans.size() < 4) {
                                                productInfoBeans.add(mijiapro);
                                            }
                                        }
                                    } else if (fullreductionList.size() == 2) {
                                        List<ProductInfoBean> mjproductInfoBeans1 = fullreductionList.get(0).getProductList();
                                        List<ProductInfoBean> mjproductInfoBeans2 = fullreductionList.get(1).getProductList();

                                        for (ProductInfoBean mijiapro : mjproductInfoBeans1) {
                                            if (productInfoBeans.size() < 2) {
                                                productInfoBeans.add(mijiapro);
                                            }
                                        }
                                        for (ProductInfoBean mijiapro : mjproductInfoBeans2) {
                                            // Example: if the first entry has one product, the
                                            // second entry adds up to 3, keeping the total at most
                                            // 4.
                                            if (productInfoBeans.size() < 4) {
                                                productInfoBeans.add(mijiapro);
                                            }
                                        }
                                    } else if (fullreductionList.size() == 3) {//有三个满减
                                        List<ProductInfoBean> mjproductInfoBeans1 = fullreductionList.get(0).getProductList();
                                        for (ProductInfoBean mijiapro : mjproductInfoBeans1) {
                                            if (productInfoBeans.size() < 2) {
                                                productInfoBeans.add(mijiapro);
                                            }
                                        }
                                        // Entries with empty product lists add nothing, so the
                                        // grid can hold fewer than 4 tiles.
                                        if(!fullreductionList.get(1).getProductList().isEmpty()) productInfoBeans.add(fullreductionList.get(1).getProductList().get(0));
                                        if(!fullreductionList.get(2).getProductList().isEmpty()) productInfoBeans.add(fullreductionList.get(2).getProductList().get(0));
                                    } else if (fullreductionList.size() >= 4) {
                                        if(!fullreductionList.get(0).getProductList().isEmpty()) productInfoBeans.add(fullreductionList.get(0).getProductList().get(0));
                                        if(!fullreductionList.get(1).getProductList().isEmpty()) productInfoBeans.add(fullreductionList.get(1).getProductList().get(0));
                                        if(!fullreductionList.get(2).getProductList().isEmpty()) productInfoBeans.add(fullreductionList.get(2).getProductList().get(0));
                                        if(!fullreductionList.get(3).getProductList().isEmpty()) productInfoBeans.add(fullreductionList.get(3).getProductList().get(0));
                                    }
                                    // Reduction tiles take 2 columns when discounts share the row,
                                    // which also shows the divider, and 4 columns otherwise.
                                    if (discountList != null && discountList.size() > 0) {//特价存在
                                        itemSpanCount = 2;
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        itemSpanCount = 4;
                                        homeactionLine.setVisibility(View.GONE);
                                    }
                                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, itemSpanCount) {//禁止滚动
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };
                                    homeManjianRv.setLayoutManager(layoutManager);
                                    SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mContext, 5, itemSpanCount);
                                    // This method runs again on every refresh against the same
                                    // homeManjianRv, so old spacing decorations are removed first
                                    // to keep them from stacking up. The discount RecyclerViews
                                    // are created fresh each time and need no such step.
                                    while (homeManjianRv.getItemDecorationCount() > 0) {
                                        homeManjianRv.removeItemDecorationAt(0);
                                    }
                                    homeManjianRv.addItemDecoration(itemDecoration);
                                    ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, productInfoBeans);
                                    homeManjianRv.setAdapter(manjianAdapter);
                                    manjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                        @Override
                                        public void onItemViewClick(Object obj, int position) {
                                            qixinMainActivity.showActionFragment(8, activityData1.getId(), "manjian");
                                        }
                                    });
                                    action_manjianLy.setVisibility(View.VISIBLE);
                                    action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            qixinMainActivity.showActionFragment(8, activityData1.getId(), "manjian");
                                        }
                                    });
                                } else {
                                    action_manjianLy.setVisibility(View.GONE);
                                }
                                // The whole single-activity block opens the activity with an empty
                                // tag, and the multi-activity grid is hidden so only one layout
                                // shows.
                                homeActionLy1.setVisibility(View.VISIBLE);
                                homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        qixinMainActivity.showActionFragment(8, activityData1.getId(), "");
                                    }
                                });
                                homeActionLy2.setVisibility(View.GONE);
                            } else if (activityData.size() > 1) {
                                // activityList is refilled in place because the activity adapter
                                // was given this instance.
                                activityList.clear();
                                activityList.addAll(activityData);
                                activity2Rv.getAdapter().notifyDataSetChanged();
                                homeActionLy1.setVisibility(View.GONE);
                                homeActionLy2.setVisibility(View.VISIBLE);
                            }
                        } else {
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
            public void error(Call call, Exception e, int requestcode) {
                // Retries immediately, with no delay; each retry raises count again.
                if(count<5){
                    getHomeActivityInfo();//主页活动信息
                }
            }
        });
    }

    //推荐商品
    private void getRecommendProductsData(boolean showLoading) {
        int userId = 0;
        if (app.getUserInfo() != null) userId = app.getUserInfo().getId();
        if (showLoading) LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        recommendProductList.clear();
        productShowViewAdapter.notifyDataSetChanged();
        loadPage = 1;
        homeShop_smartRefresh.resetNoMoreData();
        HttpDataRequest.getAllProducts(loadPage, userId, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestcode) {
                JsonResultData resultData = JSON.parseObject(json, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<ProductInfoBean> recommendProductListTemp = JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                    // A success zeroes the retry counter, so later failures get a fresh set of
                    // retries.
                    productRetryCount = 0;
                    recommendProductList.addAll(recommendProductListTemp);
                    productShowViewAdapter.notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestcode) {
                // Example from 0: errors raise the counter to 1 through 5, each followed by a
                // retry, and the sixth error stops, so a reload makes at most six requests.
                if (productRetryCount < 5) {
                    productRetryCount++;
                    getRecommendProductsData(false);
                }
                // The dialog is closed even when a retry is issued; the retry passes false, so no
                // new dialog opens.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * When the fragment becomes visible again, the category event is posted anew from the lists
     * read in initView.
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
     * Asks the host to re-fetch categories, then reloads activities and products; the product
     * retry counter is zeroed so this reload gets its full retries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome eventofUpdataShop) {
        qixinMainActivity.getProductCategoty();
        getHomeActivityInfo();
        productRetryCount = 0;
        getRecommendProductsData(false);
    }

    /**
     * Unregisters from EventBus, then cancels the timer before clearing the handler, so no page
     * switch is queued after clearing and none runs against the destroyed views.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {//注销事件
            EventBus.getDefault().unregister(this);
        }
        if (carouselTimer != null) carouselTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
