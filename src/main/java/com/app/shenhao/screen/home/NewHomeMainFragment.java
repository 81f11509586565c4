/*
 * Runs the shop app's home screen as a fragment with two alternative bodies: a normal view with
 * banner, category grids, activity blocks and a paged product feed, and a list view with three
 * filter spinners and a keyword search. modelType and a per-company preference choose between
 * them. initView binds the views and builds adapters over the field lists. initData then fires
 * independent HTTP loads whose callbacks fill those lists and toggle visibility. Pull-to-refresh,
 * load-more, the search button and EventBus updates reuse the same loaders and change the same
 * lists, so page counters and list contents are shared state. initView must run before initData,
 * because the loaders call notify on adapters and the spinner setup indexes spinner entries that
 * initView creates.
 */
package com.app.shenhao.screen.home;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.HomeCategoryAdapter;
import com.app.shenhao.adapter.HomeCategoryAdapter2;
import com.app.shenhao.adapter.ItemHomeActionManjianAdapter;
import com.app.shenhao.adapter.ItemHomeActivityAdapter;
import com.app.shenhao.adapter.ItemHomeProductListAdapter;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.ItemSpinnerAdapter;
import com.app.shenhao.adapter.RecycleViewPagerAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.adapter.ViewPaperAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.Logger;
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
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Lunbotu;
import com.app.shenhao.data.Notice;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.SpinnerData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.screen.admin.AdminManageActivity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.homemenu.HomeMenuManageActivity;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app and mContext, used throughout, come from BaseFragment. The overridden initView and initData
 * hooks split view binding from data loading.
 */
public class NewHomeMainFragment extends BaseFragment {

    LinearLayout search_ll_search;
    TextView tv_title;
    SmartRefreshLayout homeFragmentSmartRefresh;
    TbAdminBean adminBean;
    LinearLayout adminInfoLy;
    ImageView companyHead;
    TextView companyName;
    LinearLayout home_serviceLy;
    ImageView home_serviceIcon;
    LinearLayout homeSearchLy;
    TextSwitchView hintSearchTv;
    Banner home_lunbobanner;
    LinearLayout home_nomalgonggaoLy;
    TextView home_gonggaoContent;
    private ViewPager categoryViewPager;
    private LinearLayout pointsLy;
    /**
     * Page count of the first category pager, computed as ceil(categories / mPageSize). For
     * example, 23 categories with mPageSize 10 give 3 pages and 3 indicator dots.
     */
    private int totalPage;
    /**
     * Number of categories per page in the first category pager. updateChannelType lays each page
     * out with mPageSize / 2 = 5 columns, so a full page is two rows.
     */
    private int mPageSize = 10;
    /**
     * Index of the page shown in a category pager. The page-change listeners of both pagers write
     * it, and the first pager's click handler uses it to turn a within-page position into a list
     * index.
     */
    private int currentPage;
    /**
     * Indicator dots, one per page of the first category pager. setImageBackground marks the dot
     * at the selected index as focused and every other dot as unfocused.
     */
    private ImageView[] ivPoints;
    /**
     * Second category grid's data, rebuilt by each updateCategoty call from the home-categories
     * response.
     */
    private List<CategoryHome> homeCategorys=new ArrayList<>();
    private ViewPager categoryViewPager2;
    LinearLayout homeActionLy1;

    /**
     * Backing list of the two-column activity grid. It is refilled in place when more than one
     * activity arrives, so the adapter built once in initActivity2Rv keeps pointing at it.
     */
    List<ActivityData> activityList=new ArrayList<>();
    RelativeLayout homeActionLy2;
    RecyclerView activity2Rv;
    LinearLayout action_tejiaiLy;
    LinearLayout action_manjianLy;
    LinearLayout activityTitleLy;
    /**
     * Page views for whichever category pager is being built. updateChannelType and
     * updateChannelType2 each replace it before passing it to a ViewPaperAdapter.
     */
    private List<View> viewPagerList;
    WrapContentHeightViewPager actionViewPager;
    RecyclerView homeManjianRv;
    /**
     * Request-attempt counter for the home activity data. getHomeActivityInfo resets it, and its
     * error callback retries only while the counter is below 5.
     */
    int count=0;
    TextView homeActionTheme;
    TextSwitchView homeActionTextSwitchView;
    RelativeLayout homeMainRl;
    FloatingActionButton topIconBtn;
    TextView layoutText;
    View homeactionLine;
    SmartRefreshLayout homeNomalSmart;
    LinearLayout homeCategoryLy2;
    MainActivity mainActivity;
    List<CategoryBean> allCategoryList;
    List<CategoryShop> allCategoryShopList;
    /**
     * Feed shown by productShowViewAdapter. LoadProduct replaces it on page 1 and appends to it on
     * later pages; updateProductInfo patches its entries in place.
     */
    private List<ProductInfoBean> recommendProductList=new ArrayList<>();
    RecyclerView recomProductsRv;
    /**
     * Next page of the normal feed to request, starting at 1. A failed page is rolled back, so the
     * following load-more asks for the same page again.
     */
    private int loadPage = 1;
    TextView modelText;
    LinearLayout modelChangeLy;
    ItemProductShowViewAdapter productShowViewAdapter;
    AppBarLayout contentAppBar;
    LinearLayout homeCategoryLy;
    AppBarLayout homeAppbar;
    boolean showHomeBanner;
    /**
     * The list view's three filter spinners in a fixed order: type, attribute, area.
     * initSearchTypeRv creates them, and jijianCategoryFragment and the spinner listener reach
     * them by indexes 0, 1 and 2.
     */
    private List<SpinnerData> spinnerDataList=new ArrayList<>();
    /**
     * Top-level categories in spinner order, without the spinner's leading header entry. Spinner
     * position p therefore maps to firstCategory.get(p - 1).
     */
    List<CategoryBean> firstCategory=new ArrayList<>();
    /**
     * Second-level categories behind the attribute spinner. They are offset by one against the
     * spinner positions, because the spinner starts with a header entry.
     */
    List<CategoryBean> secondCategory=new ArrayList<>();
    /**
     * Entries of the area spinner including its header at index 0, so a selected position indexes
     * this list directly.
     */
    List<String> areaList=new ArrayList<>();
    /**
     * Area filter sent with list requests. The empty string means no area filter.
     */
    String selectArea="";
    /**
     * Category id filters sent with list requests. 0 is stored when the header entry of a spinner
     * is chosen.
     */
    int selectFirstCid;
    int selectSecondCid;
    View home_nomalfragment;
    View home_jijianfragment;
    SmartRefreshLayout homeJijian_smart;
    TextView productListSearch;
    RecyclerView jijianProductRv;
    LinearLayout jijianProductEmptyLy;
    /**
     * Backing list of the list view's adapter. getJijianProductList clears it before a page-1
     * request and appends results; updateProductInfo patches entries in place.
     */
    List<ProductInfoBean> productDataList=new ArrayList<>();
    /**
     * Next page of the list view to request. A value of 1 or lower makes getJijianProductList
     * start over with an empty list.
     */
    int jiJianloadPage=1;
    /**
     * Keyword sent with every list request. It is read from pKeywordEd only when the search button
     * is tapped, so text typed without tapping does not affect later loads.
     */
    String searchKeyword="";
    EditText pKeywordEd;
    RecyclerView jijianSearchRv;
    LinearLayout home_jijiangonggaoLy;
    TextView home_jijiangonggaoContent;
    /**
     * Whether the config allows the mode switch at all. initShopModel combines it with the user's
     * login and audit state.
     */
    boolean isSupportJijian;
    boolean isSearching;
    /**
     * Selects the visible body: 0 shows home_nomalfragment and 1 shows home_jijianfragment. The
     * shared pull-to-refresh reloads only the body this value names.
     */
    int modelType;
    TextView areaTitle;
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // The cast requires the hosting activity to be MainActivity. Category lists,
        // showCategoryFragment and showActionFragment are all reached through it.
        mainActivity=(MainActivity)getActivity();
        // The isRegistered check stops a repeated initView from registering this subscriber a
        // second time, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Captured once here. initCompanyLy, getGonggao and both service-tap handlers read this
        // copy rather than asking app again.
        adminBean=app.getAdminBean();
        // parseBoolean treats anything other than "true" (in
        // any case) as false, so an odd value leaves the mode switch off, just as a missing key
        // does.
        if(app.getAppConfigMapList().containsKey("jijianmodel")) {
            isSupportJijian = Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel"));
        }else{
            isSupportJijian =false;
        }

        homeFragmentSmartRefresh=view.findViewById(R.id.homeFragmentSmartRefresh);
        home_serviceIcon=view.findViewById(R.id.home_serviceIcon);
        topIconBtn=view.findViewById(R.id.topIconBtn);
        // The back-to-top button starts hidden. The feed's scroll listener in onClickListener
        // shows it once the first child's adapter position reaches 20.
        topIconBtn.setVisibility(View.GONE);
        tv_title = view.findViewById(R.id.search_tv_title);
        tv_title.setText(app.getAppName());
        search_ll_search= view.findViewById(R.id.search_ll_search);
        contentAppBar=view.findViewById(R.id.contentAppBar);
        modelChangeLy=view.findViewById(R.id.modelChangeLy);
        modelText=view.findViewById(R.id.model);

        homeMainRl=view.findViewById(R.id.homeMainRl);
        home_nomalfragment=view.findViewById(R.id.home_nomalfragment);
        home_jijianfragment=view.findViewById(R.id.home_jijianfragment);
        adminInfoLy=view.findViewById(R.id.adminInfoLy);
        // showHomeStore chooses between the store header (adminInfoLy) and the plain service icon.
        // When the key is missing, or its value parses as false, homeMainRl's top margin is set to
        // 0 and only the icon shows. initCompanyLy repeats the same choice once it has the admin
        // data.
        if(app.getAppConfigMapList().containsKey("showHomeStore")){
            String showHomeStore=app.getAppConfigMapList().get("showHomeStore");
            boolean showstore=Boolean.parseBoolean(showHomeStore);
            if(showstore) {
                adminInfoLy.setVisibility(View.VISIBLE);
                home_serviceIcon.setVisibility(View.GONE);
            }else{
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)homeMainRl.getLayoutParams();
                params.topMargin=0;
                homeMainRl.setLayoutParams(params);
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);
            }
        }else{
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)homeMainRl.getLayoutParams();
            params.topMargin=0;
            homeMainRl.setLayoutParams(params);
            adminInfoLy.setVisibility(View.GONE);
            home_serviceIcon.setVisibility(View.VISIBLE);
        }

        companyHead=view.findViewById(R.id.companyHead);
        companyName=view.findViewById(R.id.companyName);
        home_serviceLy=view.findViewById(R.id.home_serviceLy);
        homeSearchLy=view.findViewById(R.id.homeSearchLy);

        hintSearchTv=view.findViewById(R.id.hintSearchTv);
        home_lunbobanner=view.findViewById(R.id.home_lunbobanner);

        try {
            // post defers the getWidth read until the banner has been laid out; before that,
            // getWidth returns 0. For a width of 1000 px the height becomes (int)(1000 * 2.2 / 5)
            // = 440 px, keeping a 5 : 2.2 ratio.
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {
                    int height=(int)(home_lunbobanner.getWidth()*2.2f/5.0f);
                    // Replaces the banner's params with LinearLayout ones, so this sizing relies
                    // on the banner sitting in a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(home_lunbobanner.getWidth(), height);
                    params.setMargins(0, 0, 0, 0);
                    home_lunbobanner.setLayoutParams(params);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // The banner is shown here and hidden again only by setBanner when the server returns no
        // images.
        home_lunbobanner.setVisibility(View.VISIBLE);
        home_nomalgonggaoLy=view.findViewById(R.id.home_nomalgonggaoLy);
        home_gonggaoContent=view.findViewById(R.id.home_gonggaoContent);
        // Both notice bars stay hidden until getGonggao receives a non-empty notice.
        home_nomalgonggaoLy.setVisibility(View.GONE);
        home_jijiangonggaoLy=view.findViewById(R.id.home_jijiangonggaoLy);
        home_jijiangonggaoContent=view.findViewById(R.id.home_jijiangonggaoContent);
        home_jijiangonggaoLy.setVisibility(View.GONE);

        allCategoryList=mainActivity.getProductCategotyList();
        allCategoryShopList=mainActivity.getCategoryShopList();
        homeCategoryLy=view.findViewById(R.id.homeCategoryLy);
        // The category blocks, dots and activity blocks all start hidden. The loaders in initData
        // make each one visible only when data for it arrives.
        homeCategoryLy.setVisibility(View.GONE);
        categoryViewPager = view.findViewById(R.id.categoryViewPager);
        pointsLy = view.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);
        homeCategoryLy2=view.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        categoryViewPager2 = view.findViewById(R.id.categoryViewPager2);
        homeActionLy1=view.findViewById(R.id.homeActionLy1);
        homeActionLy1.setVisibility(View.GONE);
        homeActionLy2=view.findViewById(R.id.homeActionLy2);
        homeActionLy2.setVisibility(View.GONE);
        activity2Rv=view.findViewById(R.id.activity2Rv);
        action_tejiaiLy=view.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy=view.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);
        activityTitleLy=view.findViewById(R.id.activityTitleLy);
        homeActionTheme=view.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView=view.findViewById(R.id.homeActionTextSwitchView);
        actionViewPager=(WrapContentHeightViewPager) view.findViewById(R.id.homeTejiaViewPager);
        // This pager's page changes come from handler, which actionTimer drives.
        // getHomeActivityInfo supplies one or two pages of discounted products.
        actionViewPager.setNoScroll(true);
        homeManjianRv=(RecyclerView)view.findViewById(R.id.homeManjianRv);
        homeactionLine=view.findViewById(R.id.homeactionLine);
        homeactionLine.setVisibility(View.GONE);
        recomProductsRv=view.findViewById(R.id.recyclerView);
        homeNomalSmart=view.findViewById(R.id.home_smartRefresh);
        // Lets the normal feed request the next page automatically as the user nears its end. The
        // listener below handles the request.
        homeNomalSmart.setEnableAutoLoadMore(true);

        allCategoryList=mainActivity.getProductCategotyList();
        allCategoryShopList=mainActivity.getCategoryShopList();

        homeJijian_smart=view.findViewById(R.id.homeJijian_smart);
        // The list body has no pull-to-refresh of its own. The outer homeFragmentSmartRefresh
        // reloads whichever body modelType selects.
        homeJijian_smart.setEnableRefresh(false);
        productListSearch=view.findViewById(R.id.productListSearch);
        jijianProductRv=view.findViewById(R.id.jijianProductRv);
        jijianProductEmptyLy=view.findViewById(R.id.jijianProductEmptyLy);
        jijianProductEmptyLy.setVisibility(View.GONE);
        pKeywordEd=view.findViewById(R.id.pKeywordEd);
        jijianSearchRv=view.findViewById(R.id.jijianSearchRv);
        areaTitle=view.findViewById(R.id.areaTitle);
        // The order matters. initShopModel picks the visible body. initSearchTypeRv creates the
        // three spinner entries that jijianCategoryFragment later indexes. The last two
        // initialisers attach the adapters that the loaders call notify on.
        initShopModel();
        initSearchTypeRv();
        initActivity2Rv();
        initJijianProductListRv();

        initRecommondProduct();
        homeNomalSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // loadPage is advanced before the request. LoadProduct steps it back if the page
                // fails, so the next load-more retries that page.
                loadPage += 1;
               LoadProduct(false);
            }
        });
    }

    @Override
    public void initData() {
        // Loads run in parallel and finish in any order. Each success callback sets the visibility
        // of its own block, so the screen fills in piece by piece.
        super.initData();
        initCompanyLy();
        getUserInfo();
        getLunboData();
        getGonggao();
        updateCategoty();
        getHomeActivityInfo();
        // Resetting to page 1 makes LoadProduct clear the no-more-data state and replace the feed
        // instead of appending. The true argument shows the loading dialog.
        loadPage = 1;
        LoadProduct(true);
        // The list view's products and filter spinners load only when the basic company id is not
        // 1. Otherwise its list and spinners stay empty.
        if(app.getBasicCompanyID()!=1) {
            jiJianloadPage=1;
            getJijianProductList(true);
            jijianCategoryFragment();
        }

        onClickListener();
    }

    private void initShopModel()
    {
        // The switch appears only when the config allows it and a logged-in user has audit type 1;
        // in every other case modelType is forced to 0. The stored choice is keyed by company id,
        // so each company keeps its own.
        if(isSupportJijian&&app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==1) {
            String model=SharedPreferencesData.getInstance(mContext).getData("shopModel"+app.getBasicCompanyID());
            if(!TextUtils.isEmpty(model)) {
                // Only the stored string "极简" selects mode 1. Any other value, like an empty or
                // missing one, gives mode 0.
                if (model.equals("极简")) {
                    modelType = 1;
                    home_nomalfragment.setVisibility(View.GONE);
                    home_jijianfragment.setVisibility(View.VISIBLE);
                } else {
                    modelType = 0;
                    home_nomalfragment.setVisibility(View.VISIBLE);
                    home_jijianfragment.setVisibility(View.GONE);
                }
            }else{
                modelType = 0;
                home_nomalfragment.setVisibility(View.VISIBLE);
                home_jijianfragment.setVisibility(View.GONE);
            }
            modelChangeLy.setVisibility(View.VISIBLE);

        }else{
            modelChangeLy.setVisibility(View.GONE);
            modelType=0;
            home_nomalfragment.setVisibility(View.VISIBLE);
            home_jijianfragment.setVisibility(View.GONE);
        }
    }
    private void onClickListener()
    {
        homeFragmentSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Mode 0 reloads the activity blocks and the feed's first page without a loading
                // dialog. Mode 1 reloads the list's first page with the current filters and
                // keyword. Each loader ends the refresh animation in its callbacks.
                if(modelType==0) {
                    getHomeActivityInfo();
                    loadPage = 1;
                    LoadProduct(false);
                }else{
                    jiJianloadPage = 1;
                    getJijianProductList(false);
                }
            }
        });
        homeSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen for the screen company id, with the search type
                // "search_product" and empty or zero remaining arguments.
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(), "","search_product",0,0);
            }
        });
        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode and stores it under the same per-company key initShopModel reads.
                // The label then names the other mode: "商城" while in mode 1 and "极简" while in mode
                // 0.
                if(modelType==0) {
                    SharedPreferencesData.getInstance(mContext).saveData("shopModel"+app.getBasicCompanyID(), "极简");
                    modelType = 1;
                    modelText.setText("商城");
                    home_nomalfragment.setVisibility(View.GONE);
                    home_jijianfragment.setVisibility(View.VISIBLE);
                }else{
                    SharedPreferencesData.getInstance(mContext).saveData("shopModel"+app.getBasicCompanyID(), "商城");
                    modelType=0;
                    modelText.setText("极简");
                    home_nomalfragment.setVisibility(View.VISIBLE);
                    home_jijianfragment.setVisibility(View.GONE);
                }
            }
        });
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both service taps do nothing without an admin bean. They stop with a toast when
                // no user is logged in or the audit type is -5; otherwise they open
                // CustomerActivity for adminBean.
                if(adminBean==null) return;
                if(app.getUserInfo()==null){
                    Toast.makeText(mContext,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomerActivity.actionStart(mainActivity ,adminBean,null,null);
            }
        });
        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store header opens the admin management screen on its contact page.
                AdminManageActivity.actionStart(mainActivity,AdminManageActivity.ADMINCONTACT_FRAGMENT);
            }
        });
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adminBean==null) return;
                if(app.getUserInfo()==null){
                    Toast.makeText(mContext,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomerActivity.actionStart(mainActivity ,adminBean,null,null);
            }
        });
        recomProductsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position is read from the first child view's layout params. Positions of 20
                // or more show the back-to-top button and lower ones hide it. The visibility
                // checks skip redundant setVisibility calls on every scroll event. Exceptions are
                // swallowed, so a failed read only leaves the button as it was.
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // 获取屏幕上第一个可见 Item 的位置
                    try {
                        int currentPosition = ((RecyclerView.LayoutParams) recyclerView.
                                getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        Logger.e("currentPosition==" + currentPosition);
                        if (currentPosition >= 20 && topIconBtn.getVisibility() == View.GONE) {
                            topIconBtn.setVisibility(View.VISIBLE);
                        }

                        if (currentPosition < 20 && topIconBtn.getVisibility() == View.VISIBLE) {
                            topIconBtn.setVisibility(View.GONE);
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
        topIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the collapsible app bar above the feed as well as jumping the feed to
                // its first item, so both header and top of list come back into view.
                contentAppBar.setExpanded(true);
                recomProductsRv.scrollToPosition(0);
            }
        });
        homeJijian_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same roll-forward, roll-back paging as the normal feed, using jiJianloadPage and
                // the list's own load-more.
                jiJianloadPage += 1;
                getJijianProductList(false);
            }
        });
        productListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts from page 1 with the keyword captured at tap time. The list is
                // emptied and redrawn before the request, so old rows disappear while the dialog
                // shows.
                jiJianloadPage = 1;
                searchKeyword=pKeywordEd.getText().toString();
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                isSearching =true;
                productDataList.clear();
                jijianProductRv.getAdapter().notifyDataSetChanged();
                getJijianProductList(true);
            }
        });
    }
    private void initCompanyLy()
    {
        // Without an admin bean, only the store header is hidden; the search hint and the service
        // icon keep their current state.
        if(adminBean!=null) {
            List<String> hotproducts=adminBean.getHotproducts();
            // The hint view cycles through the hot product names. An 8000 ms dwell is set only
            // when there is more than one name to switch between.
            if(hotproducts!=null&&hotproducts.size()>0) {
                hintSearchTv.setResources(hotproducts);
                if(hotproducts.size()>1)
                    hintSearchTv.setTextStillTime(8000);//设置停留时长间隔
            }

            if(app.getAppConfigMapList().containsKey("showHomeStore")) {
                String showHomeStore=app.getAppConfigMapList().get("showHomeStore");
                boolean showstore=Boolean.parseBoolean(showHomeStore);
                if(showstore) {
                    String avatarName = adminBean.getAvatarName();
                    if (avatarName != null && !TextUtils.isEmpty(avatarName)) {
                        // The avatar URL is the server base followed by "avatar/admin/" and the
                        // file name, e.g. base + "avatar/admin/" + "a.png".
                        String imgUrl = app.getAppServerUrl() + "avatar/" + "admin" + "/" + avatarName;
                        Glide.with(mContext).load(imgUrl).into(companyHead);
                    }
                    companyName.setText(adminBean.getFullname());
                    adminInfoLy.setVisibility(View.VISIBLE);
                    home_serviceIcon.setVisibility(View.GONE);
                }else{
                    adminInfoLy.setVisibility(View.GONE);
                    home_serviceIcon.setVisibility(View.VISIBLE);
                }
            }else{
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);
            }

        }else{
            adminInfoLy.setVisibility(View.GONE);
        }

    }
    private void setBanner(List<Lunbotu> bannerList){
        // A null or empty list hides the banner entirely. Otherwise each image URL is the server
        // base plus "lunbotu/" plus the image path, in list order, so a banner position indexes
        // both bannerList and imgurls.
        if(bannerList!=null&&bannerList.size()>0) {
            List<String> imgurls=new ArrayList<>();
            String imgMakePath=app.getAppServerUrl() + "lunbotu" + "/";
            for(Lunbotu lunbotu: bannerList){
                String imgurl=imgMakePath+lunbotu.getImgpath();
                imgurls.add(imgurl);
            }

            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(imgurls){
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    // RoundedCorners takes a radius in pixels, so the corner rounding is 20 px on
                    // every screen density.
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .into(holder.imageView);
                }
            });

            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // Taps need a logged-in user whose audit type is not -5. The image type then
                    // picks the action: "product" opens product detail, "activity" opens action
                    // fragment 8 with the image id and "tejia", and "advert" opens the store
                    // screen with the image id. Any other type shows the full image in a popup.
                    Lunbotu data1=bannerList.get(position);
                    if(app.getUserInfo()==null){
                        Toast.makeText(mContext,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(app.getUserInfo().getAudittype()==-5){
                        Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(data1.getImgtype().equals("product")){
                        ProductInfoBean productInfoBean=data1.getProduct();
                        ProductManageActivity.actionStartToProductDetail(mainActivity ,app.getUserInfo(),0,productInfoBean);
                    }else if(data1.getImgtype().equals("activity")){
                        mainActivity.showActionFragment(8,data1.getImgid(),"tejia");
                    }else if(data1.getImgtype().equals("advert")){
                        StoreMainActivity.actionStart(mainActivity,app.getUserInfo(),data1.getImgid());
                    }else{
                        showPhoto(home_lunbobanner,imgurls.get(position));
                    }
                }
            });
            home_lunbobanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
            // The circle indicator is centred, and the banner advances every 3500 ms.
            home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
        }else{
            home_lunbobanner.setVisibility(View.GONE);
        }
    }
    private void getLunboData(){

        // Reads the admin bean fresh from app rather than using the field. A logged-out user is
        // sent as id 0, so banners can still load before login.
        TbAdminBean adminBean=app.getAdminBean();
        UserBean userBean=app.getUserInfo();
        int useid=0;
        if(userBean==null)
        {
            useid=0;
        }else{
            useid=userBean.getId();
        }
        if(adminBean!=null) {
            HttpDataRequest.getLunbotuData(adminBean.getId(),useid,new HttpRequestManage.httpCallback() {
                @Override
                public void success(String msg, int errCode) {
                    JsonResultData resultData = JSON.parseObject(msg, JsonResultData.class);
                    // A state other than 1 leaves the banner as initView set it: visible but
                    // without an adapter. Network errors are ignored the same way.
                    if(resultData.getState()==1){
                        List<Lunbotu> bannerList=JSON.parseArray(resultData.getData(),Lunbotu.class);
                        setBanner(bannerList);
                    }
                }

                @Override
                public void error(Call call, Exception e, int errCode) {

                }
            });
        }
    }
    private void getGonggao() {
        // Only a logged-in user with audit type 1 gets a notice request. Everyone else has the
        // normal notice bar hidden.
        if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==1) {
            HttpDataRequest.getGonggaoInfo(adminBean.getId(), app.getUserInfo().getOurcompanytype(),new HttpRequestManage.httpCallback() {
                @Override
                public void success(String msg, int errCode) {
                    JsonResultData resultData = JSON.parseObject(msg, JsonResultData.class);
                    if(!TextUtils.isEmpty(resultData.getData())) {
                        Notice notice = JSON.parseObject(resultData.getData(), Notice.class);
                        String notice1 = notice.getNotice1();
                        String notice2 = notice.getNotice2();
                        // Two different notice parts are joined without a separator, e.g. "A" and
                        // "B" show as "AB". Equal parts are shown once, e.g. "A" and "A" show as
                        // "A". Both bars get the same text.
                        if(!notice1.equals(notice2)) {
                            home_gonggaoContent.setText(notice1+notice2);
                            home_jijiangonggaoContent.setText(notice1 +notice2);
                        }else{
                            home_gonggaoContent.setText(notice1);
                            home_jijiangonggaoContent.setText(notice1);
                        }
                        home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                        home_jijiangonggaoLy.setVisibility(View.VISIBLE);
                    }else{
                        home_nomalgonggaoLy.setVisibility(View.GONE);
                        home_jijiangonggaoLy.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(Call call, Exception e, int errCode) {
                    // On error only the normal bar is hidden; the list view's bar keeps whatever
                    // it showed before.
                    home_nomalgonggaoLy.setVisibility(View.GONE);
                }
            });
        }else{
            home_nomalgonggaoLy.setVisibility(View.GONE);
        }
    }
    public void updateCategoty(){

        TbAdminBean tbAdminBean=app.getAdminBean();

        // The first grid shows all product categories from MainActivity unless the app hides
        // product categories or the list is null or empty.
        if(app.isHideProductCategory()){
            homeCategoryLy.setVisibility(View.GONE);
        }else{
            if(allCategoryList!=null&&allCategoryList.size()>0) {
                updateChannelType(allCategoryList);
                homeCategoryLy.setVisibility(View.VISIBLE);
            }else{
                homeCategoryLy.setVisibility(View.GONE);
            }
        }
        // A new list is started before the request; the success callback appends to it.
        homeCategorys = new ArrayList<>();
        if(tbAdminBean==null) return;
        // The second grid is filled only from this response. Without an admin bean, the method
        // returns above and that grid stays as it was.
        HttpDataRequest.getHomeCategorys(tbAdminBean.getId(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String msg, int errCode) {
                JsonResultData jsonResultData = JSON.parseObject(msg, JsonResultData.class);
                if(jsonResultData.getState()==1&&!TextUtils.isEmpty(jsonResultData.getData())){
                    List<CategoryHome> list = JSON.parseArray(jsonResultData.getData(), CategoryHome.class);
                    if(list!=null&&list.size()>0){
                        for(CategoryHome categoryHome:list){
                            // Five known names get a bundled icon. Any other name is still added,
                            // but with no local resource set.
                            if(categoryHome.getName().equals("常购商品")){
                                categoryHome.setLocalResourceId(R.drawable.cat1);
                            }else if(categoryHome.getName().equals("特惠商品")){
                                categoryHome.setLocalResourceId(R.drawable.cat2);
                            }else if(categoryHome.getName().equals("热卖商品")){
                                categoryHome.setLocalResourceId(R.drawable.cat3);
                            }else if(categoryHome.getName().equals("积分换购")){
                                categoryHome.setLocalResourceId(R.drawable.cat4);
                            }else if(categoryHome.getName().equals("邀请有奖")){
                                categoryHome.setLocalResourceId(R.drawable.cat5);
                            }
                            homeCategorys.add(categoryHome);
                        }
                        // All entries are added before the grid is built, so updateChannelType2
                        // receives the complete list once.
                        updateChannelType2(homeCategorys);
                        homeCategoryLy2.setVisibility(View.VISIBLE);
                    }else{
                        homeCategoryLy2.setVisibility(View.GONE);
                    }
                }else{
                    homeCategoryLy2.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(Call call, Exception e, int errCode) {

            }
        });


    }
    private void updateChannelType(List<CategoryBean> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // gridSize is 5, so each page of 10 categories is two rows of five. With 23 categories,
        // totalPage is ceil(2.3) = 3 and the dots show; with 10 or fewer there is one page and no
        // dots.
        int gridSize=mPageSize/2;
        currentPage = 0;
        totalPage = (int) Math.ceil(listinfo.size() * 1.0 / mPageSize);
        if(totalPage>=2){
            pointsLy.setVisibility(View.VISIBLE);
        }else{
            pointsLy.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            LinearLayout.LayoutParams layoutParams;
            // The pager is 75 dp tall when all categories fit in one row (5 or fewer) and 150 dp
            // tall for two rows. Every page uses the same height.
            if(listinfo.size()<=gridSize){
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dp2px(mContext, 75));
            }else{
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dp2px(mContext, 150));
            }
            layoutParams.topMargin=10;
            categoryViewPager.setLayoutParams(layoutParams);
            GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            gridView.setNumColumns(gridSize);
            // Each page adapter receives the full list plus its page index i and mPageSize, so it
            // can pick its own slice.
            HomeCategoryAdapter recycleViewAdapter = new HomeCategoryAdapter(mainActivity,listinfo,i,mPageSize,new HomeCategoryAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // Turns the clicked position into an index of the full list. For example,
                    // position 3 on page index 1 gives 3 + 1 * 10 = 13. That index is passed with
                    // the full list to showCategoryFragment.
                    int selectChannelId = position + currentPage * mPageSize;
                    mainActivity.showCategoryFragment(listinfo,selectChannelId);

                }
            });
            gridView.setAdapter(recycleViewAdapter);
            viewPagerList.add(gridView);
        }
        ivPoints = new ImageView[totalPage];
        pointsLy.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            // Each dot is 6 x 6 px with 5 px side margins. The first dot starts focused because
            // the pager opens on page 0.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams params=  new LinearLayout.LayoutParams(new ViewGroup.
                    LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin=5;
            params.rightMargin=5;
            pointsLy.addView(imageView,params );
        }

        categoryViewPager.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void updateChannelType2(List<CategoryHome> listinfo) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // All entries go into one single-row page. gridSize equals the entry count, so 5 entries
        // give 5 columns. gridtotalPage (twice the count, here 10) is passed to the adapter as its
        // page size, which covers every entry on page 0.
        int gridtotalPage=listinfo.size()*2;
        int gridSize=gridtotalPage/2;
        viewPagerList = new ArrayList<View>();
        LinearLayout.LayoutParams layoutParams;
        // Five or fewer entries give a 75 dp pager and more give 150 dp, with a 5 dp top margin
        // converted to pixels.
        if(listinfo.size()<=5){
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(mContext, 75));
        }else{
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(mContext, 150));
        }
        layoutParams.topMargin = DensityUtil.dp2px(mContext, 5);
        categoryViewPager2.setLayoutParams(layoutParams);
        GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
        gridView.setNumColumns(gridSize);
        HomeCategoryAdapter2 recycleViewAdapter = new HomeCategoryAdapter2(mainActivity,listinfo,0,gridtotalPage,new HomeCategoryAdapter2.ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                int selectChannelId = position;
                // The click routes by name content: "常购", "积分" and "邀请" open their dedicated
                // pages, checked in that order, and any other name opens the product list page.
                // Each call passes the basic company id and the clicked entry.
                if(listinfo.get(selectChannelId).getName().contains("常购")){
                    HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_OFTENBUY,app.getBasicCompanyID(),listinfo.get(selectChannelId));
                }else if(listinfo.get(selectChannelId).getName().contains("积分")){
                    HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_JIFEN,app.getBasicCompanyID(),listinfo.get(selectChannelId));
                }else if(listinfo.get(selectChannelId).getName().contains("邀请")){
                    HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_YAOQING,app.getBasicCompanyID(),listinfo.get(selectChannelId));
                }else {
                    HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_PRODUCTLIST,app.getBasicCompanyID(),listinfo.get(selectChannelId));

                }


            }
        });
        gridView.setAdapter(recycleViewAdapter);
        // Stores the entry whose name contains "积分" on app for use elsewhere. If several match,
        // the last one in the list is kept.
        for(int i=0;i<listinfo.size();i++){
            if(listinfo.get(i).getName().contains("积分")){
                app.setJifenCategory(listinfo.get(i));
            }
        }
        viewPagerList.add(gridView);


        categoryViewPager2.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // This pager has a single page. Its listener still drives the first pager's dots
                // through setImageBackground and writes the shared currentPage.
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void setImageBackground(int selectItems) {
        // Marks the dot at selectItems as focused and all others as unfocused. An index at or past
        // the dot count leaves every dot unfocused.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.point_unfocused);
            }
        }
    }
    private void initActivity2Rv() {
        // Two columns over activityList. Both a tap on the whole item and a tap on the adapter's
        // inner view open action fragment 8 for that activity with an empty type.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,2);
        activity2Rv.setLayoutManager(gridLayoutManager);
        ItemHomeActivityAdapter itemHomeActivityAdapter=new ItemHomeActivityAdapter(mContext,activityList);
        itemHomeActivityAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                ActivityData activityData=(ActivityData)data;
                mainActivity.showActionFragment(8,activityData.getId(),"");
            }
        });
        itemHomeActivityAdapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
            @Override
            public void OnClick(ActivityData activityData, int position) {
                mainActivity.showActionFragment(8,activityData.getId(),"");
            }
        });
        activity2Rv.setAdapter(itemHomeActivityAdapter);
    }

    private void showPhoto(View root,String url)
    {
        // Shows the image in a popup anchored to the bottom of the given root view.
        ImageViewShowPopup imageViewShowPopup=new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(url);
        imageViewShowPopup.showAtLocation(root , Gravity.BOTTOM,0,0);
    }
    private void initRecommondProduct()
    {
        // The adapter wraps recommendProductList itself, so LoadProduct and updateProductInfo
        // update the shown feed by changing that list and notifying.
        productShowViewAdapter=new ItemProductShowViewAdapter(mContext, recommendProductList);
        productShowViewAdapter.setUser(this.app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean data, int position) {
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,data);
            }
            @Override
            public void updateItemNotifyItem(int position) {
                // Lets the adapter ask for a single-row redraw after changing a product inside it.
                recomProductsRv.getAdapter().notifyItemChanged(position);
            }

        });

        // Prices are hidden only for a logged-in user whose audit type is not 1. Logged-out users
        // and approved users see them.
        if(app.getUserInfo()==null) {
            productShowViewAdapter.setShowPrice(true);
        }else{
            if(app.getUserInfo().getAudittype()!=1){
                productShowViewAdapter.setShowPrice(false);
            }else{
                productShowViewAdapter.setShowPrice(true);
            }
        }
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        productShowViewAdapter.setHomeShow(true);
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        // Two-column vertical staggered grid, with StaggerDecoration adding the spacing between
        // cells.
        StaggeredGridLayoutManager staggerGm = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recomProductsRv.setLayoutManager(staggerGm);
        StaggerDecoration ss = new StaggerDecoration();
        recomProductsRv.addItemDecoration(ss);
        productShowViewAdapter.notifyDataSetChanged();
        recomProductsRv.setAdapter(productShowViewAdapter);
        recomProductsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Glide image loads pause while the feed is dragged or flinging and resume once
                // scrolling stops.
                if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                }else {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
    }
    private void getUserInfo(){
        UserBean userInfo=app.getUserInfo();
        if(userInfo==null) return;
        // Users whose company type is "业务员" get no expiry check.
        if(userInfo.getOurcompanytype().equals("业务员")) return;
        try {
            String hint = "";
            // Both dates are parsed as "yyyy-MM-dd" at local midnight. A date equal to today
            // therefore lies in the past, counts as expired and sets the license-timeout flag. Any
            // parse failure lands in the empty catch, and no dialog is shown.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date now=new Date();
            Date d1=formatter.parse(userInfo.getCardduedate());
            Date d3=formatter.parse(userInfo.getManageduedate());

            // diff is in milliseconds, and days are whole days rounded down. For example, 20 days
            // ahead gives 1,728,000,000 ms, which is 1,728,000 s and 20 days; that is below 30, so
            // the warning is added. A date 29.9 days ahead also warns, as 29.
            long diff = d1.getTime() - now.getTime();
            if(diff<=0) {
                hint += "您的营业执照已到期，请联系商户更新，现已无法采购！\n";
                userInfo.setLicenseTimeout(true);
            }else {
                diff = (diff / 1000);
                String days = "" + diff;
                // The seconds go through a String into Integer.parseInt. A date more than about 68
                // years ahead exceeds int range, parseInt throws, and the catch drops the whole
                // hint.
                int day = Integer.parseInt(days) / 60 / 60 / 24;
                if(day<30){
                    hint+="您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！\n";
                }
            }
            diff = d3.getTime() - now.getTime();
            if(diff<=0) {
                hint += "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                userInfo.setLicenseTimeout(true);
            }else {
                diff = (diff / 1000);
                String days = "" + diff;
                int day = Integer.parseInt(days) / 60 / 60 / 24;
                if (day < 30) {
                    hint += "您的药品经营许可证快要过期了，请联系商户更新，否则到期后将无法采购！";
                }
            }

            // Expired and soon-to-expire messages for both licenses are collected into one text,
            // so at most one dialog appears per call.
            if(!TextUtils.isEmpty(hint)){
                new AlertDialog.Builder(mContext)
                        .setTitle("效期到期提醒")
                        .setMessage(hint)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }

        }catch (Exception e){

        }
    }
    private void getHomeActivityInfo(){
        count=0;
        // count is reset before the login checks. A logged-out or unapproved user therefore leaves
        // the counter at 0 and sends no request.
        if(app.getUserInfo()==null) return;
        if(app.getUserInfo().getAudittype()!=1) return;
        // Clears pending pager messages and restarts the page sequence at 0, so a refresh does not
        // leave an old page position running into the new adapter.
        itemPosition=0;
        handler.removeCallbacksAndMessages(null);
        int companyid=app.getBasicCompanyID();
        count++;
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(),companyid,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String msg, int errCode) {
                JsonResultData resultData = JSON.parseObject(msg, JsonResultData.class);
                if(resultData.getState()==1){
                    if(resultData.getData()!=null) {
                        List<ActivityData> list = JSON.parseArray(resultData.getData(), ActivityData.class);
                        if(list!=null&&list.size()>0) {
                            // Exactly one activity fills the detailed block (homeActionLy1) with
                            // its discount and full-reduction parts. Several activities go to the
                            // two-column grid instead.
                            if (list.size() == 1) {
                                ActivityData activityData = list.get(0);
                                homeActionTheme.setText("【"+activityData.getActivityname()+"】");
                                List<ActivityDiscount> disconutList = activityData.getActivityDiscountList();
                                List<ActivityFullreduction> mjList = activityData.getActivityFullList();
                                if (disconutList != null && disconutList.size() > 0) {
                                    // The discount grid uses 4 columns when there is no
                                    // full-reduction list and 2 when both parts share the row. The
                                    // divider line shows only in the shared case.
                                    int columns = 4;
                                    if (mjList == null || mjList.size() == 0) {
                                        columns = 4;
                                        homeactionLine.setVisibility(View.GONE);
                                    } else {
                                        homeactionLine.setVisibility(View.VISIBLE);
                                        columns=2;
                                    }
                                    List<ProductInfoBean> productInfoList = new ArrayList<>();
                                    // Takes up to 8 products across the discount entries in order.
                                    // For example, entries with 3 and 6 products give all 3 from
                                    // the first and 5 from the second.
                                    for(ActivityDiscount activityDiscount:disconutList){
                                        if(productInfoList.size()>=8)
                                            break;
                                        for(ProductInfoBean productInfoBean:activityDiscount.getProductList()){
                                            if(productInfoList.size()<8) {
                                                    productInfoList.add(productInfoBean);
                                            }else{
                                                break;
                                            }
                                        }
                                    }
                                    // More than 4 products make two pages and up to 4 make one;
                                    // pageCount is the modulus handler uses to cycle pages.
                                    if(productInfoList.size()>4){
                                        pageCount=2;
                                    }else{
                                        pageCount=1;
                                    }
                                    List<RecyclerView> list2=new ArrayList<>();
                                    for(int i=0;i<pageCount;i++){
                                        RecyclerView productRv=new RecyclerView(mContext);
                                        GridLayoutManager productLayoutManage = new GridLayoutManager(mContext,columns,RecyclerView.VERTICAL,false){
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        productRv.setLayoutManager(productLayoutManage);
                                        List<ProductInfoBean> pdata = new ArrayList<>();
                                        // Page i takes products 4i to 4i + 3 where they exist.
                                        // With 6 products, page 0 gets 0 to 3 and page 1 gets 4
                                        // and 5.
                                        int start=i*4;
                                        for(int p=start;p<start+4;p++){
                                            if(p<productInfoList.size())
                                                pdata.add(productInfoList.get(p));
                                        }
                                        ItemHomeActionManjianAdapter productAdapter = new ItemHomeActionManjianAdapter(mContext, pdata);
                                        productRv.setAdapter(productAdapter);
                                        SpaceItemDecoration productDeco = new SpaceItemDecoration(mContext, 8,columns);
                                        productRv.addItemDecoration(productDeco);
                                        list2.add(productRv);
                                        productAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                            @Override
                                            public void onItemViewClick(Object data, int position) {
                                                // Every product tap in the discount pages opens
                                                // action fragment 8 for this activity with the type
                                                // "tejia".
                                                mainActivity.showActionFragment(8, activityData.getId(),"tejia");
                                            }
                                        });
                                    }
                                    RecycleViewPagerAdapter adapter=new RecycleViewPagerAdapter(list2,mContext);
                                    actionViewPager.setAdapter(adapter);
                                    action_tejiaiLy.setVisibility(View.VISIBLE);
                                    action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mainActivity.showActionFragment(8, activityData.getId(),"tejia");
                                        }
                                    });
                                    //更新viewpager
                                            if(actionTimer!=null) actionTimer.cancel();
                                            // A new timer replaces any running one. It posts to
                                            // handler at once (delay 0) and then every TIME ms,
                                            // and handler switches the page on the main thread.
                                            // Cancelling first keeps repeated refreshes from
                                            // running several timers at once.
                                            actionTimer=new Timer();
                                            actionTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {

                                                    handler.sendEmptyMessage(0);
                                                }
                                            },0, TIME);

                                } else {
                                    action_tejiaiLy.setVisibility(View.GONE);
                                }
                                if(mjList!=null&&mjList.size()>0){
                                    List<String> stringList=new ArrayList<>();
                                    for(ActivityFullreduction f:mjList){
                                        stringList.add(f.getFullDesContent());
                                    }
                                    // The text switcher cycles through the full-reduction
                                    // descriptions. An 8000 ms dwell is set only when there are at
                                    // least two.
                                    homeActionTextSwitchView.setResources(stringList);
                                    if(stringList.size()>1)
                                        homeActionTextSwitchView.setTextStillTime(8000);//设置停留时长间隔

                                    List<ProductInfoBean> pdata = new ArrayList<>();
                                    int columns=4;
                                    // Picks up to 4 products depending on how many full-reduction
                                    // entries exist. One entry gives its first 4. Two entries give
                                    // up to 2 from the first and then fill to 4 from the second;
                                    // for example, a first entry with 1 product gives 1 plus 3
                                    // from the second. Three entries give up to 2 from the first
                                    // plus the first product of the second and third. Four or more
                                    // give the first product of each of the first four.
                                    if (mjList.size() == 1) {
                                        for (int i = 0; i < mjList.get(0).getProductList().size(); i++) {
                                            if (pdata.size() < 4) {
                                                pdata.add(mjList.get(0).getProductList().get(i));
                                            } else {
                                                break;
                                            }
                                        }
                                        columns=2;
                                    } else if (mjList.size() == 2) {
                                        for (int i = 0; i < mjList.get(0).getProductList().size(); i++) {
                                            if (pdata.size() < 2) {
                                                pdata.add(mjList.get(0).getProductList().get(i));
                                            } else {
                                                break;
                                            }
                                        }
                                        for (int i = 0; i < mjList.get(1).getProductList().size(); i++) {
                                            if (pdata.size() < 4) {
                                                pdata.add(mjList.get(1).getProductList().get(i));
                                            } else {
                                                break;
                                            }
                                        }
                                        columns=2;
                                    } else if (mjList.size() == 3) {
                                        for (int i = 0; i < mjList.get(0).getProductList().size(); i++) {
                                            if (pdata.size() < 2) {
                                                pdata.add(mjList.get(0).getProductList().get(i));
                                            } else {
                                                break;
                                            }
                                        }
                                        if(!mjList.get(1).getProductList().isEmpty()) pdata.add(mjList.get(1).getProductList().get(0));
                                        if(!mjList.get(2).getProductList().isEmpty()) pdata.add(mjList.get(2).getProductList().get(0));
                                        columns=2;
                                    } else if (mjList.size() >= 4) {
                                        if(!mjList.get(0).getProductList().isEmpty()) pdata.add(mjList.get(0).getProductList().get(0));
                                        if(!mjList.get(1).getProductList().isEmpty()) pdata.add(mjList.get(1).getProductList().get(0));
                                        if(!mjList.get(2).getProductList().isEmpty()) pdata.add(mjList.get(2).getProductList().get(0));
                                        if(!mjList.get(3).getProductList().isEmpty()) pdata.add(mjList.get(3).getProductList().get(0));
                                        columns=2;
                                    }
                                    // The column count chosen above holds only beside a discount
                                    // block. Without one, the full-reduction grid takes the whole
                                    // row with 4 columns and no divider.
                                    if (disconutList != null && disconutList.size() > 0) {
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    }else{
                                        homeactionLine.setVisibility(View.GONE);
                                        columns=4;
                                    }
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,columns,RecyclerView.VERTICAL,false){
                                        @Override
                                        public boolean canScrollVertically() {
                                                return false;
                                        }
                                    };
                                    homeManjianRv.setLayoutManager(gridLayoutManager);
                                    SpaceItemDecoration productDeco = new SpaceItemDecoration(mContext, 5,columns);
                                    // Old decorations are removed before the new one is added.
                                    // Each refresh runs this code again, and stacked decorations
                                    // would add their spacing together.
                                    while(homeManjianRv.getItemDecorationCount()>0)
                                        homeManjianRv.removeItemDecorationAt(0);
                                    homeManjianRv.addItemDecoration(productDeco);
                                    ItemHomeActionManjianAdapter itemHomeActionManjianAdapter = new ItemHomeActionManjianAdapter(mContext, pdata);
                                    homeManjianRv.setAdapter(itemHomeActionManjianAdapter);
                                    itemHomeActionManjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                        @Override
                                        public void onItemViewClick(Object data, int position) {
                                            // Product taps and taps on the block itself open
                                            // action fragment 8 for this activity with the type
                                            // "manjian".
                                            mainActivity.showActionFragment(8, activityData.getId(),"manjian");
                                        }
                                    });
                                    action_manjianLy.setVisibility(View.VISIBLE);
                                    action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mainActivity.showActionFragment(8, activityData.getId(),"manjian");
                                        }
                                    });
                                }else{
                                    action_manjianLy.setVisibility(View.GONE);
                                }
                                // Tapping anywhere else on the single-activity block opens action
                                // fragment 8 for the activity with an empty type.
                                homeActionLy1.setVisibility(View.VISIBLE);
                                homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mainActivity.showActionFragment(8, activityData.getId(),"");
                                    }
                                });
                                homeActionLy2.setVisibility(View.GONE);

                            }else if(list.size()>1){
                                // The existing list object is refilled rather than replaced,
                                // because the grid adapter from initActivity2Rv holds that list.
                                activityList.clear();
                                activityList.addAll(list);
                                activity2Rv.getAdapter().notifyDataSetChanged();
                                homeActionLy1.setVisibility(View.GONE);
                                homeActionLy2.setVisibility(View.VISIBLE);
                            }
                        }else{
                            homeActionLy1.setVisibility(View.GONE);
                            homeActionLy2.setVisibility(View.GONE);
                        }
                    }else{
                        homeActionLy1.setVisibility(View.GONE);
                        homeActionLy2.setVisibility(View.GONE);
                    }
                }

            }
            @Override
            public void error(Call call, Exception e, int errCode) {
                // The check allows retries while the count is below 5. Starting from 1, each
                // failure raises it by one (1, 2, 3, 4, 5), so at most 5 requests are sent per
                // fresh call.
                if(count<5) {
                    // keep the attempt count across the retry, which resets it
                    int attempts=count;
                    getHomeActivityInfo();
                    count=attempts+1;
                }
            }
        });
    }
    /**
     * Grows by one per timer tick; handler maps it onto a page with itemPosition % pageCount.
     */
    private int itemPosition = 0;
    Timer actionTimer;
    /**
     * Interval in milliseconds between automatic page changes of the discount pager.
     */
    private static final int TIME = 8500;
    /**
     * One or two discount pages, set in getHomeActivityInfo. It is never 0, so the modulus in
     * handler is defined.
     */
    private int pageCount=1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * Timer thread can therefore hand page changes to that thread instead of touching the pager
     * itself. With 2 pages the pager shows 0, 1, 0, 1 every 8500 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            actionViewPager.setCurrentItem(itemPosition % pageCount);//页面加一更新
            itemPosition++;
        }
    };
    private void LoadProduct(boolean showLoadingfalge){
        if(showLoadingfalge)
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

        // A first page clears the no-more-data state left by an earlier exhausted feed, so
        // load-more works again after a refresh.
        if (loadPage == 1) {
            homeNomalSmart.resetNoMoreData();
        }

        int userId = 0;
        // A logged-out user is sent as id 0, so the feed still loads without login.
        if (app.getUserInfo() == null) {
            userId = 0;
        } else {
            userId = app.getUserInfo().getId();
        }
        HttpDataRequest.getAllProducts(loadPage, userId,app.getScreenCompanyID(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String msg, int errCode) {
                JsonResultData jsonResultData = JSON.parseObject(msg, JsonResultData.class);
                if (jsonResultData.getState()==1) {
                    List<ProductInfoBean> productDataList=JSON.parseArray(jsonResultData.getData(),ProductInfoBean.class);
                    if(productDataList.size()>0){
                        // Page 1 replaces the whole feed with one full redraw. Later pages append
                        // and notify only the inserted range, e.g. 20 existing items and 10 new
                        // give an insert at 20 of length 10.
                        if (loadPage == 1) {
                            recommendProductList.clear();
                            recommendProductList.addAll(productDataList);
                            productShowViewAdapter.notifyDataSetChanged();
                            homeNomalSmart.finishLoadMore(true);
                        }else{
                            int oldSize=recommendProductList.size();
                            recommendProductList.addAll(productDataList);
                            productShowViewAdapter.notifyItemRangeInserted(oldSize,productDataList.size());
                            homeNomalSmart.finishLoadMore(true);
                        }
                    }else{
                        // An empty page marks the feed as exhausted. On page 1 this also leaves
                        // the previous items in place.
                        homeNomalSmart.finishLoadMoreWithNoMoreData();
                    }
                   LoadingDialogUtil.getInstance().closeLoadingDialog();
                }else{
                    // On a non-success state or a network error, a page above 1 is rolled back and
                    // the load-more is marked failed. For example, a failing page 3 resets
                    // loadPage to 2, so the next load-more asks for 3 again.
                    if (loadPage > 1) {
                        loadPage -= 1;
                        homeNomalSmart.finishLoadMore(false);
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
                // Every outcome ends the outer pull-to-refresh animation, because a refresh in
                // mode 0 waits on this request.
                homeFragmentSmartRefresh.finishRefresh();
            }
            @Override
            public void error(Call call, Exception e, int errCode) {
                if (loadPage > 1) {
                    loadPage -= 1;
                    homeNomalSmart.finishLoadMore(false);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }
    /**
     * Runs on the main thread, so adapter notifications are safe from here. Each product in the
     * event is matched by id against both lists, and every matching row is updated and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //MainThread为响应方法所运行的线程
    public void updateProductInfo(EventOfUpdateProduct event) {
        //1更新recommendProductList
        //2更新productDataList
       for(ProductInfoBean productInfoBean:event.products) {
           for (int i = 0; i < recommendProductList.size(); i++) {
               if (recommendProductList.get(i).getId()==productInfoBean.getId()){
                   // "all" copies the cart number and all four stock fields. "cartnum" copies only
                   // the cart number, and "stock" copies only the four stock fields. Any other
                   // type changes nothing but still redraws the matching rows.
                   if(event.updateType.equals("all")) {
                       recommendProductList.get(i).setCartNumber(productInfoBean.getCartNumber());
                       recommendProductList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                       recommendProductList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                       recommendProductList.get(i).setSjzStock(productInfoBean.getSjzStock());
                       recommendProductList.get(i).setStock(productInfoBean.getStock());
                   }else if(event.updateType.equals("cartnum")){
                       recommendProductList.get(i).setCartNumber(productInfoBean.getCartNumber());
                   }else if(event.updateType.equals("stock")){
                       recommendProductList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                       recommendProductList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                       recommendProductList.get(i).setSjzStock(productInfoBean.getSjzStock());
                       recommendProductList.get(i).setStock(productInfoBean.getStock());
                   }
                   productShowViewAdapter.notifyItemChanged(i);
               }
           }
           for (int i = 0; i < productDataList.size(); i++) {
               if(productDataList.get(i).getId()==productInfoBean.getId()){
                   if(event.updateType.equals("all")) {
                       productDataList.get(i).setCartNumber(productInfoBean.getCartNumber());
                       productDataList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                       productDataList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                       productDataList.get(i).setSjzStock(productInfoBean.getSjzStock());
                       productDataList.get(i).setStock(productInfoBean.getStock());
                   }else if(event.updateType.equals("cartnum")){
                       productDataList.get(i).setCartNumber(productInfoBean.getCartNumber());
                   }else if(event.updateType.equals("stock")){
                       productDataList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                       productDataList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                       productDataList.get(i).setSjzStock(productInfoBean.getSjzStock());
                       productDataList.get(i).setStock(productInfoBean.getStock());
                   }
                   jijianProductRv.getAdapter().notifyItemChanged(i);
               }
           }
       }

    }
    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering product updates to this destroyed fragment.
        // Cancelling the timer stops further page-change messages.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(actionTimer!=null) actionTimer.cancel();
        super.onDestroy();
    }

    private void jijianCategoryFragment()
    {
        // Must run after initSearchTypeRv has created the three spinner entries, since it writes
        // to indexes 0, 1 and 2.
        allCategoryList=mainActivity.getProductCategotyList();
        //设置一级分类
        firstCategory.clear();
        List<String> spinnerItems=new ArrayList<>();
        // Index 0 of each spinner list is a header entry. Category positions therefore map to list
        // index position - 1 elsewhere.
        spinnerItems.add("全部类型");
        for(CategoryBean c:allCategoryList){
            spinnerItems.add(c.getName());
            firstCategory.add(c);
        }
        spinnerDataList.get(0).setSpinnerContent(spinnerItems);

        //设置二级分类,属性
        List<CategoryBean> tmpList=new ArrayList<>();
        List<String> spinnerItems2=new ArrayList<>();
        spinnerItems2.add("不限制属性");
        List<String> spinnerItems3=new ArrayList<>();
        spinnerItems3.add("全部产地/厂家");
        // Collects the areas and second-level categories of every top-level category as the
        // unfiltered starting choices.
        for(CategoryBean c:firstCategory){
            if(c.getProductArea()!=null){
                spinnerItems3.addAll(c.getProductArea());
            }
            if(c.getSecondCategorys()!=null){
                tmpList.addAll(c.getSecondCategorys());
            }
        }
        // The attribute spinner and secondCategory change only when some category has second-level
        // entries. Otherwise both keep their previous contents.
        if(tmpList.size()>0){
            for(CategoryBean q:tmpList){
                spinnerItems2.add(q.getName());
            }
            secondCategory=tmpList;
            spinnerDataList.get(1).setSpinnerContent(spinnerItems2);
        }

        //赋值
        areaList=spinnerItems3;
        // areaList keeps the header at index 0, matching the spinner positions one to one.
        spinnerDataList.get(2).setSpinnerContent(areaList);
        jijianSearchRv.getAdapter().notifyDataSetChanged();
    }
    private void initSearchTypeRv()
    {
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jijianSearchRv.setLayoutManager(layoutManager);

        // The three spinners must stay in this order, and their type strings must match the checks
        // in the listener below, because code elsewhere reaches them by index and the listener
        // dispatches on the type.
        SpinnerData spinnerData=new SpinnerData();
        spinnerData.setSpinnerType("药品类型");
        spinnerDataList.add(spinnerData);

        SpinnerData spinnerData2=new SpinnerData();
        spinnerData2.setSpinnerType("药品属性");
        spinnerDataList.add(spinnerData2);

        SpinnerData spinnerData3=new SpinnerData();
        spinnerData3.setSpinnerType("产地/厂家");
        spinnerDataList.add(spinnerData3);

        ItemSpinnerAdapter itemSpinnerAdapter=new ItemSpinnerAdapter(mContext,spinnerDataList);
        jijianSearchRv.setAdapter(itemSpinnerAdapter);
        itemSpinnerAdapter.setSpinnerClickListener(new ItemSpinnerAdapter.ISpinnerClickListener() {
            @Override
            public void OnSpinnerSelected(String type, int position) {
                if(type.equals("药品类型")){
                    // Choosing a category narrows the attribute and area spinners to that
                    // category. The area header reads "不限厂家" when the category name contains "颗粒"
                    // and "不限产地" otherwise. The area filter is cleared because the old area may
                    // not belong to the new category.
                    if(position>0){
                        //通过position获取categorybean，并通过categorybean获取productareas和secondcategorys
                        CategoryBean categoryBean=firstCategory.get(position-1);
                        selectFirstCid=categoryBean.getId();

                        List<String> areaItems=new ArrayList<>();
                        if(categoryBean.getName().contains("颗粒")){
                            areaItems.add("不限厂家");
                        }else{
                            areaItems.add("不限产地");
                        }

                        if(categoryBean.getProductArea()!=null&&categoryBean.getProductArea().size()>0){
                            areaItems.addAll(categoryBean.getProductArea());
                        }

                        areaList=areaItems;
                        secondCategory=categoryBean.getSecondCategorys();
                        List<String> secondCategoryItems=new ArrayList<>();
                        secondCategoryItems.add("不限属性");

                        if(secondCategory!=null&&secondCategory.size()>0){
                            for(CategoryBean c:secondCategory){
                                secondCategoryItems.add(c.getName());
                            }
                        }
                        spinnerDataList.get(1).setSpinnerContent(secondCategoryItems);
                        spinnerDataList.get(2).setSpinnerContent(areaItems);
                        // Redraws spinner items 1 and 2, the attribute and area spinners; the type
                        // spinner keeps its selection.
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1,2);
                        selectArea="";
                    }else {
                        // The header entry removes the category filter and rebuilds both dependent
                        // spinners from every top-level category, as jijianCategoryFragment does.
                        selectFirstCid=0;
                        List<String> areaItems=new ArrayList<>();
                        areaItems.add("全部产地/厂家");

                        List<CategoryBean> tmpCategoryList=new ArrayList<>();
                        List<String> secondCategoryItems=new ArrayList<>();
                        secondCategoryItems.add("不限属性");
                        for(CategoryBean c:firstCategory){
                            if(c.getProductArea()!=null&&!areaItems.contains(c.getProductArea())){
                                areaItems.addAll(c.getProductArea());
                            }
                            if(c.getSecondCategorys()!=null){
                                tmpCategoryList.addAll(c.getSecondCategorys());
                            }
                        }
                        secondCategory=tmpCategoryList;
                        areaList=areaItems;
                        for(CategoryBean c:tmpCategoryList){
                            secondCategoryItems.add(c.getName());
                        }
                        spinnerDataList.get(1).setSpinnerContent(secondCategoryItems);
                        spinnerDataList.get(2).setSpinnerContent(areaItems);
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1,2);
                        selectArea="";
                    }
                }else if(type.equals("药品属性")){
                    if(position>0){
                        // Position p selects secondCategory.get(p - 1), skipping the header. The
                        // header itself stores 0, meaning no attribute filter.
                        selectSecondCid=secondCategory.get(position-1).getId();
                    }else{
                        selectSecondCid=0;
                    }
                }else if(type.equals("产地/厂家")){
                    if(position>0){
                        // areaList includes its header, so position p reads areaList.get(p)
                        // directly. The header sets the empty string, meaning no area filter.
                        selectArea=areaList.get(position);
                    }else{
                        selectArea="";
                    }
                }
            }
        });
    }
    private void initJijianProductListRv()
    {
        jiJianloadPage=1;
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jijianProductRv.setLayoutManager(linearLayoutManager);
        // The adapter wraps productDataList itself, so the loaders and updateProductInfo change
        // the shown rows through that list.
        ItemHomeProductListAdapter itemHomeProductListAdapter=new ItemHomeProductListAdapter(mContext,productDataList);
        itemHomeProductListAdapter.setUser(app.getUserInfo());
        jijianProductRv.setAdapter(itemHomeProductListAdapter);
        itemHomeProductListAdapter.setItemProductClickListener(new ItemHomeProductListAdapter.ItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean productInfoBean) {
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,productInfoBean);
            }
        });
    }
    private void getJijianProductList(boolean showloadingfalge)
    {
        // Nothing is requested without a logged-in user. The list and page counter are then left
        // untouched.
        if(app.getUserInfo()==null) return;
        // A page of 1 or lower restarts the list: the no-more-data state is cleared and the rows
        // are removed and redrawn before the request.
        if(jiJianloadPage<=1){
            jiJianloadPage=1;
            homeJijian_smart.resetNoMoreData();
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
        }
        if(showloadingfalge)
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Only reached with a logged-in user; the method returns at its start otherwise.
        HttpDataRequest.getConditionProductList(jiJianloadPage, app.getUserInfo().getId(),app.getScreenCompanyID(), selectFirstCid, selectSecondCid, selectArea, searchKeyword,0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String msg, int errCode) {
                JsonResultData jsonResultData = JSON.parseObject(msg, JsonResultData.class);
                if (jsonResultData.getState()==1){
                    List<ProductInfoBean> poductList=JSON.parseArray(jsonResultData.getData(),ProductInfoBean.class);
                    // Page 1 was emptied before sending, so results are appended. An empty first
                    // page swaps the list for the empty-state layout. The full redraw is posted
                    // through handler2 rather than done here.
                    if (jiJianloadPage==1) {
                        if (poductList.size() > 0) {
                            productDataList.addAll(poductList);
                            jijianProductEmptyLy.setVisibility(View.GONE);
                            jijianProductRv.setVisibility(View.VISIBLE);
                        } else {
                            jijianProductEmptyLy.setVisibility(View.VISIBLE);
                            jijianProductRv.setVisibility(View.GONE);
                        }
                        homeJijian_smart.finishLoadMore(true);
                        handler2.sendEmptyMessage(0);
                    }else {
                        // Later pages append with a range insert, or mark the list exhausted when
                        // the page is empty.
                        if (poductList.size() > 0) {
                            int oldSize = productDataList.size();
                            productDataList.addAll(poductList);
                            jijianProductRv.getAdapter().notifyItemRangeInserted(oldSize, poductList.size());
                            homeJijian_smart.finishLoadMore(true);
                        } else {
                            homeJijian_smart.finishLoadMoreWithNoMoreData();
                        }
                    }



                }else{
                    // On failure a page above 1 is rolled back so load-more retries it. A failing
                    // first page shows the server's error message instead.
                    if (jiJianloadPage > 1) {
                        jiJianloadPage -= 1;
                        homeJijian_smart.finishLoadMore(false);
                    }else{
                        Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                isSearching =false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
            @Override
            public void error(Call call, Exception e, int errCode) {
                if (jiJianloadPage > 1) {
                    jiJianloadPage -= 1;
                    homeJijian_smart.finishLoadMore(false);
                }
                isSearching =false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                homeFragmentSmartRefresh.finishRefresh();
            }
        });
    }
    /**
     * Redraws the whole list after a first page has been appended. It runs on the looper of the
     * thread that constructed the fragment.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jijianProductRv.getAdapter().notifyDataSetChanged();
        }
    };
}
