/*
 * Builds the store's home tab in one of two layouts. Mall mode has a search bar that shrinks while
 * scrolling, a banner, two category grids, optional category tabs and a child shop fragment;
 * simple mode has a three-spinner filter bar that posts search events to its own child fragment.
 * initView binds views, reads the app config flags and wires listeners; initData loads the banner,
 * restores the mode saved under "shopModel", applies it through jijianChange and fetches the
 * company and licence data. Every child fragment goes through addToFragment, which keeps one
 * instance per class in the hometabFL container and hides all the others tracked in historyList.
 * The fragment registers on EventBus in initView and unregisters in onDestroy; category lists
 * arrive as EventOfUpdateCategory, while pull-to-refresh, bottom-of-scroll and the simple-mode
 * search leave as posted events.
 */
package com.app.shenhao.screen.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.HomeCategoryAdapter;
import com.app.shenhao.adapter.HomeCategoryAdapter2;
import com.app.shenhao.adapter.ItemSpinnerAdapter;
import com.app.shenhao.adapter.ViewPaperAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.FragmentFactory;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.AnimationNestedScrollView;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.baseframe.widget.TextSwitchView;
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
import com.app.shenhao.event.EventOfLoadProduct;
import com.app.shenhao.event.EventOfUpdateCartNum;
import com.app.shenhao.event.EventOfUpdateCategory;
import com.app.shenhao.event.EventOfUpdateJijianProduct;
import com.app.shenhao.event.EventofUpdataHome;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The mode state lives in three fields that must stay consistent: modelType picks the mall (0) or
 * simple (1) layout, homeFlag remembers which mall tab was last opened, and changeCategoryId holds
 * that tab's category id for searches; jijianChange reads all three to rebuild the screen.
 */
public class HomeTabLayoutFragment extends BaseFragment {

    private ViewPager categoryViewPager;
    private ViewPager categoryViewPager2;
    private RelativeLayout search_rl_top;
    private LinearLayout ll_search;
    private TextView tv_title,tv_title2;
    private AnimationNestedScrollView sv_view;
    /**
     * Bounds of the collapsing search bar, set in initView from dp values; the scroll listener
     * moves the bar's top margin from MAX down to MIN, its width from MAX down to MIN and its left
     * margin from LL_SEARCH_LEFT up to LL_SEARCH_MAX_LEFT, clamping at each end.
     */
    private float LL_SEARCH_MIN_TOP_MARGIN;
    private float LL_SEARCH_MAX_TOP_MARGIN;
    private float LL_SEARCH_MIN_WIDTH ;
    private float LL_SEARCH_MAX_WIDTH;
    private float LL_SEARCH_LEFT, LL_SEARCH_MAX_LEFT;
    private float TV_TITLE_MAX_TOP_MARGIN;
    /**
     * Layout params of ll_search and tv_title, fetched once in initView, then changed in place and
     * reapplied on every scroll step, so the views must keep these same param objects.
     */
    private ViewGroup.MarginLayoutParams searchLayoutParams;
    private ViewGroup.MarginLayoutParams titleLayoutParams;
    private ViewGroup.MarginLayoutParams topbgLayoutParams;
    SmartRefreshLayout home_smartRefresh;
    private LinearLayout pointsLy,pointsLy2;
    LinearLayout homeCategoryLy2;
    LinearLayout  homeCategoryLy,home_jijianLy;
    LinearLayout home_nomalgonggaoLy,home_jijiangonggaoLy;
    /**
     * mPageSize is the item count per page of the first category pager; currentPage and totalPage
     * are written by both pagers.
     */
    private int mPageSize=10,currentPage,totalPage;
    /**
     * Indicator dots of the first category pager only; setImageBackground always updates this
     * array.
     */
    private ImageView[] ivPoints;
    private List<CategoryBean> allCategoryList;
    LinearLayout homeSearchLy;
    /**
     * Entries of the second category grid, replaced by a new list on each updateCategoty call and
     * filled from the server response.
     */
    private List<CategoryHome> homeCategorys = new ArrayList<>();

    TextSwitchView hintSearchTv;//热卖商品
    LinearLayout adminInfoLy,home_serviceLy;
    TextView productListSearch,areaTitle;
    /**
     * Holds exactly three entries in this order: type (0), attribute (1), origin or manufacturer
     * (2); the spinner callback and showJijianFragment address them by these indexes.
     */
    private List<SpinnerData> spinnerDataList=new ArrayList<>();
    /**
     * firstCategory lines up with spinner 0 shifted by one, because spinner position 0 is the "all
     * types" label; secondCategory is the list that spinner 1 positions map into, also shifted by
     * one.
     */
    List<CategoryBean> firstCategory =new ArrayList<>();
    List<CategoryBean> secondCategory =new ArrayList<>();
    List<CategoryShop> allCategoryShopList;
    /**
     * Backing list of spinner 2; unlike the other two lists, its entry 0 is the label itself, so a
     * spinner position indexes it directly.
     */
    List<String> areaList=new ArrayList<>();
    EditText pKeywordEd;
    private List<View> viewPagerList;
    ImageView companyHead,home_serviceIcon;
    TextView companyName,home_gonggaoContent,home_jijiangonggaoContent;
    /**
     * Current simple-mode filters, where 0 means no filter; changeCategoryId is the open mall
     * tab's category id, 0 for the recommend tab.
     */
    int selectFirstCid,selectSecondCid, changeCategoryId ;
    /**
     * Selected origin or manufacturer; empty means no filter.
     */
    String selectArea="";
    TbAdminBean userAdminInfo;
    Banner home_lunbobanner;
    InputMethodManager imm;
    ImageView totopBtn;
    LinearLayout totopLy;
    LinearLayout modelChangeLy,modelJijianChangeLy;
    /**
     * hasGonggao is set by the notice request and lets jijianChange pick the right notice bar;
     * showHomeBanner comes from config and is cleared when the server returns no banners.
     */
    private boolean hasGonggao,isSupportJijian,showHomeBanner;
    TextView modelText;
    /**
     * 0 for mall mode, 1 for simple mode.
     */
    int modelType;
    /**
     * 1 for the recommend tab, 2 or 3 for the first or second category tab built in
     * initRadioButton.
     */
    int homeFlag=1;
    RadioGroup homeTitleRadioGroup;
    /**
     * Every child fragment shown through addToFragment, each at most once; addToFragment hides all
     * of them except the one it shows.
     */
    List<BaseFragment> historyList = new ArrayList<>();
    /**
     * Tab-row flag from config; initRadioButton turns it off when the host has no categories,
     * which keeps the tab row hidden.
     */
    boolean homeMoreChange;
    RecyclerView jijianSearchRv;
    MainActivity mainActivity;
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homemaintab_layout;
    }

    /**
     * Binds every view, hides the data-driven sections until their data arrives, computes the
     * search bar's bounds and reads the config flags. It ends by building the tabs, the spinner
     * bar and the listeners, which initData and the event handler later rely on.
     */
    @Override
    public void initView(View view) {
        // The cast throws ClassCastException unless the host is MainActivity, whose category lists
        // and navigation methods are used throughout this fragment.
        mainActivity=(MainActivity)getActivity();
        // EventBus throws if the same subscriber registers twice, so a rebuilt view must not
        // register again; onDestroy undoes this registration.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
        imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both lists come from the host and may still be null at this point; initRadioButton and
        // showJijianFragment fetch the category list again before using it.
        allCategoryList= mainActivity.getProductCategotyList();
        allCategoryShopList=mainActivity.getCategoryShopList();
        // Missing keys mean false. The value is parsed, so anything but "true"
        // (ignoring case) is false.
        homeMoreChange =app.getAppConfigMapList().containsKey("homeMoreChange")==true?Boolean.parseBoolean(app.getAppConfigMapList().get("homeMoreChange")):false;
        // Each data-driven section starts hidden; updateCategoty, setBanner, the notice request
        // and jijianChange decide later which ones appear.
        homeCategoryLy=view.findViewById(R.id.homeCategoryLy);
        homeCategoryLy.setVisibility(View.GONE);
        categoryViewPager=view.findViewById(R.id.categoryViewPager);
        pointsLy=view.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);
        homeCategoryLy2=view.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        pointsLy2=view.findViewById(R.id.pointsLy2);
        pointsLy2.setVisibility(View.GONE);
        categoryViewPager2=view.findViewById(R.id.categoryViewPager2);
        home_smartRefresh = view.findViewById(R.id.home_smartRefresh);
        sv_view = view.findViewById(R.id.search_sv_view);
        ll_search = view.findViewById(R.id.search_ll_search);
        tv_title = view.findViewById(R.id.search_tv_title);
        tv_title2 = view.findViewById(R.id.search_tv_title2);
        // The casts assume the parents give these views margin-capable params; the scroll listener
        // edits these objects directly.
        searchLayoutParams = (ViewGroup.MarginLayoutParams) ll_search.getLayoutParams();
        titleLayoutParams = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
        homeSearchLy=view.findViewById(R.id.homeSearchLy);
        hintSearchTv=view.findViewById(R.id.hintSearchTv);
        // The bounds come from dp values passed through DensityUtil: top margin between 10 and -36
        // dp, width between screen width minus 10 dp and minus 95 dp, left margin between 15 and
        // 50 dp.
        LL_SEARCH_MIN_TOP_MARGIN = DensityUtil.dp2px(mContext,-36);
        LL_SEARCH_MAX_TOP_MARGIN = DensityUtil.dp2px(mContext,10);
        LL_SEARCH_MAX_WIDTH = DensityUtil.getScreenWidth(mContext)- DensityUtil.dp2px(mContext,10);
        LL_SEARCH_MIN_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,95);
        TV_TITLE_MAX_TOP_MARGIN = DensityUtil.dp2px(mContext,0);
        LL_SEARCH_LEFT = DensityUtil.dp2px(mContext,15);
        LL_SEARCH_MAX_LEFT = DensityUtil.dp2px(mContext,50);
        tv_title.setText(app.getAppName());
        tv_title2.setText(app.getAppName());
        homeTitleRadioGroup = view.findViewById(R.id.homeTitleRadioGroup);
        homeTitleRadioGroup.setVisibility(View.GONE);
        // Parsed the same way as homeMoreChange: a missing key or any value other than "true"
        // disables simple mode.
        isSupportJijian=app.getAppConfigMapList().containsKey("jijianmodel")?Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel")):false;
        modelChangeLy=view.findViewById(R.id.modelChangeLy);
        modelChangeLy.setVisibility(View.GONE);
        modelText=view.findViewById(R.id.model);
        home_jijianLy=view.findViewById(R.id.home_jijianLy);
        home_jijianLy.setVisibility(View.GONE);
        modelJijianChangeLy=view.findViewById(R.id.modelJijianChangeLy);
        pKeywordEd =view.findViewById(R.id.pKeywordEd);
        jijianSearchRv=view.findViewById(R.id.jijianSearchRv);
        areaTitle=view.findViewById(R.id.areaTitle);

        home_lunbobanner = view.findViewById(R.id.home_lunbobanner);
        try{
            // The size is set in a posted runnable because getWidth is still 0 before the first
            // layout pass. The height keeps a 5 to 2.2 ratio, so a 1000 px wide banner becomes 440
            // px tall; the new LinearLayout params assume a LinearLayout parent and add a 12 px
            // bottom margin.
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {
                    int width = home_lunbobanner.getWidth();
                    int height = (int) (width*2.2f/5);
                    LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(home_lunbobanner.getWidth(),height);
                    layoutParams.setMargins(0,0,0,12);
                    home_lunbobanner.setLayoutParams(layoutParams);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Stays hidden here; jijianChange shows it in mall mode only while showHomeBanner is true.
        home_lunbobanner.setVisibility(View.GONE);

        productListSearch = view.findViewById(R.id.productListSearch);
        companyHead = view.findViewById(R.id.companyHead);
        companyName = view.findViewById(R.id.companyName);
        adminInfoLy = view.findViewById(R.id.adminInfoLy);
        home_serviceLy = view.findViewById(R.id.home_serviceLy);
        home_serviceIcon = view.findViewById(R.id.home_serviceIcon);
        totopLy = view.findViewById(R.id.totopLy);
        totopBtn = view.findViewById(R.id.totopBtn);
        totopLy.setVisibility(View.GONE);
        home_nomalgonggaoLy = view.findViewById(R.id.home_nomalgonggaoLy);
        home_nomalgonggaoLy.setVisibility(View.GONE);
        home_gonggaoContent = view.findViewById(R.id.home_gonggaoContent);
        home_jijiangonggaoLy = view.findViewById(R.id.home_jijiangonggaoLy);
        home_jijiangonggaoLy.setVisibility(View.GONE);
        home_jijiangonggaoContent = view.findViewById(R.id.home_jijiangonggaoContent);

        // The showHomeStore flag decides which of the company info block and the floating service
        // icon is visible; a missing key shows the icon.
        boolean showHomeStore = app.getAppConfigMapList().containsKey("showHomeStore") == true? Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore")) : false;
        if(showHomeStore){
            adminInfoLy.setVisibility(View.VISIBLE);
            home_serviceIcon.setVisibility(View.GONE);
        }else{
            adminInfoLy.setVisibility(View.GONE);
            home_serviceIcon.setVisibility(View.VISIBLE);
        }
        // Only read here; initData uses it to decide whether to fetch banners at all.
        showHomeBanner = app.getAppConfigMapList().containsKey("showHomeBanner") == true? Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeBanner")) : false;

        // The order matters for initData: initSearchTypeRv creates the three spinner entries and
        // the adapter that showJijianFragment fills, and initListener wires the mode switches that
        // call jijianChange.
        initRadioButton();
        initSearchTypeRv();
        initListener();
    }
    /**
     * Sets up the horizontal simple-mode filter bar with three labelled entries whose contents
     * showJijianFragment fills later. The same label strings are compared in OnSpinnerSelected, so
     * a label must be changed in both places together.
     */
    private void initSearchTypeRv() {
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jijianSearchRv.setLayoutManager(manager);
        SpinnerData sp1=new SpinnerData();
        sp1.setSpinnerType("药品类型");
        spinnerDataList.add(sp1);
        SpinnerData sp2=new SpinnerData();
        sp2.setSpinnerType("药品属性");
        spinnerDataList.add(sp2);
        SpinnerData sp3=new SpinnerData();
        sp3.setSpinnerType("产地/厂家");
        spinnerDataList.add(sp3);
        ItemSpinnerAdapter adapter=new ItemSpinnerAdapter(mContext,spinnerDataList);
        jijianSearchRv.setAdapter(adapter);
        adapter.setSpinnerClickListener(new ItemSpinnerAdapter.ISpinnerClickListener() {
            @Override
            public void OnSpinnerSelected(String wordType, int pos) {
                // Type spinner: position 0 is the "all types" label, so position 2 picks
                // firstCategory.get(1). Choosing a type rebuilds the attribute and origin lists
                // for that type only.
                if(wordType.equals("药品类型")){
                    if(pos>0){
                        CategoryBean categoryBean = firstCategory.get(pos-1);
                        selectFirstCid=categoryBean.getId();
                        List<String> sl=new ArrayList<>();
                        // A type whose name contains "颗粒" gets "不限厂家" as its no-filter label and
                        // any other type gets "不限产地"; either way the label sits at index 0 of
                        // areaList.
                        if(categoryBean.getName().contains("颗粒")){
                            sl.add("不限厂家");
                        }else{
                            sl.add("不限产地");
                        }
                        if(categoryBean.getProductArea()!=null&&categoryBean.getProductArea().size()>0){
                            sl.addAll(categoryBean.getProductArea());
                        }
                        areaList=sl;
                        // This can be null; the attribute spinner then holds only its label, so
                        // only position 0 can be chosen.
                        secondCategory=categoryBean.getSecondCategorys();
                        List<String> sl2=new ArrayList<>();
                        sl2.add("不限属性");
                        if(secondCategory!=null&&secondCategory.size()>0){
                            for(CategoryBean categoryBean1:secondCategory){
                                sl2.add(categoryBean1.getName());
                            }
                        }

                        spinnerDataList.get(1).setSpinnerContent(sl2);
                        spinnerDataList.get(2).setSpinnerContent(sl);
                        // Refreshes two rows starting at index 1, the attribute and origin
                        // spinners.
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1,2);
                        // The previous area may not exist in the rebuilt list, so the area filter
                        // is cleared.
                        selectArea="";
                    }else{
                        // "All types" clears the type filter and merges the areas of every type,
                        // skipping repeats, and the second categories of every type in type order.
                        selectFirstCid=0;
                        List<String> sl=new ArrayList<>();
                        sl.add("全部产地/厂家");
                        List<CategoryBean> sl1=new ArrayList<>();
                        List<String> sl2=new ArrayList<>();
                        sl2.add("不限属性");
                        for(CategoryBean categoryBean:firstCategory){
                            // 去掉重复的产地
                            if(categoryBean.getProductArea()!=null){
                                for(String area:categoryBean.getProductArea()){
                                    if(!sl.contains(area)){
                                        sl.add(area);
                                    }
                                }
                            }
                            if(categoryBean.getSecondCategorys()!=null){
                                sl1.addAll(categoryBean.getSecondCategorys());
                            }
                        }
                        // secondCategory now spans all types, so attribute position 1 maps to the
                        // first second category of the first type that has any.
                        secondCategory=sl1;
                        areaList=sl;
                        for(CategoryBean categoryBean1:sl1){
                            sl2.add(categoryBean1.getName());
                        }

                        spinnerDataList.get(1).setSpinnerContent(sl2);
                        spinnerDataList.get(2).setSpinnerContent(sl);
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1,2);
                        selectArea="";
                    }
                }else if(wordType.equals("药品属性")){
                    // Attribute position 0 is "不限属性"; otherwise position 3 maps to
                    // secondCategory.get(2).
                    if(pos>0){
                        selectSecondCid=secondCategory.get(pos-1).getId();
                    }else{
                        selectSecondCid=0;
                    }
                }else if(wordType.equals("产地/厂家")){
                    // areaList keeps its label at index 0, so position 3 reads areaList.get(3)
                    // with no offset; position 0 clears the area filter.
                    if(pos>0){
                        selectArea=areaList.get(pos);
                    }else{
                        selectArea="";
                    }
                }
            }
        });
    }
    /**
     * In tab mode, adds a "推荐" tab, checked first, plus one tab for each of the first two host
     * categories. With categories A, B and C the row is 推荐, A and B, and C gets no tab.
     */
    private void initRadioButton(){
        this.allCategoryList= mainActivity.getProductCategotyList();
        if(homeMoreChange){
            RadioButton radioButton=new RadioButton(mContext);
            // setRaidBtnAttribute returns without styling when the fragment isn't attached;
            // otherwise this tab gets view id 0.
            setRaidBtnAttribute(radioButton,"推荐",0);
            radioButton.setChecked(true);
            homeTitleRadioGroup.addView(radioButton);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFirstShopFragment();
                }
            });
            if(allCategoryList!=null&&allCategoryList.size()>0){
                for(int i=0;i<allCategoryList.size();i++){
                    if(i<2){
                        // The tabs map to homeFlag 2 and 3 because flag 1 is reserved for the
                        // recommend tab; showCategoryFragment sends flag 2 to HomeSecondFragment
                        // and any other flag to HomeThreeFragment.
                        int finalI = i+2;
                        CategoryBean cb=allCategoryList.get(i);
                        RadioButton radioButton2=new RadioButton(mContext);
                        setRaidBtnAttribute(radioButton2,cb.getName(),cb.getId());

                        radioButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCategoryFragment(finalI,cb.getId());
                            }
                        });
                        homeTitleRadioGroup.addView(radioButton2);
                    }
                }
            }else {
                // With no categories the flag turns false, so jijianChange keeps the tab row
                // hidden even though the recommend tab was already added.
                homeMoreChange =false;
            }
        }
    }
    /**
     * Shows the recommend shop fragment and resets the tab state, so later searches carry category
     * 0 and a return from simple mode reopens this tab.
     */
    private void showFirstShopFragment(){
        addToFragment(HomeShopModelFragment.class,null);
        changeCategoryId =0;
        homeFlag =1;
    }
    /**
     * Records the tab so jijianChange can reopen it, then shows the fragment for that flag.
     */
    private void showCategoryFragment(int flag,int id){
        Bundle bundle=new Bundle();
        bundle.putInt("firstCategoryId",id);
        homeFlag =flag;
        changeCategoryId =id;
        if(flag==2){
            // The bundle only takes effect when addToFragment creates the fragment; an existing
            // instance is shown again with its first arguments.
            addToFragment(HomeSecondFragment.class,bundle);
        }else{
            addToFragment(HomeThreeFragment.class,bundle);
        }
    }
    /**
     * Rebuilds all three spinner lists from the host's current categories, then shows the
     * simple-mode child fragment. It indexes spinnerDataList 0 to 2, so initSearchTypeRv must have
     * run first.
     */
    private void showJijianFragment() {
        this.allCategoryList= mainActivity.getProductCategotyList();
        // Cleared and refilled so that spinner 0's position minus one always points at the
        // matching category.
        firstCategory.clear();
        List<String> sl=new ArrayList<>();
        sl.add("全部类型");
        for(CategoryBean categoryBean:allCategoryList){
            sl.add(categoryBean.getName());
            firstCategory.add(categoryBean);
        }
        spinnerDataList.get(0).setSpinnerContent(sl);
        List<CategoryBean> sl1=new ArrayList<>();
        List<String> sl2=new ArrayList<>();
        sl2.add("不限制属性");
        List<String> sl3=new ArrayList<>();
        sl3.add("全部产地/厂家");
        // Areas are appended per type in type order here; the "all types" branch of the spinner
        // callback rebuilds this list with repeats removed.
        for(CategoryBean categoryBean:firstCategory){
            if(categoryBean.getProductArea()!=null){
                sl3.addAll(categoryBean.getProductArea());
            }
            if(categoryBean.getSecondCategorys()!=null){
                sl1.addAll(categoryBean.getSecondCategorys());
            }
        }
        // With no second categories anywhere, spinner 1 and secondCategory keep their previous
        // contents.
        if(sl1.size()>0){
            for(CategoryBean categoryBean1:sl1){
                sl2.add(categoryBean1.getName());
            }
            secondCategory=sl1;
            spinnerDataList.get(1).setSpinnerContent(sl2);
        }
        areaList=sl3;
        spinnerDataList.get(2).setSpinnerContent(sl3);
        // A full refresh, because any of the three spinner entries may have changed.
        jijianSearchRv.getAdapter().notifyDataSetChanged();

        addToFragment(HomeJijianModelFragment.class,null);
    }

    /**
     * Builds a home menu entry from a title and a local drawable id only, with no server fields
     * set.
     */
    private CategoryHome addFinalHomeCategory(String title,int resourseId){
        CategoryHome home = new CategoryHome();
        home.setName(title);
        home.setLocalResourceId(resourseId);
        return home;
    }
    /**
     * Receives host category lists on the main thread. The first grid is built from the event and
     * the second from a fresh home menu request for the current admin, so both grids refresh on
     * every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCategoty(EventOfUpdateCategory event) {
        TbAdminBean adminBean=app.getAdminBean();
        if(app.isHideProductCategory()){
            homeCategoryLy.setVisibility(View.GONE);
        }else{
            // A null or empty list hides the first grid instead of building zero pages.
            if(event.categoryList!=null&&event.categoryList.size()>0){
                updateChannelType(event.categoryList);
                homeCategoryLy.setVisibility(View.VISIBLE);
            }else{
                homeCategoryLy.setVisibility(View.GONE);
            }
        }
        // A new list is started before the request, so the grid keeps the list it was built with.
        // If the request fails, the new list stays empty and homeCategoryLy2 keeps its current
        // visibility.
        homeCategorys = new ArrayList<>();
        HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(json,JsonResultData.class);
                // Only state 1 with nonempty data and a nonempty parsed list shows the second
                // grid; every other successful response hides it.
                if(jsonResultData.getState()==1){
                    if(!TextUtils.isEmpty(jsonResultData.getData())){
                        List<CategoryHome> categories = JSON.parseArray(jsonResultData.getData(),CategoryHome.class);
                        if(categories!=null&&categories.size()>0){
                            for(CategoryHome t:categories){
                                // Entries with one of these five names get a bundled icon; others
                                // keep whatever local id they were parsed with and are still
                                // added.
                                if(t.getName().equals("常购商品")){
                                    t.setLocalResourceId(R.drawable.cat1);
                                }else if(t.getName().equals("特惠商品")){
                                    t.setLocalResourceId(R.drawable.cat2);
                                }else if(t.getName().equals("热卖商品")){
                                    t.setLocalResourceId(R.drawable.cat3);
                                }else if(t.getName().equals("积分换购")){
                                    t.setLocalResourceId(R.drawable.cat4);
                                }else if(t.getName().equals("邀请有奖")){
                                    t.setLocalResourceId(R.drawable.cat5);
                                }
                                homeCategorys.add(t);
                            }
                            updateChannelType2(homeCategorys);
                            homeCategoryLy2.setVisibility(View.VISIBLE);
                        }else{
                            homeCategoryLy2.setVisibility(View.GONE);
                        }

                    }else{
                        homeCategoryLy2.setVisibility(View.GONE);
                    }
                }else{
                    homeCategoryLy2.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {

            }
        });
    }
    /**
     * Splits the categories into pages of mPageSize (10) in a grid with half that many columns, so
     * each page holds up to two rows of five. For example, 23 categories give ceil(23/10) = 3
     * pages and three dots, and the dots only show when there are two or more pages.
     */
    private void updateChannelType(List<CategoryBean> listinfo){
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int pageSize = mPageSize/2;
        // currentPage, totalPage and viewPagerList are shared with updateChannelType2, and both
        // reset them. The indicator array that setImageBackground updates belongs to this pager.
        currentPage = 0;
        totalPage = (int) Math.ceil(listinfo.size() * 1.0 / mPageSize);
        if(totalPage>=2){
            pointsLy.setVisibility(View.VISIBLE);
        }else{
            pointsLy.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            // 140 dp fits two rows and is used when there are more than five categories; five or
            // fewer need one 70 dp row. The value is the same on every pass.
            int hdp = listinfo.size()>pageSize?140:70;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext,hdp));
            categoryViewPager.setLayoutParams(layoutParams);
            GridView gridView = (GridView) layoutInflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            gridView.setNumColumns(pageSize);
            // Each page's adapter gets the full list together with its page index and the page
            // size.
            HomeCategoryAdapter adapter = new HomeCategoryAdapter(mainActivity, listinfo, i, mPageSize,new HomeCategoryAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // The clicked position is within the page, so the page offset is added:
                    // position 3 on the second page (currentPage 1) gives index 13 in the full
                    // list.
                    int index=position+currentPage * mPageSize;
                    mainActivity.showCategoryFragment(listinfo,index);
                }
            });
            gridView.setAdapter(adapter);
            viewPagerList.add(gridView);
        }
        // One dot per page with 5 px side margins; the previous dots are removed first and the
        // first new dot starts focused.
        ivPoints = new ImageView[totalPage];
        pointsLy.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            pointsLy.addView(imageView, layoutParams);
        }
        ViewPaperAdapter viewPaperAdapter = new ViewPaperAdapter(viewPagerList, mContext);
        categoryViewPager.setAdapter(viewPaperAdapter);

        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the focused dot and records the page for the click offset above.
                setImageBackground(position);
                currentPage =position;
                Logger.i("currentPage=="+currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Puts every home menu entry on a single page: pageSize is twice the count, so totalPage =
     * ceil(n / 2n) = 1 and the dots stay hidden. With 5 entries there is one page of 5 columns at
     * 70 dp, since the count never exceeds pageSize2. The caller only passes a nonempty list.
     */
    private void updateChannelType2(List<CategoryHome> listinfo){
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int pageSize = listinfo.size()*2;
        int pageSize2 =pageSize/2;
        currentPage = 0;
        totalPage = (int) Math.ceil(listinfo.size() * 1.0 / pageSize);
        if(totalPage>=2){
            pointsLy2.setVisibility(View.VISIBLE);
        }else{
            pointsLy2.setVisibility(View.GONE);
        }
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            int hdp = listinfo.size()>pageSize2?140:70;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext,hdp));
            categoryViewPager2.setLayoutParams(layoutParams);
            GridView gridView = (GridView) layoutInflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
            gridView.setNumColumns(pageSize2);
            HomeCategoryAdapter2 adapter = new HomeCategoryAdapter2(mainActivity, listinfo, i, pageSize,new HomeCategoryAdapter2.ItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // Entries route by name, checked in this order: "常购" opens the often-bought
                    // screen, "积分" the points screen, "邀请" the invitation screen, and anything
                    // else a product list; a name matching two keys takes the first. With a single
                    // page, the position is also the full-list index.
                    if(listinfo.get(position).getName().contains("常购")){
                        HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_OFTENBUY,app.getBasicCompanyID(),listinfo.get(position));
                    }else if(listinfo.get(position).getName().contains("积分")){
                        HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_JIFEN,app.getBasicCompanyID(),listinfo.get(position));
                    }else if(listinfo.get(position).getName().contains("邀请")){
                        HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_YAOQING,app.getBasicCompanyID(),listinfo.get(position));
                    }else{
                        HomeMenuManageActivity.actionStart(mainActivity,HomeMenuManageActivity.FRAGMENT_PRODUCTLIST,app.getBasicCompanyID(),listinfo.get(position));
                    }
                }
            });
            gridView.setAdapter(adapter);
            // The last entry whose name contains "积分" is stored on the app object; the loop sits
            // inside the page loop, but there is only one page.
            for(int j=0;j<listinfo.size();j++){
                if(listinfo.get(j).getName().contains("积分")){
                    app.setJifenCategory(listinfo.get(j));
                }
            }
            viewPagerList.add(gridView);
        }
        // Local dot array for this pager, built the same way as the first pager's.
        ImageView[] ivPoints = new ImageView[totalPage];
        pointsLy2.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(6, 6));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.point_unfocused);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            pointsLy2.addView(imageView, layoutParams);
        }
        ViewPaperAdapter viewPaperAdapter = new ViewPaperAdapter(viewPagerList, mContext);
        categoryViewPager2.setAdapter(viewPaperAdapter);

        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
                currentPage =position;
                Logger.i("currentPage=="+currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Marks the dot at selectItems as focused and the rest as unfocused; a position past the end
     * of the array leaves every dot unfocused.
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
     * Builds the auto-rotating banner from the server list. Each image URL is the server URL plus
     * "lunbotu/" plus the image path, loaded with 20 px rounded corners and rotated every 3500 ms
     * behind centered circle dots. A null or empty list hides the banner and clears showHomeBanner
     * so jijianChange won't show it again.
     */
    private void setBanner(List<Lunbotu> bannerList) {
        if(bannerList!=null&&bannerList.size()>0) {
            List<String> imagesUrl = new ArrayList<>();
            //加载轮播图片
            String baseUrl =app.getAppServerUrl()+"lunbotu/";
            for(Lunbotu lunbotu:bannerList){
                imagesUrl.add(baseUrl+lunbotu.getImgpath());
            }
            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(imagesUrl) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    //图片加载自己实现
                    Glide.with(holder.itemView)
                            .load(data)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .into(holder.imageView);
            }
        });
            //添加轮播点击事件
            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The click position indexes bannerList, which is in the same order as
                    // imagesUrl.
                    Lunbotu lunbotu =bannerList.get(position);
                    // A missing user and audittype -5 both count as not logged in and only show a
                    // toast.
                    if(app.getUserInfo()==null){
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    }else{
                        if(app.getUserInfo().getAudittype()==-5){
                            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        }else{
                            // Routes by image type: "product" opens that product's detail,
                            // "activity" opens host screen 8 with the image id and "tejia",
                            // "advert" opens the store page for the image id, and any other type
                            // shows the image full size.
                            if(lunbotu.getImgtype().equals("product")){
                                ProductInfoBean pi = lunbotu.getProduct();
                                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,pi);
                            }else if(lunbotu.getImgtype().equals("activity")){
                                mainActivity.showActionFragment(8,lunbotu.getImgid(),"tejia");
                            }else if(lunbotu.getImgtype().equals("advert")){
                                StoreMainActivity.actionStart(mainActivity,app.getUserInfo(),lunbotu.getImgid());
                            }else{
                                showPhoto(home_lunbobanner,imagesUrl.get(position));
                            }
                        }
                    }
                }
            });
            //设置指示器居中
            home_lunbobanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
            CircleIndicator circleIndicator = new CircleIndicator(getContext());//设置指示器为圆点式样
            home_lunbobanner.setIndicator(circleIndicator);
            home_lunbobanner.setLoopTime(3500);
        }else{
            showHomeBanner =false;
            home_lunbobanner.setVisibility(View.GONE);
        }

    }
    /**
     * 图片大图展示
     * @param anchorView
     * @param imgSrc
     */
    private void showPhoto(View anchorView, String imgSrc) {
        // Shows the image in a popup placed at the bottom of the anchor view's window, with no
        // offset.
        ImageViewShowPopup imageViewPopup = new ImageViewShowPopup(mContext);
        imageViewPopup.setImageView(imgSrc);
        imageViewPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Loads data and applies the mode, and expects initView to have built the views, spinner
     * entries and listeners; it also installs the pull-to-refresh handler.
     */
    @Override
    public void initData() {
        // Banners are fetched only when the config enables them; otherwise the banner stays
        // hidden.
        if(showHomeBanner){
            getLunboData();
        }

        // A null user, or simple mode not supported, means mall mode (0). Any stored value other
        // than "极简", including none, means mall mode (0).
        if(isSupportJijian&&app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==1){
            // In this class the saved value is written by the two mode switches: "极简" by
            // modelChangeLy and "商城" by modelJijianChangeLy.
            String sModel=SharedPreferencesData.getInstance(mContext).getData("shopModel");
            if(!TextUtils.isEmpty(sModel)){
                if(sModel.equals("极简")){
                    this.modelType =1;
                }else{
                    this.modelType =0;
                }
            }else{
                    this.modelType =0;//预设
            }
            // The switch to simple mode is shown only to users who pass this check.
            modelChangeLy.setVisibility(View.VISIBLE);
        }else{
            modelChangeLy.setVisibility(View.GONE);
            this.modelType =0;
        }

        // Applies the chosen mode and shows its child fragment; on the first run homeFlag is 1, so
        // mall mode opens the recommend tab.
        jijianChange();

        // Both calls below read app.getUserInfo() and do nothing when it is null.
        getAdminInfo();
        getUserInfo();
        // Only pull-to-refresh is enabled; loading more is driven by the bottom-of-scroll event
        // instead.
        home_smartRefresh.setEnableAutoLoadMore(false);
        home_smartRefresh.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner closes after a fixed 1000 ms delay whatever the listeners do; the
                // refresh itself is the two posted events.
                refreshLayout.finishRefresh(1000);
                EventBus.getDefault().post(new EventofUpdataHome());
                EventBus.getDefault().post(new EventOfUpdateCartNum());
            }
        });
    }
    /**
     * Requests banners for the current admin, with user id 0 when nobody is logged in. Without an
     * admin bean no request is made, and a non-1 state or an error leaves the banner as it was.
     */
    private void getLunboData(){
        TbAdminBean adminBean=app.getAdminBean();
        UserBean ub = app.getUserInfo();
        int uid=ub==null?0:ub.getId();
        if(adminBean!=null){
            HttpDataRequest.getLunbotuData(adminBean.getId(), uid, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String json, int requestCode) {
                    JsonResultData jsonResultData = JSON.parseObject(json,JsonResultData.class);
                    if(jsonResultData.getState()==1){
                        // setBanner handles a null or empty list by hiding the banner.
                        List<Lunbotu> bannerList = JSON.parseArray(jsonResultData.getData(),Lunbotu.class);
                        setBanner(bannerList);
                    }
                }

                @Override
                public void error(Call call, Exception e, int requestCode) {

                }
            });
        }
    }
    /**
     * Applies modelType. Mode 0 restores the mall layout and reopens the tab stored in homeFlag
     * and changeCategoryId; mode 1 shows the simple-mode fragment and filter bar and hides every
     * mall section, including both category grids and the banner.
     */
    private void jijianChange(){
        if(this.modelType ==0){
            ll_search.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title2.setVisibility(View.GONE);
            if(this.homeFlag==1){
                showFirstShopFragment();
            }else{
                // homeFlag is 2 or 3 here, set by a category tab.
                showCategoryFragment(homeFlag, changeCategoryId);
            }

            if(homeMoreChange){
                homeTitleRadioGroup.setVisibility(View.VISIBLE);
            }else{
                homeTitleRadioGroup.setVisibility(View.GONE);
            }
            // Shown only while the flag holds; setBanner clears it after an empty response.
            if(showHomeBanner){
                home_lunbobanner.setVisibility(View.VISIBLE);
            }

            // Without a notice, neither notice bar is touched here; the notice request does the
            // hiding.
            if(hasGonggao){
                home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                home_jijiangonggaoLy.setVisibility(View.GONE);
            }
            // Here visibility follows only the app setting; updateCategoty also hides the grid
            // when the category list is empty.
            if(app.isHideProductCategory()){
                homeCategoryLy.setVisibility(View.GONE);
            }else{
                homeCategoryLy.setVisibility(View.VISIBLE);
            }
            home_jijianLy.setVisibility(View.GONE);
            modelJijianChangeLy.setVisibility(View.GONE);
        }else{
            showJijianFragment();
            if(hasGonggao){
                home_jijiangonggaoLy.setVisibility(View.VISIBLE);
                home_nomalgonggaoLy.setVisibility(View.GONE);
            }
            ll_search.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_title2.setVisibility(View.VISIBLE);
            modelJijianChangeLy.setVisibility(View.VISIBLE);
            // Searches from simple mode then carry category 0; homeFlag is kept, so switching back
            // reopens the previous tab.
            changeCategoryId =0;
            homeTitleRadioGroup.setVisibility(View.GONE);
            home_lunbobanner.setVisibility(View.GONE);
            homeCategoryLy.setVisibility(View.GONE);
            homeCategoryLy2.setVisibility(View.GONE);
            home_jijianLy.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Fetches the company of the logged-in user, then sets the avatar, name and rotating
     * hot-search hints and stores the bean on the app. For audittype 1 users it chains a notice
     * request keyed on the company id; without a user nothing is requested.
     */
    private void getAdminInfo() {
        if(app.getUserInfo()==null){
            return;
        }
        HttpDataRequest.getAdminInfo(app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(json,JsonResultData.class);
                if(jsonResultData.getState()==1){
                    TbAdminBean tbAdminBean = JSON.parseObject(jsonResultData.getData(),TbAdminBean.class);
                    if(tbAdminBean!=null){
                        userAdminInfo = tbAdminBean;
                        String companyAvater = tbAdminBean.getAvatarName();
                        // An empty avatar name leaves the current image in place; otherwise the
                        // URL is the server URL plus "avatar/admin/" plus the name.
                        if(companyAvater!=null&&!TextUtils.isEmpty(companyAvater)){
                            String url = app.getAppServerUrl()+"avatar/admin/"+companyAvater;
                            Glide.with(mContext).load(url).into(companyHead);
                        }
                        // Stored on the app, where getLunboData and updateCategoty read the admin
                        // bean for their requests.
                        app.setAdminBean(userAdminInfo);
                        companyName.setText(tbAdminBean.getFullname());
                        List<String> hotSearch = userAdminInfo.getHotproducts();
                        if(hotSearch!=null&&hotSearch.size()>0){
                            hintSearchTv.setResources(hotSearch);
                            // With one hint there is nothing to rotate, so the hold time of 8000
                            // ms is set only for two or more.
                            if(hotSearch.size()>1){
                                hintSearchTv.setTextStillTime(8*1000);
                            }
                        }
                        if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==1){
                            HttpDataRequest.getGonggaoInfo(userAdminInfo.getId(), app.getUserInfo().getOurcompanytype(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String json, int requestCode) {
                                    JsonResultData jsonResultData = JSON.parseObject(json,JsonResultData.class);
                                    // This response is not checked for state; any nonempty data is
                                    // parsed as a notice.
                                    if(!TextUtils.isEmpty(jsonResultData.getData())){
                                        Notice notice = JSON.parseObject(jsonResultData.getData(), Notice.class);
                                        String gong1 = notice.getNotice1();
                                        String gong2 = notice.getNotice2();
                                        // Two different notices are joined without a separator, so
                                        // "A" and "B" show as "AB"; equal notices show once.
                                        if(!gong1.equals(gong2)){
                                            home_gonggaoContent.setText(gong1+gong2);
                                            home_jijiangonggaoContent.setText(gong1+gong2);
                                        }else{
                                            home_gonggaoContent.setText(gong1);
                                            home_jijiangonggaoContent.setText(gong1);
                                        }
                                        hasGonggao=true;
                                        // The bar for the current mode is shown now; jijianChange
                                        // swaps the bars later using hasGonggao.
                                        if(modelType ==0){
                                            home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                                            home_jijiangonggaoLy.setVisibility(View.GONE);
                                        }else{
                                            home_jijiangonggaoLy.setVisibility(View.VISIBLE);
                                            home_nomalgonggaoLy.setVisibility(View.GONE);
                                        }
                                    }else{
                                        hasGonggao=false;
                                        home_jijiangonggaoLy.setVisibility(View.GONE);
                                        home_nomalgonggaoLy.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int requestCode) {
                                    hasGonggao=false;
                                    home_jijiangonggaoLy.setVisibility(View.GONE);
                                    home_nomalgonggaoLy.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                // A failed company request is only logged; the company block, hints and notice
                // stay as they were.
                Logger.e(e.getMessage());
            }
        });
    }
    /**
     * Warns users whose company type isn't "业务员" about their business licence and trade permit due
     * dates. Each date parsed as "yyyy-MM-dd" adds an expired line, which also marks the licence
     * as timed out, or a nearly-expired line when fewer than 30 whole days remain; one dialog
     * shows all lines.
     */
    private void getUserInfo() {
        UserBean userBean = app.getUserInfo();
        if ( userBean != null ) {
            if ( !userBean.getOurcompanytype().equals("业务员") ) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd" );
                    Date date1 = new Date();
                    // Both dates are parsed before any check, so an unparsable or missing second
                    // date skips both warnings through the catch below.
                    Date date2 = formatter.parse( userBean.getCardduedate() );
                    Date date3 = formatter.parse( userBean.getManageduedate() );
                    long diff = date2.getTime() - date1.getTime();
                    String explain = "";
                    // A parsed date is midnight at the start of that day, so on the due date
                    // itself diff is already negative and the document counts as expired.
                    if ( diff <= 0 ) {
                        explain += "您的营业执照已到期，请联系商户更新，现已无法采购！\n";
                        userBean.setLicenseTimeout( true );
                    } else {
                        // diff / 1000 is seconds, and dividing by 60, 60 and 24 gives whole days:
                        // 10 days ahead is 864,000 seconds, which gives 10 and triggers the
                        // warning, while 29.9 days truncates to 29 and also warns.
                        long hours = Integer.parseInt( diff / 1000 + "" );
                        long days = hours / 60 / 60 / 24;
                        if ( days < 30 )
                            explain += "您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！\n";
                    }
                    diff = date3.getTime() - date1.getTime();
                    if ( diff <= 0 ) {
                        explain += "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                        userBean.setLicenseTimeout( true );
                    } else {
                        long hours = Integer.parseInt( diff / 1000 + "" );
                        long days = hours / 60 / 60 / 24;
                        if ( days < 30 )
                            explain += "您的药品经营许可证快要过期了，请联系商户更新，否则到期后将无法采购！";
                    }
                    if ( !TextUtils.isEmpty( explain ) ) {
                        AlertDialog alertDialog2 = new AlertDialog.Builder(mContext)
                                .setTitle("效期到期提醒")
                                .setMessage(explain)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                })
                                .create();
                        alertDialog2.show();
                    }
                } catch (Exception ex){}
            }

        }
    }

    /**
     * Unregisters before the superclass teardown so that no EventBus event reaches the fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    /**
     * Wires every click and scroll handler; all of them use fields that initView has already
     * bound.
     */
    private void initListener() {
        // Does nothing until getAdminInfo has stored userAdminInfo; after that, a missing user or
        // audittype -5 gets a login toast instead of the customer service screen.
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userAdminInfo != null){
                    if(app.getUserInfo()==null){
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    }else{
                        if(app.getUserInfo().getAudittype()==-5){
                            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        }else{
                            CustomerActivity.actionStart(mainActivity, userAdminInfo,null,null);
                        }
                    }
                }
            }
        });
        // View.setOnScrollChangeListener exists from API 23, so on older devices the
        // bottom-of-page load event is never posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The bottom is reached when scrollY equals the content height minus the
                    // visible height; only an exact match posts EventOfLoadProduct.
                    if (scrollY == sv_view.getChildAt(0).getMeasuredHeight()-sv_view.getMeasuredHeight()) {
                        //滚动到底部 通知底部商品加载
                        Logger.e("BOTTOM SCROLLBOTTOM SCROLLBOTTOM SCROLLBOTTOM SCROLL");
                        EventBus.getDefault().post( new EventOfLoadProduct());
                    }
                }
            });
        }



        // Collapses the header as the page scrolls: the title moves up and fades, and the search
        // bar rises, narrows and shifts right, each clamped to its bound. At scrollY 20, the top
        // margin is 20 px below its maximum, the width 30 px narrower, the left margin 20 px
        // larger, and the title alpha is (36 - 20) * 255 / 36, about 113.
        sv_view.setOnAnimationScrollListener(new AnimationNestedScrollView.OnAnimationScrollChangeListener() {
            @Override
            public void onScrollChanged( float scrollY) {
                float llTop = LL_SEARCH_MAX_TOP_MARGIN - scrollY;
                float llWidth = LL_SEARCH_MAX_WIDTH - scrollY * 1.5f;
                float tvTitleTop = TV_TITLE_MAX_TOP_MARGIN - scrollY;
                if (llWidth < LL_SEARCH_MIN_WIDTH) llWidth = LL_SEARCH_MIN_WIDTH;

                if (llTop < LL_SEARCH_MIN_TOP_MARGIN) llTop = LL_SEARCH_MIN_TOP_MARGIN;
                if (llWidth < LL_SEARCH_MIN_WIDTH) llWidth = LL_SEARCH_MIN_WIDTH;

                float ll_search_left = LL_SEARCH_LEFT + scrollY;
                if (ll_search_left > LL_SEARCH_MAX_LEFT) {
                    ll_search_left = LL_SEARCH_MAX_LEFT;
                }
                if (ll_search_left < LL_SEARCH_LEFT) {
                    ll_search_left = LL_SEARCH_LEFT;
                }

                // Alpha reaches 0 at 36 px of scroll and is clamped there, so the title stays
                // fully transparent from then on.
                float alpha = (36 - scrollY) * 255 / 36;
                if (alpha < 0) {
                    alpha = 0;
                }
                tv_title.setTextColor( tv_title.getTextColors().withAlpha( (int) alpha ) );
                titleLayoutParams.topMargin = (int) tvTitleTop;
                tv_title.setLayoutParams( titleLayoutParams );
                searchLayoutParams.topMargin = (int) llTop;
                searchLayoutParams.width = (int) llWidth;
                searchLayoutParams.leftMargin = (int) ll_search_left;
                ll_search.setLayoutParams( searchLayoutParams );

                // The back-to-top button appears only past 800 px of scroll.
                if(scrollY > 800.0f){
                    totopLy.setVisibility(View.VISIBLE);

                }else {
                    totopLy.setVisibility(View.GONE);

                }
            }

        });

        totopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling back to 0 also runs the listener above, which restores the header and
                // hides this button.
                sv_view.smoothScrollTo(0, 0);
            }
        });

        homeSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open tab's category id goes with the search: 0 for the recommend tab and in
                // simple mode.
                SearchTitleActivity.actionStart(mainActivity,app.getScreenCompanyID(),"","search_product", changeCategoryId,0);
            }
        });

        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only audittype -5 is refused here; initData makes this switch visible only to
                // users with audittype 1.
                if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(mContext, "登录后可切换极简批发模式", Toast.LENGTH_SHORT).show();
                }else{
                    // Saved so that initData restores simple mode next time; the reverse switch
                    // saves "商城", which initData treats as mall mode like any value other than
                    // "极简".
                    SharedPreferencesData.getInstance(mContext).saveData("shopModel","极简");
                    modelType =1;
                    jijianChange();
                }

            }
        });
        modelJijianChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesData.getInstance(mContext).saveData("shopModel","商城");
                // Returns to mall mode; jijianChange reopens the tab remembered in homeFlag.
                modelType =0;
                jijianChange();
            }
        });
        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity,AdminManageActivity.ADMINCONTACT_FRAGMENT);
            }
        });
        // Same guard as the service icon: nothing happens until the company is loaded, and a
        // missing or -5 user gets a toast.
        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userAdminInfo != null){
                    if(app.getUserInfo()==null){
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    }else{
                        if(app.getUserInfo().getAudittype()==-5){
                            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        }else{
                            CustomerActivity.actionStart(mainActivity, userAdminInfo,null,null);
                        }
                    }
                }
            }
        });
        // Posts the keyword and the three spinner filters as one event, with 0 ids and an empty
        // area meaning no filter; the subscribers do the actual search.
        productListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(productListSearch.getWindowToken(),0); //强制隐藏键盘
                String searchWord=pKeywordEd.getText().toString();
                Logger.i("searchWord=="+searchWord+"  firstCid=="+selectFirstCid+"  secondCid=="+selectSecondCid+"   area=="+selectArea);
                EventOfUpdateJijianProduct eujp=new EventOfUpdateJijianProduct();
                eujp.setSearchNameKeyword(searchWord);
                eujp.setFirstCid(selectFirstCid);
                eujp.setSecondCid(selectSecondCid);
                eujp.setAreaStr(selectArea);
                EventBus.getDefault().post(eujp);
            }
        });
    }



    /**
     * Styles a tab to share the row equally (width 0, weight 1, 36 dp tall) with the radio circle
     * removed, and uses the given id as the view id. It returns early when the fragment isn't
     * attached, because getResources needs a host.
     */
    private void setRaidBtnAttribute(RadioButton radioButton,String name,int id) {
        if(radioButton==null){
            return;
        }
        if(!isAdded()){
            return;
        }
        radioButton.setBackgroundResource(R.drawable.buttonbg_bottomline);
        radioButton.setTextColor(getResources().getColorStateList(R.drawable.selector_title_color));
        radioButton.setTextAppearance(R.style.text_bold);
        radioButton.setId(id);
        radioButton.setText(name);
        radioButton.setButtonDrawable(null);
        radioButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(mainActivity, 36));
        layoutParams.weight = 1.0f;
        radioButton.setLayoutParams(layoutParams);
    }

    /**
     * Shows one child fragment in hometabFL, reusing the instance tagged with the class name or
     * creating one through FragmentFactory. In the same transaction it hides every other fragment
     * in historyList and flags each one as hidden.
     */
    private void addToFragment(Class<? extends BaseFragment> tClass, Bundle  bundle) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tClass.getName());
        if (fragment == null) {
            fragment = FragmentFactory.getFragmentFactory().getFragment(tClass, false);
            if (bundle != null) {
                // Arguments are set only on creation, before the fragment is added.
                fragment.setArguments(bundle);
            }
            ft.add(R.id.hometabFL, fragment, tClass.getName());
        } else {
            ft.show(fragment);
            // The hidden flag is cleared on reuse here and set below for every other tracked
            // fragment.
            fragment.setFragmentHidden(false);
        }

        // Tracked once per instance, so the hide loop touches each fragment once.
        if(!historyList.contains(fragment)){
            historyList.add(fragment);
        }

        //隐藏之前的fragment
        for(BaseFragment hf:historyList){
            if(hf != fragment){
                ft.hide(hf);
                hf.setFragmentHidden(true);
            }
        }

        // Each switch pushes a back-stack entry named after the class; commitAllowingStateLoss
        // lets it run even after the state was saved, but such a change may be lost on restore.
        ft.addToBackStack(tClass.getName()).commitAllowingStateLoss();
    }
    /**
     * Returns the most recently added fragment in hometabFL, which can be a hidden one, since
     * switching between existing fragments only shows and hides them.
     */
    public Fragment getNowFragment() {
        FragmentManager fm = getChildFragmentManager();
        return fm.findFragmentById(R.id.hometabFL);
    }
    /**
     * Removes that fragment from the history and the manager without a back-stack entry; no other
     * fragment is shown in its place.
     */
    public void removeNowFragment(){
        FragmentManager fm = getChildFragmentManager();

        Fragment fragment = getNowFragment();
        if(fragment != null){
            historyList.remove(fragment);
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }
}
