/*
 * Shows a vertical list of top-level categories beside a paged product list for the selected
 * category, inside ShopMainActivity. initGetData fills the category list from the fragment
 * arguments on initData and each time the fragment is shown again, then loads the first page for
 * the category at the argument index. Choosing a category, pull-to-refresh and load-more all call
 * updateProductData with the shared loadPage counter and selectCategory. The response replaces the
 * list on page 1, appends on later pages, and then switches between the product layout and the
 * empty layout. The adapters built in initView must exist before initGetData runs, because it
 * calls into them.
 */
package com.syderen.drugshop.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.adapter.ItemCategoryProductAdapter;
import com.syderen.drugshop.adapter.ItemFirstCategoryAdapter;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CategoryViewFragment extends BaseFragment {

    private RecyclerView categoryTopRv;
    LinearLayout category_searchview;

    SmartRefreshLayout catrgory_smartRefresh;
    RecyclerView categoryProductsList;
    LinearLayout category_productLy;
    LinearLayout catgory_empty_ly;

    ShopMainActivity shopMainActivity;
    ItemFirstCategoryAdapter firstCategoryAdapter;
    /**
     * Category whose products are shown; the click, refresh and load-more handlers all read its id
     * and level.
     */
    CategoryBean selectCategory;
    /**
     * Backing list of firstCategoryAdapter, filled in place so the adapter keeps the same list
     * reference.
     */
    private List<CategoryBean> topCategoryDataList = new ArrayList<>();
    /**
     * Backing list of categoryProductAdapter; updateProductData clears it or appends to it in
     * place.
     */
    private List<ProductInfoBean> categoryProductList = new ArrayList<>();

    private ItemCategoryProductAdapter categoryProductAdapter;
    /**
     * Next page to request: reset to 1 on category change or refresh, raised before each
     * load-more, and stepped back when a later page fails.
     */
    private int loadPage=1;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryview_layout;
    }

    @Override
    public void initView(View view) {
        shopMainActivity = (ShopMainActivity) getActivity();
        categoryTopRv = view.findViewById(R.id.categoryTopRv);
        category_searchview = view.findViewById(R.id.category_searchview);
        catrgory_smartRefresh = view.findViewById(R.id.catrgory_smartRefresh);
        categoryProductsList = view.findViewById(R.id.categoryProductsList);
        category_productLy=view.findViewById(R.id.category_productLy);
        // Both layouts stay hidden until the first response decides which one to show.
        category_productLy.setVisibility(View.GONE);
        catgory_empty_ly=view.findViewById(R.id.catgory_empty_ly);
        catgory_empty_ly.setVisibility(View.GONE);
        initFirstCategoryRv();
        initProductRv();
        updateRefresh();
        category_searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTitleActivity.actionStart(shopMainActivity, app.getScreenCompanyID(),"","search_product",0,0);
            }
        });
    }

    //获取CategoryId和产品列表
    private void initFirstCategoryRv(){
        LinearLayoutManager firstCategoryMgr = new LinearLayoutManager(mContext);
        firstCategoryMgr.setOrientation(RecyclerView.VERTICAL);
        categoryTopRv.setLayoutManager(firstCategoryMgr);
        firstCategoryAdapter = new ItemFirstCategoryAdapter(mContext, topCategoryDataList);
        categoryTopRv.setAdapter(firstCategoryAdapter);
        // Selecting a category highlights it, restarts paging at page 1 and hides both layouts
        // while the loading dialog is up; updateProductData closes the dialog on both success and
        // error.
        firstCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object o, int i) {
                firstCategoryAdapter.setSelection(i);
                selectCategory = topCategoryDataList.get(i);
                firstCategoryAdapter.notifyDataSetChanged();
                loadPage=1;
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        });
    }

    /**
     * Refresh always asks for page 1, while load-more raises the counter first, so after page 1
     * and one load-more the request is for page 2.
     */
    private void updateRefresh(){
        catrgory_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage=1;
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        });
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage++;
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        });
    }

    //根据CategoryId查找到相应的产品列表
    private void updateProductData(int loadPage, int cateid, int catelevel){
        HttpDataRequest.getCategoryProductListByLevel(loadPage, app.getUserInfo().getId(), cateid, catelevel, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int code) {
                JsonResultData jsonResult = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 is treated as a result, and its data is parsed as an array of
                // products.
                if(jsonResult.getState()==1){
                    List<ProductInfoBean> productInfoBeans=JSON.parseArray(jsonResult.getData(),ProductInfoBean.class);
                    // Page 1 replaces the whole list and ends the refresh spinner, so an empty
                    // first page leaves an empty list.
                    if(loadPage==1){
                        categoryProductList.clear();
                        if(productInfoBeans.size()>0){
                            categoryProductList.addAll(productInfoBeans);
                        }
                        catrgory_smartRefresh.finishRefresh(true);
                        categoryProductAdapter.notifyDataSetChanged();
                    }else{
                        if(productInfoBeans.size()>0){
                            // The insert range starts at the old size: with 20 rows and 20 new
                            // ones, rows 20 to 39 are announced.
                            int start=categoryProductList.size();
                            categoryProductList.addAll(productInfoBeans);
                            catrgory_smartRefresh.finishLoadMore(true);
                            categoryProductAdapter.notifyItemRangeInserted(start,productInfoBeans.size());
                        }else{
                            // An empty later page ends load-more as having no more data, and the
                            // counter stays at the empty page's number.
                            catrgory_smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // Visibility follows the whole accumulated list, not just this page, so an
                    // empty later page keeps the products shown.
                    if(categoryProductList.size()>0) {
                        category_productLy.setVisibility(View.VISIBLE);
                        catgory_empty_ly.setVisibility(View.GONE);
                    }else{
                        category_productLy.setVisibility(View.GONE);
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                    }
                }else{
                    // On a non-1 state both spinners are stopped and the list and layouts are left
                    // untouched, and a failed later page is given back to the counter if it still
                    // holds that page.
                    if(loadPage>1&&CategoryViewFragment.this.loadPage==loadPage){
                        // For example, if page 3 fails while the field is still 3, the field drops
                        // to 2 and the next load-more asks for page 3 again.
                        CategoryViewFragment.this.loadPage=loadPage-1;
                    }
                    catrgory_smartRefresh.finishLoadMore(true);
                    catrgory_smartRefresh.finishRefresh(true);
                }
                // Closed on every response, whether this request opened the dialog or came from
                // refresh or load-more.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                // The exception message is shown, and paging is rolled back the same way as for a
                // non-1 state.
                Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                if(loadPage>1&&CategoryViewFragment.this.loadPage==loadPage){
                    CategoryViewFragment.this.loadPage=loadPage-1;
                }
                catrgory_smartRefresh.finishLoadMore(true);
                catrgory_smartRefresh.finishRefresh(true);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void initProductRv(){
        LinearLayoutManager categoryMgr = new LinearLayoutManager(mContext);
        categoryMgr.setOrientation(RecyclerView.VERTICAL);
        categoryProductsList.setLayoutManager(categoryMgr);
        categoryProductAdapter = new ItemCategoryProductAdapter(mContext, categoryProductList);
        // The adapter gets the current user and, from app.isSupportBuy, whether to show
        // add-to-cart.
        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setShowAddcart(app.isSupportBuy());
        // Prices are hidden only for a logged-in user whose audittype is not 1; without a user,
        // the adapter keeps its own default.
        if(app.getUserInfo()!=null&&app.getUserInfo().getAudittype()!=1){
            categoryProductAdapter.setIsshowPrice(false);
        }
        categoryProductAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean productInfoBean) {
                // Tapping a product opens its detail page with the current user.
                ProductManageActivity.actionStartToProductDetail(shopMainActivity, app.getUserInfo(),0,productInfoBean);
            }
        });
        categoryProductsList.setAdapter(categoryProductAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, ShopMainActivity is told to update the category
        // button, and the data is reloaded from the arguments. This resets the selection to the
        // argument index and fetches page 1 again.
        if(!hidden){
            shopMainActivity.radioBtnVis(0, R.id.categoryBtn);
            initGetData();
        }
    }

    private void initGetData() {
        // Cleared first so the arguments replace, rather than duplicate, the earlier categories;
        // with no arguments or an empty list it stays empty.
        topCategoryDataList.clear();
        Bundle data = getArguments();
        if (data != null) {
            List<CategoryBean> baseCategoryInfoBeans = (List<CategoryBean>) data.getSerializable("categoryList");
            // The value under "categotyId" is used as a list index, not as an id; Bundle.getInt
            // gives 0 when the key is missing, and the index must be below the list size.
            int categoryIndex = data.getInt("categotyId");
            if (baseCategoryInfoBeans!=null&&baseCategoryInfoBeans.size()>0){
                topCategoryDataList.addAll(baseCategoryInfoBeans);
                firstCategoryAdapter.setSelection(categoryIndex);
                selectCategory = topCategoryDataList.get(categoryIndex);
                loadPage=1;
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateProductData(loadPage, selectCategory.getId(), selectCategory.getCategotyLevel());
            }
        }
        // Runs in every case, so the category list is redrawn even when nothing was loaded.
        firstCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        initGetData();
    }
}
