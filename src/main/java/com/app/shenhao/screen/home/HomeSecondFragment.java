/*
 * Shows the products of one first-level category in a two-column staggered grid, with paging by
 * load-more. The category id comes from the fragment arguments. Each time the fragment is shown or
 * refreshed, startLoadData reloads page 1 and posts that category's second-level list in an
 * EventOfUpdateCategory event. Load-more requests record a generation number when they start, and
 * startLoadData raises it. A page that answers after a reload is then thrown away, and it doesn't
 * change the page counter the reload has reset.
 */
package com.app.shenhao.screen.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.event.EventOfUpdateCategory;
import com.app.shenhao.event.EventofUpdataHome;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSecondFragment extends BaseFragment {

    RecyclerView categoryProductRv;
    LinearLayout secondProductEmptyLy;
    SmartRefreshLayout homeSecond_smart;
    /**
     * This is read from MainActivity on each reload. While it is null, no second-level category
     * event is posted.
     */
    private List<CategoryBean> mainCategotyList;
    MainActivity mainActivity;

    /**
     * The adapter holds this same list, so each change is followed by a notify call.
     */
    private List<ProductInfoBean>categoryProductList=new ArrayList<>();
    private int categoryId;
    private int loadPage=1;
    /**
     * Load-more responses are kept only while this still equals the value they recorded when they
     * started.
     */
    private int loadGeneration=0;

    @Override
    public void initView(View view) {
        mainActivity=(MainActivity)getActivity();
       if(!EventBus.getDefault().isRegistered(this))
           EventBus.getDefault().register(this);
        categoryProductRv=view.findViewById(R.id.categoryProductRv);
        // Both the grid and the empty view stay hidden until the first response decides which one
        // shows.
        categoryProductRv.setVisibility(View.GONE);
        secondProductEmptyLy=view.findViewById(R.id.secondProductEmptyLy);
        secondProductEmptyLy.setVisibility(View.GONE);
        homeSecond_smart=view.findViewById(R.id.homeSecond_smart);
        homeSecond_smart.setEnableRefresh(false);
        initProductRv();
    }

    private void initProductRv(){
        final ItemProductShowViewAdapter adapter = new ItemProductShowViewAdapter(mContext, categoryProductList);
        adapter.setUser(app.getUserInfo());
        adapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean obj, int position) {
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,obj);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                categoryProductRv.getAdapter().notifyItemChanged(position);
            }
        });
        // A user with audit type 1 sees prices, a user with any other audit type doesn't, and no
        // user at all sees prices.
        if (app.getUserInfo() != null) {
            if (app.getUserInfo().getAudittype() == 1) {
                adapter.setShowPrice(true);
            } else {
                adapter.setShowPrice(false);
            }
        } else {
            adapter.setShowPrice(true);
        }
        adapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        adapter.setSupportBuy(app.isSupportBuy());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        categoryProductRv.setLayoutManager(layoutManager);
        StaggerDecoration decoration = new StaggerDecoration();
        categoryProductRv.addItemDecoration(decoration);
        adapter.notifyDataSetChanged();
        categoryProductRv.setAdapter(adapter);
        homeSecond_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more does nothing while the list is empty, so it only pages on from a first
                // page that had rows.
                if (categoryProductList.size() > 0) {
                    loadPage++;
                    // A reload between the request and its answer makes these two numbers differ.
                    final int requestGeneration=loadGeneration;
                    // With no user, 0 is sent as the user id.
                    HttpDataRequest.getCategoryAllProduct(loadPage, app.getUserInfo() == null ? 0 : app.getUserInfo().getId(), app.getScreenCompanyID(), categoryId, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String json, int requestCode) {
                            if(requestGeneration!=loadGeneration){
                                // A stale answer only stops the spinner. Its rows belong to a list
                                // that has already been cleared.
                                homeSecond_smart.finishLoadMore();
                                return;
                            }
                            JsonResultData result = JSON.parseObject(json, JsonResultData.class);
                            if (result.getState() == 1) {
                                List<ProductInfoBean>listTem=JSON.parseArray(result.getData(),ProductInfoBean.class);
                                if(listTem.size()>0){
                                    int num=categoryProductList.size();
                                    categoryProductList.addAll(listTem);
                                    adapter.notifyItemRangeInserted(num,listTem.size());
                                    homeSecond_smart.finishLoadMore(true);
                                }else{
                                    homeSecond_smart.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    // The counter goes back to the last page that had rows, and
                                    // loading more is switched off.
                                    loadPage--;
                                }

                            } else {
                                loadPage--;
                                homeSecond_smart.finishLoadMore(false);
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int requestCode) {
                            Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                            // The page is taken back only when no reload has set it to 1 in the
                            // meantime.
                            if(requestGeneration==loadGeneration){
                                loadPage--;
                            }
                            homeSecond_smart.finishLoadMore(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i("HomeSecondFragment-------onHiddenChanged:"+hidden);
        // Becoming visible always reloads from page 1. Becoming hidden leaves the list as it is.
        if(!hidden){
            startLoadData();
        }
    }

    private void updateCategory(){
        if(mainCategotyList==null){
            return;
        }

        // Every category whose id matches gets one event with its second-level categories, marked
        // as type 2 and without the parent name.
        for(CategoryBean categoryBean:mainCategotyList){
            if(categoryBean.getId()==categoryId){
                List<CategoryBean>secondCategorys=categoryBean.getSecondCategorys();
                EventOfUpdateCategory event=new EventOfUpdateCategory();
                event.categoryList=secondCategorys;
                event.categoryType=2;
                event.showParentName=false;
                EventBus.getDefault().post(event);
            }
        }
    }

    private void startLoadData(){
        loadPage=1;
        // Raising the generation here makes any load-more still in flight be ignored when it
        // answers.
        loadGeneration++;
        homeSecond_smart.resetNoMoreData();
        // The category list is read before updateCategory, which needs it.
        mainCategotyList=mainActivity.getProductCategotyList();
        updateCategory();
        // The list is cleared and the adapter told before the request, so the grid never shows the
        // earlier category's rows.
        categoryProductList.clear();
        categoryProductRv.getAdapter().notifyDataSetChanged();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        // This first-page request passes the admin bean's id as its company argument.
        HttpDataRequest.getCategoryAllProduct(loadPage, app.getUserInfo() == null ? 0 : app.getUserInfo().getId(), app.getAdminBean().getId(),categoryId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestCode) {
                JsonResultData result = JSON.parseObject(json, JsonResultData.class);
                if (result.getState() == 1) {
                    List<ProductInfoBean>listTem=JSON.parseArray(result.getData(),ProductInfoBean.class);
                    categoryProductList.addAll(listTem);
                }
                // The adapter is notified even when the state isn't 1. The list is then still
                // empty, so the empty view shows.
                categoryProductRv.getAdapter().notifyDataSetChanged();
                if(categoryProductList.size()>0){
                    categoryProductRv.setVisibility(View.VISIBLE);
                    secondProductEmptyLy.setVisibility(View.GONE);
                }else{
                    categoryProductRv.setVisibility(View.GONE);
                    secondProductEmptyLy.setVisibility(View.VISIBLE);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {
                // On a network error the empty view shows. The list was already cleared before the
                // request.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                categoryProductRv.setVisibility(View.GONE);
                secondProductEmptyLy.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void initData() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            // With no arguments, categoryId stays 0 and nothing loads here.
            categoryId=bundle.getInt("firstCategoryId");
            startLoadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome event){
        // A home refresh event reloads from page 1, the same as when the fragment is shown again.
        startLoadData();
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homesecond_layout;
    }
}
