/*
 * Shows a column of top-level categories and a paged product list for the selected category.
 * initData and onHiddenChanged both call initGetData, which fills the category list from the
 * "categoryList" and "categotyId" arguments, selects that entry and requests page 1. Tapping a
 * category does the same for the tapped row. Every product request goes through updateProductData:
 * pull-to-refresh resets the field loadPage to 1 and load-more increments it. The response either
 * replaces or appends to the shared categoryProductList, then toggles between the product layout
 * and the empty layout.
 */
package com.app.shenhao.screen.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemCategoryProductAdapter;
import com.app.shenhao.adapter.ItemFirstCategoryAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchTitleActivity;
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
    LinearLayout  category_searchview;
    SmartRefreshLayout catrgory_smartRefresh;
    RecyclerView categoryProductsList;
    LinearLayout  category_productLy,catgory_empty_ly;

    /**
     * Category rows given to firstCategoryAdapter; initGetData clears and refills this list and
     * then notifies that adapter.
     */
    private List<CategoryBean> topCategoryDataList = new ArrayList<>();
    /**
     * Product rows given to categoryProductAdapter; updateProductData replaces them for page 1 and
     * appends for later pages, and their count decides whether the product or the empty layout
     * shows.
     */
    private List<ProductInfoBean> categoryProductList = new ArrayList<>();
    //productadapter
    private ItemCategoryProductAdapter categoryProductAdapter;
    ItemFirstCategoryAdapter firstCategoryAdapter;

    /**
     * Category whose products are shown, set by a tap or from the arguments; refresh and load-more
     * read its id and level to repeat the request for the same category.
     */
    CategoryBean selectCategory;
    MainActivity qixinMainActivity;

    /**
     * Current page, counted from 1, shared by the tap, refresh and load-more paths; a failed later
     * page steps it back.
     */
    private int loadPage = 1;

    @Override
    public void initView(View v) {
        qixinMainActivity  = ((MainActivity) getActivity());

        categoryTopRv  = v.findViewById(R.id.categoryTopRv);
        category_searchview  =  v.findViewById(R.id.category_searchview);
        catrgory_smartRefresh = v.findViewById(R.id.catrgory_smartRefresh);
        categoryProductsList = v.findViewById(R.id.categoryProductsList);
        category_productLy  = v.findViewById(R.id.category_productLy);
        // Both layouts start hidden until the first response decides which one applies.
        category_productLy.setVisibility(View.GONE);
        catgory_empty_ly = v.findViewById(R.id.catgory_empty_ly);
        catgory_empty_ly.setVisibility(View.GONE);

        initFirstCategoryRv();
        initProductRv();
        //刷新
        updateRefresh();
        category_searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTitleActivity.actionStart(qixinMainActivity, app.getScreenCompanyID(), "", "search_product",0,0);

            }
        });
    }

    private void  initFirstCategoryRv(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryTopRv.setLayoutManager(linearLayoutManager);
        firstCategoryAdapter = new ItemFirstCategoryAdapter(mContext,topCategoryDataList);
        categoryTopRv.setAdapter(firstCategoryAdapter);
        //一级目录点击事件
        firstCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                // The whole adapter is notified, not just the tapped row, so the previously
                // selected row is rebound as well.
                firstCategoryAdapter.setSelection(position);
                selectCategory = topCategoryDataList.get(position);
                firstCategoryAdapter.notifyDataSetChanged();
                //产品分页从第一页开始
                loadPage=1;
                // Both layouts are hidden while the loading dialog shows, so the previous
                // category's products are not visible during the request.
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateProductData(loadPage,selectCategory.getId(),selectCategory.getCategotyLevel());

            }
        });
    }
    //刷新数据
    private void updateRefresh() {
        catrgory_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage = 1;
                updateProductData(loadPage,selectCategory.getId(),selectCategory.getCategotyLevel());
            }
        });
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if it fails, the callback steps it back
                // so the next load-more asks for the same page again.
                loadPage++;
                updateProductData(loadPage,selectCategory.getId(),selectCategory.getCategotyLevel());
            }
        });
    }
    /**
     * The loadPage parameter shadows the field: the callback uses the requested page to choose
     * between replace and append, and compares it with the field before rolling the page back.
     */
    private void updateProductData(int loadPage, int categoryId, int level) {
         HttpDataRequest.getCategoryProductListByLevel(loadPage, app.getUserInfo().getId(), categoryId, level, new HttpRequestManage.httpCallback() {
             @Override
             public void success(String result, int id) {
                 JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                 // A state of 1 counts as success; any other state only rolls back the page and
                 // ends both the refresh and load-more indicators.
                 if (jsonResultData.getState() == 1) {
                     List<ProductInfoBean> list = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                     // Page 1 replaces the whole list even when the result is empty, so switching
                     // to a category with no products clears the old rows.
                     if (loadPage == 1) {   //首次加载或刷新
                         categoryProductList.clear();
                         if (list.size() > 0) {
                             categoryProductList.addAll(list);
                         }
                         catrgory_smartRefresh.finishRefresh(true);
                         categoryProductAdapter.notifyDataSetChanged();
                     } else if (list.size() > 0) {
                         // New rows start after the existing ones. With 20 rows already shown and
                         // 10 returned, positions 20 to 29 are inserted.
                         int positionStart = categoryProductList.size();
                         categoryProductList.addAll(list);
                         catrgory_smartRefresh.finishLoadMore(true);
                         categoryProductAdapter.notifyItemRangeInserted(positionStart, list.size()); //升级不刷新其他已经存在的view
                     } else {//没有更多了
                         // An empty later page marks that there is no more data and leaves the
                         // list unchanged.
                         catrgory_smartRefresh.finishLoadMoreWithNoMoreData();
                     }

                     // Visibility follows the whole accumulated list, not the last page, so an
                     // empty later page keeps the products showing.
                     if (categoryProductList.size() > 0) {
                         category_productLy.setVisibility(View.VISIBLE);
                         catgory_empty_ly.setVisibility(View.GONE);
                     } else {
                         category_productLy.setVisibility(View.GONE);
                         catgory_empty_ly.setVisibility(View.VISIBLE);
                     }

                 } else {
                     // The page is stepped back only for a later page and only if no newer request
                     // has moved the field since. For example, a failure for page 3 while loadPage
                     // is still 3 sets it to 2. Page 1 is never rolled back.
                     if (loadPage > 1 && CategoryViewFragment.this.loadPage == loadPage) {
                         CategoryViewFragment.this.loadPage--;
                     }
                     // Both finish calls are made because the failed request may have come from
                     // either a refresh or a load-more.
                     catrgory_smartRefresh.finishLoadMore(true);
                     catrgory_smartRefresh.finishRefresh(true);
                 }
                 LoadingDialogUtil.getInstance().closeLoadingDialog();
             }

             @Override
             public void error(Call call, Exception e, int id) {
                 Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                 // Same rollback rule as for a failed state, so the next load-more retries the
                 // page that failed.
                 if (loadPage > 1 && CategoryViewFragment.this.loadPage == loadPage) {
                     CategoryViewFragment.this.loadPage--;
                 }
                 catrgory_smartRefresh.finishLoadMore(true);
                 catrgory_smartRefresh.finishRefresh(true);
                 LoadingDialogUtil.getInstance().closeLoadingDialog();
             }
         });
    }

    private void  initProductRv(){
        // A staggered grid with one column lays the products out as a single vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        categoryProductsList.setLayoutManager(staggeredGridLayoutManager);
        StaggerDecoration decoration = new StaggerDecoration();
        categoryProductsList.addItemDecoration(decoration);
        categoryProductAdapter = new ItemCategoryProductAdapter(mContext,categoryProductList);

        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setShowAddcart(app.isSupportBuy());

        //未通过审核的用户不显示价格
        if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()!=1){
            categoryProductAdapter.setIsshowPrice(false);
        }

        //产品点击事件
        categoryProductAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean data) {
                //跳转到产品详情
                ProductManageActivity.actionStartToProductDetail(qixinMainActivity, app.getUserInfo(), 0, data);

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
        // Each time the fragment becomes visible it calls radioBtnVis with this screen's button id
        // and reloads from the arguments, which resets the selection to the argument index.
        if (!hidden){
            qixinMainActivity.radioBtnVis(0, R.id.categoryBtn);

            initGetData();
        }
    }

    /**
     * The category list is cleared first, so with no arguments or an empty list the category
     * column ends up empty and no product request is sent. The value under "categotyId" is used as
     * a position in the list. Bundle.getInt returns 0 when that key is absent, so the first
     * category is then chosen.
     */
    private void  initGetData(){
        //重新选中
        topCategoryDataList.clear();

        Bundle bundle = getArguments();

        if (bundle!=null){
            List<CategoryBean> list = (List<CategoryBean>) bundle.getSerializable("categoryList");
            int index = bundle.getInt("categotyId");
            if (list!=null&&list.size()>0){
                topCategoryDataList.addAll(list);
                firstCategoryAdapter.setSelection(index);
                selectCategory = topCategoryDataList.get(index);
                //加载产品数据
                loadPage=1;
                category_productLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateProductData(loadPage,selectCategory.getId(),selectCategory.getCategotyLevel());
            }

        }
        // Notified in every case so that a cleared list is redrawn too.
        firstCategoryAdapter.notifyDataSetChanged();

    }
    @Override
    public void initData() {
        initGetData();
    }
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryview_layout;
    }
}
