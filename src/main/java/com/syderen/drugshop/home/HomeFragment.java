/*
 * Builds the shop home screen. initView binds the views and wires the listeners; initData then
 * loads the merchant profile, the category pager, a paged product list and the current promotions
 * over HTTP, and warns when the user's licence dates are near or past. When the merchant config
 * allows it, a button switches between the normal layout and a minimalist product list, and the
 * choice is saved under "shopModel"; modelType records which layout load-more serves.
 * Pull-to-refresh reruns the loaders, and a Timer with a Handler flips the special-offer pager
 * every 8.5 s until the view is destroyed.
 */
package com.syderen.drugshop.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.TextSwitchView;
import com.app.baseframe.widget.WrapContentHeightViewPager;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.adapter.HomeCategoryAdapter;
import com.syderen.drugshop.adapter.ItemHomeActionManjianAdapter;
import com.syderen.drugshop.adapter.ItemHomeProductListAdapter;
import com.syderen.drugshop.adapter.RecycleViewPagerAdapter;
import com.syderen.drugshop.adapter.ViewPaperAdapter;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.search.SearchTitleActivity;
import com.syderen.drugshop.view.ProductListShowView;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;

/**
 * Fragment behind the shop's home tab. It holds the loaded lists in fields, and the adapters and
 * ProductListShowView share those lists. Network callbacks therefore change the lists in place and
 * then notify the views, instead of handing new lists over.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Number of categories on each page of the category grid pager. It is also used to map a grid
     * position back to an index in the full category list.
     */
    private int mPageSize=10;
    private List<CategoryBean> categoryInfoList = new ArrayList<>();
    /**
     * Product list owned by productListShowView. It is cleared on reload and appended to on
     * load-more; the view is told about the change afterwards.
     */
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    /**
     * Same product pages as recommendProductList, backing the minimalist RecyclerView adapter
     * created in initProductListRv.
     */
    private  List<ProductInfoBean> recommendProductList2 = new ArrayList<>();
    /**
     * Page numbers for the normal list (loadPage) and the minimalist list (loadPage2). Both
     * restart at 1 on reload and grow by one on each load-more.
     */
    private int loadPage = 1,loadPage2=1;


    TextView productListSearch;
    List<String> areaList = new ArrayList<>();
    List<Integer> categoryIdList = new ArrayList<>();
    List<String> firstCategotyList = new ArrayList<>();
    /**
     * Category id picked in categorySp. It is 0 for the leading "all" entry, because
     * categoryIdList gets a 0 at index 0.
     */
    int selectCategoryId;
    /**
     * Production area picked in productAreaSp. It is the empty string when the leading "all" entry
     * (index 0) is chosen.
     */
    String selectArea="";
    TbAdminBean userAdminInfo;
            String searchKeyword="";
    /**
     * True only when the app config has the key "jijianmodel" with a value Boolean.parseBoolean
     * reads as true. It gates the mode switch and the minimalist list.
     */
    boolean isSupportJijian;

    TextView modelText;
    //配置中模式切换状态，0普通，1简约
    int modelType;
    LinearLayout modelChangeLy,nomalModelLy,jijianModelLy;

    private ViewPager categoryViewPager;
    private Banner videoBanner;
    //点数
    private LinearLayout points;
    /**
     * Index of the category page on screen, kept up to date by onPageSelected. The grid click
     * handler adds it to the local position.
     */
    private int currentPage;//当前页
    private int totalPage;//总页数
    private ImageView[] ivPoints;
    private List<View> viewPagerList;
    LinearLayout adminInfoLy,homeActionLy,home_serviceLy,action_tejiaiLy,action_manjianLy;
    ImageView companyHead;
    TextView appNameTitle,companyName,companyDes,adminContact,home_searchview,homeActionTheme;
    SmartRefreshLayout home_smartRefresh;
    View homeProductView,homeactionLine;
    private ProductListShowView productListShowView;
    NiceSpinner productAreaSp,categorySp;
    EditText  pKeywordEd;
    WrapContentHeightViewPager actionViewPager;
    RecyclerView homeManjianRv,jijianProductRv;
    TextSwitchView homeActionTextSwitchView;
    ShopMainActivity shopMainActivity;
    @Override
    public void initView(View view) {
        // Cast the host to ShopMainActivity, because later code calls its radioBtnVis and passes
        // it to activity starters. Hosting this fragment in any other activity fails here with a
        // ClassCastException.
        shopMainActivity=(ShopMainActivity) getActivity();
        // A missing "jijianmodel" key gives false. initData reads this flag, so initView has to
        // run before initData.
        isSupportJijian=app.getAppConfigMapList().containsKey("jijianmodel")?Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel")):false;
        appNameTitle=view.findViewById(R.id.appNameTitle);
        home_searchview=view.findViewById(R.id.home_searchview);
        adminInfoLy=view.findViewById(R.id.adminInfoLy);
        companyHead=view.findViewById(R.id.companyHead);
        companyName=view.findViewById(R.id.companyName);
        companyDes=view.findViewById(R.id.companyDes);
        adminContact=view.findViewById(R.id.adminContact);
        adminInfoLy.setVisibility(View.GONE);
        home_serviceLy=view.findViewById(R.id.home_serviceLy);
        videoBanner = view.findViewById(R.id.home_lunbobanner);
        points = view.findViewById(R.id.pointsLy);
        points.setVisibility(View.GONE);
        home_smartRefresh=view.findViewById(R.id.home_smartRefresh);
        categoryViewPager = view.findViewById(R.id.categoryViewPager);
        homeProductView=view.findViewById(R.id.homeProductView);

        // Passes recommendProductList itself, so the view shows whatever the loaders later put
        // into that list.
        productListShowView = new ProductListShowView(homeProductView, app,mContext,app.getUserInfo(), recommendProductList);

        homeActionLy=view.findViewById(R.id.homeActionLy1);
        homeActionLy.setVisibility(View.GONE);
        action_tejiaiLy=view.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy=view.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);
        homeActionTheme=view.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView=view.findViewById(R.id.homeActionTextSwitchView);
        actionViewPager=view.findViewById(R.id.homeTejiaViewPager);
        // Turns off swiping on the special-offer pager, so it only moves when the timer-driven
        // handler calls setCurrentItem.
        actionViewPager.setNoScroll(true);
        homeManjianRv=view.findViewById(R.id.homeManjianRv);
        homeactionLine=view.findViewById(R.id.homeactionLine);
        homeactionLine.setVisibility(View.GONE);
        // The title is the app_name string resource with a fixed suffix appended.
        appNameTitle.setText(getResources().getString(R.string.app_name)+"商城");

        modelChangeLy=view.findViewById(R.id.modelChangeLy);
        modelChangeLy.setVisibility(View.GONE);
        modelText=view.findViewById(R.id.model);
        jijianModelLy=view.findViewById(R.id.jijianModelLy);
        jijianModelLy.setVisibility(View.GONE);
        nomalModelLy=view.findViewById(R.id.nomalModelLy);
        nomalModelLy.setVisibility(View.GONE);

        jijianProductRv=view.findViewById(R.id.jijianProductRv);
        categorySp=view.findViewById(R.id.categorySp);
        productAreaSp=view.findViewById(R.id.productAreaSp);
        pKeywordEd=view.findViewById(R.id.pKeywordEd);
        productListSearch=view.findViewById(R.id.productListSearch);

        // These steps run after every view lookup above, because they attach adapters and
        // listeners to those views.
        initProductListRv();
        initBanner();
        initBtnListener();
    }
    /**
     * Sets up the vertical minimalist list. Its adapter holds recommendProductList2, so the
     * load-more code can append to that list and call notifyItemRangeInserted on this adapter. A
     * tap opens the product detail screen with the current user.
     */
    private void initProductListRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jijianProductRv.setLayoutManager(linearLayoutManager);
        // The user is read once here, so a different user object set on app later does not reach
        // this adapter.
        ItemHomeProductListAdapter itemHomeProductListAdapter = new ItemHomeProductListAdapter(mContext,recommendProductList2);
        itemHomeProductListAdapter.setUser(app.getUserInfo());
        jijianProductRv.setAdapter(itemHomeProductListAdapter);
        itemHomeProductListAdapter.setItemProductClickListener(new ItemHomeProductListAdapter.ItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean item) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity,app.getUserInfo(), 0,item);
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homemain_layout;
    }

    /**
     * Sets the starting layout mode, fires every loader, and then checks the user's two licence
     * dates. The HTTP calls return through callbacks, so the date dialog can appear before any
     * data has arrived.
     */
    @Override
    public void initData() {


        //按商家配置决定
        if(isSupportJijian){
            // The saved value names the mode that is active, and the label shows the mode a tap
            // would switch to. For example, a saved "极简" sets the label to "商城" and shows
            // jijianModelLy with modelType 1. With no saved value the normal layout is used.
            String shopModel= SharedPreferencesData.getInstance(mContext).getData("shopModel");
            if(!TextUtils.isEmpty(shopModel)){
                String editModelText;
                if(shopModel.equals("极简")){
                    editModelText="商城";
                }else{
                    editModelText="极简";
                }
                modelText.setText(editModelText);
                if(editModelText.equals("极简")){
                    jijianModelLy.setVisibility(View.GONE);
                    nomalModelLy.setVisibility(View.VISIBLE);
                    modelType=0;
                }else{
                    jijianModelLy.setVisibility(View.VISIBLE);
                    nomalModelLy.setVisibility(View.GONE);
                    modelType=1;
                }
            }else{
                modelText.setText("极简");
                jijianModelLy.setVisibility(View.GONE);
                nomalModelLy.setVisibility(View.VISIBLE);
                modelType=0;
            }
            modelChangeLy.setVisibility(View.VISIBLE);
            // Emptied before the request so a later reload does not keep old areas. The response
            // adds an "all areas" entry at index 0 and then one entry per returned product's
            // production area.
            areaList.clear();
            HttpDataRequest.getProductAreaList(app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int code) {
                    JsonResultData dataResultData = JSON.parseObject(data, JsonResultData.class);
                    if (dataResultData.getState() == 1) {
                        List<ProductInfoBean> areaListResult = JSON.parseArray(dataResultData.getData(), ProductInfoBean.class);
                        areaList.add("全部地区");
                        for(ProductInfoBean item:areaListResult){
                            areaList.add(item.getProductionarea());
                        }
                        productAreaSp.attachDataSource(areaList);
                        productAreaSp.setSelectedIndex(0);
                    }
                }

                @Override
                public void error(Call call, Exception e, int code) {
                }
            });

        }else{
            modelChangeLy.setVisibility(View.GONE);
            nomalModelLy.setVisibility(View.VISIBLE);
            modelType=0;
        }

        // Each loader reads app.getUserInfo() right away (getActivityInfo checks it for null
        // first), so the user has to be present by the time this runs.
        getAdminInfo();
        getCategoryData();
        getRecommendProductsData();
        getJijianProductList();
        getHomeActivityInfo();

        // Reminder for the business licence (card due date) and the drug operation licence (manage
        // due date). A date that is already past sets audittype 3 on the shared user object. The
        // activity loader only runs when audittype is 1, so a later refresh skips promotions for
        // this user.
        UserBean userBean=app.getUserInfo();
        if(userBean!=null){
            try {
                String msg="",title="效期到期提醒";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                //当前时间
                Date nowDate = new Date();
                //营业执照到期
                Date cardvalidDate = sdf.parse(userBean.getCardduedate());
                //药品经营许可证到期
                Date licensevalidDate = sdf.parse(userBean.getManageduedate());

                // Milliseconds until the business licence expires; zero or less means it has
                // already expired.
                long days1 = cardvalidDate.getTime() - nowDate.getTime();
                if(days1<=0){
                    msg+="您的营业执照已到期，请联系商户更新，现已无法采购！";
                    msg+="\n";
                    userBean.setAudittype(3);
                }else{
                    // Turns milliseconds into whole days by way of seconds. For example, 10 days
                    // left is 864,000,000 ms, which is 864,000 s and then 10 days; since 10 < 30
                    // the warning is added.
                    int day = Integer.parseInt(days1 / 1000 + "") / 60 / 60 / 24;
                    if(day<30){
                        msg+="您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！";
                        msg+="\n";
                    }
                }

                // Same check for the drug licence. No newline is added after it because it is the
                // last possible message.
                long days = licensevalidDate.getTime() - nowDate.getTime();
                if(days<=0){
                    msg+="您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                    userBean.setAudittype(3);
                }else{
                    int day = Integer.parseInt(days / 1000 + "") / 60 / 60 / 24;
                    if(day<30){
                        msg+="您的药品经营许可证快要过期了，请联系商户更新，否则到期后将无法采购！";
                    }
                }
                // The dialog only appears if at least one licence produced a message. Any parse or
                // null failure above jumps to the empty catch, so no reminder is shown.
                if(!TextUtils.isEmpty(msg)){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e) {

            }
        }



    }

    /**
     * Wires the mode switch, the filter spinners, search, contact buttons, product taps,
     * pull-to-refresh and load-more. Every listener reads fragment fields when it fires, so they
     * see the latest loaded data.
     */
    private void initBtnListener() {

        //切换极简/商城模式
        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //游客访客不能切换模式
                if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(mContext,"登录后可切换极简批发模式",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The label shows the mode a tap switches to. After the swap, the old label is the
                // mode now active, and that is what gets saved, matching how initData reads
                // "shopModel" back.
                String oldText=modelText.getText().toString();
                String newModelText;
                if(oldText.equals("极简")){
                    newModelText="商城";
                }else{
                    newModelText="极简";
                }
                modelText.setText(newModelText);
                SharedPreferencesData.getInstance(mContext).saveData("shopModel",oldText);
                if(newModelText.equals("极简")){
                    jijianModelLy.setVisibility(View.GONE);
                    nomalModelLy.setVisibility(View.VISIBLE);
                    modelType=0;
                }else{
                    jijianModelLy.setVisibility(View.VISIBLE);
                    nomalModelLy.setVisibility(View.GONE);
                    modelType=1;
                }
                // Re-enables load-more, because the new mode may have been stopped by an earlier
                // no-more-data state.
                home_smartRefresh.setNoMoreData(false);
            }
        });

        categorySp.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // categoryIdList is filled in the same order as the spinner's strings, so the
                // position maps straight to an id.
                selectCategoryId=categoryIdList.get(position);
            }
        });
        productAreaSp.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Index 0 is the "all areas" placeholder, so it clears the filter instead of
                // storing its text.
                if(position==0){
                    selectArea="";
                }else{
                    selectArea=areaList.get(position);
                }
            }
        });
        // Search resets the minimalist list to page 1 and reads the keyword field again.
        productListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJijianProductList();
            }
        });


        homeActionLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        action_manjianLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //进入首页的搜索
        home_searchview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchTitleActivity.actionStart(shopMainActivity,app.getScreenCompanyID(), "","search_product", 0, 0);
            }
        });
        adminContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userAdminInfo!=null){
                    CustomerActivity.actionStart(shopMainActivity,userAdminInfo,null,null);
                }
            }
        });
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userAdminInfo!=null){
                    CustomerActivity.actionStart(shopMainActivity,userAdminInfo,null,null);
                }
            }
        });

        // Only item taps are handled, by opening the product detail screen. Paging for this view
        // goes through the refresh layout's load-more listener below.
        productListShowView.setItemListener(new ProductListShowView.IProductItemListener() {
            @Override
            public void loadMoreProductListener(int length) {

            }
            @Override
            public void OnClickItemViewListener(ProductInfoBean item) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity,app.getUserInfo(), 0,item);
            }
        });

        //下拉刷新
        home_smartRefresh.setRefreshHeader(new ClassicsHeader(mContext));
        home_smartRefresh.setRefreshFooter(new ClassicsFooter(mContext));
        home_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after a fixed 1 s delay, whatever happens to the requests
                // started below.
                refreshlayout.finishRefresh(1000);
                home_smartRefresh.setNoMoreData(false);

                // The merchant profile is not reloaded here; only categories, promotions and both
                // product lists are.
                getCategoryData();
                getHomeActivityInfo();
                getRecommendProductsData();
                getJijianProductList();

                // Lets any EventBus subscriber refresh the cart count.
                EventBus.getDefault().post(new EventOfUpdateCartNum());
            }
        });
        home_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // In minimalist mode only the page counter and the keyword are updated here. In
                // normal mode the next page is requested and added to both product lists.
                if(modelType==1){
                    loadPage2+=1;
                    searchKeyword=pKeywordEd.getText().toString();
                }else{
                    loadPage+=1;
                    // loadPage has already been increased, so a failed request still leaves the
                    // counter one page ahead.
                    HttpDataRequest.getAllProducts(loadPage,app.getUserInfo().getId(), app.getScreenCompanyID(),new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String data, int code) {
                            JsonResultData result = JSON.parseObject(data, JsonResultData.class);
                            if (result.getState() == 1) {
                                List<ProductInfoBean> list = JSON.parseArray(result.getData(), ProductInfoBean.class);
                                // An empty page means the end was reached. A non-empty page is
                                // added to both lists.
                                if(list.size()>0){
                                    // The old size is the first inserted index. For example, with
                                    // 10 items shown and 10 new ones, items 10 to 19 are reported.
                                    int positionStart=recommendProductList.size();
                                    recommendProductList.addAll(list);
                                    productListShowView.updateNotifyDataSetChanged(positionStart,list.size());

                                    // recommendProductList2 can hold a different number of items
                                    // than recommendProductList, so its start index is read on its
                                    // own.
                                    int positionStart2=recommendProductList2.size();
                                    recommendProductList2.addAll(list);
                                    jijianProductRv.getAdapter().notifyItemRangeInserted(positionStart2,list.size());
                                    home_smartRefresh.finishLoadMore(true);
                                }else{
                                    // Stops further load-more calls until setNoMoreData(false) is
                                    // called by a refresh, a mode switch or a reload.
                                    home_smartRefresh.finishLoadMoreWithNoMoreData();

                                }
                            } else {
                                // A response state other than 1 ends this load as failed and
                                // leaves the list unchanged.
                                home_smartRefresh.finishLoadMore(false);
                            }
                        }
                        @Override
                        public void error(Call call, Exception e, int code) {
                            Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_SHORT).show();
                            home_smartRefresh.finishLoadMore(false);
                        }
                    });
                }

            }
        });
    }
    /**
     * Fetches the merchant profile for the user's company and stores it in userAdminInfo. The two
     * contact click handlers use that field, so they do nothing until this succeeds. The header
     * block is made visible only after a successful response.
     */
    private void getAdminInfo(){
        HttpDataRequest.getAdminInfo(app.getUserInfo().getCompanyid(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int code) {
                JsonResultData dataResultData = JSON.parseObject(data, JsonResultData.class);
                if(dataResultData.getState()==1){
                    TbAdminBean adminBean=JSON.parseObject(dataResultData.getData(),TbAdminBean.class);
                    userAdminInfo=adminBean;
                    String avatar_name=adminBean.getAvatarName();
                    if(avatar_name!=null&&!TextUtils.isEmpty(avatar_name)){
                        // The avatar URL is the app server URL plus "avatar/admin/" plus the file
                        // name; it is loaded only when a name is present.
                        String imgurl=app.getAppServerUrl()+"avatar/admin/"+avatar_name;
                        Glide.with((Context) mContext).load(imgurl).into(companyHead);
                    }
                    companyName.setText(adminBean.getFullname());
                    String slogan=adminBean.getSlogan();
                    if(slogan!=null&&!TextUtils.isEmpty(slogan)){
                        companyDes.setText(slogan);
                        companyDes.setVisibility(View.VISIBLE);
                    }else{
                        companyDes.setVisibility(View.GONE);
                    }
                    adminInfoLy.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void error(Call call, Exception e, int code) {
                Logger.e(e.getMessage());
            }
        });
    }

    /**
     * Reloads the categories and rebuilds both the grid pager and the category spinner from the
     * response.
     */
    private void getCategoryData() {
        // Both lists are emptied before the request and filled again in the callback, so an id's
        // position stays lined up with the spinner entry.
        categoryInfoList.clear();
        categoryIdList.clear();
        //分类
        HttpDataRequest.getCategory(app.getUserInfo().getCompanyid(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int code) {
                JsonResultData dataResultData = JSON.parseObject(data, JsonResultData.class);
                // The state field is not checked here; if the data does not parse into a list,
                // nothing is added, and the pager and spinner are rebuilt with only "all".
                List<CategoryBean> categoryListResult = JSON.parseArray(dataResultData.getData(), CategoryBean.class);
                if(categoryListResult!=null) categoryInfoList.addAll(categoryListResult);

                updateChannelType(categoryInfoList);

                List<String> listString=new ArrayList<>();
                listString.add("全部类别");
                // Id 0 goes with the "all categories" entry at index 0, keeping categoryIdList
                // index-aligned with listString.
                categoryIdList.add(0);
                for(CategoryBean item:categoryInfoList){
                    listString.add(item.getName());
                    categoryIdList.add(item.getId());
                }
                categorySp.attachDataSource(listString);
                categorySp.setSelectedIndex(0);
            }
            @Override
            public void error(Call call, Exception e, int code) {
            }
        });
    }
    /**
     * Splits the categories into pages of mPageSize cells, one GridView per page. It adds one
     * indicator dot per page and keeps the dots in step with the selected page. It is called again
     * on every category reload, so it throws away the previous pages and dots.
     */
    private void updateChannelType(List<CategoryBean> listinfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Rounds up. For example, 23 categories gives ceil(2.3) = 3 pages, and 0 categories gives
        // 0 pages and no dots.
        totalPage = (int) Math.ceil(listinfo.size() * 1.0 / mPageSize);
        // Dots are shown only when there are two or more pages; nothing here hides them again.
        if (totalPage >= 2) {
            points.setVisibility(View.VISIBLE);
        }

        Logger.i("totalPage==" + totalPage);
        Logger.i("listinfo==" + listinfo.size());
        // 设置要显示的view

        viewPagerList = new ArrayList<View>();
        // Each page gets its own GridView; HomeCategoryAdapter receives the full list plus the
        // page index and page size.
        for (int i = 0; i < totalPage; i++) {
            // 每个页面都是inflate出一个新实例
            final GridView gridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            // Each page's adapter is given the full category list together with its page index and
            // mPageSize.
            gridView.setAdapter(new HomeCategoryAdapter(shopMainActivity, listinfo, i, mPageSize));
            // 添加item点击监听
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Turns a cell position into an index in the full list. For example, cell 3 on
                    // page 1 is 3 + 1 × 10 = 13.
                    int pos = position + currentPage * mPageSize;
                    Logger.i("position的值为：" + position+"-->pos的值为："+pos);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("category",(Serializable)listinfo.get(pos));
                }
            });

            viewPagerList.add(gridView);
        }
        // 设置点，先清掉上次加载的点
        points.removeAllViews();
        // One dot per page. The first dot starts focused to match page 0, which the new adapter
        // shows first.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            // The dot size of 6 × 6 and the 5 margins are raw pixel values, not dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);
            }

            // 保存更改
            ivPoints[i] = imageView;

            // 加入到点容器
            LinearLayout.LayoutParams pointContainerParam = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pointContainerParam.leftMargin = 5;
            pointContainerParam.rightMargin = 5;
            points.addView(imageView, pointContainerParam);
        }

        // A fresh adapter replaces the old pages.
        categoryViewPager.setAdapter(new ViewPaperAdapter(viewPagerList, mContext));
        // Clearing first stops listeners from earlier reloads from stacking up and firing more
        // than once.
        categoryViewPager.clearOnPageChangeListeners();
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Marks the dot and records currentPage, so grid clicks on this page map to the right
            // category.
            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                currentPage = position;
                Logger.i("currentPage==" + currentPage);
            }
        });
    }
    /**
     * Focuses the dot at selectItems and unfocuses every other one. It expects ivPoints to already
     * hold one dot per page.
     */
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
     * Loads the current promotion and fills two areas: a special-offer pager of up to 8 products
     * in 1 or 2 pages of 4, and a full-reduction block with rotating texts and up to 4 products. A
     * timer flips the special-offer pager. It runs only for a user whose audittype is 1.
     */
    private void getHomeActivityInfo(){
        if(app.getUserInfo()==null){
            return;
        }
        if(app.getUserInfo().getAudittype()!=1){
            return;
        }

        // Restarts the flip sequence at page 0 and drops flips already queued for the previous
        // pager before the new one is set up.
        itemPosition=0;
        handler.removeCallbacksAndMessages(null);

        int shopID=app.getBasicCompanyID();
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), shopID,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int code) {
                JsonResultData dataResultData = JSON.parseObject(data, JsonResultData.class);
                if(dataResultData.getState()==1){
                    if(dataResultData.getData()!=null){
                        ActivityData activityData=JSON.parseObject(dataResultData.getData(),ActivityData.class);
                        homeActionTheme.setText("【"+activityData.getActivityname()+"】");
                        List<ActivityDiscount> dataList=activityData.getActivityDiscountList();
                        List<ActivityFullreduction> manjianList=activityData.getActivityFullList();
                        if(dataList!=null&&dataList.size()>0){

                            // Four columns when the special offers fill the row alone. Two columns
                            // when the full-reduction block sits beside them, with the divider
                            // line shown.
                            int spanCount=4;
                            if(manjianList!=null&&manjianList.size()>0){
                                homeactionLine.setVisibility(View.VISIBLE);
                                spanCount=2;
                            }else{
                                homeactionLine.setVisibility(View.GONE);
                            }
                            //特价
                            List<ProductInfoBean> productList = new ArrayList<>();
                            // Collects up to 8 products in promotion order. For example,
                            // promotions with 3 and 6 products give 3 + 5 = 8.
                            for(ActivityDiscount discount:dataList){
                                if(productList.size()>=8){
                                    break;
                                }
                                List<ProductInfoBean> productAllInfo= discount.getProductList();
                                for(ProductInfoBean item:productAllInfo){
                                    if(productList.size()<8){
                                        productList.add(item);
                                    }else{
                                        break;
                                    }
                                }
                            }

                            // One page for up to 4 products, otherwise two. An empty collection
                            // still gives one empty page, and pageCount never drops below 1, so
                            // the handler's modulo is safe.
                            if(productList.size()<=4){
                                pageCount=1;
                            }else{
                                pageCount=2;
                            }

                            // Page i takes items i × 4 to i × 4 + 3. For example, with 6 products,
                            // page 0 gets items 0 to 3 and page 1 gets items 4 and 5.
                            List<RecyclerView> recyclerViewList = new ArrayList<>();
                            //每页一个列表，每页最多4个商品
                            for (int i = 0; i < pageCount; i++) {
                                RecyclerView recyclerView = new RecyclerView(mContext);
                                recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                });
                                List<ProductInfoBean> pageDataList = new ArrayList<>();
                                for (int j = i * 4; j < (i + 1) * 4; j++) {
                                    if (j >= productList.size()) {
                                        break;
                                    }
                                    pageDataList.add(productList.get(j));
                                }
                                ItemHomeActionManjianAdapter itemCartShowProuductAdapter=new ItemHomeActionManjianAdapter(mContext,pageDataList);
                                recyclerView.setAdapter(itemCartShowProuductAdapter);

                                // A new RecyclerView is built for each page, so each one gets
                                // exactly one spacing decoration.
                                recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 8,spanCount));

                                recyclerViewList.add(recyclerView);

                                itemCartShowProuductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                    @Override
                                    public void onItemViewClick(Object data, int position) {
                                    }
                                });

                            }

                            // A new adapter replaces the pager's pages on every successful load.
                            RecycleViewPagerAdapter recycleViewPagerAdapter = new RecycleViewPagerAdapter(recyclerViewList, mContext);
                            actionViewPager.setAdapter(recycleViewPagerAdapter);

                            action_tejiaiLy.setVisibility(View.VISIBLE);
                            // A page flip is posted immediately and then every TIME (8.5 s). Each
                            // successful load replaces the previous Timer with a new one.
                            if(actionTimer!=null){
                                actionTimer.cancel();
                            }
                            // The task only posts message 0 from the timer thread; handler makes
                            // the page change, so the pager is not touched from the timer thread.
                            actionTimer = new Timer();
                            actionTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    //发送消息到消息队列中去
                                    handler.sendEmptyMessage(0);
                                }
                            }, 0, TIME);
                        }else{
                            action_tejiaiLy.setVisibility(View.GONE);
                        }
                        // Full-reduction block: its description texts go into the text switcher,
                        // and at most 4 products are taken according to how many promotions there
                        // are.
                        if(manjianList!=null&&manjianList.size()>0){

                            List<String> stringList=new ArrayList<>();
                            for(ActivityFullreduction fullreduction:manjianList){
                                String fullDes=fullreduction.getFullDesContent();
                                stringList.add(fullDes);
                            }
                            homeActionTextSwitchView.setResources(stringList);
                            // A hold time is set only when there is more than one text to rotate.
                            if(stringList.size()>1){
                                homeActionTextSwitchView.setTextStillTime(8*1000);
                            }
                            List<ProductInfoBean> list;
                            int spanCount;
                            list= new ArrayList<>();
                            // One promotion gives up to 4 of its products. Two give up to 2 from
                            // the first and then fill to 4 from the second; for example, 1 from
                            // the first plus 3 from the second. Three give up to 2 from the first
                            // plus the first product of each other one. Four or more give the
                            // first product of each of the first four.
                            if(manjianList.size()==1){
                                //最多4个商品
                                List<ProductInfoBean> fulllist1=manjianList.get(0).getProductList();
                                for(ProductInfoBean item:fulllist1){
                                    if(list.size()<4){
                                        list.add(item);
                                    }
                                }
                                spanCount=2;
                            }else if(manjianList.size()==2){
                                //最多4个商品
                                List<ProductInfoBean> fulllist1=manjianList.get(0).getProductList();
                                List<ProductInfoBean> fulllist2=manjianList.get(1).getProductList();
                                for(ProductInfoBean item:fulllist1){
                                    if(list.size()<2){
                                        list.add(item);
                                    }
                                }
                                for(ProductInfoBean item:fulllist2){
                                    if(list.size()<4){
                                        list.add(item);
                                    }
                                }
                                spanCount=2;
                            }else if(manjianList.size()==3){
                                //最多4个商品
                                List<ProductInfoBean> fulllist1=manjianList.get(0).getProductList();
                                for(ProductInfoBean item:fulllist1){
                                    if(list.size()<2){
                                        list.add(item);
                                    }
                                }
                                // With three promotions the second and third each contribute only
                                // their first product; one with no products adds nothing.
                                if(!manjianList.get(1).getProductList().isEmpty()) list.add(manjianList.get(1).getProductList().get(0));
                                if(!manjianList.get(2).getProductList().isEmpty()) list.add(manjianList.get(2).getProductList().get(0));
                                spanCount=2;
                            }else if(manjianList.size()>=4){
                                if(!manjianList.get(0).getProductList().isEmpty()) list.add(manjianList.get(0).getProductList().get(0));
                                if(!manjianList.get(1).getProductList().isEmpty()) list.add(manjianList.get(1).getProductList().get(0));
                                if(!manjianList.get(2).getProductList().isEmpty()) list.add(manjianList.get(2).getProductList().get(0));
                                if(!manjianList.get(3).getProductList().isEmpty()) list.add(manjianList.get(3).getProductList().get(0));
                                spanCount=2;
                            }else{
                                spanCount=2;
                            }
                            // Without special offers the block takes the whole row, with four
                            // columns and no divider.
                            if(dataList!=null&&dataList.size()>0){
                                homeactionLine.setVisibility(View.VISIBLE);
                            }else{
                                homeactionLine.setVisibility(View.GONE);
                                spanCount=4;
                            }
                            final GridLayoutManager layoutManager = new GridLayoutManager(mContext,spanCount){
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            homeManjianRv.setLayoutManager(layoutManager);
                            //去掉上次加载时添加的间距
                            while(homeManjianRv.getItemDecorationCount()>0){
                                // The same RecyclerView is reused on every reload, so the old
                                // spacing decorations are removed first or the gaps would grow
                                // each time.
                                homeManjianRv.removeItemDecorationAt(0);
                            }
                            SpaceItemDecoration decoration=new SpaceItemDecoration(mContext,5,spanCount);
                            homeManjianRv.addItemDecoration(decoration);

                            ItemHomeActionManjianAdapter adapter=new ItemHomeActionManjianAdapter(mContext,list);
                            homeManjianRv.setAdapter(adapter);
                            adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                @Override
                                public void onItemViewClick(Object data, int position) {
                                }
                            });
                            action_manjianLy.setVisibility(View.VISIBLE);
                        }else{
                            action_manjianLy.setVisibility(View.GONE);
                        }
                        // The whole promotion area is shown whenever data came back, even if both
                        // inner blocks were hidden.
                        homeActionLy.setVisibility(View.VISIBLE);
                    }else {
                        homeActionLy.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void error(Call call, Exception e, int code) {
                Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Timer period in ms between pager flips, also used as the delay of the first flip (0 is the
     * initial delay).
     */
    private  final  int TIME=8500;
    /**
     * itemPosition counts flips since the last reload; pageCount is the number of special-offer
     * pages, and the handler takes the modulo with it.
     */
    private  int itemPosition = 0,pageCount=1;
    /**
     * Current flip timer. It is cancelled and replaced on each successful load and cancelled in
     * onDestroyView.
     */
    private Timer actionTimer;
    /**
     * Applies one flip for each timer message. With pageCount 2 the pager shows pages 0, 1, 0, 1
     * and so on; with pageCount 1 it stays on 0.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The modulo keeps the index inside the pages that exist, because itemPosition only
            // grows until the next reset.
            actionViewPager.setCurrentItem(itemPosition%pageCount);
            itemPosition++;
        }
    };



    /**
     * Reloads page 1 of the normal product list behind a loading dialog. On success it hands the
     * list to productListShowView, with a flag that is false for users whose audittype is not 1.
     */
    private void getRecommendProductsData() {
        // Allows load-more again after an earlier end-of-data state.
        home_smartRefresh.setNoMoreData(false);
        //数据获取过程,提示用户等待..
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Cleared before the request returns, so the shared list is empty in between and holds
        // only page 1 afterwards.
        recommendProductList.clear();
        //商品列表

        loadPage = 1;
        // This is page 1 for the normal list; onLoadMore continues from loadPage 2.
        HttpDataRequest.getAllProducts(loadPage,app.getUserInfo().getId(), app.getScreenCompanyID(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int code) {
                JsonResultData dataResultData = JSON.parseObject(data, JsonResultData.class);
                if (dataResultData.getState() == 1) {
                    List<ProductInfoBean> list = JSON.parseArray(dataResultData.getData(), ProductInfoBean.class);
                    recommendProductList.addAll(list);

                    // Audittype is read when the response arrives, so a value set by initData's
                    // licence check in the meantime is taken into account.
                    if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()!=1){
                        productListShowView.initData(1, false,app.isMergeCompany(),app.isSupportBuy());
                    }else{
                        productListShowView.initData(1, true,app.isMergeCompany(),app.isSupportBuy());
                    }
                }
                // The dialog closes in both the success and the error path, including when the
                // state is not 1.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                Toast.makeText(mContext,"网络连接失败，请刷新",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * Resets the minimalist list to page 1 and reads the current keyword. It does nothing when the
     * merchant config turns the minimalist mode off.
     */
    private void getJijianProductList() {
        if(!isSupportJijian){
            return;
        }
        home_smartRefresh.setNoMoreData(false);
        // Only the list is emptied here; the adapter attached to jijianProductRv is not notified
        // of this.
        recommendProductList2.clear();
        //商品列表
        loadPage2 = 1;
        searchKeyword=pKeywordEd.getText().toString();
    }

    /**
     * When the fragment is shown again after being hidden, it passes VISIBLE and the home button
     * id to the activity's radioBtnVis.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            shopMainActivity.radioBtnVis(View.VISIBLE, R.id.mainBtn);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Stops the flip timer and drops queued flip messages before the views go away, so no
     * setCurrentItem call reaches a destroyed pager.
     */
    @Override
    public void onDestroyView() {
        if(actionTimer!=null){
            actionTimer.cancel();
            actionTimer=null;
        }
        // The timer may already have queued a message, so pending ones are removed as well as the
        // timer being cancelled.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    private void initBanner() {
    }
}
