/*
 * Shows a paged, vertically scrolling list of products for one shop category, which arrives in the
 * fragment arguments under "category". initView binds the views, reads the category id and name,
 * and sets up the adapter from the app's current user. It also registers a load-more listener.
 * initData then fetches page 1, replaces the list, and shows an empty layout when nothing comes
 * back. Both paths call HttpDataRequest.getShopCategoryProductList with the shared loadPage
 * counter, proTypeId and the user id (0 when no user), and both fill the same categoryProductList.
 * initData depends on proTypeId, so initView must run before it.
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
import com.app.shenhao.data.CategoryShop;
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

public class PublicProductCategoryListFragment extends BaseFragment
{
    private EnjoyshopToolBar category_toolBar;
    private RecyclerView productListView;
    private RelativeLayout catgory_empty_ly;
    SmartRefreshLayout  catrgory_smartRefresh;
    private CategoryShop category;

    /**
     * Handed to the adapter when it is built. Both request callbacks change this same instance in
     * place and then call notifyDataSetChanged, so the field is never reassigned.
     */
    private List<ProductInfoBean> categoryProductList=new ArrayList<>();
    private ItemCategoryProductAdapter categoryProductAdapter;

    private String proTypeName;
    private int proTypeId;
    /**
     * The 1-based number of the last page requested. Load-more raises it before the request and
     * lowers it again when the request fails or the server state is not 1, so the next pull
     * retries the same page. Example: pages 1 and 2 load, then the request for 3 fails, and the
     * value goes back to 2.
     */
    private int loadPage;

    public PublicProductCategoryListFragment()
    {
        loadPage=1;
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryproducts;
    }

    private void setBtnListener()
    {
        category_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        category_toolBar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTitleActivity.actionShopcidStart(getActivity(),
                        app.getScreenCompanyID(),"","search_shopcidcategory", proTypeId);
            }
        });
    }

    @Override
    public void initView(View view)
    {
        category_toolBar= (EnjoyshopToolBar)view.findViewById(R.id.category_toolBar);
        catrgory_smartRefresh=(SmartRefreshLayout) view.findViewById(R.id.catrgory_smartRefresh);
        // The footer shows the load-more progress that the finishLoadMore calls below end.
        catrgory_smartRefresh.setRefreshFooter(new ClassicsFooter(mContext));
        productListView= (RecyclerView)view.findViewById(R.id.productsList);
        catgory_empty_ly=(RelativeLayout)view.findViewById(R.id.catgory_empty_ly);
        // Stays hidden until initData receives an empty first page.
        catgory_empty_ly.setVisibility(View.GONE);

        Bundle bundleData=getArguments();
        // Without arguments, proTypeId stays 0 and proTypeName stays null, and that null is what
        // the title gets.
        if(bundleData!=null)
        {
            category=(CategoryShop)bundleData.getSerializable("category");
            proTypeId=category.getId();
            proTypeName=category.getName();
        }
        category_toolBar.setTitle(proTypeName);

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productListView.setLayoutManager(layoutManager);

        categoryProductAdapter=new ItemCategoryProductAdapter(mContext,categoryProductList);
        // Prices are hidden only for a logged-in user whose audit type is not 1. With no user, the
        // adapter keeps its own default.
        if(app.getUserInfo()!=null)
        {
            if(app.getUserInfo().getAudittype()!=1)
            {
                categoryProductAdapter.setIsshowPrice(false);
            }
        }
        // The user may be null here and is passed on as it is.
        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setShowAddcart(app.isSupportBuy());
        categoryProductAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean productInfoBean)
            {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(),0,productInfoBean);
            }
        });
        productListView.setAdapter(categoryProductAdapter);

        // Each pull-up asks for the next page and appends it. initData alone resets the list.
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request is sent, so the callbacks see the number of the page
                // being fetched. Both failure paths undo this.
                loadPage++;
                HttpDataRequest.getShopCategoryProductList(loadPage, app.getUserInfo() == null ? 0 : app.getUserInfo().getId(),proTypeId, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String httpResponse, int moduleType)
                    {
                        JsonResultData resultData= JSON.parseObject(httpResponse,JsonResultData.class);
                        if(resultData.getState()==1)
                        {
                            List<ProductInfoBean> productList=JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                            // An empty page marks the end. The footer switches to its no-more-data
                            // state, and loadPage keeps the number of the empty page.
                            if(productList.size()>0)
                            {
                                int dataSize=categoryProductList.size();
                                // New items go after the existing ones, and notifyDataSetChanged
                                // redraws the whole list.
                                categoryProductList.addAll(productList);
                                catrgory_smartRefresh.finishLoadMore(true);
                                categoryProductAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                catrgory_smartRefresh.finishLoadMoreWithNoMoreData();
                            }
                        }
                        else
                        {
                            // The server rejected the page (state not 1), so the counter rolls
                            // back and the next pull asks for the same page again.
                            loadPage--;
                            catrgory_smartRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int moduleType)
                    {
                        // Shows the exception's own message, unlike initData, which shows a fixed
                        // network-error text.
                        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                        loadPage--;
                        catrgory_smartRefresh.finishLoadMore(false);
                    }
                });
            }
        });

        setBtnListener();
    }

    @Override
    public void initData()
    {
        // Reset here, so every full load restarts from the first page, whatever the scrolling has
        // reached.
        loadPage=1;
        // Each branch of both callbacks closes this dialog again, including the early return for
        // an empty page.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getShopCategoryProductList(loadPage, app.getUserInfo() == null ? 0 : app.getUserInfo().getId(), proTypeId,
        new HttpRequestManage.httpCallback()
        {
            @Override
            public void success(String httpResponse, int moduleType)
            {
                JsonResultData resultData= JSON.parseObject(httpResponse,JsonResultData.class);
                if(resultData.getState()==1)
                {
                    List<ProductInfoBean> productList=JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                    // Cleared before the size check, so an empty reply also removes items from an
                    // earlier load.
                    categoryProductList.clear();
                    // Empty result: the empty layout shows, the refresh layout hides, and the
                    // dialog closes here because the return skips the shared close at the end.
                    if(productList.size()<1)
                    {
                        categoryProductAdapter.notifyDataSetChanged();
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                        catrgory_smartRefresh.setVisibility(View.GONE);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        return;
                    }
                    // Visibility is restored in case an earlier load left the empty state on
                    // screen.
                    catrgory_smartRefresh.setVisibility(View.VISIBLE);
                    catgory_empty_ly.setVisibility(View.GONE);
                    categoryProductList.addAll(productList);
                    categoryProductAdapter.notifyDataSetChanged();
                }
                // Reached also when the state is not 1, which leaves the list and the visibility
                // unchanged.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int moduleType) {
                // loadPage is not touched here, so it stays at 1.
                Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
