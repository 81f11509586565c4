/*
 * Shows one product category as a vertically scrolling list fetched from the server page by page,
 * with pull-up loading of further pages. The category comes from the fragment arguments under
 * "category". Its id and level feed every list request and the toolbar search button. initData
 * loads the first page by clearing and refilling categoryProductList, and the load-more listener
 * appends later pages to that same list; both then tell the one adapter to redraw. loadPage is the
 * page counter the two paths share.
 */
package com.app.shenhao.screen.product;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemCategoryProductAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProductCategoryListFragment extends BaseFragment {
    private EnjoyshopToolBar category_toolBar;
    SmartRefreshLayout catrgory_smartRefresh;
    private RecyclerView productListView;
    private ItemCategoryProductAdapter categoryProductAdapter;
    /**
     * Backing list passed to the adapter; both load paths change it in place and then notify the
     * adapter instead of assigning a new list.
     */
    private List<ProductInfoBean> categoryProductList = new ArrayList<>();
    private String proTypeName;
    private int proTypeId;
    private CategoryBean category;
    /**
     * Page number of the last page requested: 1 for the first load, raised before each load-more
     * request and lowered again when that request fails.
     */
    private int loadPage = 1;
    private RelativeLayout catgory_empty_ly;  //空白区

    @Override
    public void initView(View view) {
        category_toolBar = view.findViewById(R.id.category_toolBar);
        catrgory_smartRefresh = view.findViewById(R.id.catrgory_smartRefresh);
        catrgory_smartRefresh.setRefreshFooter(new ClassicsFooter(mContext));
        productListView = view.findViewById(R.id.productsList);
        catgory_empty_ly = view.findViewById(R.id.catgory_empty_ly);
        // The empty-state layout starts hidden and is shown only by initData when the first page
        // comes back with no products.
        catgory_empty_ly.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // Without arguments, category stays null and proTypeId stays 0, while the requests below
        // read category.getCategotyLevel(), so this fragment expects to be opened with a category,
        // as ProductManageActivity.actionStartToProductList does.
        if (bundle != null) {
            category = (CategoryBean) bundle.getSerializable("category");
            proTypeId = category.getId();
            proTypeName = category.getName();
        }
        category_toolBar.setTitle(proTypeName);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productListView.setLayoutManager(manager);
        categoryProductAdapter = new ItemCategoryProductAdapter(mContext, categoryProductList);
        // Prices are hidden only for a logged-in user whose audit type is not 1; with no user the
        // adapter's own price setting is left as it is.
        if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()!=1){
            categoryProductAdapter.setIsshowPrice(false);
        }
        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setShowAddcart(app.isSupportBuy());//判断是否支持购买
        categoryProductAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean productInfoBean) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, productInfoBean);
            }
        });
        productListView.setAdapter(categoryProductAdapter);
        //上拉加载
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request so the callback need not know which page
                // it asked for; both failure branches below step it back.
                loadPage = loadPage + 1;
                // A signed-out user is sent as user id 0.
                HttpDataRequest.getCategoryProductListByLevel(loadPage, app.getUserInfo() == null ? 0 : app.getUserInfo().getId(), proTypeId, category.getCategotyLevel(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int t) {
                        JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            List<ProductInfoBean> productList = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                            // An empty page ends paging by switching the footer to its
                            // no-more-data state.
                            if (productList.size() > 0) {
                                int currrentItemCount = categoryProductList.size();
                                categoryProductList.addAll(productList);
                                catrgory_smartRefresh.finishLoadMore(true);
                                categoryProductAdapter.notifyDataSetChanged();
                            } else {
                                catrgory_smartRefresh.finishLoadMoreWithNoMoreData();//没有更多数据
                            }
                        } else {
                            // A non-success state undoes the increment: after a pull that raised
                            // loadPage to 3 it returns to 2, so the next pull requests page 3
                            // again.
                            loadPage = loadPage - 1;
                            catrgory_smartRefresh.finishLoadMore(false);//false代表加载失败
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int i) {
                        // Network errors show the exception message and roll the page back the
                        // same way.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        loadPage = loadPage - 1;
                        catrgory_smartRefresh.finishLoadMore(false);
                    }
                });
            }
        });
        setBtnListener();
    }

    @Override
    public void initData() {
        loadPage = 1;
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getCategoryProductListByLevel(loadPage, app.getUserInfo() == null ? 0 : app.getUserInfo().getId(), proTypeId, category.getCategotyLevel(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int t) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                // When state is not 1 the current list is kept and only the loading dialog is
                // closed.
                if (jsonResultData.getState() == 1) {
                    List<ProductInfoBean> productlist = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    categoryProductList.clear();
                    // An empty first page swaps the refresh layout for the empty-state layout; the
                    // dialog has to be closed here because the return skips the close further
                    // down.
                    if (productlist.size() < 1) {
                        categoryProductAdapter.notifyDataSetChanged();
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                        catrgory_smartRefresh.setVisibility(View.GONE);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        return;
                    }else{
                        catrgory_smartRefresh.setVisibility(View.VISIBLE);
                        catgory_empty_ly.setVisibility(View.GONE);
                    }
                    categoryProductList.addAll(productlist);
                    categoryProductAdapter.notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int i) {
                // Unlike load-more errors, a failed first load shows a fixed network message and
                // leaves the list and the layout visibility unchanged.
                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    //设置监听
    private void setBtnListener() {
        category_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        category_toolBar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A level 1 category passes its id as the fifth argument of the search start, and
                // a level 2 category as the sixth; any other level makes the button do nothing.
                if (category.getCategotyLevel() == 1) {
                    SearchTitleActivity.actionStart(getActivity(), app.getScreenCompanyID(), "", "search_category", proTypeId, 0);
                } else if (category.getCategotyLevel() == 2) {
                    SearchTitleActivity.actionStart(getActivity(), app.getScreenCompanyID(), "", "search_category", 0, proTypeId);
                }
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryproducts;
    }
}
