/*
 * Shows a product list under a collapsing app bar, with a row of three filter spinners, a keyword
 * search and paged loading. initView finds the views, builds the spinners (initSearchTypeRv) and
 * the product list, then initData requests page one and fills the spinner options from the host
 * MainActivity's category list. The chosen filters, the keyword and the page number live in fields
 * that getJijianProductList reads on every request, and results are added to productDataList,
 * which the list adapter shares. EventBus product updates patch matching rows; registration in
 * initView is paired with unregistration in onDestroy.
 */
package com.app.shenhao.screen.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemHomeProductListAdapter;
import com.app.shenhao.adapter.ItemSpinnerAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Notice;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.SpinnerData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.event.EventOfChangeScreen;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.screen.admin.AdminManageActivity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeJijianAppBarFragment extends BaseFragment {
    AppBarLayout jijianAppbar;
    LinearLayout modelChangeLy, home_jijiangonggaoLy, adminInfoLy, home_serviceLy,jijian_topLy;
    TextView search_tv_title, productListSearch, home_gonggaoContent, areaTitle;
    EditText pKeywordEd;
    RecyclerView jijianSearchRv, jijianProductRv;
    ImageView companyHead, home_serviceIcon;
    TextView companyName;
    SmartRefreshLayout jijianProductSmart;
    FloatingActionButton topIconBtn;

    /**
     * Holds three entries, added in initSearchTypeRv in this order: 0 is the category spinner, 1
     * the attribute spinner, 2 the origin/maker spinner. jijianCategoryFragment and the spinner
     * listener reach them by these indexes, so the order must stay fixed.
     */
    private List<SpinnerData> spinnerDataList = new ArrayList<>();
    List<CategoryBean> firstCategory = new ArrayList<>();      //   筛选类型-一级选择框数据
    List<CategoryBean> secondCategory = new ArrayList<>();     //   筛选类型-二级选择框数据
    /**
     * Its first element is always a placeholder meaning no area filter. Spinner position p
     * therefore maps straight to areaList.get(p), while the category lists need p - 1.
     */
    List<String> areaList = new ArrayList<>();                //   筛选类型-产地选择框数据
    /**
     * Taken from MainActivity in jijianCategoryFragment and may be null, in which case only the
     * placeholder options appear.
     */
    List<CategoryBean> allCategoryList;

    /**
     * 0 means no filter. The value is sent as is with every product request.
     */
    int selectFirstCid;  //筛选大类
    int selectSecondCid; //筛选二级类型
    String selectArea = ""; //筛选地区
    String searchKeyword = "";
    List<ProductInfoBean> productDataList = new ArrayList<>();
    /**
     * Page numbers start at 1. The load-more listener bumps the page before each request, and a
     * failed request steps it back, so the next attempt asks for the same page.
     */
    int loadPage = 1;
    /**
     * Set true when the search button is pressed, and set back to false when either callback of
     * the product request returns.
     */
    boolean isSearching; //判断是否在查询产品
    TbAdminBean adminBean;
    MainActivity mainActivity;
    /**
     * 是否显示企业信息框，读取配置文件showHomeStore内容
     */
    boolean showAdminLy;


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homejijian_appbarlayout;
    }

    @Override
    public void initView(View mRootView) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        adminBean = app.getAdminBean();

        jijian_topLy=mRootView.findViewById(R.id.jijian_topLy);
        jijianAppbar = mRootView.findViewById(R.id.jijianAppbar);
        modelChangeLy = mRootView.findViewById(R.id.modelChangeLy);
        search_tv_title = mRootView.findViewById(R.id.search_tv_title);
        search_tv_title.setText(app.getAppName());

        home_serviceIcon = mRootView.findViewById(R.id.home_serviceIcon);
        topIconBtn=mRootView.findViewById(R.id.topIconBtn);
        // Starts hidden. The list's scroll listener shows it once the scroll offset reaches 2500
        // px.
        topIconBtn.setVisibility(View.GONE);

        adminInfoLy = mRootView.findViewById(R.id.adminInfoLy);
        // A missing "showHomeStore" key means false, and anything other than "true" (in any case)
        // parses as false.
        showAdminLy = app.getAppConfigMapList().containsKey("showHomeStore") ? Boolean.parseBoolean(app.getAppConfigMapList().get("showHomeStore")) : false;
        companyHead = mRootView.findViewById(R.id.companyHead);
        companyName = mRootView.findViewById(R.id.companyName);
        home_serviceLy = mRootView.findViewById(R.id.home_serviceLy);
        // Must run after showAdminLy is read and the header views are found, since it uses both.
        initCompanyLy();

        home_jijiangonggaoLy = mRootView.findViewById(R.id.home_jijiangonggaoLy);
        home_gonggaoContent = mRootView.findViewById(R.id.home_gonggaoContent);
        home_jijiangonggaoLy.setVisibility(View.GONE);
        productListSearch = mRootView.findViewById(R.id.productListSearch);
        pKeywordEd = mRootView.findViewById(R.id.pKeywordEd);
        jijianSearchRv = mRootView.findViewById(R.id.jijianSearchRv);
        areaTitle = mRootView.findViewById(R.id.areaTitle);
        // Has to run before initData, because jijianCategoryFragment writes into the three spinner
        // entries and uses the adapter created here.
        initSearchTypeRv();

        jijianProductSmart = mRootView.findViewById(R.id.jijianProductSmart);
        // Pull-to-refresh is off. A fresh first page only comes from initData or the search
        // button, and the footer only pages forward.
        jijianProductSmart.setEnableRefresh(false);
        jijianProductSmart.setEnableAutoLoadMore(true);
        jijianProductRv = mRootView.findViewById(R.id.jijianProductRv);
        initProductListRv();

        initClickListener();

    }

    /**
     * Picks one of three header layouts. With no admin, the info block is hidden. When showAdminLy
     * is true, the admin's avatar and name are shown and the service icon is hidden. Otherwise the
     * service icon is shown and the top layout is pushed down 75 dp.
     */
    private void initCompanyLy() {
        if (adminBean != null) {
            if (showAdminLy) {
                String imgName = adminBean.getAvatarName();
                if (imgName != null && !TextUtils.isEmpty(imgName)) {
                    // The avatar URL is the server base URL followed by avatar/admin/ and the
                    // stored file name; with no file name, the image view keeps its layout
                    // default.
                    String filePath = app.getAppServerUrl() + "avatar/admin/" + imgName;
                    Glide.with(mContext).load(filePath).into(companyHead);
                }
                companyName.setText(adminBean.getFullname());
                adminInfoLy.setVisibility(View.VISIBLE);
                home_serviceIcon.setVisibility(View.GONE);
            } else {
                adminInfoLy.setVisibility(View.GONE);
                home_serviceIcon.setVisibility(View.VISIBLE);

                // The cast requires jijian_topLy's parent to be a CollapsingToolbarLayout.
                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) jijian_topLy.getLayoutParams();
                // Converts 75 dp into pixels for the current screen density, since margins are set
                // in pixels.
                int deltaHeight = DensityUtil.dp2px(mContext,75);
                //修改参数后重新设置
                layoutParams.topMargin = deltaHeight;
                // Setting the params again makes the view lay itself out with the new margin;
                // changing the field alone does not trigger that.
                jijian_topLy.setLayoutParams(layoutParams);

            }
        } else {
            adminInfoLy.setVisibility(View.GONE);
        }
    }

    /**
     * 5.加载集荟中产品项类型和产地选项
     */
    private void jijianCategoryFragment() {
        //获取主页面公共数据
        allCategoryList = mainActivity.getProductCategotyList();
        // Rebuilds the options of all three spinners from the shared category list: category
        // names, every second-level child of every category, and the union of all categories'
        // areas. The lists are cleared first, so calling it again does not stack duplicates.
        firstCategory.clear();
        areaList.clear();
        List<String> firstNames = new ArrayList<>();
        firstNames.add("全部类型");
        if (allCategoryList != null) {
            for (CategoryBean bean : allCategoryList) {
                firstNames.add(bean.getName());
                firstCategory.add(bean);
            }
        }
        // The names start with a placeholder, so name position p matches firstCategory.get(p - 1).
        spinnerDataList.get(0).setSpinnerContent(firstNames);

        List<CategoryBean> second = new ArrayList<>();
        List<String> secondName = new ArrayList<>();
        secondName.add("不限制属性");
        areaList.add("全部产地/厂家");
        // Areas are merged without repeats. For example, category A with areas [x, y] and B with
        // [y, z] give areaList = [placeholder, x, y, z].
        for (CategoryBean bean : firstCategory) {
            if (bean.getProductArea() != null) {
                for (String p : bean.getProductArea()) {
                    if (!areaList.contains(p)) {
                        areaList.add(p);
                    }
                }
            }

            List<CategoryBean> item = bean.getSecondCategorys();
            if (item != null) {
                second.addAll(item);
            }
        }
        // If no category has children, secondCategory and the attribute spinner keep their earlier
        // content, which at startup is empty.
        if (second.size() > 0) {
            for (CategoryBean bean : second) {
                secondName.add(bean.getName());
            }
            secondCategory = second;
            spinnerDataList.get(1).setSpinnerContent(secondName);
        }
        spinnerDataList.get(2).setSpinnerContent(areaList);

        // A full refresh, because all three spinners may have changed.
        jijianSearchRv.getAdapter().notifyDataSetChanged();
    }

    //6.药品筛选栏
    private void initSearchTypeRv() {
        // The filter spinners sit side by side in a horizontal list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jijianSearchRv.setLayoutManager(layoutManager);

        SpinnerData s1 = new SpinnerData();
        s1.setSpinnerType("药品类型");
        spinnerDataList.add(s1);

        SpinnerData s2 = new SpinnerData();
        s2.setSpinnerType("药品属性");
        spinnerDataList.add(s2);

        SpinnerData s3 = new SpinnerData();
        s3.setSpinnerType("产地/厂家");
        spinnerDataList.add(s3);

        ItemSpinnerAdapter itemSpinnerAdapter = new ItemSpinnerAdapter(mContext, spinnerDataList);
        jijianSearchRv.setAdapter(itemSpinnerAdapter);

        itemSpinnerAdapter.setSpinnerClickListener(new ItemSpinnerAdapter.ISpinnerClickListener() {
            @Override
            public void OnSpinnerSelected(String type, int selectPosition) {
                // Spinners are told apart by the label strings set on s1, s2 and s3 above, so a
                // change to one label must be matched here.
                if (type.equals("药品类型")) {
                    if (selectPosition > 0) {
                        areaList.clear();
                        //选中，提取选中项ID值
                        CategoryBean categoryBean = firstCategory.get(selectPosition - 1);
                        selectFirstCid = categoryBean.getId();
                        //根据选中项提取地区列表
                        if(categoryBean.getName().contains("颗粒")){
                            areaList.add("不限厂家");
                        }else {
                            areaList.add("不限产地");
                        }
                        if (categoryBean.getProductArea() != null && categoryBean.getProductArea().size() > 0) {
                            for (String area : categoryBean.getProductArea()) {
                                if (!areaList.contains(area)) {
                                    areaList.add(area);
                                }
                            }
                        }

                        //根据选中项提取二级列表
                        secondCategory = categoryBean.getSecondCategorys();
                        List<String> secondName = new ArrayList<>();
                        secondName.add("不限属性");
                        if (secondCategory != null && secondCategory.size() > 0) {
                            for (CategoryBean secondbean : secondCategory) {
                                secondName.add(secondbean.getName());
                            }
                        }
                        spinnerDataList.get(1).setSpinnerContent(secondName);
                        spinnerDataList.get(2).setSpinnerContent(areaList);
                        // Refreshes spinner items 1 and 2 (start 1, count 2) and leaves the
                        // category spinner as the user set it.
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1, 2);
                        // The area list was just rebuilt, so a previous area choice may no longer
                        // be listed; the filter is cleared.
                        selectArea = "";
                    } else {
                        //类型选择为0 全部类型
                        areaList.clear();
                        // Choosing "all" rebuilds the same merged area and child lists that
                        // jijianCategoryFragment builds at startup.
                        selectFirstCid = 0;
                        areaList.add("全部产地/厂家");
                        List<CategoryBean> second = new ArrayList<>();
                        List<String> secondName = new ArrayList<>();
                        secondName.add("不限属性");

                        for (CategoryBean bean : firstCategory) {
                            if (bean.getProductArea() != null) {
                                for (String p : bean.getProductArea()) {
                                    if (!areaList.contains(p)) {
                                        areaList.add(p);
                                    }
                                }
                            }

                            List<CategoryBean> item = bean.getSecondCategorys();
                            if (item != null) {
                                second.addAll(item);
                            }
                        }
                        secondCategory = second;
                        //根据选中项提取二级列表
                        for (CategoryBean bean : second) {
                            secondName.add(bean.getName());
                        }
                        spinnerDataList.get(1).setSpinnerContent(secondName);
                        spinnerDataList.get(2).setSpinnerContent(areaList);
                        jijianSearchRv.getAdapter().notifyItemRangeChanged(1, 2);
                        selectArea = "";
                    }
                } else if (type.equals("药品属性")) {
                    if (selectPosition > 0) {
                        // Position 0 is the placeholder, hence the -1; the child list used is
                        // whichever the category spinner last set.
                        CategoryBean categoryBean = secondCategory.get(selectPosition - 1);
                        selectSecondCid = categoryBean.getId();
                    } else {
                        selectSecondCid = 0;
                    }
                } else if (type.equals("产地/厂家")) {
                    if (selectPosition > 0) {
                        // Because areaList keeps its placeholder at index 0, the position indexes
                        // it directly. Picking position 2 of [placeholder, x, y] gives "y".
                        selectArea = areaList.get(selectPosition);
                    } else {
                        selectArea = "";
                    }
                }
            }
        });
    }

    //7.初始化productDataRv
    private void initProductListRv() {
        // Starts paging from the first page for the new adapter.
        loadPage = 1;
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jijianProductRv.setLayoutManager(layoutManager);
        ItemHomeProductListAdapter itemHomeProductListAdapter = new ItemHomeProductListAdapter(mContext, productDataList);
        // The adapter gets the current user once, at setup; a later login change is not pushed to
        // it here.
        itemHomeProductListAdapter.setUser(app.getUserInfo());
        jijianProductRv.setAdapter(itemHomeProductListAdapter);

        itemHomeProductListAdapter.setItemProductClickListener(new ItemHomeProductListAdapter.ItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean productInfoBean) {
                // Opens the detail screen for the tapped product, passing the host activity and
                // the current user.
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,productInfoBean);
            }
        });
    }

    //查询点击，查询按钮和上下拉刷新
    private void initClickListener() {
        jijianProductSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; getJijianProductList lowers it again if
                // the request fails.
                loadPage = loadPage + 1;
                getJijianProductList(false);
            }
        });

        modelChangeLy.setOnClickListener(view -> {
            EventOfChangeScreen screen = new EventOfChangeScreen();
            // Posts a screen-change request; the subscriber that switches screens is outside this
            // fragment.
            screen.modelType = 0;
            EventBus.getDefault().post(screen);
        });

         //查询
        productListSearch.setOnClickListener(view -> {
            // A search starts over from page one with the keyword as typed at click time. Later
            // load-more requests reuse this keyword until the next search, even if the text box
            // changes.
            loadPage = 1;
            searchKeyword = pKeywordEd.getText().toString();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            isSearching = true;
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
            // Since loadPage is 1, getJijianProductList clears the list again and shows the
            // loading dialog again; both repeats are harmless.
            getJijianProductList(true);
        });

        adminInfoLy.setOnClickListener(view -> {
            AdminManageActivity.actionStart(mainActivity, AdminManageActivity.ADMINCONTACT_FRAGMENT);
        });

        home_serviceLy.setOnClickListener(view -> {
            // Does nothing without an admin. A null user and an audittype of -5 both get a login
            // prompt instead of opening the customer screen.
            if (adminBean != null) {
                if (app.getUserInfo() == null) {
                    Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                } else if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });

        // Same rules as the service layout above; the two views are alternatives shown by
        // initCompanyLy.
        home_serviceIcon.setOnClickListener(view -> {
            if (adminBean != null) {
                if (app.getUserInfo() == null) {
                    Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                } else if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    CustomerActivity.actionStart(mainActivity, adminBean, null, null);
                }
            }
        });

        jijianProductRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The offset is the list's total vertical scroll in pixels. The visibility checks
                // make the button change only when it crosses 2500 px, not on every scroll event.
                float totalScroll = jijianProductRv.computeVerticalScrollOffset();
                if(totalScroll>=2500&&topIconBtn.getVisibility()==View.GONE){
                    topIconBtn.setVisibility(View.VISIBLE);
                }
                if(totalScroll<2500&&topIconBtn.getVisibility()== View.VISIBLE){
                    topIconBtn.setVisibility(View.GONE);
                }
            }
        });

        topIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding the app bar as well as jumping to row 0 brings the header back into
                // view; scrollToPosition jumps without animating.
                jijianAppbar.setExpanded(true);
                jijianProductRv.scrollToPosition(0);
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // A notice passed under the "notice" key is shown only if both parts are non-empty.
        // Different parts are joined, so "A" and "B" show "AB", while two equal parts show once.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Notice noices = (Notice) bundle.getSerializable("notice");
            if (noices != null) {
                String notice1 = noices.getNotice1();
                String notice2 = noices.getNotice2();
                if (!TextUtils.isEmpty(notice1) && !TextUtils.isEmpty(notice2)) {
                    //书写公告
                    if (!notice1.equals(notice2)) {
                        home_gonggaoContent.setText(notice1 + notice2);
                    } else {
                        home_gonggaoContent.setText(notice1);
                    }
                    home_jijiangonggaoLy.setVisibility(View.VISIBLE);
                }
            }
        }
        //获取药品列表
        loadPage = 1;
        // Sent before the filter options are filled, so the first page uses the initial filters:
        // zero category ids, no area, no keyword.
        getJijianProductList(true);
        //获取类型列表
        jijianCategoryFragment();
    }

    /**
     * Runs on the main thread, so the list and adapter change on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct product) {
        // Each incoming product is checked against every row by id, so several rows with the same
        // id are all updated.
        for (ProductInfoBean bean : product.products) {
            for (int i = 0; i < productDataList.size(); i++) {
                if (productDataList.get(i).getId() == bean.getId()) {
                    // "all" copies the cart count and every stock field. "cartnum" copies only the
                    // cart count, and "stock" only the stock fields.
                    if (product.updateType.equals("all")) {
                        productDataList.get(i).setCartNumber(bean.getCartNumber());
                        productDataList.get(i).setAnguoStock(bean.getAnguoStock());
                        productDataList.get(i).setShenyangStock(bean.getShenyangStock());
                        productDataList.get(i).setSjzStock(bean.getSjzStock());
                        productDataList.get(i).setStock(bean.getStock());
                    } else if (product.updateType.equals("cartnum")) {
                        productDataList.get(i).setCartNumber(bean.getCartNumber());
                    } else if (product.updateType.equals("stock")) {
                        productDataList.get(i).setAnguoStock(bean.getAnguoStock());
                        productDataList.get(i).setShenyangStock(bean.getShenyangStock());
                        productDataList.get(i).setSjzStock(bean.getSjzStock());
                        productDataList.get(i).setStock(bean.getStock());
                    }
                    jijianProductRv.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Loads page loadPage with the current filters. Page 1 first empties the list and clears the
     * footer's no-more-data state. isLoading shows the modal loading dialog. Requires a logged-in
     * user, since the user id is read from app.getUserInfo().
     */
    private void getJijianProductList(boolean isLoading) {
        if (loadPage <= 1) {
            loadPage = 1;
            jijianProductSmart.resetNoMoreData();
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
        }
        if (isLoading) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        HttpDataRequest.getConditionProductList(loadPage, app.getUserInfo().getId(), app.getScreenCompanyID(), selectFirstCid,
                selectSecondCid, selectArea, searchKeyword, 0, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String call, int id) {
                        // A state of 1 marks success, and the data field is then parsed as a JSON
                        // array of products.
                        JsonResultData resultModel = JSON.parseObject(call, JsonResultData.class);
                        if (resultModel.getState() == 1) {
                            List<ProductInfoBean> productInfoBeans = JSON.parseArray(resultModel.getData(), ProductInfoBean.class);
                            // A first page with no results hides the list, so an empty search
                            // shows an empty area.
                            if (loadPage == 1) {
                                if (productInfoBeans.size() > 0) {
                                    productDataList.addAll(productInfoBeans);
                                    jijianProductRv.setVisibility(View.VISIBLE);
                                } else {
                                    jijianProductRv.setVisibility(View.GONE);
                                }
                                jijianProductSmart.finishLoadMore(true);
                                // The full redraw is sent through handler2, which runs it when
                                // that handler's queue reaches the message instead of inside this
                                // callback.
                                handler2.sendEmptyMessage(0);
                            } else {
                                if (productInfoBeans.size() > 0) {
                                    // The old size is where the new rows begin. With 20 rows and
                                    // 10 new ones, rows 20 to 29 are marked as inserted.
                                    int exitCount = productDataList.size();
                                    productDataList.addAll(productInfoBeans);
                                    jijianProductRv.getAdapter().notifyItemRangeInserted(exitCount, productInfoBeans.size());
                                    jijianProductSmart.finishLoadMore(true);
                                } else {
                                    // An empty later page tells the footer there is no more data.
                                    // It stops loading until the next page-1 load calls
                                    // resetNoMoreData.
                                    jijianProductSmart.finishLoadMoreWithNoMoreData();
                                }
                            }

                        } else {
                            // A refused later page steps the page back so it can be retried. A
                            // refused first page shows the server's error message.
                            if (loadPage > 1) {
                                loadPage = loadPage - 1;
                                jijianProductSmart.finishLoadMore(true);
                            } else {
                                Toast.makeText(mContext, resultModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached on every success path, so the dialog opened by a search or
                        // initial load is always closed.
                        isSearching = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        // A network error on the first page leaves the list as cleared and shows
                        // no message.
                        if (loadPage > 1) {
                            loadPage = loadPage - 1;
                            jijianProductSmart.finishLoadMore(true);
                        }
                        isSearching = false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }
                });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * every message causes a full list redraw.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            jijianProductRv.getAdapter().notifyDataSetChanged();
        }
    };


    @Override
    public void onDestroy() {
        // Undoes the registration made in initView so the destroyed fragment no longer receives
        // product events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }



}
