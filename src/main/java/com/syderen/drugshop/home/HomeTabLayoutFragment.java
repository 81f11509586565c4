/*
 * Drives the shop's home tab. initView finds the views, reads the config flags and builds the
 * title tabs, the three 极简 spinners and the listeners. initData then picks the mall or 极简 mode and
 * starts the banner, admin, notice and licence requests, whose callbacks fill in the views. The
 * mode chosen decides which child fragment addToFragment shows in R.id.hometabFL. Category grids
 * are paged ViewPagers of GridViews, built from an EventBus event or from a server list, and the
 * spinner choices go out as a search event. initData relies on the views and spinner entries that
 * initView sets up.
 */
package com.syderen.drugshop.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.FragmentFactory;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.AnimationNestedScrollView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.baseframe.widget.TextSwitchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syderen.drugshop.adapter.HomeCategoryAdapter;
import com.syderen.drugshop.adapter.HomeCategoryAdapter2;
import com.syderen.drugshop.adapter.ItemSpinnerAdapter;
import com.syderen.drugshop.adapter.ViewPaperAdapter;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.CategoryHome;
import com.syderen.drugshop.data.CategoryShop;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.Lunbotu;
import com.syderen.drugshop.data.Notice;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.SpinnerData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateCategory;
import com.syderen.drugshop.event.EventOfUpdateJijianProduct;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.homemenu.HomeMenuManageActivity;
import com.syderen.drugshop.popup.ImageViewShowPopup;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.search.SearchTitleActivity;
import com.syderen.drugshop.store.StoreMainActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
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

public class HomeTabLayoutFragment extends BaseFragment{

    /**
     * Two category grid containers. The first shows pages built by updateChannelType, the second
     * pages built by updateChannelType2. Every branch that shows one of them hides the other.
     */
    LinearLayout homeCategoryLy, homeCategoryLy2;
    /**
     * Filled only when homeMoreChange is true, with a "推荐" tab and at most two category tabs.
     * jijianChange shows it only in mall mode.
     */
    RadioGroup homeTitleRadioGroup;
    private ViewPager categoryViewPager,categoryViewPager2;
    private LinearLayout pointsLy,pointsLy2;
    /**
     * Pages of whichever grid was built most recently. Both updateChannelType methods replace this
     * list rather than keeping one list per pager.
     */
    private List<View> viewPagerList;
    /**
     * Items per grid page. The grids use half of it as their column count, so 10 items fill two
     * rows of five.
     */
    private int mPageSize = 10;// 分页大小 一页显示的图标个数
    /**
     * Ceiling of item count divided by mPageSize. For example, 23 items give 3 pages and 10 items
     * give 1.
     */
    private int totalPage;//得到总页数
    /**
     * Index of the page being shown. It is shared by both pagers, set by their page listeners and
     * reset to 0 when either grid is rebuilt. Item clicks add currentPage * mPageSize to the
     * in-page position.
     */
    private int currentPage;// 当前页
    /**
     * Dot indicators of the pager built last. setImageBackground highlights one of them for either
     * pager's page change.
     */
    private ImageView[] ivPoints;// 定义点点数组

    LinearLayout adminInfoLy;
    ImageView companyHead;
    TextView companyName;

    /**
     * Host activity, cast in initView. The fragment assumes ShopMainActivity hosts it and calls
     * its category list and fragment-switching methods.
     */
    ShopMainActivity mainActivity;
    private AnimationNestedScrollView sv_view;
    TextView productListSearch;

    private RelativeLayout search_rl_top;
    private LinearLayout ll_search;
    private TextView tv_title;
    TextView tv_title2;

    /**
     * Pixel limits for the search bar animation, converted from dp in initView. onScrollChanged
     * clamps the bar's top margin, width and left margin between these values.
     */
    private float LL_SEARCH_MIN_TOP_MARGIN;
    private float LL_SEARCH_MAX_TOP_MARGIN;
    private float LL_SEARCH_MAX_WIDTH;
    private float LL_SEARCH_MIN_WIDTH;
    private float LL_SEARCH_LEFT;
    private float LL_SEARCH_MAX_LEFT;
    private float TV_TITLE_MAX_TOP_MARGIN;
    /**
     * Layout params taken once in initView. They are changed in place on every scroll event and
     * applied again, so no new params object is made per frame.
     */
    private ViewGroup.MarginLayoutParams searchLayoutParams,titleLayoutParams;
    private ViewGroup.MarginLayoutParams topbgLayoutParams;
    /**
     * Holds the four local menu entries plus the server's home categories. jijianChange shows the
     * second grid when this list is non-empty and the first grid when it is empty.
     */
    private List<CategoryHome> homeCategorys = new ArrayList<>();
    /**
     * Set by the notice callback in getAdminInfo. jijianChange uses it to decide whether the
     * notice bar for the current mode should appear.
     */
    private boolean hasGonggao;

    /**
     * 0 means the mall layout and 1 the 极简 layout. It is stored under the preference key
     * "shopModel" by the mode buttons, read in initData and acted on by jijianChange.
     */
    int modelType;//模式类型
    LinearLayout modelChangeLy;
    TextView modelText;
    LinearLayout home_nomalgonggaoLy, home_jijiangonggaoLy;
    TextView home_gonggaoContent,home_jijiangonggaoContent;
    //当前可改变的一级ID
    int changeCategoryId;
    LinearLayout homeSearchLy,modelJijianChangeLy;
    TextSwitchView hintSearchTv;

    ImageView home_serviceIcon;
    LinearLayout home_serviceLy;
    TbAdminBean userAdminInfo;

    /**
     * Starts from the "showHomeBanner" config flag. setBanner clears it when the server returns no
     * banners, so jijianChange stops showing an empty banner.
     */
    boolean showHomeBanner;
    Banner home_lunbobanner;

    SmartRefreshLayout home_smartRefresh;

    /**
     * The host's home category list. It is fetched again from the host in initRadioButton and
     * showJijianFragment so those methods use the current list.
     */
    List<CategoryBean> allCategoryList;
    List<CategoryShop> allCategoryShopList;
    /**
     * Config flag for the multi-tab title. initRadioButton turns it off when there are no
     * categories, which keeps the empty tab group hidden.
     */
    boolean homeMoreChange;

    /**
     * 极简
     */
    boolean isSupportJijian;
    /**
     * Container of the 极简 search controls. It is visible only while modelType is 1.
     */
    LinearLayout home_jijianLy;

    RecyclerView jijianSearchRv;
    InputMethodManager imm;
    EditText pKeywordEd;
    TextView areaTitle;
    /**
     * Three spinner entries in a fixed order: 0 is type, 1 is attribute, 2 is area/maker. The
     * callbacks and showJijianFragment address them by index, so the order built in
     * initSearchTypeRv must stay.
     */
    private List<SpinnerData> spinnerDataList = new ArrayList<>();
    /**
     * Categories behind spinner 0. Spinner index i maps to firstCategory.get(i - 1), because index
     * 0 is the "全部类型" entry.
     */
    List<CategoryBean> firstCategory = new ArrayList<>();
    /**
     * Categories behind spinner 1, with the same offset of one for the leading "no limit" entry.
     */
    List<CategoryBean> secondCategory = new ArrayList<>();
    /**
     * Entries of spinner 2, including the leading "no limit" entry. A selection therefore reads
     * areaList.get(selectIndex) with no offset.
     */
    List<String> areaList = new ArrayList<>();

    /**
     * Current 极简 filters. 0 and "" mean no filter, and the search button posts all three with the
     * keyword.
     */
    int selectFirstCid;
    int selectSecondCid;
    String selectArea = "";

    //TAB的显示状态标志 1 显示初始第一个界面，2 One层级，3 二级层级
    int homeFlag = 1;

    /**
     * Back-to-top control. The scroll listener shows it once scrollY passes 800 and hides it below
     * that.
     */
    LinearLayout totopLy;
    ImageView totopBtn;


    /**
     * Layout inflated by BaseFragment for this tab.
     */
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homemaintab_layout;
    }

    /**
     * Finds the views and registers with EventBus once. The isRegistered check stops a repeated
     * call from registering a second time. It reads the config flags, converts the dp limits and
     * hides each section until data or mode selection shows it. It then builds the tabs, spinners
     * and listeners.
     */
    @Override
    public void initView(View rootView) {
        mainActivity = (ShopMainActivity) getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        allCategoryList = mainActivity.getHomeCategotyList();
        allCategoryShopList = mainActivity.getCategoryShopList();

        // A missing key counts as false. Boolean.parseBoolean treats only "true", in any letter
        // case, as true, so any other stored value also gives false.
        homeMoreChange = app.getAppConfigMapList().containsKey("homeMoreChange") ? Boolean.parseBoolean(app.getAppConfigMapList().get("homeMoreChange")) : false;

        homeCategoryLy = (LinearLayout) rootView.findViewById(R.id.homeCategoryLy);
        homeCategoryLy.setVisibility(View.GONE);

        categoryViewPager = (ViewPager) rootView.findViewById(R.id.categoryViewPager);
        pointsLy = (LinearLayout) rootView.findViewById(R.id.pointsLy);
        pointsLy.setVisibility(View.GONE);

        homeCategoryLy2 = (LinearLayout) rootView.findViewById(R.id.homeCategoryLy2);
        homeCategoryLy2.setVisibility(View.GONE);
        pointsLy2 = (LinearLayout) rootView.findViewById(R.id.pointsLy2);
        pointsLy2.setVisibility(View.GONE);
        categoryViewPager2 = (ViewPager) rootView.findViewById(R.id.categoryViewPager2);


        home_smartRefresh = (SmartRefreshLayout) rootView.findViewById(R.id.home_smartRefresh);
        sv_view = (AnimationNestedScrollView) rootView.findViewById(R.id.search_sv_view);
        ll_search = (LinearLayout)  rootView.findViewById(R.id.search_ll_search);
        tv_title = (TextView)  rootView.findViewById(R.id.search_tv_title);
        tv_title2 = (TextView)  rootView.findViewById(R.id.search_tv_title2);

        //搜索布局 宽高
        searchLayoutParams = (ViewGroup.MarginLayoutParams) ll_search.getLayoutParams();
        titleLayoutParams = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();

        homeSearchLy = (LinearLayout) rootView.findViewById(R.id.homeSearchLy);

        hintSearchTv = (TextSwitchView) rootView.findViewById(R.id.hintSearchTv);
        // Search bar range: top margin from 10dp down to -36dp, width from screen width minus 10dp
        // down to screen width minus 95dp, and left margin from 15dp up to 50dp.
        LL_SEARCH_MIN_TOP_MARGIN = DensityUtil.dp2px(mContext,-36);
        LL_SEARCH_MAX_TOP_MARGIN =DensityUtil.dp2px(mContext,10);
        LL_SEARCH_MAX_WIDTH =DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,10);
        LL_SEARCH_MIN_WIDTH = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,95);
        TV_TITLE_MAX_TOP_MARGIN = DensityUtil.dp2px(mContext,0);
        LL_SEARCH_LEFT = DensityUtil.dp2px(mContext,15);
        LL_SEARCH_MAX_LEFT = DensityUtil.dp2px(mContext,50);
        tv_title.setText(getResources().getString(R.string.app_name));
        tv_title2.setText(getResources().getString(R.string.app_name));

        homeTitleRadioGroup = (RadioGroup) rootView.findViewById(R.id.homeTitleRadioGroup);
        homeTitleRadioGroup.setVisibility(View.GONE);

        isSupportJijian = app.getAppConfigMapList().containsKey("jijianmodel") ?  Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel")) : false;

        modelChangeLy = (LinearLayout) rootView.findViewById(R.id.modelChangeLy);
        modelChangeLy.setVisibility(View.GONE);

        modelText = (TextView) rootView.findViewById(R.id.model);

        /**PS:极简前台***/
        home_jijianLy = (LinearLayout) rootView.findViewById(R.id.home_jijianLy);
        home_jijianLy.setVisibility(View.GONE);
        modelJijianChangeLy = (LinearLayout) rootView.findViewById(R.id.modelJijianChangeLy);
        pKeywordEd = (EditText) rootView.findViewById(R.id.pKeywordEd);
        jijianSearchRv = (RecyclerView) rootView.findViewById(R.id.jijianSearchRv);
        areaTitle = (TextView) rootView.findViewById(R.id.areaTitle);

        home_lunbobanner = (Banner) rootView.findViewById(R.id.home_lunbobanner);
        // The banner's width is known only after layout, so the height is set in a posted
        // Runnable. The height is 2.2/5 of the width, so a 1000 px wide banner becomes 440 px
        // tall.
        try {
            home_lunbobanner.post(new Runnable() {
                @Override
                public void run() {
                    int width = home_lunbobanner.getWidth();
                    int height = (int) (width*2.2f/5);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(home_lunbobanner.getWidth(),height);
                    params.setMargins(1,1,1,1);
                    home_lunbobanner.setLayoutParams(params);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Stays hidden until jijianChange runs in mall mode with showHomeBanner still true.
        home_lunbobanner.setVisibility(View.GONE);

        productListSearch = (TextView) rootView.findViewById(R.id.productListSearch);
        companyHead = (ImageView) rootView.findViewById(R.id.companyHead);
        companyName = (TextView) rootView.findViewById(R.id.companyName);
        adminInfoLy = (LinearLayout) rootView.findViewById(R.id.adminInfoLy);

        home_serviceLy = (LinearLayout) rootView.findViewById(R.id.home_serviceLy);
        home_serviceIcon = (ImageView) rootView.findViewById(R.id.home_serviceIcon);

        totopLy = (LinearLayout) rootView.findViewById(R.id.totopLy);
        totopBtn = (ImageView) rootView.findViewById(R.id.totopBtn);
        totopLy.setVisibility(View.GONE);

        //公告
        home_nomalgonggaoLy = rootView.findViewById(R.id.home_nomalgonggaoLy);
        home_nomalgonggaoLy.setVisibility(View.GONE);
        home_gonggaoContent = rootView.findViewById(R.id.home_gonggaoContent);

        home_jijiangonggaoLy = rootView.findViewById(R.id.home_jijiangonggaoLy);
        home_jijiangonggaoLy.setVisibility(View.GONE);
        home_jijiangonggaoContent = rootView.findViewById(R.id.home_jijiangonggaoContent);

        // Only one of the two is visible: the store header when "showHomeStore" is true, otherwise
        // the service icon.
        boolean showHomeStore = app.getAppConfigMapList().containsKey("showHomeStore") ? Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore")) : false;
        if (showHomeStore) {
            adminInfoLy.setVisibility(View.VISIBLE);
            home_serviceIcon.setVisibility(View.GONE);
        } else {
            adminInfoLy.setVisibility(View.GONE);
            home_serviceIcon.setVisibility(View.VISIBLE);
        }

        showHomeBanner = app.getAppConfigMapList().containsKey("showHomeBanner") ? Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeBanner")) : false;

        // initRadioButton needs homeMoreChange and the radio group from above. initSearchTypeRv
        // creates the spinner entries that showJijianFragment fills later. initListener attaches
        // to views found above, so it runs last.
        initRadioButton();
        initSearchTypeRv();
        initListener();
    }

    /**
     * Builds a horizontal list of the three spinners. Entry 0 gets its content later, in
     * showJijianFragment. The selection callback recomputes the attribute and area spinners from
     * the chosen type and records the selected ids or area.
     */
    private void initSearchTypeRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jijianSearchRv.setLayoutManager(layoutManager);
        SpinnerData spinner1 = new SpinnerData();
        spinner1.setSpinnerType("药品类型");
        spinnerDataList.add(spinner1);
        SpinnerData spinner2 = new SpinnerData();
        spinner2.setSpinnerType("药品属性");
        spinnerDataList.add(spinner2);
        SpinnerData spinner3 = new SpinnerData();
        spinner3.setSpinnerType("产地/厂家");
        spinnerDataList.add(spinner3);
        ItemSpinnerAdapter adapter = new ItemSpinnerAdapter(mContext,spinnerDataList);
        jijianSearchRv.setAdapter(adapter);
        adapter.setSpinnerClickListener(new ItemSpinnerAdapter.ISpinnerClickListener() {
            @Override
            public void OnSpinnerSelected(String spinnerName, int selectIndex) {
                // Choosing a type rebuilds spinners 1 and 2. A specific type (index > 0) uses only
                // that category's areas and second categories. Index 0 merges those of every first
                // category, so with areas [A] and [B, C] spinner 2 becomes "全部产地/厂家", A, B, C.
                if(spinnerName.equals("药品类型")){
                    if (selectIndex>0){
                        CategoryBean bean = firstCategory.get(selectIndex-1);
                        selectFirstCid = bean.getId();
                        List<String> areaStrs = new ArrayList<>();
                        // The first area entry reads "不限厂家" when the category name contains "颗粒"
                        // and "不限产地" otherwise. Either way it sits at index 0, which the area
                        // branch treats as no filter.
                        if (bean.getName().contains("颗粒")){
                            areaStrs.add("不限厂家");
                        } else {
                            areaStrs.add("不限产地");
                        }
                        if (bean.getProductArea()!=null && bean.getProductArea().size()>0) {
                            areaStrs.addAll(bean.getProductArea());
                        }
                        areaList = areaStrs;
                        List<CategoryBean> subCategoryBeanList = bean.getSecondCategorys();
                        secondCategory = subCategoryBeanList;
                        List<String> subCategoryStr = new ArrayList<>();
                        subCategoryStr.add("不限属性");
                        if (secondCategory!=null && secondCategory.size()>0){
                            for (CategoryBean bean2: secondCategory) {
                                subCategoryStr.add(bean2.getName());
                            }
                        }
                        // notifyItemRangeChanged(1, 2) refreshes positions 1 and 2, the attribute
                        // and area spinners, and leaves the type spinner as it was.
                        spinnerDataList.get(1).setSpinnerContent(subCategoryStr);
                        spinnerDataList.get(2).setSpinnerContent(areaStrs);
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1,2);
                    }else {
                        selectFirstCid = 0;
                        List<String> areaStrs = new ArrayList<>();
                        areaStrs.add("全部产地/厂家");
                        List<CategoryBean> subCategoryBeanList = new ArrayList<>();
                        List<String> subCategoryStr = new ArrayList<>();
                        subCategoryStr.add("不限属性");
                        for (CategoryBean bean : firstCategory){
                            if (bean.getProductArea()!=null) {
                                areaStrs.addAll(bean.getProductArea());
                            }
                            if (bean.getSecondCategorys()!=null) {
                                subCategoryBeanList.addAll(bean.getSecondCategorys());
                            }
                        }
                        secondCategory = subCategoryBeanList;
                        areaList = areaStrs;
                        for (CategoryBean bean2: secondCategory) {
                            subCategoryStr.add(bean2.getName());
                        }
                        spinnerDataList.get(1).setSpinnerContent(subCategoryStr);
                        spinnerDataList.get(2).setSpinnerContent(areaStrs);
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1,2);
                    }

                }else if (spinnerName.equals("药品属性")){
                    if (selectIndex>0){
                        // Subtracts one because index 0 is the "不限属性" entry, which maps to
                        // selectSecondCid 0.
                        selectSecondCid = secondCategory.get(selectIndex-1).getId();
                    }else {
                        selectSecondCid = 0;
                    }

                }else if (spinnerName.equals("产地/厂家")){
                    if (selectIndex>0){
                        // No offset here, because areaList itself begins with the "no limit" entry
                        // that index 0 refers to.
                        selectArea = areaList.get(selectIndex);
                    }else {
                        selectArea = "";

                    }

                }
            }
        });
    }

    /**
     * Adds tabs only when homeMoreChange is on. The checked "推荐" tab opens the shop fragment. Only
     * the first two categories get tabs, since i >= 2 is skipped. The first uses flag 2
     * (HomeSecondFragment) and the second flag 3 (HomeThreeFragment), each carrying its category
     * id.
     */
    private void initRadioButton() {
        allCategoryList = mainActivity.getHomeCategotyList();
        //是否显示商城多标题模式
        if (homeMoreChange){
            final RadioButton tuijianbrand = new RadioButton(mContext);
            setRaidBtnAttribute(tuijianbrand,"推荐",0);
            tuijianbrand.setChecked(true);
            homeTitleRadioGroup.addView(tuijianbrand);
            tuijianbrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFirstShopFragment();
                }
            });

            if (allCategoryList!=null && allCategoryList.size()>0){

                for (int i=0; i<allCategoryList.size();i++){
                    // Categories after the second get no tab.
                    if (i>=2){
                        continue;
                    }
                    final int flagIndex = i+2;
                    final CategoryBean cb = allCategoryList.get(i);
                    final RadioButton button = new RadioButton(mContext);
                    setRaidBtnAttribute(button,cb.getName(),cb.getId());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCategoryFragment(flagIndex,cb.getId());
                        }
                    });

                    homeTitleRadioGroup.addView(button);
                }
            }else {
                // With no categories only the "推荐" tab would exist. Turning the flag off makes
                // jijianChange keep the group hidden.
                homeMoreChange = false;
            }
        }
    }

    /**
     * Shows the shop fragment. It resets changeCategoryId and homeFlag so that later searches and
     * mode switches refer to this tab.
     */
    private void showFirstShopFragment() {
        addToFragment(HomeShopModelFragment.class, null);
        changeCategoryId = 0;
        homeFlag = 1;
    }

    /**
     * Flag 2 opens HomeSecondFragment and any other flag opens HomeThreeFragment. The bundle
     * reaches the fragment only when it is first created, because addToFragment reuses an existing
     * instance without new arguments.
     */
    private void showCategoryFragment(int flag,int firstCategoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("firstCategoryId",firstCategoryId);
        homeFlag = flag;
        changeCategoryId = firstCategoryId;
        if (flag==2){
            addToFragment(HomeSecondFragment.class, bundle);
        }else {
            addToFragment(HomeThreeFragment.class, bundle);
        }

    }

    /**
     * Rebuilds spinner 0 from the host's categories, with "全部类型" first. Spinners 1 and 2 are reset
     * to the union over all categories, and then HomeJijianModelFragment is shown. firstCategory
     * is cleared first, so repeated calls do not duplicate entries.
     */
    private void showJijianFragment() {
        allCategoryList = mainActivity.getHomeCategotyList();
        firstCategory.clear();
        List<String> firstCids = new ArrayList<>();
        firstCids.add("全部类型");
        for (CategoryBean bean :allCategoryList) {
            firstCids.add(bean.getName());
            firstCategory.add(bean);
        }
        spinnerDataList.get(0).setSpinnerContent(firstCids);
        List<CategoryBean> subCategoryBeanList = new ArrayList<>();
        List<String> subCategoryStr = new ArrayList<>();
        subCategoryStr.add("不限制属性");
        List<String> areaStrs = new ArrayList<>();
        areaStrs.add("全部产地/厂家");
        for (CategoryBean bean : firstCategory){
            if (bean.getProductArea()!=null) {
                areaStrs.addAll(bean.getProductArea());
            }
            if (bean.getSecondCategorys()!=null) {
                subCategoryBeanList.addAll(bean.getSecondCategorys());
            }
        }

        // When no category has second categories, spinner 1 and secondCategory keep whatever they
        // held before.
        if (subCategoryBeanList.size()>0){
            for (CategoryBean bean2: subCategoryBeanList) {
                subCategoryStr.add(bean2.getName());
            }
            secondCategory = subCategoryBeanList;
            spinnerDataList.get(1).setSpinnerContent(subCategoryStr);
        }
        areaList = areaStrs;
        spinnerDataList.get(2).setSpinnerContent(areaStrs);
        // A full refresh, because all three spinners may have changed here.
        jijianSearchRv.getAdapter().notifyDataSetChanged();
        addToFragment(HomeJijianModelFragment.class,null);

    }

    /**
     * Builds a local menu entry holding only a name and a drawable. In updateChannelType2's click
     * handler, an entry whose id is 0 gets menuType position + 1 instead.
     */
    private CategoryHome addFinalHomeCategory(String name, int localResourceId) {
        CategoryHome home = new CategoryHome();
        home.setName(name);
        home.setLocalResourceId(localResourceId);
        return home;
    }

    /**
     * Runs on the main thread for each category event. If "hidehomecategory" is true, both grids
     * are hidden. If there is no admin bean, nothing changes. Without "supportJifen" and with
     * basic company id other than 1, the event's list fills the first grid. Otherwise the server's
     * home categories are requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCategoty(final EventOfUpdateCategory event) {
        boolean hideHomeCategory = app.getAppConfigMapList().containsKey("hidehomecategory") ? Boolean.parseBoolean(app.getAppConfigMapList().get("hidehomecategory")) : false;
        if (!hideHomeCategory) {
            final TbAdminBean adminBean = app.getAdminBean();
            if (adminBean != null) {
                boolean supportJifen = app.getAppConfigMapList().containsKey("supportJifen") ? Boolean.parseBoolean(app.getAppConfigMapList().get("supportJifen")) : false;
                if (!supportJifen && app.getBasicCompanyID()!=1) {
                    if (event.categoryList!=null && event.categoryList.size()>0) {
                        updateChannelType(event.categoryList);
                        homeCategoryLy.setVisibility(View.VISIBLE);
                        homeCategoryLy2.setVisibility(View.GONE);
                    } else {
                        homeCategoryLy.setVisibility(View.GONE);
                    }
                } else {
                    // Cleared before each request so repeated events do not pile up the four local
                    // entries.
                    homeCategorys.clear();
                    HttpDataRequest.getHomeCategorys(adminBean.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int code) {
                            JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                            if (resultJson.getState() == 1) {
                                List<CategoryHome> categoryHomeList = JSON.parseArray(resultJson.getData(), CategoryHome.class);
                                if (categoryHomeList != null && categoryHomeList.size() > 0) {
                                    // The four local entries come first, so they take positions 0
                                    // to 3. A server failure, a state other than 1 or an empty
                                    // list all fall back to the event's list in the first grid.
                                    homeCategorys.add(addFinalHomeCategory("常购商品", R.drawable.category0));
                                    homeCategorys.add(addFinalHomeCategory("换购专区", R.drawable.category1));
                                    homeCategorys.add(addFinalHomeCategory("优惠券", R.drawable.category2));
                                    homeCategorys.add(addFinalHomeCategory("邀请有奖", R.drawable.category3));
                                    homeCategorys.addAll(categoryHomeList);
                                    updateChannelType2(homeCategorys);
                                    homeCategoryLy2.setVisibility(View.VISIBLE);
                                    homeCategoryLy.setVisibility(View.GONE);
                                } else {
                                    if (event.categoryList != null && event.categoryList.size() > 0) {
                                        updateChannelType(event.categoryList);
                                        homeCategoryLy.setVisibility(View.VISIBLE);
                                        homeCategoryLy2.setVisibility(View.GONE);
                                    } else {
                                        homeCategoryLy.setVisibility(View.GONE);
                                    }

                                }
                            } else {
                                if (event.categoryList != null && event.categoryList.size() > 0) {
                                    updateChannelType(event.categoryList);
                                    homeCategoryLy.setVisibility(View.VISIBLE);
                                    homeCategoryLy2.setVisibility(View.GONE);
                                } else {
                                    homeCategoryLy.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int code) {
                            if (event.categoryList != null && event.categoryList.size() > 0) {
                                updateChannelType(event.categoryList);
                                homeCategoryLy.setVisibility(View.VISIBLE);
                                homeCategoryLy2.setVisibility(View.GONE);
                            } else {
                                homeCategoryLy.setVisibility(View.GONE);
                            }

                        }
                    });

                }
            }
        } else {
            homeCategoryLy.setVisibility(View.GONE);
            homeCategoryLy2.setVisibility(View.GONE);
        }
    }


    /**
     * Splits the list into pages of mPageSize, each a GridView with HomeCategoryAdapter given the
     * full list, the page index and the page size. With 7 items: totalPage is 1, there are 5
     * columns, and because 7 > 5 the pager is 150dp tall. With 4 items it is 75dp. Dots appear
     * only with two or more pages.
     */
    private void updateChannelType(final List<CategoryBean> listinfo) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // 总的页数=总数/每页数量，并取整
        int spanCount = mPageSize/2;
        currentPage = 0;
        totalPage = (int) Math.ceil(listinfo.size()* 1.0 / mPageSize);
        if (totalPage>=2){
            pointsLy.setVisibility(View.VISIBLE);
        }else {
            pointsLy.setVisibility(View.GONE);
        }

        viewPagerList = new ArrayList<View>();

        for (int i = 0; i < totalPage; i++) {
            // 每个页面都是inflate出一个新实例
            int viewpagerHeight = 150;
            // A list that fits in one row of spanCount gets a half-height pager. Every page sets
            // the same height, since it depends only on the list size.
            if (listinfo.size()<=spanCount){
                viewpagerHeight = 75;
            }
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT ,DensityUtil.dp2px(mContext,viewpagerHeight));
            categoryViewPager.setLayoutParams(params);
            GridView mGridView=(GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager, false);
            mGridView.setNumColumns(spanCount);
            mGridView.setAdapter(new HomeCategoryAdapter(mainActivity, listinfo, i, mPageSize));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the in-page position to a list index. For example, position 3 on
                    // page 1 gives 3 + 1 * 10 = 13.
                    int pos = position + currentPage * mPageSize; // 点回调

                    mainActivity.showCategoryFragment(listinfo, pos);
                }
            });
            viewPagerList.add(mGridView);
        }
        // 设置点点view
        ivPoints = new ImageView[totalPage];
        pointsLy.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            // Dot size and margins are raw pixel values, not dp.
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

        ViewPaperAdapter adapter = new ViewPaperAdapter(viewPagerList, mContext);
        categoryViewPager.setAdapter(adapter);
        // Each rebuild adds another page listener to the same pager, and each one keeps
        // currentPage and the dots in step.
        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setImageBackground(arg0);
                currentPage = arg0;
                Logger.i("currentPage=="+currentPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Same paging as updateChannelType, applied to the second pager with HomeCategoryAdapter2.
     * Clicks open HomeMenuManageActivity instead of a host category fragment.
     */
    private void updateChannelType2(final List<CategoryHome> listinfo) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // 总的页数=总数/每页数量，并取整
        int spanCount = mPageSize / 2;
        currentPage = 0;
        totalPage = (int) Math.ceil(listinfo.size() * 1.0 / mPageSize);
        if (totalPage >= 2) {
            pointsLy2.setVisibility(View.VISIBLE);
        } else {
            pointsLy2.setVisibility(View.GONE);
        }

        viewPagerList = new ArrayList<View>();

        for (int i = 0; i < totalPage; i++) {
            // 每个页面都是inflate出一个新实例
            int viewpagerHeight = 150;
            if (listinfo.size() <= spanCount) {
                viewpagerHeight = 75;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, DensityUtil.dp2px(mContext, viewpagerHeight));
            categoryViewPager2.setLayoutParams(params);
            GridView mGridView = (GridView) inflater.inflate(R.layout.gridviewlayout, categoryViewPager2, false);
            mGridView.setNumColumns(spanCount);
            mGridView.setAdapter(new HomeCategoryAdapter2(mainActivity, listinfo, i, mPageSize));
            // Records the id of an entry whose name contains "积分" in the app. The last match wins.
            // The loop repeats for every page with the same result.
            for (int j = 0; j < listinfo.size(); j++) {
                if (listinfo.get(j).getName().contains("积分")) {
                    app.setJifenChangeId(listinfo.get(j).getId());
                }
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 点回调
                    int pos = currentPage * mPageSize + position;
                    Bundle bundle = new Bundle();
                    // menuType is the entry's server id, or position + 1 when the id is 0.
                    if (listinfo.get(pos).getId()!=0){
                        bundle.putInt("menuType", listinfo.get(pos).getId());
                    }else {
                        bundle.putInt("menuType", pos + 1);
                    }
                    // A "积分" entry opens menu type 10. A "邀请" entry shows only a toast when the
                    // basic company id is 1. Anything else opens type position + 1, so the third
                    // item on page 0 opens type 3.
                    if (listinfo.get(pos).getName().contains("积分")){
                        HomeMenuManageActivity.actionStart(mainActivity, 10, bundle);
                    }else if (listinfo.get(pos).getName().contains("邀请") && (app.getBasicCompanyID() == 1)) {
                        Toast.makeText(mContext, "该功能暂未开通，敬请期待", Toast.LENGTH_SHORT).show();
                    }else {
                        HomeMenuManageActivity.actionStart(mainActivity, pos + 1, bundle);
                    }

                }
            });
            viewPagerList.add(mGridView);
        }
        // 设置点点view
        ivPoints = new ImageView[totalPage];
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

        ViewPaperAdapter adapter = new ViewPaperAdapter(viewPagerList, mContext);
        categoryViewPager2.setAdapter(adapter);
        categoryViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setImageBackground(arg0);
                currentPage = arg0;
                Logger.i("currentPage==" + currentPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Highlights the dot at position and clears the rest. It works on ivPoints, which belongs to
     * whichever pager was built last.
     */
    private void setImageBackground(int position) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == position) {
                ivPoints[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.point_unfocused);
            }
        }
    }

    /**
     * Builds each image URL as server URL + "lunbotu/" + imgpath and loads it with Glide with 20
     * px rounded corners. A click needs a user whose audittype is not -5, then goes by imgtype: a
     * product opens its detail, an activity or advert opens its screen, and anything else shows
     * the image full size. A null or empty list hides the banner and clears showHomeBanner.
     */
    private void setBanner(final List<Lunbotu> bannerList) {
        if (bannerList!=null && bannerList.size()>0) {
            final List<String> images = new ArrayList<>();
            String url = app.getAppServerUrl() + "lunbotu/";
            for (Lunbotu bean : bannerList) {
                String img = url + bean.getImgpath();
                images.add(img);
            }
            home_lunbobanner.setAdapter(new BannerImageAdapter<String>(images) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    Glide.with(holder.itemView).load(data).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.imageView);
                }
            });
            home_lunbobanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {

                    Lunbotu bean = bannerList.get(position);
                    // A null user and audittype -5 both get a login toast and no navigation.
                    if (app.getUserInfo()==null){
                        Toast.makeText(mContext,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                    }else if (app.getUserInfo().getAudittype()==-5){
                        Toast.makeText(mContext,"您还未登录，请先登录",Toast.LENGTH_SHORT).show();
                    }else {
                        if (bean.getImgtype().equals("product")) {
                            ProductInfoBean productInfoBean = bean.getProduct();
                            //去产品详情页
                            ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, productInfoBean);
                        } else if (bean.getImgtype().equals("activity")) {
                            //去活动详情
                            mainActivity.showActionFragment(8, bean.getImgid(), "tejia");
                        } else if (bean.getImgtype().equals("advert")) {
                            //去商城前台
                            StoreMainActivity.actionStart(mainActivity, app.getUserInfo().getId(), bean.getImgid());
                        } else {
                            showPhoto(home_lunbobanner, images.get(position));
                        }
                    }
                }
            });
            home_lunbobanner.setIndicatorGravity(1);
            // Loops every 3500 ms with a circle indicator. The gravity value 1 is passed to the
            // banner library as it stands.
            home_lunbobanner.setIndicator(new CircleIndicator(getContext())).setLoopTime(3500);
        }else {
            showHomeBanner = false;
            home_lunbobanner.setVisibility(View.GONE);
        }
    }

    /**
     * 显示图片
     * @param imageUrl
     */
    private void showPhoto(View view,String imageUrl) {
        // The popup is anchored to the given view with bottom gravity and no offset.
        ImageViewShowPopup popup = new ImageViewShowPopup(mContext);
        popup.setImageView(imageUrl);
        popup.showAtLocation(view,Gravity.BOTTOM,0,0);
    }

    /**
     * Attaches the click and scroll handlers. The service entries and the banner use the same
     * login checks, and the two mode buttons switch modelType and persist the choice.
     */
    private void initListener() {
        home_serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until getAdminInfo has stored the admin. After that a null user or
                // audittype -5 gets a login toast.
                if (userAdminInfo!=null) {
                    if (app.getUserInfo() != null) {
                        if (app.getUserInfo().getAudittype() != -5) {
                            CustomerActivity.actionStart(mainActivity, userAdminInfo, null, null);
                        } else {
                            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        sv_view.setOnAnimationScrollListener(new AnimationNestedScrollView.OnAnimationScrollChangeListener() {
            @Override
            public void onScrollChanged(float scrollY) {
                // 随着搜索布局逐渐向上，宽度在逐渐减小， 透明度也逐渐减小
                float margin = LL_SEARCH_MAX_TOP_MARGIN - scrollY;
                // Example at scrollY 20 px: the top margin is 10dp - 20 px, the width shrinks by
                // 30 px, and the left margin is 15dp + 20 px. Each is clamped to its limits from
                // initView.
                float width = LL_SEARCH_MAX_WIDTH - scrollY * 1.5f;
                float titleMargin = TV_TITLE_MAX_TOP_MARGIN - scrollY;
                // 限制最小 top
                if (width <  LL_SEARCH_MIN_WIDTH) {
                    width = LL_SEARCH_MIN_WIDTH;
                }
                if (margin <  LL_SEARCH_MIN_TOP_MARGIN) {
                    margin = LL_SEARCH_MIN_TOP_MARGIN;
                }
                if (width < LL_SEARCH_MIN_WIDTH){
                    width = LL_SEARCH_MIN_WIDTH;
                }
                float left = LL_SEARCH_LEFT + scrollY;
                if (left>LL_SEARCH_MAX_LEFT){
                    left = LL_SEARCH_MAX_LEFT;
                }
                if (left<LL_SEARCH_LEFT){
                    left = LL_SEARCH_LEFT;
                }
                // The title fades linearly and is fully clear once scrollY reaches 36, after which
                // alpha is held at 0. At scrollY 18, alpha is (36 - 18) * 255 / 36 = 127.5, and
                // the int cast makes it 127.
                float alpha = (((float)(36-scrollY)) * (float)255)/36.0f;
                if (alpha < 0) {
                    alpha = 0;
                }
                tv_title.setTextColor(tv_title.getTextColors().withAlpha((int)alpha) );
                titleLayoutParams.topMargin =  (int) titleMargin;
                tv_title.setLayoutParams(titleLayoutParams);
                searchLayoutParams.topMargin = (int) margin;
                searchLayoutParams.width = (int) width;
                searchLayoutParams.leftMargin = (int)left;
                ll_search.setLayoutParams(searchLayoutParams);

                if (scrollY > 800){
                    totopLy.setVisibility(View.VISIBLE);
                }else {
                    totopLy.setVisibility(View.GONE);
                }



            }
        });

        totopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv_view.smoothScrollTo(0,0);
            }
        });

        // Opens search with the current tab's category id, which is 0 for "推荐" and 极简 mode.
        homeSearchLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(),"", "search_product",changeCategoryId,0);
            }
        });

        modelChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with audittype -5 cannot switch and get a toast. Any other user, or no
                // user, is switched, and the choice is saved so initData restores it.
                if (app.getUserInfo()!=null && app.getUserInfo().getAudittype() ==-5){
                    Toast.makeText(mContext,"登录后可切换极简批发模式",Toast.LENGTH_SHORT).show();
                }else {
                    SharedPreferencesData.getInstance(mContext).saveData("shopModel","极简");
                    modelType = 1;
                    //切换极简
                    jijianChange();
                }
            }
        });
        modelJijianChangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves "商城" so a later initData reads it back as mode 0.
                SharedPreferencesData.getInstance(mContext).saveData("shopModel","商城");
                modelType = 0;
                //切换商城
                jijianChange();
            }
        });

        adminInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity, 0);
            }
        });

        home_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAdminInfo!=null) {
                    if (app.getUserInfo() != null) {
                        if (app.getUserInfo().getAudittype() != -5) {
                            CustomerActivity.actionStart(mainActivity, userAdminInfo, null, null);
                        } else {
                            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        /*——-----------PS:极简模式搜索——-----------——*/
        productListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then posts the keyword and the three spinner selections in
                // one EventOfUpdateJijianProduct for any subscriber.
                imm.hideSoftInputFromWindow(productListSearch.getWindowToken(),0);

                String searchWord = pKeywordEd.getText().toString();
                Logger.i("searchWord=="+searchWord + "  firstCid=="+selectFirstCid + "  secondCid==" +selectSecondCid + "   area=="+selectArea);
                EventOfUpdateJijianProduct eventOfUpdateJijianProduct = new EventOfUpdateJijianProduct();
                eventOfUpdateJijianProduct.setSearchNameKeyword(searchWord);
                eventOfUpdateJijianProduct.setFirstCid(selectFirstCid);
                eventOfUpdateJijianProduct.setSecondCid(selectSecondCid);
                eventOfUpdateJijianProduct.setAreaStr(selectArea);
                EventBus.getDefault().post(eventOfUpdateJijianProduct);


            }
        });

    }

    /**
     * Styles a title tab. The "推荐" tab gets id 0 and category tabs their category id. Width 0 with
     * weight 1 gives each tab an equal share. It returns early when the fragment is not attached,
     * because getResources needs a context, and the button is then added unstyled.
     */
    private void setRaidBtnAttribute(RadioButton button, String content,int id){
        if (button==null){
            return;
        }
        if (!isAdded()) {
            return;
        }
        button.setBackgroundResource(R.drawable.buttonbg_bottomline);
        button.setTextColor(getResources().getColorStateList(R.drawable.selector_title_color));
        button.setTextAppearance(R.style.text_bold);
        button.setId(id);
        button.setText(content);
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                DensityUtil.dp2px(mainActivity,36));
        params.weight = 1;
        button.setLayoutParams(params);

    }

    @Override
    public void initData() {
        // The banner is requested only when its config flag is set, and setBanner may still clear
        // the flag.
        if (showHomeBanner) {
            getLunboData();
        }
        // The mode switch is offered only when "jijianmodel" is on and the user's audittype is 1.
        // The saved "shopModel" gives mode 1 only for "极简", and any other value or an empty one
        // gives the mall. Everyone else is forced into mode 0.
        if (isSupportJijian && app.getUserInfo().getAudittype()==1) {
            String shopModel = SharedPreferencesData.getInstance(mContext).getData("shopModel");
            if (!TextUtils.isEmpty(shopModel)){
                if (shopModel.equals("极简")){
                    modelType = 1;
                }else {
                    modelType = 0;
                }
            }else {
                modelType = 0;
            }
            modelChangeLy.setVisibility(View.VISIBLE);
        } else {
            modelChangeLy.setVisibility(View.GONE);
            modelType = 0;
        }

        // Applies the mode before the network requests, so the right fragment shows while admin
        // and user data load.
        jijianChange();
        getAdminInfo();
        getUserInfo();
        home_smartRefresh.setEnableAutoLoadMore(false);
        home_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after 1000 ms whatever the outcome, and posts home
                // and cart refresh events for subscribers to reload.
                refreshLayout.finishRefresh(1000);
                EventBus.getDefault().post(new EventofUpdataHome());
                EventBus.getDefault().post(new EventOfUpdateCartNum());
            }
        });

    }

    /**
     * Requests banners for the current admin, using user id 0 when no user is logged in. Nothing
     * is requested without an admin bean. A state other than 1 or an error leaves the banner as it
     * is.
     */
    private void getLunboData() {
        TbAdminBean admin = app.getAdminBean();
        UserBean userBean = app.getUserInfo();
        int userId = userBean == null ? 0 : userBean.getId();
        if (admin!=null) {
            HttpDataRequest.getLunbotuData(admin.getId(), userId,new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int code) {
                    JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                    if (resultJson.getState() == 1) {
                        List<Lunbotu> bannerList = JSON.parseArray(resultJson.getData(), Lunbotu.class);
                        setBanner(bannerList);
                    }
                }

                @Override
                public void error(Call call, Exception e, int code) {

                }
            });
        }
    }


    /**
     * Applies modelType to the layout. Mode 0 restores the mall title, search bar and fragment,
     * shows the tabs and banner according to their flags, and picks a category grid. Any other
     * value shows the 极简 fragment and controls and hides the mall-only sections. The notice bar
     * follows the mode when hasGonggao is set.
     */
    private void jijianChange() {
        if (modelType==0){
            //切换商城
            ll_search.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title2.setVisibility(View.GONE);
            // homeFlag survives a trip to 极简 mode, so returning reopens the last chosen tab
            // instead of always "推荐".
            if (homeFlag==1){
                showFirstShopFragment();
            }else {
                showCategoryFragment(homeFlag,changeCategoryId);
            }
            if (homeMoreChange) {
                homeTitleRadioGroup.setVisibility(View.VISIBLE);
            } else {
                homeTitleRadioGroup.setVisibility(View.GONE);
            }
            if (showHomeBanner) {
                home_lunbobanner.setVisibility(View.VISIBLE);
            }
            /**------公告-------**/
            if (hasGonggao){
                home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                home_jijiangonggaoLy.setVisibility(View.GONE);
            }

            boolean isHide = app.getAppConfigMapList().containsKey("hidehomecategory") ? Boolean.parseBoolean(app.getAppConfigMapList().get("hidehomecategory")) : false;
            if (!isHide) {
                // Chooses the grid only by whether the server categories were loaded, not by
                // whether the first grid has pages.
                if (homeCategorys.size()==0) {
                    homeCategoryLy.setVisibility(View.VISIBLE);
                    homeCategoryLy2.setVisibility(View.GONE);
                }else {
                    homeCategoryLy2.setVisibility(View.VISIBLE);
                    homeCategoryLy.setVisibility(View.GONE);
                }
            } else {
                homeCategoryLy2.setVisibility(View.GONE);
                homeCategoryLy.setVisibility(View.GONE);
            }

            home_jijianLy.setVisibility(View.GONE);
            modelJijianChangeLy.setVisibility(View.GONE);

        } else {
            //切换极简
            showJijianFragment();
            /**------公告-------**/
            if (hasGonggao){
                home_jijiangonggaoLy.setVisibility(View.VISIBLE);
                home_nomalgonggaoLy.setVisibility(View.GONE);
            }

            ll_search.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_title2.setVisibility(View.VISIBLE);
            modelJijianChangeLy.setVisibility(View.VISIBLE);
            // 极简 searches do not use a tab category, so the id is cleared. homeFlag is kept for
            // the return to mall mode.
            changeCategoryId = 0;

            homeTitleRadioGroup.setVisibility(View.GONE);
            home_lunbobanner.setVisibility(View.GONE);


            homeCategoryLy.setVisibility(View.GONE);
            homeCategoryLy2.setVisibility(View.GONE);

            home_jijianLy.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Fetches the admin for the user's company id. On state 1 it stores the admin in the field and
     * in the app, loads the avatar and name, and sets the hot product hints, rotating every 8000
     * ms when there is more than one. For users with audittype 1 it then chains the notice
     * request.
     */
    private void getAdminInfo() {
        UserBean userBean = app.getUserInfo();
        int companyId = userBean.getCompanyid();
        HttpDataRequest.getAdminInfo(companyId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int code) {
                JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                if (resultJson.getState() == 1) {
                    TbAdminBean adminBean = JSON.parseObject(resultJson.getData(), TbAdminBean.class);
                    if (adminBean != null) {
                        userAdminInfo = adminBean;
                        String avatarName = adminBean.getAvatarName();
                        // The avatar is loaded only when a file name is present, leaving the
                        // existing image otherwise.
                        if (avatarName != null && !TextUtils.isEmpty(avatarName)) {
                            String avatarUrl = app.getAppServerUrl() + "avatar/admin/" + avatarName;
                            Glide.with(mContext)
                                    .load(avatarUrl)
                                    .into(companyHead);
                        }
                        app.setAdminBean(userAdminInfo);
                        companyName.setText(adminBean.getFullname());
                        List<String> hotProducts = userAdminInfo.getHotproducts();
                        if (hotProducts!=null && hotProducts.size()>0){
                            hintSearchTv.setResources(hotProducts);
                            if (hotProducts.size()>1) {
                                hintSearchTv.setTextStillTime(8000);
                            }
                        }

                        // Notices are requested only after the admin is known, since the request
                        // needs its id.
                        if (app.getUserInfo()!=null && app.getUserInfo().getAudittype() ==1) {
                            HttpDataRequest.getGonggaoInfo(userAdminInfo.getId(), app.getUserInfo().getOurcompanytype(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String result, int code) {
                                    JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                                    if (!TextUtils.isEmpty(resultJson.getData())) {
                                        Notice notice = JSON.parseObject(resultJson.getData(), Notice.class);
                                        String notice1 = notice.getNotice1();
                                        String notice2 = notice.getNotice2();
                                        // The two notice texts are joined unless they are equal,
                                        // in which case the text is shown once. For example, "A"
                                        // and "A" show "A", while "A" and "B" show "AB".
                                        if (!notice1.equals(notice2)) {
                                            home_gonggaoContent.setText(notice1+ notice2);
                                            home_jijiangonggaoContent.setText(notice1+ notice2);
                                        }else {
                                            home_gonggaoContent.setText(notice1);
                                            home_jijiangonggaoContent.setText(notice1);
                                        }
                                        hasGonggao = true;
                                        // The notice may arrive after a mode switch, so the bar is
                                        // chosen by the current modelType rather than by the mode
                                        // at request time.
                                        if (modelType==0){
                                            home_nomalgonggaoLy.setVisibility(View.VISIBLE);
                                            home_jijiangonggaoLy.setVisibility(View.GONE);
                                        }else {
                                            home_jijiangonggaoLy.setVisibility(View.VISIBLE);
                                            home_nomalgonggaoLy.setVisibility(View.GONE);
                                        }

                                    }else {
                                        hasGonggao = false;
                                        home_jijiangonggaoLy.setVisibility(View.GONE);
                                        home_nomalgonggaoLy.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int code) {
                                    hasGonggao = false;
                                    home_jijiangonggaoLy.setVisibility(View.GONE);
                                    home_nomalgonggaoLy.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void error(Call call, Exception e, int code) {
                Logger.e(e.getMessage());
            }
        });
    }

    /**
     * Compares the user's licence and permit due dates ("yyyy-MM-dd") with now. An expired date
     * adds a message and sets audittype 3 on the bean from app.getUserInfo(), and a date less than
     * 30 days away adds a warning. Any message is shown in one dialog. A parse failure or any
     * other exception is caught, and then no dialog appears.
     */
    private void getUserInfo() {
        UserBean userBean = app.getUserInfo();
        if (userBean != null) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                Date curdate = new Date();
                Date card = sf.parse(userBean.getCardduedate());
                Date manage = sf.parse(userBean.getManageduedate());

                // A due date parses to local midnight, so on the due day itself the difference is
                // already negative and the date counts as expired.
                long cardDiff = card.getTime() - curdate.getTime();
                long manageDiff = manage.getTime() - curdate.getTime();

                String alertMes = "";
                if (cardDiff <= 0) {
                    //说明已过期
                    alertMes = alertMes + "您的营业执照已到期，请联系商户更新，现已无法采购！\n";
                    userBean.setAudittype(3);
                } else {
                    // Whole days remaining, e.g. 10 days gives 864,000,000 ms, then 864,000 s,
                    // then 10 days, which triggers the warning. A gap over Integer.MAX_VALUE
                    // seconds makes parseInt throw, and the catch then skips the dialog.
                    long days = (long) Integer.parseInt("" + cardDiff / 1000) / 60 / 60 / 24;
                    if (days < 30) {
                        alertMes = alertMes + "您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！\n";
                    }
                }

                if (manageDiff <= 0) {
                    alertMes = alertMes + "您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                    userBean.setAudittype(3);
                } else {
                    long days = (long) Integer.parseInt("" + manageDiff / 1000) / 60 / 60 / 24;
                    if (days < 30) {
                        alertMes = alertMes + "您的药品经营许可证快要过期了，请联系商户更新，否则到期后将无法采购！";
                    }
                }

                if (!TextUtils.isEmpty(alertMes)) {
                    new AlertDialog.Builder(mContext).setTitle("效期到期提醒").setMessage(alertMes).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }catch (Exception e){

            }
        }

    }

    @Override
    public void onDestroy() {
        // Matches the guarded registration in initView, so the subscriber is not left registered
        // after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Every child fragment shown through addToFragment, kept so each call can hide all the others.
     * removeNowFragment drops entries from it.
     */
    List<BaseFragment> historyList = new ArrayList<>();

    /**
     * Keeps one instance per class, tagged with the class name. An existing instance is shown
     * again, and a new one comes from FragmentFactory with the bundle set only at creation. Every
     * other fragment in historyList is hidden and marked hidden. Each call is added to the back
     * stack under the class name. commitAllowingStateLoss lets the commit go ahead after state has
     * been saved instead of throwing.
     */
    private void addToFragment(Class clazz, Bundle bundle) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            fragment = FragmentFactory.getFragmentFactory().getFragment(clazz, false);
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.hometabFL, fragment, clazz.getName());

        } else {
            transaction.show(fragment);
        }
        if (!historyList.contains(fragment)) {
            historyList.add(fragment);

        }
        for (BaseFragment fragment2 : historyList) {
            if (fragment2 != fragment) {
                transaction.hide(fragment2);
                fragment2.setFragmentHidden(true);
            }
        }
        // Each switch adds a back stack entry, even when the same fragment is shown again.
        transaction.addToBackStack(clazz.getName()).commitAllowingStateLoss();
    }


    /**
     * Hidden fragments stay added to R.id.hometabFL, so the fragment found here is chosen among
     * added fragments, not by which one is visible.
     */
    public Fragment getNowFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.hometabFL);
        return fragment;
    }

    /**
     * Removes that fragment from the manager and from historyList. A later addToFragment for its
     * class then finds no tag and builds a fresh instance.
     */
    public void removeNowFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = getNowFragment();
        if (fragment!=null) {
            historyList.remove(fragment);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }



}
