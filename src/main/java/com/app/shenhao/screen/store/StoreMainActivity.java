/*
 * Shows one store's front screen for the user and company id passed in the launching intent, with
 * three tabs: a paged product list with sort options, a category browser and a user-center pane.
 * init binds views and builds the adapters, then initData fetches the store's admin info. When
 * that succeeds it fires four follow-up requests: the user's store points and coupons, page 1 of
 * products, the store's activities, and the category list. The category list then selects its
 * first entry and loads that category's products. The page counters loadPage and loadCategoryPage
 * are shared between the load-more listeners and the response callbacks, which step them back when
 * a later page fails.
 */
package com.app.shenhao.screen.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemCategoryProductAdapter;
import com.app.shenhao.adapter.ItemFirstCategoryAdapter;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.ItemStoreActivityAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.ActivityCoupon;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.activity.JifenListActivity;
import com.app.shenhao.screen.activity.StoreActivity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.homemenu.HomeMenuManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Activity for a single store; the tab state in storeChangeType decides which panes updateRadioLy
 * makes visible.
 */
public class StoreMainActivity extends BaseActivity {
    EnjoyshopToolBar storeToolbar;
    ImageView storeHead;
    LinearLayout storeInfoLy;
    LinearLayout store_service;
    TextView store_companyName;
    TextView storeCouponTv;
    TextView storeIntegralTv;
    TextView storePNumber;
    RadioButton storeHomeRb;
    RadioButton storeCategoryRb;
    RadioButton store_usercenterRb;
    TextView productshow_zonghe;
    TextView productshow_sailed;
    TextView productshow_price;
    RelativeLayout productshow_priceLy;
    ImageView priceTitle_up;
    ImageView priceTitle_down;
    ImageView productshowType;
    SmartRefreshLayout storemain_smartRefresh;
    LinearLayout storehomeProductTitle;
    LinearLayout storeCategoryLy;
    LinearLayout store_userCenterLy;
    RecyclerView store_productRV;
    RecyclerView categoryTopRv;
    SmartRefreshLayout catrgory_smartRefresh;
    RecyclerView categoryProductsList;
    LinearLayout category_productLy;
    LinearLayout catgory_empty_ly;
    LinearLayout storeActivityLy;
    RecyclerView activityRv;
    LinearLayout integralLy;
    LinearLayout storeCouponLy;
    TextView storecenter_userName;
    TextView storecenter_integral;
    TextView storecenter_couponNum;
    /**
     * The grid decoration currently attached to store_productRV is kept so the layout switchers
     * can remove it before attaching a new layout; otherwise its spacing would stack up on every
     * toggle.
     */
    StaggerDecoration gridItemDecoration;
    ItemProductShowViewAdapter productShowViewAdapter;
    ItemFirstCategoryAdapter firstCategoryAdapter;
    private ItemCategoryProductAdapter categoryProductAdapter;
    /**
     * Filled by the getAdminInfo response in initData and handed to CustomerActivity by the
     * service button; it stays null until that response arrives.
     */
    TbAdminBean adminBean;
    private int companyID;
    /**
     * Set to the first category when the category list loads, or to the clicked category; the
     * category load-more listener reads its id and level.
     */
    CategoryBean selectCategory;
    /**
     * Sort key sent with every store product request; the sort headers set it to "default",
     * "sales", "pricedesc" or "priceasc".
     */
    String sortType="default";
    /**
     * 1-based page of the store product list. Load-more raises it before requesting, and
     * updateProductData steps it back if that page fails.
     */
    private int loadPage=1;
    /**
     * 1-based page of the current category's products, kept the same way as loadPage but by
     * updateCategoryProductData.
     */
    private int loadCategoryPage=1;
    /**
     * Current tab; the tab buttons set "home", "category" or "usercenter", and updateRadioLy maps
     * each value to pane visibility.
     */
    private String storeChangeType="home";
    /**
     * Records whether the product list is in linear or grid mode, so the toggle button knows which
     * way to switch.
     */
    private int showProductType;
    private UserBean user;
    /**
     * The four lists below back the adapters built in init. Responses change them in place with
     * clear and addAll, followed by the matching notify call.
     */
    private List<ProductInfoBean> storeProductList=new ArrayList<>();
    private List<CategoryBean> topCategoryDataList=new ArrayList<>();
    private List<ProductInfoBean> categoryProductList=new ArrayList<>();
    private List<ActivityData> storeActivityList=new ArrayList<>();
    /**
     * Price sort direction of the last price click. It starts false, so the first click sorts
     * descending.
     */
    boolean isPriceDown;
    /**
     * Becomes true when the store offers a pay coupon or store integral; it decides whether the
     * user-center tab button is shown.
     */
    boolean showUserCenter=false;

    @Override
    protected void init() {
        // Both extras are written by actionStart. The user is dereferenced below (getFullname) and
        // in every product request, so the launching intent must carry one.
        Intent intent=getIntent();
        if(intent.hasExtra("user")){
            user=(UserBean)intent.getSerializableExtra("user");
        }
        if(intent.hasExtra("companyID")){
            companyID=intent.getIntExtra("companyID",0);
        }
        storeToolbar=(EnjoyshopToolBar)findViewById(R.id.storeToolbar);
        storeHead=(ImageView)findViewById(R.id.storeHead);
        storeInfoLy=(LinearLayout)findViewById(R.id.storeInfoLy);
        store_service=(LinearLayout)findViewById(R.id.store_service);
        store_companyName=(TextView)findViewById(R.id.store_companyName);
        storeCouponTv=(TextView)findViewById(R.id.storeCouponTv);
        // The coupon and integral banners stay hidden until the admin info shows that the store
        // has them.
        storeCouponTv.setVisibility(View.GONE);
        storeIntegralTv=(TextView)findViewById(R.id.storeIntegralTv);
        storeIntegralTv.setVisibility(View.GONE);
        storePNumber=(TextView)findViewById(R.id.storePNumber);
        storeHomeRb=(RadioButton)findViewById(R.id.storeHomeRb);
        storeCategoryRb=(RadioButton)findViewById(R.id.storeCategoryRb);
        store_usercenterRb=(RadioButton)findViewById(R.id.store_usercenterRb);
        // The user-center tab and its pane start hidden; initData reveals the tab only when
        // showUserCenter ends up true.
        store_usercenterRb.setVisibility(View.GONE);
        productshow_zonghe=(TextView)findViewById(R.id.productshow_zonghe);
        productshow_sailed=(TextView)findViewById(R.id.productshow_sailed);
        productshow_price=(TextView)findViewById(R.id.productshow_price);
        productshow_priceLy=(RelativeLayout)findViewById(R.id.productshow_priceLy);
        priceTitle_up=(ImageView)findViewById(R.id.priceTitle_up);
        priceTitle_down=(ImageView)findViewById(R.id.priceTitle_down);
        productshowType=(ImageView)findViewById(R.id.productshowType);
        storemain_smartRefresh=(SmartRefreshLayout)findViewById(R.id.storemain_smartRefresh);
        // Pull-to-refresh is turned off on both lists; only load-more paging is used.
        storemain_smartRefresh.setEnableRefresh(false);
        storehomeProductTitle=(LinearLayout)findViewById(R.id.storehomeProductTitle);
        storeCategoryLy=(LinearLayout)findViewById(R.id.storeCategoryLy);
        store_userCenterLy=(LinearLayout)findViewById(R.id.store_userCenterLy);
        store_userCenterLy.setVisibility(View.GONE);
        store_productRV=(RecyclerView)findViewById(R.id.store_productRV);
        categoryTopRv=(RecyclerView)findViewById(R.id.categoryTopRv);
        catrgory_smartRefresh=(SmartRefreshLayout)findViewById(R.id.catrgory_smartRefresh);
        catrgory_smartRefresh.setEnableRefresh(false);
        categoryProductsList=(RecyclerView)findViewById(R.id.categoryProductsList);
        category_productLy=(LinearLayout)findViewById(R.id.category_productLy);
        catgory_empty_ly=(LinearLayout)findViewById(R.id.catgory_empty_ly);
        storeActivityLy=(LinearLayout)findViewById(R.id.storeActivityLy);
        activityRv=(RecyclerView)findViewById(R.id.activityRv);
        storeActivityLy.setVisibility(View.GONE);
        storecenter_userName=(TextView)findViewById(R.id.storecenter_userName);
        storecenter_userName.setText(user.getFullname());
        integralLy=(LinearLayout)findViewById(R.id.integralLy);
        storeCouponLy=(LinearLayout)findViewById(R.id.storeCouponLy);
        storecenter_integral=(TextView)findViewById(R.id.storecenter_integral);
        storecenter_couponNum=(TextView)findViewById(R.id.storecenter_couponNum);
        // Highlights the "default" sort header to match the initial sortType, with both price
        // arrows untinted.
        productshow_zonghe.setTextColor(0xFFFF5000);
        productshow_sailed.setTextColor(Color.BLACK);
        productshow_price.setTextColor(Color.BLACK);
        priceTitle_down.clearColorFilter();
        priceTitle_up.clearColorFilter();
        // This marks linear mode, but initProductRv ends by calling updateGridLayout, so the list
        // actually opens in grid mode with the toggle icon set to switch back.
        showProductType=ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW;

        // Adapters and their lists must exist before initData, because its network callbacks
        // notify these adapters.
        initProductRv();
        initStoreActivity();
        initStoreCategory();

        initBtnClickListener();
        initData();
    }
    /**
     * Starts this screen for a store; the user and companyID are the extras that init reads back.
     */
    public static void actionStart(Activity activity, UserBean user, int companyID){
        Intent intent=new Intent(activity,StoreMainActivity.class);
        intent.putExtra("user",user);
        intent.putExtra("companyID",companyID);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.storemain_layout;
    }
    /**
     * Sets pane visibility for the current tab. On home, the activity pane shows only if
     * storeActivityList has entries, so getStoreActivityData calls this again after filling the
     * list. The "allproduct" branch only hides the activity and user-center panes and leaves the
     * others as they were.
     */
    private void updateRadioLy(){
        if(storeChangeType.equals("home")){
            storehomeProductTitle.setVisibility(View.VISIBLE);
            storemain_smartRefresh.setVisibility(View.VISIBLE);
            storeCategoryLy.setVisibility(View.GONE);
            if(storeActivityList.size()>0){
                storeActivityLy.setVisibility(View.VISIBLE);
            }else{
                storeActivityLy.setVisibility(View.GONE);
            }
            store_userCenterLy.setVisibility(View.GONE);
        }else if(storeChangeType.equals("allproduct")){
            storeActivityLy.setVisibility(View.GONE);
            store_userCenterLy.setVisibility(View.GONE);
        }else if(storeChangeType.equals("category")){
            storehomeProductTitle.setVisibility(View.GONE);
            storemain_smartRefresh.setVisibility(View.GONE);
            storeCategoryLy.setVisibility(View.VISIBLE);
            storeActivityLy.setVisibility(View.GONE);
            store_userCenterLy.setVisibility(View.GONE);
        }else if(storeChangeType.equals("usercenter")){
            storehomeProductTitle.setVisibility(View.GONE);
            storemain_smartRefresh.setVisibility(View.GONE);
            storeCategoryLy.setVisibility(View.GONE);
            storeActivityLy.setVisibility(View.GONE);
            store_userCenterLy.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Wires every click and load-more listener; called once from init after all views are bound.
     */
    private void initBtnClickListener(){
        storemain_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. The callback steps it back on failure, so
                // the next load-more asks for the same page again. No dialog is shown here because
                // the load-more footer is finished in the callback.
                loadPage++;
                updateProductData(loadPage,user.getId(),companyID,sortType,false);
            }
        });
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCategoryPage++;
                // Relies on selectCategory being set, which happens when the category list loads
                // with at least one entry or when a category is clicked.
                updateCategoryProductData(loadCategoryPage,selectCategory.getId(),selectCategory.getCategotyLevel());
            }
        });
        storeToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        storeToolbar.setSearchViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search limited to this store's products, passing companyID and the
                // "search_storeproduct" mode.
                SearchTitleActivity.actionStart(StoreMainActivity.this,companyID,"","search_storeproduct",0,0);
            }
        });
        storeToolbar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shopping cart opens only for logged-in users. Missing user info and an audit
                // type of -5 both stop here with a login toast.
                if(app.getUserInfo()==null){
                    Toast.makeText(StoreMainActivity.this,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(StoreMainActivity.this,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductManageActivity.actionStartToShopcart(StoreMainActivity.this,null);
            }
        });
        integralLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the points list for this store with the app's current user info.
                JifenListActivity.actionStart(StoreMainActivity.this,app.getUserInfo(),companyID,false);
            }
        });
        storeCouponLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon fragment of HomeMenuManageActivity scoped to this store.
                HomeMenuManageActivity.actionStart(StoreMainActivity.this,HomeMenuManageActivity.FRAGMENT_MYYOUHUIQUAN,companyID,null);
            }
        });
        store_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login checks as the cart button before opening customer service with the
                // store's admin.
                if(app.getUserInfo()==null){
                    Toast.makeText(StoreMainActivity.this,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(StoreMainActivity.this,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomerActivity.actionStart(StoreMainActivity.this,adminBean,null,null);
            }
        });
        storeHomeRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-selecting the current tab is ignored, so the panes are not redrawn for
                // nothing. The category and user-center buttons below follow the same pattern.
                if(!storeChangeType.equals("home")){
                    storeChangeType="home";
                    updateRadioLy();
                }
            }
        });
        storeCategoryRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!storeChangeType.equals("category")){
                    storeChangeType="category";
                    updateRadioLy();
                }
            }
        });
        store_usercenterRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!storeChangeType.equals("usercenter")){
                    storeChangeType="usercenter";
                    updateRadioLy();
                }
            }
        });
        // Each sort header tints itself, resets the others, sets sortType and requests page 1 with
        // a loading dialog. Because the page is 1, the callback replaces the list instead of
        // appending to it.
        productshow_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productshow_zonghe.setTextColor(0xFFFF5000);
                productshow_sailed.setTextColor(Color.BLACK);
                productshow_price.setTextColor(Color.BLACK);
                priceTitle_down.clearColorFilter();
                priceTitle_up.clearColorFilter();
                sortType="default";
                loadPage=1;
                updateProductData(loadPage,user.getId(),companyID,sortType,true);
            }
        });
        productshow_sailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productshow_sailed.setTextColor(0xFFFF5000);
                productshow_zonghe.setTextColor(Color.BLACK);
                productshow_price.setTextColor(Color.BLACK);
                priceTitle_down.clearColorFilter();
                priceTitle_up.clearColorFilter();
                sortType="sales";
                loadPage=1;
                updateProductData(loadPage,user.getId(),companyID,sortType,true);
            }
        });
        productshow_priceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productshow_price.setTextColor(0xFFFF5000);
                productshow_sailed.setTextColor(Color.BLACK);
                productshow_zonghe.setTextColor(Color.BLACK);
                // Each click flips the direction. From the initial false, the first click tints
                // the down arrow and sends "pricedesc", the second tints the up arrow and sends
                // "priceasc", and so on.
                if(!isPriceDown){
                    priceTitle_down.setColorFilter(0xFFFF5000);
                    priceTitle_up.clearColorFilter();
                    isPriceDown=true;
                    sortType="pricedesc";
                    loadPage=1;
                }else{
                    priceTitle_up.setColorFilter(0xFFFF5000);
                    priceTitle_down.clearColorFilter();
                    isPriceDown=false;
                    sortType="priceasc";
                    loadPage=1;
                }
                updateProductData(loadPage,user.getId(),companyID,sortType,true);
            }
        });
        productshowType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between linear and grid; the button icon always shows the mode a click
                // will switch to.
                if(showProductType==ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW) {
                    updateGridLayout();
                } else if (showProductType == ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW) {
                    updateLineLayout();
                }
            }
        });
    }


    /**
     * Builds the store product adapter on storeProductList and sets its flags from the app's
     * current user and settings.
     */
    private void initProductRv(){
        productShowViewAdapter=new ItemProductShowViewAdapter(StoreMainActivity.this,storeProductList);
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean productInfoBean, int position) {
                ProductManageActivity.actionStartToProductDetail(StoreMainActivity.this,app.getUserInfo(),0,productInfoBean);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                // The adapter asks for a single row to be rebound, for example after its own state
                // for that item changes.
                store_productRV.getAdapter().notifyItemChanged(position);
            }
        });
        // Prices are shown when there is no user info or when the audit type is 1; any other audit
        // type hides them.
        if(app.getUserInfo()==null||app.getUserInfo().getAudittype()==1){
            productShowViewAdapter.setShowPrice(true);
        }else{
            productShowViewAdapter.setShowPrice(false);
        }
        productShowViewAdapter.setSupportBuy(app.isSupportBuy());
        productShowViewAdapter.setShowscqy(app.isMergeCompany());
        store_productRV.setAdapter(productShowViewAdapter);
        // Attaches the layout manager and decoration; this makes grid the starting layout.
        updateGridLayout();
    }

    /**
     * Sets up the activity list. Both click paths route the same way: an entry with discounts
     * opens StoreActivity in "discount" mode, and one with full-reduction rules opens it in
     * "fullre" mode. Each entry built by getStoreActivityData carries only one of the two lists.
     */
    private void initStoreActivity(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        activityRv.setLayoutManager(layoutManager);
        ItemStoreActivityAdapter activityAdapter=new ItemStoreActivityAdapter(mContext,storeActivityList);
        activityAdapter.setClickListener(new ItemStoreActivityAdapter.ItemStoreProductClickListener() {
            @Override
            public void OnClickItemViewListener(ActivityData object, int position) {
                if(object.getActivityDiscountList()!=null&&object.getActivityDiscountList().size()>0){
                    StoreActivity.actionStart(StoreMainActivity.this,companyID,"discount");
                }else if(object.getActivityFullList()!=null&&object.getActivityFullList().size()>0){
                    StoreActivity.actionStart(StoreMainActivity.this,companyID,"fullre");
                }
            }
        });
        activityAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, int position) {
                ActivityData activityData=(ActivityData)object;
                if(activityData.getActivityDiscountList()!=null&&activityData.getActivityDiscountList().size()>0){
                    StoreActivity.actionStart(StoreMainActivity.this,companyID,"discount");
                }else if(activityData.getActivityFullList()!=null&&activityData.getActivityFullList().size()>0){
                    StoreActivity.actionStart(StoreMainActivity.this,companyID,"fullre");
                }
            }
        });
        activityRv.setAdapter(activityAdapter);
    }

    /**
     * Switches to a two-column vertical staggered grid. The adapter's show type is set first, so
     * the rebind triggered by notifyDataSetChanged uses grid items. The old decoration is removed
     * before a new one is added, so repeated toggles don't stack spacing.
     */
    private void updateGridLayout(){
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productshowType.setImageResource(R.drawable.showtype_liner);
        showProductType=ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW;
        if(gridItemDecoration!=null){
            store_productRV.removeItemDecoration(gridItemDecoration);
        }
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        store_productRV.setLayoutManager(layoutManager);
        gridItemDecoration=new StaggerDecoration();
        store_productRV.addItemDecoration(gridItemDecoration);
        productShowViewAdapter.notifyDataSetChanged();
    }
    /**
     * Switches to a plain vertical list. The grid decoration is removed and none is added, so
     * linear rows have no StaggerDecoration spacing.
     */
    private void updateLineLayout(){
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        productshowType.setImageResource(R.drawable.showtype_grid);
        showProductType=ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW;
        if(gridItemDecoration!=null){
            store_productRV.removeItemDecoration(gridItemDecoration);
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        store_productRV.setLayoutManager(layoutManager);
        productShowViewAdapter.notifyDataSetChanged();
    }
    /**
     * Builds the left category list and the right product list of the category tab.
     */
    private void initStoreCategory(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        categoryTopRv.setLayoutManager(layoutManager);
        firstCategoryAdapter=new ItemFirstCategoryAdapter(mContext,topCategoryDataList);
        categoryTopRv.setAdapter(firstCategoryAdapter);
        firstCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, int position) {
                // A click marks the row selected, makes it the current category and reloads from
                // page 1. Both the product pane and the empty pane are hidden until the response
                // decides which one to show. The dialog opened here is closed in
                // updateCategoryProductData's callbacks.
                firstCategoryAdapter.setSelection(position);
                CategoryBean categoryBean=topCategoryDataList.get(position);
                selectCategory=categoryBean;
                firstCategoryAdapter.notifyDataSetChanged();
                loadCategoryPage=1;
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                updateCategoryProductData(loadCategoryPage,selectCategory.getId(),selectCategory.getCategotyLevel());
            }
        });
        LinearLayoutManager categoryProductLayoutManager=new LinearLayoutManager(mContext);
        categoryProductLayoutManager.setOrientation(RecyclerView.VERTICAL);
        categoryProductsList.setLayoutManager(categoryProductLayoutManager);
        categoryProductAdapter=new ItemCategoryProductAdapter(mContext,categoryProductList);
        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setShowAddcart(app.isSupportBuy());
        // Prices are hidden only when user info exists with an audit type other than 1; otherwise
        // the adapter keeps its own default.
        if(app.getUserInfo()!=null){
            if(app.getUserInfo().getAudittype()!=1){
                categoryProductAdapter.setIsshowPrice(false);
            }
        }
        categoryProductAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean productInfoBean) {
                ProductManageActivity.actionStartToProductDetail(StoreMainActivity.this,app.getUserInfo(),0,productInfoBean);
            }
        });
        categoryProductsList.setAdapter(categoryProductAdapter);
    }
    /**
     * Entry point for loading the store. Everything else depends on the admin info, so the other
     * requests start only from inside its success branch. The dialog opened here is closed when
     * admin info fails, or when the category request finishes either way.
     */
    private void initData(){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getAdminInfo(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int responseCode) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    TbAdminBean tbAdminBean= JSON.parseObject(resultData.getData(), TbAdminBean.class);
                    adminBean=tbAdminBean;
                    String avatarName=adminBean.getAvatarName();
                    // The avatar is loaded only when a non-empty name is returned; the URL is the
                    // app server URL followed by "avatar/admin/" and that name.
                    if(avatarName!=null&&!TextUtils.isEmpty(avatarName)) {
                        String url = app.getAppServerUrl()+"avatar/admin/" + avatarName;
                        Glide.with(mContext)
                                .load(url)
                                .into(storeHead);
                    }
                    store_companyName.setText(adminBean.getFullname());
                    // The product-count label is built from the count returned with the admin
                    // info.
                    storePNumber.setText("上架"+adminBean.getStoreProductSize()+"品种");
                    // stores 17, 18 and 19 never show the user center
                    if(tbAdminBean.getId()==18||tbAdminBean.getId()==17||tbAdminBean.getId()==19){
                        showUserCenter=false;
                    }else {
                        // The banner text is built from the coupon's threshold and amount. For
                        // example, fullgiveprice 100 and couponprice 10 give "满100送10元优惠券".
                        if(tbAdminBean.getPayCoupon()!=null){
                            ActivityCoupon coupon=tbAdminBean.getPayCoupon();
                            storeCouponTv.setText("满"+coupon.getFullgiveprice()+"送"+coupon.getCouponprice()+"元优惠券");
                            storeCouponTv.setVisibility(View.VISIBLE);
                            showUserCenter=true;
                        }
                        // The integral banner is only made visible; its text is not changed here.
                        if(tbAdminBean.getStoreIntegral()!=null){
                            tbAdminBean.getStoreIntegral();
                            storeIntegralTv.setVisibility(View.VISIBLE);
                            showUserCenter=true;
                        }
                    }
                    if(showUserCenter){
                        store_usercenterRb.setVisibility(View.VISIBLE);
                    }else{
                        store_usercenterRb.setVisibility(View.GONE);
                    }

                    // With the store known, four requests start in parallel. Their callbacks
                    // finish in any order, and each one updates only its own pane.
                    getUserStoreInfo();
                    loadPage=1;
                    updateProductData(loadPage,user.getId(),companyID,sortType,true);
                    getStoreActivityData(companyID);
                    HttpDataRequest.getAllCategory(companyID, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int responseCode) {
                            JsonResultData resultData=JSON.parseObject(response,JsonResultData.class);
                            if(resultData.getState()==1){
                                // The category list is replaced in place. If it has entries, the
                                // first is selected and its products are loaded from page 1. If it
                                // is empty, selectCategory is left as it was.
                                List<CategoryBean> dataList=JSON.parseArray(resultData.getData(),CategoryBean.class);
                                topCategoryDataList.clear();
                                topCategoryDataList.addAll(dataList);
                                if(topCategoryDataList.size()>0){
                                    firstCategoryAdapter.setSelection(0);
                                    selectCategory=topCategoryDataList.get(0);
                                    loadCategoryPage=1;
                                    category_productLy.setVisibility(View.GONE);
                                    catgory_empty_ly.setVisibility(View.GONE);
                                    updateCategoryProductData(loadCategoryPage,selectCategory.getId(),selectCategory.getCategotyLevel());
                                }
                            }
                            // The dialog is closed and the category adapter is refreshed whatever
                            // the state value was, so a failed category call still ends the
                            // initial loading.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            firstCategoryAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void error(Call call, Exception e, int errorNumber) {
                            Toast.makeText(mContext, "网络连接出错，请稍后再试", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }else{
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    Toast.makeText(mContext,"获取店铺信息出错", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void error(Call call, Exception e, int errorNumber) {
                Toast.makeText(mContext, "网络连接出错，请稍后再试", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
    /**
     * Skipped entirely when the app has no user info. Otherwise the returned activities are merged
     * into at most two entries, one holding every discount and one holding every full-reduction
     * rule.
     */
    private void getStoreActivityData(int companyID){
        if(app.getUserInfo()==null){
            return;
        }
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int responseCode) {
                JsonResultData resultData=JSON.parseObject(response,JsonResultData.class);
                if(resultData.getState()==1){
                    if(resultData.getData()!=null){
                        List<ActivityData> dataList=JSON.parseArray(resultData.getData(),ActivityData.class);
                        if(dataList!=null&&dataList.size()>0){
                            List<ActivityDiscount> activityDiscountList=new ArrayList<>();
                            List<ActivityFullreduction> activityFullreductionList=new ArrayList<>();
                            // For example, three activities with 2, 0 and 1 discounts and 0, 3 and
                            // 0 full-reduction rules produce two entries, one with 3 discounts and
                            // one with 3 rules; a null list is treated like an empty one.
                            for(ActivityData activityData:dataList){
                                if(activityData.getActivityDiscountList()!=null){
                                    activityDiscountList.addAll(activityData.getActivityDiscountList());
                                }
                                if(activityData.getActivityFullList()!=null){
                                    activityFullreductionList.addAll(activityData.getActivityFullList());
                                }
                            }

                            // The merged entries are appended to storeActivityList, discount
                            // first. A kind with no items adds no entry.
                            if(activityDiscountList.size()>0){
                                ActivityData activityData=new ActivityData();
                                activityData.setActivityDiscountList(activityDiscountList);
                                storeActivityList.add(activityData);
                            }
                            if(activityFullreductionList.size()>0){
                                ActivityData activityData=new ActivityData();
                                activityData.setActivityFullList(activityFullreductionList);
                                storeActivityList.add(activityData);
                            }

                            activityRv.getAdapter().notifyDataSetChanged();
                            // Re-applies the tab layout so the activity pane appears if the home
                            // tab is active and the list now has entries.
                            updateRadioLy();
                        }else{
                            storeActivityLy.setVisibility(View.GONE);
                        }
                    }else{
                        storeActivityLy.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int errorNumber) {

            }
        });
    }

    /**
     * The parameters shadow the fields: loadPage is the page this call asked for, and
     * StoreMainActivity.this.loadPage is the current counter. Page 1 replaces the list and clears
     * the no-more-data flag. A later page appends with a range insert, or marks no more data when
     * it comes back empty.
     */
    private void updateProductData(int loadPage,int userId,int companyID,String sortType,boolean showLoading){
        if(showLoading){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        }
        HttpDataRequest.getStoreShopProduct(loadPage, userId, companyID,sortType,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int responseCode) {
                JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                if(resultData.getState()==1){
                    List<ProductInfoBean> list=JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                    if(loadPage==1){
                        storeProductList.clear();
                        storemain_smartRefresh.setNoMoreData(false);
                        storeProductList.addAll(list);
                        store_productRV.getAdapter().notifyDataSetChanged();
                    }else if(loadPage>1){
                        if(list.size()>0) {
                            int curListSize=storeProductList.size();
                            storeProductList.addAll(list);
                            store_productRV.getAdapter().notifyItemRangeInserted(curListSize,list.size());
                        }else{
                            storemain_smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                }else if(loadPage>1&&StoreMainActivity.this.loadPage==loadPage){
                    StoreMainActivity.this.loadPage--;
                }
                storemain_smartRefresh.finishLoadMore();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int errorNumber) {
                Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                // Same rollback rule as a non-1 state, applied after a network error.
                if(loadPage>1&&StoreMainActivity.this.loadPage==loadPage){
                    StoreMainActivity.this.loadPage--;
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                storemain_smartRefresh.finishLoadMore();
            }
        });
    }

    /**
     * Loads one page of a category's products, with type being the category level. It uses the
     * app's current user info rather than the user passed in, so that user info must be present.
     * After each successful response the product pane or the empty pane is shown depending on
     * whether the list has any items.
     */
    private void updateCategoryProductData(int loadPage,int categoryId,int type){
        HttpDataRequest.getCategoryProductListByLevel(loadPage, app.getUserInfo().getId(), categoryId,type, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int responseCode) {
                JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                if(resultData.getState()==1){
                    List<ProductInfoBean> dataList=JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                    // Page 1 always replaces the list, even when it comes back empty, so switching
                    // categories never leaves the previous category's items on screen.
                    if(loadPage==1){
                        categoryProductList.clear();
                        catrgory_smartRefresh.setNoMoreData(false);
                        if(dataList.size()>0){
                            categoryProductList.addAll(dataList);
                        }
                        categoryProductAdapter.notifyDataSetChanged();
                    }else{
                        // The old size is taken before adding, so the inserted range starts where
                        // the previous items end. For example, with 20 items and 10 new ones,
                        // items 20 to 29 are inserted.
                        if(dataList.size()>0){
                            int oldSize=categoryProductList.size();
                            categoryProductList.addAll(dataList);
                            catrgory_smartRefresh.finishLoadMore(true);
                            categoryProductAdapter.notifyItemRangeInserted(oldSize,dataList.size());
                        }else{
                            catrgory_smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                    if(categoryProductList.size()>0) {
                        category_productLy.setVisibility(View.VISIBLE);
                        catgory_empty_ly.setVisibility(View.GONE);
                    }else{
                        category_productLy.setVisibility(View.GONE);
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                    }
                }else{
                    // The page counter is stepped back only if no newer request has changed it,
                    // the same rule as in updateProductData.
                    if(loadPage>1&&loadCategoryPage==loadPage){
                        loadCategoryPage--;
                    }
                    catrgory_smartRefresh.finishLoadMore(false);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int errorNumber) {
                Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                if(loadPage>1&&loadCategoryPage==loadPage){
                    loadCategoryPage--;
                }
                catrgory_smartRefresh.finishLoadMore(true);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Fills the user-center pane with this user's points and coupon count for the store. It checks
     * only that the data is non-null, not the state, and concatenates with "" to turn the numbers
     * into text.
     */
    private void getUserStoreInfo(){
        HttpDataRequest.getStoreUserInfo(user.getId(), companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int responseCode) {
                JsonResultData resultData=JSON.parseObject(response,JsonResultData.class);
                if(resultData.getData()!=null){
                    UserBean userBean=JSON.parseObject(resultData.getData(),UserBean.class);
                    if(userBean!=null) {
                        storecenter_integral.setText("" + userBean.getIntegral());
                        storecenter_couponNum.setText("" + userBean.getCouponNumber());
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int errorNumber) {

            }
        });
    }
}
