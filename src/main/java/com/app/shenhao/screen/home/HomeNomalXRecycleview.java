/*
 * Builds a home screen fragment. A header view inflated into an XRecyclerView holds several
 * sections: the carousel, a notice bar, two category pagers, store ads and the current promotion
 * activities. Below the header sits a two-column staggered grid of recommended products that loads
 * page by page. initView finds the views and attaches adapters to shared lists once. initData then
 * starts separate HTTP requests whose callbacks refill those lists in place and switch each
 * section's visibility. Pull-to-refresh on the outer refresh layout reloads the activities and
 * product page 1, and load-more on the inner one fetches the next page. The carousel and activity
 * callbacks gather popup candidates in homePopupList, and a successful product response shows one
 * of them while showTime is still 0.
 */
package com.app.shenhao.screen.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.HomeCategoryAdapter;
import com.app.shenhao.adapter.HomeCategoryAdapter2;
import com.app.shenhao.adapter.ItemHomeActionManjianAdapter;
import com.app.shenhao.adapter.ItemHomeActivityAdapter;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.ItemStoreAdAdapter;
import com.app.shenhao.adapter.RecycleViewPagerAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.adapter.ViewPaperAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.CircleImageView;
import com.app.shenhao.baseframe.widget.RoundImageView;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.baseframe.widget.TextSwitchView;
import com.app.shenhao.baseframe.widget.WrapContentHeightViewPager;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.CategoryShop;
import com.app.shenhao.data.HomePopup;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Lunbotu;
import com.app.shenhao.data.Notice;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfChangeScreen;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.screen.activity.StoreListShowActivity;
import com.app.shenhao.screen.admin.AdminManageActivity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.homemenu.HomeMenuManageActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.RotateYTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNomalXRecycleview extends BaseFragment {

    MainActivity mainActivity;
    LinearLayout parentLayout, activityTitleLy, homeSearchLy, adminInfoLy, modelChangeLy, search_ll_search, homeCategoryLy2, home_serviceLy,
            homeCategoryLy, homeActionLy1;
    private RecyclerView storeAdRv, activity2Rv;
    CircleImageView homeIconHead;
    RelativeLayout homeActionLy2, lubotuRlNew;
    RoundImageView lunboStore1, lunboStore2;

    SmartRefreshLayout homeFragmentSmartRefresh, contentSmart;  //刷新控件
    AppBarLayout homeAppbar;
    private ViewGroup.MarginLayoutParams searchLayoutParams;
    ImageView topIconBtn, companyHead, home_serviceIcon;
    TextView search_tv_title, companyName, home_gonggaoContent, homeActionTheme;
    XRecyclerView contentRecycleview;
    private LinearLayout pointsLy, storeAdLy;
    private ViewPager categoryViewPager, categoryViewPager2;
    private ImageView[] ivPoints;
    Banner home_lunbobanner, lunbogone;
    LinearLayout home_nomalgonggaoLy, action_tejiaiLy, action_manjianLy;
    TextSwitchView hintSearchTv, homeActionTextSwitchView;
    /**
     * Last AppBar offset the offset listener acted on, kept so a repeated callback with the same
     * offset skips the search box recalculation; -1 is only the starting value.
     */
    int appBarScrollingY = -1;
    /**
     * These four pixel bounds are computed in initView and clamp the search box width and left
     * margin while the AppBar collapses.
     */
    private float LL_SEARCH_MAX_WIDTH;
    private float LL_SEARCH_MIN_WIDTH;
    private float LL_SEARCH_LEFT;
    private float LL_SEARCH_MAX_LEFT;
    private List<CategoryBean> allCategoryList;
    private List<CategoryShop> allCategoryShopList;
    TbAdminBean adminBean;
    CategoryHome yaoqingCt;
    WrapContentHeightViewPager actionViewPager;
    /**
     * Holds the home menu entries; updateCategoty replaces it with a new list before each request
     * and the response appends to it.
     */
    private List<CategoryHome> homeCategorys = new ArrayList<>();
    private List<Lunbotu>  storeAdList = new ArrayList<>();
    private List<Lunbotu>  randomAdvertList = new ArrayList<>();
    private List<HomePopup>  homePopupList = new ArrayList<>();
    List<ActivityData> activityList = new ArrayList<>();
    private RecyclerView homeManjianRv;

    /**
     * Number of category pager pages, recomputed by updateChannelType as the ceiling of the
     * category count divided by mPageSize.
     */
    private int totalPage;

    boolean showAdminLy;
    String activityImageName = "";
    /**
     * Popup display gate: 0 until a popup has been shown in LoadProduct, then 1, after which no
     * activity popup is added and no further popup is shown by this instance.
     */
    int showTime = 0, ImageActivityId;
    private List<View> viewPagerList;
    /**
     * Index of the selected category pager page; OnItemClick adds currentPage * mPageSize to a
     * grid position to get the index in the full category list.
     */
    private int currentPage;
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    private ItemProductShowViewAdapter productShowViewAdapter;
    /**
     * 1-based product page requested by LoadProduct; load-more increments it first, and a failed
     * page above 1 is rolled back so the same page is requested again.
     */
    int loadPage = 1;
    /**
     * Categories per pager page; with col = mPageSize / 2 each page is a grid of 5 columns and at
     * most two rows.
     */
    private  int mPageSize = 10;
    View homeactionLine;
    /**
     * Attempts made by getHomeActivityInfo since the last reset to 0; the error callback retries
     * only while it is below 5.
     */
    int  count = 0;
    /**
     * Period in milliseconds of the timer that advances the discount pager, and also the first
     * argument's pacing for every page switch after the immediate first one.
     */
    private final int TIME = 8500;
    /**
     * itemPosition counts timer ticks and pageCount is the number of discount pages; the handler
     * shows page itemPosition % pageCount.
     */
    private int itemPosition = 0;
    private int pageCount = 1;
    private Timer actionTimer;
    float scrollDyCounter;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs the fragment; the Timer thread only sends empty messages and the page change
     * itself runs on that Looper's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            super.handleMessage(msg);
            // With pageCount 2, successive ticks give itemPosition 0, 1, 2, 3 and show pages 0, 1,
            // 0, 1; with pageCount 1 every tick shows page 0. getHomeActivityInfo resets
            // itemPosition to 0.
            actionViewPager.setCurrentItem(itemPosition % pageCount);
            itemPosition++;
        }
    };

    public HomeNomalXRecycleview() {

    }

    @Override
    public void initView(View view) {
        // The isRegistered check stops a second registration when the view is created again, which
        // EventBus would reject for a subscriber already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Example on a 1080 px screen at density 3: max width 1080 - 60 = 1020 px, min width 1080
        // - 300 = 780 px, left margin bounds 60 px and 168 px, so the box may shrink by up to 80
        // dp while moving right by up to 36 dp.
        LL_SEARCH_MAX_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20);
        LL_SEARCH_MIN_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 100);
        LL_SEARCH_LEFT = DensityUtil.dp2px(mContext, 20);
        LL_SEARCH_MAX_LEFT = DensityUtil.dp2px(mContext, 56);
        mainActivity = (MainActivity) getActivity();
        adminBean = app.getAdminBean();
        parentLayout = view.findViewById(R.id.parentLayout);
        homeFragmentSmartRefresh = view.findViewById(R.id.homeFragmentSmartRefresh);
        homeFragmentSmartRefresh.setEnableAutoLoadMore(false);
        homeAppbar = view.findViewById(R.id.homeAppbar);  //标题外面的大框
        search_ll_search = view.findViewById(R.id.search_ll_search);
        searchLayoutParams = (ViewGroup.MarginLayoutParams) search_ll_search.getLayoutParams();
        search_tv_title = view.findViewById(R.id.search_tv_title);
        search_tv_title.setText(app.getAppName());
        homeIconHead = view.findViewById(R.id.homeIconHead);
        homeSearchLy = view.findViewById(R.id.homeSearchLy);
        hintSearchTv = view.findViewById(R.id.hintSearchTv);
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other stored
        // value, like a missing key, leaves the switch control hidden.
        boolean showModelChange = false;
        if (app.getAppConfigMapList().containsKey("jijianmodel")) {
            showModelChange = Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel"));
        }
        modelChangeLy = view.findViewById(R.id.modelChangeLy);
        if (showModelChange) {
            modelChangeLy.setVisibility(View.VISIBLE);
        } else {
            modelChangeLy.setVisibility(View.GONE);
        }
        // The admin avatar in the header icon is loaded only for basic company ID 18 with a known
        // admin and a non-empty avatar name; otherwise the icon keeps its layout image.
        if (app.getBasicCompanyID() == 18) {
            if (adminBean != null) {
                //加载头像
                String avatar = adminBean.getAvatarName();
                if (avatar != null && !TextUtils.isEmpty(avatar)) {
                    String url = app.getAppServerUrl() + "avatar/admin/" + avatar;
                    Glide.with(mContext).load(url).into(homeIconHead);
                }
            }
        }
        adminInfoLy = view.findViewById(R.id.adminInfoLy);
        if (app.getAppConfigMapList().containsKey("showHomeStore")) {
            showAdminLy = Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore"));
        } else {
            showAdminLy = false;
        }

        companyHead = view.findViewById(R.id.companyHead);
        companyName = view.findViewById(R.id.companyName);
        home_serviceLy = view.findViewById(R.id.home_serviceLy);
        home_serviceIcon = view.findViewById(R.id.home_serviceIcon);
        topIconBtn = view.findViewById(R.id.topIconBtn);
        topIconBtn.setVisibility(View.GONE);

        // initCompanyLy reads hintSearchTv, adminInfoLy, companyHead, companyName and
        // home_serviceIcon, so it must run after those lookups and after showAdminLy is set.
        initCompanyLy();

        contentSmart = view.findViewById(R.id.contentSmart);
        contentSmart.setEnableRefresh(false); //是否启用下拉刷新功能
        contentRecycleview = view.findViewById(R.id.content_recyclerview);
        contentRecycleview.setPullRefreshEnabled(false);
        contentRecycleview.setLoadingMoreEnabled(false);
        contentRecycleview.setItemViewCacheSize(40);
        // The header is inflated with parentLayout only to resolve its layout params, not
        // attached, and then added as the XRecyclerView header; every section view below is looked
        // up inside this header, not in the root view.
        View header = LayoutInflater.from(mContext).inflate(R.layout.homenomal_header, parentLayout, false);
        contentRecycleview.addHeaderView(header);

        lubotuRlNew = header.findViewById(R.id.lubotuRlNew);
        lunboStore1 = header.findViewById(R.id.lunboStore1);
        lunboStore2 = header.findViewById(R.id.lunboStore2);

        // home_lunbobanner ends up pointing at whichever banner is in use: for company 1 the
        // second banner inside lubotuRlNew, with the first hidden; otherwise the first banner,
        // with lubotuRlNew hidden. setBanner relies on this field choice.
        if (app.getBasicCompanyID() == 1) {
            lunbogone = header.findViewById(R.id.home_lunbobanner);
            home_lunbobanner = header.findViewById(R.id.home_lunbobanner2);
            lunbogone.setVisibility(View.GONE);
        } else {
            home_lunbobanner = header.findViewById(R.id.home_lunbobanner);
            lubotuRlNew.setVisibility(View.GONE);
            home_lunbobanner.setVisibility(View.VISIBLE);
        }
        try {
            // post defers sizing until after layout, so getWidth returns the measured width.
            // Company 1: 0.54 of screen width and 0.43 of that as height, e.g. 1080 px gives 583 x
            // 250. Otherwise height is 2.2/5 of the current width, e.g. 1000 px gives 440.
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {

                    if (app.getBasicCompanyID() == 1) {

                        int screenW = (int) (DensityUtil.getScreenWidth(mContext) * 0.54);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, (int) (screenW * 0.43));
                        params.setMargins(DensityUtil.dp2px(mContext, 0), 0, DensityUtil.dp2px(mContext, 0), 0);
                        params.weight = 3;
                        home_lunbobanner.setLayoutParams(params);
                    } else {
                        int w = home_lunbobanner.getWidth();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, (int) (w * 2.2f / 5.0f));
                        params.setMargins(0, 0, 0, 0);
                        home_lunbobanner.setLayoutParams(params);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        home_nomalgonggaoLy = header.findViewById(R.id.home_nomalgonggaoLy);
        home_gonggaoContent = header.findViewById(R.id.home_gonggaoContent);
        home_nomalgonggaoLy.setVisibility(View.GONE);

        // Both category lists are read from MainActivity once here; updateCategoty later builds
        // the pager from this snapshot.
        allCategoryList = mainActivity.getProductCategotyList();
        allCategoryShopList = mainActivity.getCategoryShopList();
        homeCategoryLy = header.findViewById(R.id.homeCategoryLy);
        homeCategoryLy.setVisibility(View.GONE);
        categoryViewPager = header.findViewById(R.id.categoryViewPager);
        pointsLy = header.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);

        homeCategoryLy2 = header.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        categoryViewPager2 = header.findViewById(R.id.categoryViewPager2);

        storeAdLy = header.findViewById(R.id.storeAdLy);
        storeAdRv = header.findViewById(R.id.storeAdRv);
        storeAdLy.setVisibility(View.GONE);
        // A 4-column grid that refuses vertical scrolling, so the store ad grid inside the header
        // does not take vertical drags away from the outer list.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        storeAdRv.setLayoutManager(layoutManager);
        // The adapter keeps the storeAdList instance; getStoreAdData clears and refills that same
        // list and notifies through storeAdRv.getAdapter(), so the list must never be reassigned.
        ItemStoreAdAdapter storeAdAdapter = new ItemStoreAdAdapter(mContext, storeAdList);
        storeAdRv.setAdapter(storeAdAdapter);
        storeAdAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object itemObject, int position) {
                Lunbotu lunbotu = (Lunbotu) itemObject;
                TbAdminBean adminBean = lunbotu.getAdmin();
                // A tapped ad opens StoreMainActivity for the id of the admin attached to that ad,
                // with the current user passed along.
                StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), adminBean.getId());

            }
        });

        homeActionLy1 = header.findViewById(R.id.homeActionLy1);
        homeActionLy1.setVisibility(View.GONE);
        homeActionLy2 = header.findViewById(R.id.homeActionLy2);
        homeActionLy2.setVisibility(View.GONE);
        activity2Rv = header.findViewById(R.id.activity2Rv);
        action_tejiaiLy = header.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy = header.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);
        activityTitleLy = header.findViewById(R.id.activityTitleLy);
        homeActionTheme = header.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView = header.findViewById(R.id.homeActionTextSwitchView);
        actionViewPager = header.findViewById(R.id.homeTejiaViewPager);
        actionViewPager.setNoScroll(true);
        homeManjianRv = header.findViewById(R.id.homeManjianRv);
        homeactionLine = header.findViewById(R.id.homeactionLine);
        homeactionLine.setVisibility(View.GONE);

        // These run in this order after all header views are found: activity2Rv needs its adapter
        // before the activity callback calls getAdapter(), and contentRecycleview gets its layout
        // manager and adapter before the scroll listeners are added.
        initActivity2Rv();
        initRecommondProduct();
        initClickListener();

    }

    /**
     * Hot product names from the admin feed the rotating search hint, each staying 5000 ms when
     * there is more than one. With showAdminLy the admin avatar and full name are shown and the
     * service icon is hidden; otherwise it is the reverse. With no admin only the info block is
     * hidden and the service icon keeps its layout visibility.
     */
    private void initCompanyLy() {
        if (adminBean != null) {
            List<String>  hotProducts = adminBean.getHotproducts();
            if (hotProducts != null && hotProducts.size() >0) {
                hintSearchTv.setResources(hotProducts);
                if (hotProducts.size() > 1) {
                    hintSearchTv.setTextStillTime(5000);
                }
            }

            if (showAdminLy) {
                //加载头像
                String avatar = adminBean.getAvatarName();
                if (avatar != null && !TextUtils.isEmpty(avatar)) {
                    String url = app.getAppServerUrl() + "avatar/admin/" + avatar;
                    Glide.with(mContext).load(url).into(companyHead);
                }
                companyName.setText(adminBean.getFullname());
                adminInfoLy.setVisibility(View.VISIBLE);
                home_serviceIcon.setVisibility(View.GONE);
            } else {
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);
            }

        } else {
            adminInfoLy.setVisibility(View.GONE);
        }
    }

    /**
     * Each image URL is the server URL plus "lunbotu/" plus the item's image path, so the URL list
     * stays parallel to list and one click position indexes both. A null or empty list hides the
     * banner container chosen for the company instead.
     */
    private void setBanner(List<Lunbotu> list) {
        if (list != null && list.size()>0) {
            List<String> imagesUrl = new ArrayList<>();
            String url = app.getAppServerUrl() + "lunbotu/";
            for (Lunbotu lunbotu : list) {
                imagesUrl.add(url + lunbotu.getImgpath());
            }
            //创建适配
            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(imagesUrl) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(2)))
                            .into(holder.imageView);

                }
            });
            // Clicks need a logged-in user whose audittype is not -5. The action then follows
            // imgtype: "product" opens that product's detail, "activity" opens the activity screen
            // with the image id and "tejia", "advert" opens the store with that id, and any other
            // type shows the tapped image full size.
            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    Lunbotu lunbotu = list.get(position);
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (lunbotu.getImgtype().equals("product")) {
                        ProductInfoBean productInfoBean = lunbotu.getProduct();
                        ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productInfoBean);
                    } else if(lunbotu.getImgtype().equals("activity")) {
                        mainActivity.showActionFragment(8, lunbotu.getImgid(),"tejia");
                    } else if (lunbotu.getImgtype().equals("advert")) {
                        StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), lunbotu.getImgid());
                    } else {
                        mainActivity.showPhoto(home_lunbobanner, imagesUrl.get(position));
                    }
                }
            });
            // Company 1 gets a rotating page transformer and an 8500 ms loop; every other company
            // uses a 3500 ms loop. Both use a centred circle indicator.
            if (app.getBasicCompanyID() == 1) {
                home_lunbobanner.setPageTransformer(new RotateYTransformer());
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(8500);
            } else {
                home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
            }

            home_lunbobanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
            if (app.getBasicCompanyID() == 1) {
                lubotuRlNew.setVisibility(View.VISIBLE);
            } else {
                home_lunbobanner.setVisibility(View.VISIBLE);
            }

        } else {
            if (app.getBasicCompanyID() == 1) {
                lubotuRlNew.setVisibility(View.GONE);
            } else {
                home_lunbobanner.setVisibility(View.GONE);
            }
        }
    }

    //根据频道个数动态创建显示内容
    private void updateChannelType(final List<CategoryBean> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int col = mPageSize/2;
        currentPage = 0;     //设置当前页为第一页
        totalPage=(int)Math.ceil(listinfo.size()*1.0/ mPageSize);    //计算总页数
        if(totalPage>=2){
            pointsLy.setVisibility(View.VISIBLE);
        }else{
            pointsLy.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<>();
        for (int index = 0; index < totalPage; index++) {
            int dpValue = 75;
            if (listinfo.size() > col) {
                dpValue = 150;
            }
            LinearLayout.LayoutParams layout03 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(mContext, dpValue) );
            layout03.topMargin = 10;
            categoryViewPager.setLayoutParams(layout03);
            GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            gridView.setNumColumns(col);
            gridView.setAdapter(new HomeCategoryAdapter(mainActivity, listinfo, index, mPageSize, new HomeCategoryAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // The grid reports a position within its own page, so the page offset is
                    // added. Example: the fourth cell (position 3) on the second page (currentPage
                    // 1) maps to category index 3 + 1 * 10 = 13.
                    position = position + currentPage* mPageSize;  //点击的位置
                    mainActivity.showCategoryFragment(listinfo, position);
                }
            }));

            viewPagerList.add(gridView);
        }
        // One dot per page, the first focused to match page 0; each dot is added with wrap-content
        // params and 5 px margins on both sides.
        ivPoints = new ImageView[totalPage];
        //循环切换点x
        pointsLy.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {//默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            params1.leftMargin = 5;
            params1.rightMargin = 5;
            pointsLy.addView(imageView, params1);
        }
        categoryViewPager.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //此方法是在状态改变的时候调用，其中arg0这个参数有三种状态（0，1，2）。arg0 ==1的时辰默示正在滑动，
            //arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            //当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一向被调用。三个参数的含义别离为：辰时的页面地位；该页面滑动
            //的百分比；滑动的像素数。
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            //此方法是页面跳转完后得到调用，arg0是你当前选中的页面的Position（地位编号）。
            @Override
            public void onPageSelected(int arg0) {
                // Moves the focused dot and records the page so later item clicks compute the
                // right category index.
                setImageBackground(arg0);
                currentPage = arg0;
                Logger.i("currentPage=="+currentPage);
            }
        });

    }

    //根据频道个数动态创建显示内容
    private void updateChannelType2(List<CategoryHome> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int col = listinfo.size() * 2;
        int mPageSize2 = col/2;
        viewPagerList = new ArrayList<>();
        int dpValue = 75;
        if (listinfo.size() > 5) {
            dpValue = 150;
        }
        LinearLayout.LayoutParams layout03 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(mContext, dpValue) );
        layout03.topMargin = DensityUtil.dp2px(mContext, 5);
        categoryViewPager2.setLayoutParams(layout03);
        GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
        gridView.setNumColumns(mPageSize2);
        
        // Cleared first so a refreshed menu without an entry containing "邀请" leaves no stale
        // value; when several match, the last one wins. The "yaoqing" popup action in LoadProduct
        // opens this entry.
        yaoqingCt = null;
        for (int i=0; i<listinfo.size(); i++) {
             if (listinfo.get(i).getName().contains("邀请")) {
                 yaoqingCt = listinfo.get(i);
             }
        }
        
        gridView.setAdapter(new HomeCategoryAdapter2(mainActivity, listinfo, 0, col, new HomeCategoryAdapter2.ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The name checks run in this order, so a name containing both "常购" and "积分" opens
                // FRAGMENT_OFTENBUY. Names matching none of the three open FRAGMENT_PRODUCTLIST
                // for that entry.
                if (listinfo.get(position).getName().contains("常购")) {
                    HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_OFTENBUY, app.getBasicCompanyID(), listinfo.get(position));
                } else if (listinfo.get(position).getName().contains("积分")) {
                    HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_JIFEN, app.getBasicCompanyID(), listinfo.get(position));
                } else if (listinfo.get(position).getName().contains("邀请")) {
                    HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_YAOQING, app.getBasicCompanyID(), listinfo.get(position));
                } else {
                    HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_PRODUCTLIST, app.getBasicCompanyID(), listinfo.get(position));
                }
                
            }
        }));
        // The last entry whose name contains "积分" is stored on the app object via
        // setJifenCategory; if none matches, the stored value is left as it was.
        for (int i=0; i<listinfo.size(); i++) {
            if (listinfo.get(i).getName().contains("积分")) {
                app.setJifenCategory(listinfo.get(i));
            }
        }
        
        viewPagerList.add(gridView);
       

        categoryViewPager2.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //此方法是在状态改变的时候调用，其中arg0这个参数有三种状态（0，1，2）。arg0 ==1的时辰默示正在滑动，
            //arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            //当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一向被调用。三个参数的含义别离为：辰时的页面地位；该页面滑动
            //的百分比；滑动的像素数。
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            //此方法是页面跳转完后得到调用，arg0是你当前选中的页面的Position（地位编号）。
            @Override
            public void onPageSelected(int arg0) {
                setImageBackground(arg0);
                currentPage = arg0;
                Logger.i("currentPage==" + currentPage);
            }
        });

    }


    //设置选中的tip的背景
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.point_unfocused);
            }
        }
    }
    /**
     * A 2-column grid over activityList, the same list the multi-activity branch of
     * getHomeActivityInfo clears and refills. A tap on the item and the adapter's own view click
     * both open the activity screen with the activity id and an empty type.
     */
    private void initActivity2Rv() {
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        activity2Rv.setLayoutManager(manager);
        ItemHomeActivityAdapter itemHomeActivityAdapter = new ItemHomeActivityAdapter(mContext, activityList);
        itemHomeActivityAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object itemObject, int position) {
                ActivityData activityData = (ActivityData) itemObject;
                mainActivity.showActionFragment(8, activityData.getId(),"");

            }
        });
        itemHomeActivityAdapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
            @Override
            public void OnClick(ActivityData activityData, int position) {
                mainActivity.showActionFragment(8, activityData.getId(),"");

            }
        });
        activity2Rv.setAdapter(itemHomeActivityAdapter);
    }
    
    /**
     * The adapter wraps recommendProductList, which LoadProduct and updateProductInfo change in
     * place. The user and price flag are captured once here: prices show when nobody is logged in
     * or audittype is 1. Item refreshes requested by the adapter go through the XRecyclerView's
     * notifyItemChanged, not the adapter's.
     */
    private void initRecommondProduct() {
        //划分为两组
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean productInfoBean, int position) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, productInfoBean);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                contentRecycleview.notifyItemChanged(position);
            }
        });

        if (app.getUserInfo() == null || app.getUserInfo().getAudittype() == 1) {
            productShowViewAdapter.setShowPrice(true);
        } else {
            productShowViewAdapter.setShowPrice(false);
        }
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        productShowViewAdapter.setHidehomeaddcart(app.isHidehomeaddcart());

        // Products lay out in two vertical staggered columns; the layout manager and decoration
        // are set before the adapter is attached.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        contentRecycleview.setLayoutManager(layoutManager);
        //为RecyclerView添加Item分割线
        StaggerDecoration decoration = new StaggerDecoration();
        contentRecycleview.addItemDecoration(decoration);
        productShowViewAdapter.notifyDataSetChanged();
        contentRecycleview.setAdapter(productShowViewAdapter);

    }

    private void initClickListener() {
        homeFragmentSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // count is reset before the activity request so a refresh gets a fresh budget of
                // attempts, and loadPage is reset before LoadProduct so page 1 replaces the list.
                // Passing false skips the loading dialog. The carousel and categories are not
                // reloaded here.
                count = 0;
                getHomeActivityInfo();
                loadPage = 1;
                LoadProduct(false);

            }
        });
        contentSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // loadPage is raised before the request; LoadProduct lowers it again on a failed
                // response so the next load-more asks for the same page.
                loadPage++;
                LoadProduct(false);
            }
        });
        //AppBar滑动时改变标题透明度和搜索框的宽度、左边距
        homeAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and negative when collapsing. Width = max +
                // 1.6 * offset, floored at the minimum; left = left - offset, clamped to [left,
                // max left]; title alpha = 255 * (36 + offset) / 36, floored at 0. With the
                // 1020/780/60/168 px bounds and offset -100 px: width 860, left 160, alpha 0. At
                // -18 px alpha is 127.
                if (appBarScrollingY != verticalOffset) {
                    //缩放左右宽度
                    float mSearchLayoutNowWidth = (LL_SEARCH_MAX_WIDTH + 1.6f * verticalOffset);
                    float mSearchLayoutNowLeft = LL_SEARCH_LEFT - verticalOffset * 1;
                    if (mSearchLayoutNowWidth < LL_SEARCH_MIN_WIDTH) {
                        mSearchLayoutNowWidth = LL_SEARCH_MIN_WIDTH;
                    }
                    if (mSearchLayoutNowWidth < LL_SEARCH_MIN_WIDTH) {
                        mSearchLayoutNowWidth = LL_SEARCH_MIN_WIDTH;
                    }
                    float titleAlpha = verticalOffset;
                    float ivAlpha = 255 * (36 + titleAlpha) / 36;
                    if (ivAlpha < 0) {
                        ivAlpha = 0;
                    }
                    search_tv_title.setTextColor(search_tv_title.getTextColors().withAlpha((int) ivAlpha));

                    // 限制搜索框的左边距
                    if (mSearchLayoutNowLeft > LL_SEARCH_MAX_LEFT) {
                        mSearchLayoutNowLeft = LL_SEARCH_MAX_LEFT;
                    }
                    if (mSearchLayoutNowLeft < LL_SEARCH_LEFT) {
                        mSearchLayoutNowLeft = LL_SEARCH_LEFT;
                    }
                    searchLayoutParams.width = (int) mSearchLayoutNowWidth;
                    searchLayoutParams.leftMargin = (int) mSearchLayoutNowLeft;
                    search_ll_search.setLayoutParams(searchLayoutParams);
                    appBarScrollingY = verticalOffset;
                }
            }
        });

        homeSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen scoped to the screen company ID in "search_product" mode
                // with empty initial text.
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(), "", "search_product",0 ,0);
            }
        });
        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts an EventOfChangeScreen with modelType 1 on the default EventBus; this
                // fragment has no subscriber for that event type.
                EventOfChangeScreen event = new EventOfChangeScreen();
                event.modelType = 1;
                EventBus.getDefault().post(event);
            }
        });
        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity, AdminManageActivity.ADMINCONTACT_FRAGMENT);
            }
        });
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both service entry points share one gate: nothing happens without an admin, a
                // toast appears when no user is logged in or audittype is -5, and otherwise the
                // chat screen opens for the admin.
                if (adminBean != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adminBean != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (app.getUserInfo().getAudittype() == -5) {
                        Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });
        contentRecycleview.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Glide requests are paused while the list is dragged or flinging and resumed
                    // once it is idle, so images load after scrolling settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(mContext).resumeRequests();
                    } else {
                        Glide.with(mContext).pauseRequests();
                    }
                }
            });
        contentRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top button appears once the list has scrolled at least 5500 px and hides
                // below that; the visibility checks skip setVisibility calls that would change
                // nothing.
                scrollDyCounter = contentRecycleview.computeVerticalScrollOffset();
                if (scrollDyCounter >= 5500 && topIconBtn.getVisibility() == View.GONE) {
                    topIconBtn.setVisibility(View.VISIBLE);
                }
                if (scrollDyCounter < 5500 && topIconBtn.getVisibility() == View.VISIBLE) {
                    topIconBtn.setVisibility(View.GONE);
                }
            }
        });
        topIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the AppBar and jumps, without animation, to adapter position 0, the
                // header.
                homeAppbar.setExpanded(true);
                contentRecycleview.scrollToPosition(0);
            }
        });

        storeAdLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, StoreListShowActivity.class);
                startActivity(intent);
            }
        });
       
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            Notice notice0 = (Notice) bundle.getSerializable("notice");
            if (notice0 != null) {
                String content1 = notice0.getNotice1();
                String content2 = notice0.getNotice2();
                // The notice appears only when both parts are non-empty: two different parts are
                // joined, and two equal parts are shown once. If either part is empty the bar
                // stays hidden, as initView left it.
                if (!TextUtils.isEmpty(content1) && !TextUtils.isEmpty(content2)) {
                    if (!content1.equals(content2)) {
                        home_gonggaoContent.setText(content1 + content2);
                    } else {
                        home_gonggaoContent.setText(content1);
                    }
                    home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                }
            }

        }
        // The popup list is emptied before the carousel and activity requests add to it again.
        // Those requests run at the same time as the product request, whose callback picks the
        // popup, so the choice covers only what has arrived by then.
        homePopupList.clear();
        getLunboData();
        if (app.getBasicCompanyID() == 1) {
            getStoreAdData();
        }
        updateCategoty();
        count = 0;
        getHomeActivityInfo();
        loadPage = 1;
        LoadProduct(true);
    }
    
    /**
     * The carousel request needs an admin and sends the user id, or 0 when logged out; with no
     * admin nothing is requested and the banner keeps its initial state.
     */
    private void getLunboData() {
        TbAdminBean adminBean = app.getAdminBean();
        UserBean userBean = app.getUserInfo();
        int userId = userBean==null? 0:userBean.getId();
        if (adminBean != null) {
            HttpDataRequest.getLunbotuData(adminBean.getId(), userId, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        List<Lunbotu> lunbotuList = new ArrayList<>();
                        List<Lunbotu> lunbotuList0 = JSON.parseArray(jsonResultData.getData(), Lunbotu.class);
                        List<Lunbotu> lunbotuList1 = new ArrayList<>();
                        // For company 1, "advert" items become the two side ads, items whose type
                        // contains "popup" and that have an image become popup candidates, and
                        // everything else goes to the banner. For other companies, popup types are
                        // dropped and the rest go to the banner.
                        for (Lunbotu lunbotu : lunbotuList0) {
                            if (app.getBasicCompanyID() == 1) {
                                if (lunbotu.getImgtype().equals("advert")) {
                                    lunbotuList.add(lunbotu);
                                } else if (lunbotu.getImgtype().contains("popup")) {
                                    if (lunbotu.getImgtype().contains("popup") && !TextUtils.isEmpty(lunbotu.getImgpath())) {
                                        String url = app.getAppServerUrl() + "lunbotu/" + lunbotu.getImgpath();
                                        HomePopup homePopup = new HomePopup();
                                        homePopup.setImageUrl(url);
                                        homePopup.setPopupName(lunbotu.getName());
                                        // Logged-out users, or audittype -5, get only a "popupcou"
                                        // whose name contains "注册", as a coupon. Logged-in users
                                        // get a "popuppro" that carries a product, and a
                                        // "popupcou" named with "邀请" as yaoqing; any other
                                        // "popupcou" becomes a coupon unless it mentions "注册".
                                        if (userBean == null || userBean.getAudittype() == -5) {
                                            if (lunbotu.getImgtype().equals("popupcou") && lunbotu.getName().contains("注册")) {
                                                homePopup.setPopupType("coupon");
                                                homePopup.setPopupLinkId(lunbotu.getImgid());
                                                homePopupList.add(homePopup);
                                            }
                                        } else {
                                            if (lunbotu.getImgtype().equals("popuppro")) {
                                                if (lunbotu.getProduct() != null) {
                                                    homePopup.setPopupType("product");
                                                    homePopup.setProduct(lunbotu.getProduct()); 
                                                    homePopup.setPopupLinkId(lunbotu.getImgid());
                                                    homePopupList.add(homePopup);
                                                }
                                            } else if (lunbotu.getImgtype().equals("popupcou")) {
                                                if (lunbotu.getName().contains("邀请")) {
                                                    homePopup.setPopupType("yaoqing");
                                                    homePopup.setPopupLinkId(lunbotu.getImgid());
                                                    homePopupList.add(homePopup);
                                                } else if (!lunbotu.getName().contains("注册")) {
                                                    homePopup.setPopupType("coupon");
                                                    homePopup.setPopupLinkId(lunbotu.getImgid());
                                                    homePopupList.add(homePopup);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    lunbotuList1.add(lunbotu);
                                }
                            } else {
                                if (!lunbotu.getImgtype().contains("popup")) {
                                    lunbotuList1.add(lunbotu);
                                }
                            }
                        }
                        if (app.getBasicCompanyID() == 1 && lunbotuList.size()>0) {
                            // Up to two random distinct adverts fill lunboStore1 and lunboStore2.
                            // The click handlers read randomAdvertList when tapped, so after a
                            // later reload they open the newly chosen stores.
                            randomAdvertList = getAdverList2(lunbotuList);
                            String url = app.getAppServerUrl() + "lunbotu/";
                            if (!TextUtils.isEmpty(randomAdvertList.get(0).getImgpath())) {
                                Glide.with(mContext).load(url + randomAdvertList.get(0).getImgpath()).into(lunboStore1);
                                lunboStore1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), randomAdvertList.get(0).getImgid());
                                    }
                                });
                            }
                            if (randomAdvertList.size() > 1) {
                                if (!TextUtils.isEmpty(randomAdvertList.get(1).getImgpath())) {
                                    Glide.with(mContext).load(url + randomAdvertList.get(1).getImgpath()).into(lunboStore2);
                                    lunboStore2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            StoreMainActivity.actionStart(mainActivity, app.getUserInfo(), randomAdvertList.get(1).getImgid());
                                        }
                                    });
                                }
                            }
                        }
                        // setBanner runs on every successful response, even with an empty list, so
                        // a carousel that no longer has items is hidden.
                        setBanner(lunbotuList1);
                    }

                }

                @Override
                public void error(Call call, Exception e, int id) {
                }
            });
        }

    }
    /**
     * Returns two entries at different random indexes when there are at least two, the only entry
     * when there is one, and an empty list for none. With two adverts each redraw of d1 has a 1 in
     * 2 chance of ending the loop.
     */
    private List<Lunbotu> getAdverList2(List<Lunbotu> adverList) {
        List<Lunbotu> newAdverList = new ArrayList<>();
        if (adverList.size() >= 2) {
            Random random = new Random();
            int d0=random.nextInt(adverList.size());
            int d1;
            while (true) {
                d1=random.nextInt(adverList.size());
                if (d1 != d0) {
                    break;
                }
            }
            newAdverList.add(adverList.get(d0));
            newAdverList.add(adverList.get(d1));
        } else {
            if (adverList.size() == 1) {
                newAdverList.add(adverList.get(0));
            }
        }
        return newAdverList;
    }
    /**
     * The caller must pass a non-empty list, since Random.nextInt rejects 0. If a previous id is
     * stored and another entry has a different link id, it draws again until the link id differs;
     * the chosen id is then saved as a string for next time. Example: stored "12" and ids [12, 30]
     * always give the entry with id 30.
     */
    private HomePopup getRandomPopup(List<HomePopup>  homePopupList) {
        Random random = new Random();
        int d0=random.nextInt(homePopupList.size());
        String popupID = SharedPreferencesData.getInstance(mContext).getData("homePopup");
        if (!TextUtils.isEmpty(popupID) && homePopupList.size()>1 && hasOtherPopup(homePopupList, popupID)) {
            while (true) {
                d0=random.nextInt(homePopupList.size());
                if (homePopupList.get(d0).getPopupLinkId() != Integer.parseInt(popupID)) {
                    break;
                }
            }
        }
        SharedPreferencesData.getInstance(mContext).saveData("homePopup", "" + homePopupList.get(d0).getPopupLinkId()); //保存本次弹窗的id
        return homePopupList.get(d0);
    }

    /**
     * True as soon as any entry's link id differs from the stored id, which guarantees the redraw
     * loop in getRandomPopup has a candidate to stop on.
     */
    private boolean hasOtherPopup(List<HomePopup> homePopupList, String popupID) {
        for (HomePopup homePopup : homePopupList) {
            if (homePopup.getPopupLinkId() != Integer.parseInt(popupID)) {
                return true;
            }
        }
        return false;
    }
    private void getStoreAdData() {
        //获取广告图片
        HttpDataRequest.getAdShopData(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                // A successful response replaces the store ad contents in place and refreshes the
                // grid; the section is visible only for company 1 with at least one ad, and a
                // failed or non-success response changes nothing.
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<Lunbotu> lunbotuList0 = JSON.parseArray(jsonResultData.getData(), Lunbotu.class);
                    storeAdList.clear();
                    storeAdList.addAll(lunbotuList0);
                    storeAdRv.getAdapter().notifyDataSetChanged();
                    if (app.getBasicCompanyID() == 1 && storeAdList.size()>0) {
                        storeAdLy.setVisibility(View.VISIBLE);
                    } else {
                        storeAdLy.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
            }
        });
    }


    /**
     * The product category pager is built from MainActivity's list unless the app hides it. The
     * home menu is then fetched for the admin. A new homeCategorys list is started before the
     * request because the response appends to it.
     */
    public void updateCategoty() {
        TbAdminBean adminBean = app.getAdminBean();
        if (app.isHideProductCategory()) {
            homeCategoryLy.setVisibility(View.GONE);
        } else {
            if (allCategoryList != null && allCategoryList.size() > 0) {
                updateChannelType(allCategoryList);
                homeCategoryLy.setVisibility(View.VISIBLE);
            } else {
                homeCategoryLy.setVisibility(View.GONE);
            }
        }


        homeCategorys = new ArrayList<>();
        if (adminBean == null) {
            return;
        }
        HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    if (!TextUtils.isEmpty(jsonResultData.getData())) {
                        List<CategoryHome> homeCategoryList = JSON.parseArray(jsonResultData.getData(), CategoryHome.class);
                        if (homeCategoryList != null && homeCategoryList.size() > 0) {
                            // Five exact names get a bundled drawable (cat1 to cat5); any other
                            // name keeps no local resource but is still added. The pager is built
                            // from homeCategorys and shown only when the list is non-empty, and
                            // every non-success path hides the section.
                            for (CategoryHome categoryHome : homeCategoryList) {
                                if (categoryHome.getName().equals("常购商品")) {
                                    categoryHome.setLocalResourceId(R.drawable.cat1);
                                } else if (categoryHome.getName().equals("特惠商品")) {
                                    categoryHome.setLocalResourceId(R.drawable.cat2);
                                } else if (categoryHome.getName().equals("热卖商品")) {
                                    categoryHome.setLocalResourceId(R.drawable.cat3);
                                } else if (categoryHome.getName().equals("积分换购")) {
                                    categoryHome.setLocalResourceId(R.drawable.cat4);
                                } else if (categoryHome.getName().equals("邀请有奖")) {
                                    categoryHome.setLocalResourceId(R.drawable.cat5);
                                }
                                homeCategorys.add(categoryHome);
                            }
                            updateChannelType2(homeCategorys);
                            homeCategoryLy2.setVisibility(View.VISIBLE);
                        } else {
                            homeCategoryLy2.setVisibility(View.GONE);
                        }
                    } else {
                        homeCategoryLy2.setVisibility(View.GONE);
                    }
                } else {
                    homeCategoryLy2.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(Call call, Exception e, int id) {
            }
        });
    }
    //获取首页活动，请求失败时最多重试5次
    private void getHomeActivityInfo() {
        // Activities load only for a logged-in user with audittype 1. Each attempt resets the
        // discount pager cycle and drops queued page switches. count rises per attempt, so after a
        // reset to 0 at most five requests are made: after the fifth failure count is 5 and
        // retries stop.
        if (app.getUserInfo() == null) {
            return;
        }
        if (app.getUserInfo().getAudittype() != 1) {
            return;
        }
        itemPosition =0;
        handler.removeCallbacksAndMessages(null);
        int companyID = app.getBasicCompanyID();
        count ++;
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    if (jsonResultData.getData() != null) {
                        List<ActivityData> activityDataList = JSON.parseArray(jsonResultData.getData(), ActivityData.class);
                        if (activityDataList != null && activityDataList.size() > 0) {
                            if (activityDataList.size() == 1) {
                                ActivityData activityData = activityDataList.get(0);
                                if (!TextUtils.isEmpty(activityData.getActivitypic())) {
                                    activityImageName = activityData.getActivitypic();
                                    ImageActivityId = activityData.getId();
                                }
                                // With one activity, the columns are 4 unless the activity has
                                // both discount and full-reduction items, in which case they are 2
                                // and the divider line shows.
                                homeActionTheme.setText("【" + activityData.getActivityname() + "】");
                                List<ActivityDiscount> activityDiscountList = activityData.getActivityDiscountList();
                                List<ActivityFullreduction> activityFullreductionList = activityData.getActivityFullList();
                                int rows = 4;   //列数
                                if (activityDiscountList != null && activityDiscountList.size() > 0) {
                                    if (activityFullreductionList != null && activityFullreductionList.size() >0) {
                                        rows = 2;
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        homeactionLine.setVisibility(View.GONE);
                                    }
                                    // At most 8 discount products are taken in order across the
                                    // discount entries. Example: entries with 3 and 6 products
                                    // give the 3 from the first and 5 from the second.
                                    List<ProductInfoBean> productListA = new ArrayList<>();
                                    for (ActivityDiscount activityDiscount : activityDiscountList) {
                                        if (productListA.size() < 8) {
                                            List<ProductInfoBean> productListB = activityDiscount.getProductList();
                                            for (ProductInfoBean productInfoBean : productListB) {
                                                if (productListA.size() < 8) {
                                                    productListA.add(productInfoBean);
                                                } else {
                                                    break;
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    
                                    // Four products per page: up to 4 products give one page, more
                                    // give two. Example: 6 products put indexes 0-3 on page 0 and
                                    // 4-5 on page 1.
                                    if (productListA.size() <= 4) {
                                        pageCount = 1;
                                    } else {
                                        pageCount = 2;
                                    }
                                    
                                    List<RecyclerView> viewList = new ArrayList<>();
                                    for (int index = 0; index < pageCount; index++) {
                                        RecyclerView recyclerView = new RecyclerView(mContext);
                                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, rows) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        });
                                        List<ProductInfoBean> productList = new ArrayList<>();
                                        for (int pp = 4*index; pp < 4*index+4; pp ++ ) {
                                            if (pp < productListA.size()) {
                                                productList.add(productListA.get(pp));
                                            }
                                        }
                                        ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, productList);
                                        recyclerView.setAdapter(manjianAdapter);
                                        recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 8, rows));
                                        viewList.add(recyclerView);
                                        manjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                            @Override
                                            public void onItemViewClick(Object itemObject, int position) {
                                                mainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                            }
                                        });
                                    }
                                    RecycleViewPagerAdapter recycleViewPagerAdapter = new RecycleViewPagerAdapter(viewList, mContext);
                                    actionViewPager.setAdapter(recycleViewPagerAdapter);
                                    action_tejiaiLy.setVisibility(View.VISIBLE);
                                    action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mainActivity.showActionFragment(8, activityData.getId(), "tejia");

                                        }
                                    });
                                    // Any earlier timer is cancelled so only one drives the pager.
                                    // The new one fires at once and then every TIME ms, posting to
                                    // the handler that cycles pages; onDestroyView cancels it.
                                    if (actionTimer != null) {
                                        actionTimer.cancel();
                                    }
                                    actionTimer = new Timer();
                                    actionTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }, 0, TIME);


                                } else {
                                    action_tejiaiLy.setVisibility(View.GONE);
                                }
                                // Each full-reduction description rotates in the text switcher,
                                // 8000 ms apiece when there is more than one, and up to four
                                // products are picked. One entry gives its first four. Two entries
                                // give up to two from the first, then fill to four from the
                                // second, e.g. 1 + 3 when the first has one product. Three entries
                                // give up to two from the first plus the first of the others. Four
                                // or more give the first product of the first four.
                                if (activityFullreductionList != null && activityFullreductionList.size() > 0) {
                                    List<String> stringList = new ArrayList<>();
                                    for (ActivityFullreduction fullreduction : activityFullreductionList) {
                                        stringList.add(fullreduction.getFullDesContent());
                                    }
                                    homeActionTextSwitchView.setResources(stringList);
                                    if (stringList.size() > 1) {
                                        homeActionTextSwitchView.setTextStillTime(8000);
                                    }
                                    List<ProductInfoBean> myProductList = new ArrayList<>();
                                    int r = 2;
                                    if (activityFullreductionList.size() == 1) {
                                        List<ProductInfoBean> productListA = activityFullreductionList.get(0).getProductList();
                                        for (ProductInfoBean productInfoBean : productListA) {
                                            if (myProductList.size() < 4) {
                                                myProductList.add(productInfoBean);
                                            }
                                        }
                                    } else if (activityFullreductionList.size() == 2) {
                                        List<ProductInfoBean> productListA = activityFullreductionList.get(0).getProductList();
                                        for (ProductInfoBean productInfoBean : productListA) {
                                            if (myProductList.size() < 2) {
                                                myProductList.add(productInfoBean);
                                            }
                                        }
                                        List<ProductInfoBean> productListB = activityFullreductionList.get(1).getProductList();
                                        for (ProductInfoBean productInfoBean : productListB) {
                                            if (myProductList.size() < 4) {
                                                myProductList.add(productInfoBean);
                                            }
                                        }
                                    } else if (activityFullreductionList.size() == 3) {
                                        List<ProductInfoBean> productListA = activityFullreductionList.get(0).getProductList();
                                        for (ProductInfoBean productInfoBean : productListA) {
                                            if (myProductList.size() < 2) {
                                                myProductList.add(productInfoBean);
                                            }
                                        }
                                        addFirstProduct(myProductList, activityFullreductionList.get(1));
                                        addFirstProduct(myProductList, activityFullreductionList.get(2));
                                    } else if (activityFullreductionList.size() >= 4) {
                                        addFirstProduct(myProductList, activityFullreductionList.get(0));
                                        addFirstProduct(myProductList, activityFullreductionList.get(1));
                                        addFirstProduct(myProductList, activityFullreductionList.get(2));
                                        addFirstProduct(myProductList, activityFullreductionList.get(3));
                                    }

                                    // The grid uses 2 columns when the discount section is also
                                    // shown and 4 otherwise. Old item decorations are removed
                                    // before one is added, so repeated loads do not stack spacing.
                                    if (activityDiscountList != null && activityDiscountList.size() > 0) {
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        homeactionLine.setVisibility(View.GONE);
                                        r = 4;
                                    }
                                    final GridLayoutManager layoutManager = new GridLayoutManager(mContext, r) {
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }

                                    };
                                    homeManjianRv.setLayoutManager(layoutManager);
                                    while (homeManjianRv.getItemDecorationCount() > 0) {
                                        homeManjianRv.removeItemDecorationAt(0);
                                    }
                                    SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mContext, 5, r);
                                    homeManjianRv.addItemDecoration(itemDecoration);
                                    ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, myProductList);
                                    homeManjianRv.setAdapter(manjianAdapter);
                                    manjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                        @Override
                                        public void onItemViewClick(Object itemObject, int position) {
                                            mainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                        }
                                    });
                                    action_manjianLy.setVisibility(View.VISIBLE);
                                    action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mainActivity.showActionFragment(8, activityData.getId(), "manjian");

                                        }
                                    });
                                } else {
                                    action_manjianLy.setVisibility(View.GONE);
                                }

                                homeActionLy1.setVisibility(View.VISIBLE);
                                homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mainActivity.showActionFragment(8, activityData.getId(),"");
                                    }
                                });
                                homeActionLy2.setVisibility(View.GONE);

                            } else if (activityDataList.size() > 1) {
                                // With several activities the shared activityList is refilled in
                                // place for activity2Rv, and the first activity that has a picture
                                // supplies the popup image and id.
                                activityList.clear();
                                activityList.addAll(activityDataList);
                                activity2Rv.getAdapter().notifyDataSetChanged();
                                homeActionLy1.setVisibility(View.GONE);
                                homeActionLy2.setVisibility(View.VISIBLE);
                                for (ActivityData activityData : activityDataList) {
                                    if (!TextUtils.isEmpty(activityData.getActivitypic())) {
                                        activityImageName = activityData.getActivitypic();
                                        ImageActivityId = activityData.getId();
                                        break;
                                    }
                                }
                            }
                            // An activity popup is queued only while no popup has been shown.
                            // activityImageName keeps its value from earlier responses when the
                            // new data has no picture. Its URL uses the "avatar/admin/" path.
                            if (!TextUtils.isEmpty(activityImageName)) {
                                if (showTime == 0) {
                                    String imageUrl = app.getAppServerUrl() + "avatar/admin/" + activityImageName;
                                    HomePopup homePopup = new HomePopup();
                                    homePopup.setImageUrl(imageUrl);
                                    homePopup.setPopupName("活动弹窗");
                                    homePopup.setPopupType("activity");
                                    homePopup.setPopupLinkId(ImageActivityId);
                                    homePopupList.add(homePopup);
                                }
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
            public void error(Call call, Exception e, int id) {
                if (count < 5) {
                    getHomeActivityInfo();
                }
            }
        });
    }

    private void LoadProduct(final boolean show) {
        if (show) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // Resetting no-more-data on page 1 re-enables load-more after an earlier page came back
        // empty. The request asks for loadPage for the user id, or 0 when logged out, scoped to
        // the screen company.
        if (loadPage == 1 ) {
            contentSmart.resetNoMoreData();
        }
        int userID = 0;
        if (app.getUserInfo() != null) {
            userID = app.getUserInfo().getId();
        }
        HttpDataRequest.getAllProducts(loadPage, userID, app.getScreenCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<ProductInfoBean> productList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    if (productList.size() > 0) {
                        // Page 1 replaces the list with a full refresh; later pages append and
                        // notify only the new range. Example: 20 items plus a page of 10 inserts
                        // from position 20 with count 10. An empty page marks no more data and
                        // leaves loadPage raised.
                        if (loadPage == 1) {
                            recommendProductList.clear();
                            recommendProductList.addAll(productList);
                            productShowViewAdapter.notifyDataSetChanged();
                            contentSmart.finishLoadMore(true);
                        } else {
                            int start = recommendProductList.size();
                            recommendProductList.addAll(productList);
                            productShowViewAdapter.notifyItemRangeInserted(start, productList.size());
                            contentSmart.finishLoadMore(true);
                        }
                    } else {
                        contentSmart.finishLoadMoreWithNoMoreData();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    // The popup is handled here, after the first successful product response, as
                    // long as homePopupList already has entries. The dialog is shown with tag
                    // "fdw" and a fade transition.
                    if (homePopupList.size()>0) {
                        if (showTime == 0) {
                            final HomePopup hp = getRandomPopup(homePopupList);
                            showTime = 1;
                            AdvertisementFragment advertisementFragment = new AdvertisementFragment();
                            FragmentTransaction transAction = getFragmentManager().beginTransaction();
                            transAction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            advertisementFragment.setImagePath(hp.getImageUrl());
                            advertisementFragment.show(transAction, "fdw");
                            advertisementFragment.setClickEvent(new AdvertisementFragment.ClickEvent() {
                                @Override
                                public void clickImageView() {
                                    Logger.e("");
                                    // Clicks route by popup type. "activity" opens the activity
                                    // screen. "product" opens the product detail. A "coupon" acts
                                    // only when its name contains "注册", opening the login screen
                                    // with no transition animation. "yaoqing" opens the invite
                                    // menu only when updateChannelType2 found such an entry. Any
                                    // other type does nothing.
                                    switch (hp.getPopupType()) {
                                        case "activity": {
                                            mainActivity.showActionFragment(8, hp.getPopupLinkId(), "");
                                            break;
                                        }
                                        case "product": {
                                            ProductInfoBean productInfoBean = hp.getProduct();
                                            ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productInfoBean);
                                            break;
                                        }
                                        case "coupon": {
                                            if (hp.getPopupName().contains("注册")) {
                                                Intent intent = new Intent(mainActivity, MainLoginActivity.class);
                                                startActivity(intent);
                                                mainActivity.overridePendingTransition(0, 0);
                                            }
                                            break;
                                        }
                                        case "yaoqing": {
                                            if (yaoqingCt != null) {
                                                HomeMenuManageActivity.actionStart(mainActivity, HomeMenuManageActivity.FRAGMENT_YAOQING, app.getBasicCompanyID(), yaoqingCt);
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // On a non-success state or a network error a page above 1 is rolled back and
                    // load-more is finished; the dialog and the pull-to-refresh spinner are closed
                    // on every path.
                    if ( loadPage > 1) {
                        loadPage--;
                        contentSmart.finishLoadMore(true);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                homeFragmentSmartRefresh.finishRefresh();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                if ( loadPage > 1) {
                    loadPage--;
                    contentSmart.finishLoadMore(true);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }

    /**
     * Runs on the main thread. Every product in recommendProductList whose id matches an event
     * product is patched: "all" copies the cart count and the four stock fields, "cartnum" copies
     * only the cart count, and "stock" copies only the stock fields. Any other type patches
     * nothing but still refreshes the row. Each matching row, duplicates included, is refreshed
     * through the XRecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct updateProduct) {
        for (ProductInfoBean productInfoBean : updateProduct.products) {
            for (int i=0; i<recommendProductList.size(); i ++) {
                if (recommendProductList.get(i).getId() == productInfoBean.getId()) {
                    if (updateProduct.updateType.equals("all")) {
                        recommendProductList.get(i).setCartNumber(productInfoBean.getCartNumber());
                        recommendProductList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                        recommendProductList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                        recommendProductList.get(i).setSjzStock(productInfoBean.getSjzStock());
                        recommendProductList.get(i).setStock(productInfoBean.getStock());
                    } else if (updateProduct.updateType.equals("cartnum")) {
                        recommendProductList.get(i).setCartNumber(productInfoBean.getCartNumber());
                    } else if (updateProduct.updateType.equals("stock")) {
                        recommendProductList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                        recommendProductList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                        recommendProductList.get(i).setSjzStock(productInfoBean.getSjzStock());
                        recommendProductList.get(i).setStock(productInfoBean.getStock());
                    }
                    contentRecycleview.notifyItemChanged(i);
                }
            }
        }

    }
    /**
     * Expects a non-null product list; appends only its first product, and adds nothing when the
     * list is empty.
     */
    private void addFirstProduct(List<ProductInfoBean> target, ActivityFullreduction fullreduction) {
        List<ProductInfoBean> products = fullreduction.getProductList();
        if (!products.isEmpty()) {
            target.add(products.get(0));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer and clears queued messages so no page switch runs after the view is
        // gone. actionTimer is nulled so the next activity load starts a new timer.
        if (actionTimer != null) {
            actionTimer.cancel();
            actionTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homenomal_xrecycleview;
    }
}
