/*
 * Shows a paged product list for the home-menu category passed in the fragment arguments under
 * "homecategory". initView wraps the list view in a ProductListShowView backed by productList and
 * wires its item-click and load-more callbacks. initData then reads the category and requests page
 * 1. Both fetch methods choose their endpoint the same way: the category named "常购商品" uses the
 * often-buy request, and any other category uses the category request with its id. Their callbacks
 * replace the list on page 1, append on later pages, switch between list and empty layout, and
 * close the loading dialog.
 */
package com.app.shenhao.screen.homemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.app.shenhao.view.ProductListShowView;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ActivityProductListFragment extends BaseFragment {
    TextView emptyText;
    SmartRefreshLayout search_smartRefresh;
    View search_productListView;
    private HomeMenuManageActivity mainActivity;
    /**搜索栏的返回按钮**/
    private ImageView searchview_back;
    /**搜索栏的输入框文本内容**/
    private TextView searchlist_searchcontent;
    /**搜索栏的搜索内容背景控件**/
    private LinearLayout search_Ly;
    /**无数据提示**/
    private LinearLayout product_emptyLy;

    /**
     * The same list instance is given to ProductListShowView and is only cleared and appended in
     * place by the fetch callbacks, never reassigned.
     */
    private List<ProductInfoBean> productList = new ArrayList<>();
    private String orderby="";
    ProductListShowView productShowLayout;
    /**
     * Never changed in this class, so every request sends the same keyword.
     */
    private String searchKeyword = "";

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.searchproductlist_layout;
    }

    @Override
    public void initView(View rootView) {
        // The cast requires the host activity to be a HomeMenuManageActivity; the instance is used
        // later to launch the search screen.
        mainActivity = (HomeMenuManageActivity) getActivity();
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        emptyText.setText("暂无数据");
        searchview_back = (ImageView) rootView.findViewById(R.id.searchlist_back);
        searchlist_searchcontent=(TextView) rootView.findViewById(R.id.searchlist_searchcontent);
        search_Ly=(LinearLayout)rootView.findViewById(R.id.search_Ly);
        search_smartRefresh=(SmartRefreshLayout)rootView.findViewById(R.id.search_smartRefresh);
        search_productListView = rootView.findViewById(R.id.searchProductListView);
        // Both the list and the empty-state layout start hidden, and the first fetch response
        // decides which one becomes visible.
        search_productListView.setVisibility(View.GONE);
        product_emptyLy = (LinearLayout) rootView.findViewById(R.id.product_emptyLy);
        product_emptyLy.setVisibility(View.GONE);

        // The list wrapper is built here, before initData runs, so initData can reset its paging
        // state.
        productShowLayout = new ProductListShowView(search_productListView, app, mContext, app.getUserInfo(), productList);
        productShowLayout.setItemListener(new ProductListShowView.IProductItemListener() {
            @Override
            public void OnClickItemViewListener(ProductInfoBean bean) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, bean);
            }

            @Override
            public void loadMoreProductListener(int currentPage) {
                // Later pages use the same name test as initData, so they come from the same
                // endpoint as page 1. category must already have been set by initData before the
                // first load-more fires.
                if (category.getName().equals("常购商品")) {
                    getOfenBuyProducts(app.getUserInfo().getId(), searchKeyword, currentPage);
                } else {
                    getCategoryProducts(app.getUserInfo().getId(), searchKeyword, currentPage);
                }
            }
        });
        initListener();
    }

    private void initListener(){
        searchview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        search_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转搜索商品
                SearchTitleActivity.actionStart(mainActivity, app.getScreenCompanyID(), searchlist_searchcontent.getText().toString(), "search_product", 0, 0);
                // Passing 0 for both animations opens the search screen without a transition.
                mainActivity.overridePendingTransition(0,0);
            }
        });
    }
    /**
     * Null until initData reads it from the arguments; the load-more callback and
     * getCategoryProducts both dereference it.
     */
    private CategoryHome category;
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Without arguments nothing is requested, and both the list and the empty layout stay
        // hidden.
        if(bundle!=null){
            category = (CategoryHome) bundle.getSerializable("homecategory");
            //商品分页刷新
            productShowLayout.resetNoMoreData();
            // The dialog is shown only here for page 1. The callbacks close it on every response,
            // including load-more pages that never opened it.
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            if (category.getName().equals("常购商品")) {
                getOfenBuyProducts(app.getUserInfo().getId(), searchKeyword, 1);
            } else {
                getCategoryProducts(app.getUserInfo().getId(), searchKeyword, 1);
            }
        }

    }

    //获取常购商品
    private void getOfenBuyProducts(int userId, String keyword, final int currentPage) {
        HttpDataRequest.getOfenbuyProducts(userId, keyword, orderby, currentPage,new HttpRequestManage.httpCallback(){
            @Override
            public void success(String resultData, int id) {
                JsonResultData data = JSON.parseObject(resultData,JsonResultData.class);
                // When state is not 1, neither the list nor the visibility changes; only the
                // dialog is closed.
                if(data.getState()==1){
                    List<ProductInfoBean> list = JSON.parseArray(data.getData(),ProductInfoBean.class);
                    if(currentPage == 1){
                        productList.clear();
                        productList.addAll(list);
                        // Only audittype 1 passes true as the second argument to initData; every
                        // other value passes false.
                        if(app.getUserInfo().getAudittype()!=1){
                            productShowLayout.initData(0,false, app.isMergeCompany(), app.isSupportBuy());
                        }else{
                            productShowLayout.initData(0,true, app.isMergeCompany(), app.isSupportBuy());
                        }
                        productShowLayout.notifyDataSetChanged();
                    }else if(currentPage>1){
                        if(list.size()>0){
                            // The insert position is the old size. For example, 20 loaded items
                            // plus 10 new ones notifies positions 20 to 29.
                            final int positionStart = productList.size();
                            productList.addAll(list);
                            productShowLayout.updateNotifyDataSetChanged(positionStart, list.size());
                        }else {
                            // An empty later page ends paging on the list wrapper.
                            productShowLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // Visibility depends on the whole merged list, so an empty later page keeps
                    // the earlier items on screen.
                    if(productList.size()>0){
                        search_productListView.setVisibility(View.VISIBLE);
                        product_emptyLy.setVisibility(View.GONE);
                    }else {
                        search_productListView.setVisibility(View.GONE);
                        product_emptyLy.setVisibility(View.VISIBLE);
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // A failed request hides the list even when earlier pages had loaded.
                search_productListView.setVisibility(View.GONE);
                product_emptyLy.setVisibility(View.VISIBLE);
            }
        });
    }

    //获取类别商品数据
    private void getCategoryProducts(int userId,String keyword,final int currentPage){
        // Identical to the often-buy flow except that the category id is sent, so category must be
        // non-null here.
        HttpDataRequest.getHomeCategoryProducts(userId, category.getId(), keyword, orderby,currentPage,new HttpRequestManage.httpCallback(){
            @Override
            public void success(String resultData, int id) {
                JsonResultData data = JSON.parseObject(resultData,JsonResultData.class);
                if(data.getState()==1){
                    List<ProductInfoBean> list = JSON.parseArray(data.getData(),ProductInfoBean.class);
                    if(currentPage == 1){
                        productList.clear();
                        productList.addAll(list);
                        if(app.getUserInfo().getAudittype()!=1){
                            productShowLayout.initData(0,false, app.isMergeCompany(), app.isSupportBuy());
                        }else{
                            productShowLayout.initData(0,true, app.isMergeCompany(), app.isSupportBuy());
                        }
                        productShowLayout.notifyDataSetChanged();
                    }else if(currentPage>1){
                        if(list.size()>0){
                            final int positionStart = productList.size();
                            productList.addAll(list);
                            productShowLayout.updateNotifyDataSetChanged(positionStart, list.size());
                        }else {
                            productShowLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    if(productList.size()>0){
                        search_productListView.setVisibility(View.VISIBLE);
                        product_emptyLy.setVisibility(View.GONE);
                    }else {
                        search_productListView.setVisibility(View.GONE);
                        product_emptyLy.setVisibility(View.VISIBLE);
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                search_productListView.setVisibility(View.GONE);
                product_emptyLy.setVisibility(View.VISIBLE);
            }
        });
    }




}
