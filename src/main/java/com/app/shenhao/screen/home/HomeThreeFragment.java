/*
 * Shows the products of one top-level category in a two-column staggered grid, loading page 1 and
 * appending later pages as the user pulls up. A fresh load happens in initData, each time the
 * fragment becomes visible, and on an EventofUpdataHome event; each one resets paging, posts the
 * category's second-level categories over EventBus, clears the list and fetches page 1. Page-1
 * loads and load-more requests share loadPage and loadGeneration, so a page that answers after a
 * reset is dropped. startLoadData relies on initView having run first, since it uses the views and
 * adapter set there.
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

public class HomeThreeFragment extends BaseFragment{
    RecyclerView categoryProductRv;
    LinearLayout secondProductEmptyLy;
    SmartRefreshLayout homeThree_smart;

    MainActivity mainActivity;
    /**
     * Never reassigned, only cleared and appended in place, with a notify call after each change,
     * so the adapter given it in initProductRv stays in step.
     */
    private List<ProductInfoBean> categoryProductList=new ArrayList<>();
    /**
     * Read from the "firstCategoryId" argument; without arguments it stays 0 and initData loads
     * nothing.
     */
    private int categoryId;
    /**
     * Last page requested. onLoadMore raises it before the request and lowers it again on an empty
     * page, a failed state or an error, so the next pull asks for the same page.
     */
    private int loadPage=1;
    /**
     * Raised by every startLoadData; load-more callbacks compare it with the value captured at
     * request time. Example: page 2 is requested at generation 1, the fragment is shown again
     * (generation 2), and the late reply sees 1≠2, so it only ends the load-more animation.
     */
    private int loadGeneration=0;
    private List<CategoryBean> mainCategotyList;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homethree_layout;
    }

    @Override
    public void initView(View view) {
        // The host activity must be MainActivity, or this cast throws.
        mainActivity=(MainActivity)getActivity();
        // EventBus throws if the same subscriber registers twice, and initView can run again when
        // the view is recreated.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mainCategotyList=mainActivity.getProductCategotyList();
        categoryProductRv=(RecyclerView)view.findViewById(R.id.categoryProductRv);
        // Both views stay hidden until the first page-1 response chooses between the list and the
        // empty view.
        categoryProductRv.setVisibility(View.GONE);
        secondProductEmptyLy=(LinearLayout)view.findViewById(R.id.secondProductEmptyLy);
        secondProductEmptyLy.setVisibility(View.GONE);
        homeThree_smart=(SmartRefreshLayout)view.findViewById(R.id.homeThree_smart);
        // Pull-down refresh is off; reloading happens only through startLoadData.
        homeThree_smart.setEnableRefresh(false);
        initProductRv();
    }
    private void initProductRv(){
        ItemProductShowViewAdapter itemProductShowViewAdapter=new ItemProductShowViewAdapter(mContext,categoryProductList);
        itemProductShowViewAdapter.setUser(app.getUserInfo());
        itemProductShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean itemProduct, int position) {
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,itemProduct);
            }

            @Override
            public void updateItemNotifyItem(int pos) {
                categoryProductRv.getAdapter().notifyItemChanged(pos);
            }
        });
        // Prices are shown to anonymous users and to users whose audittype is 1, and hidden
        // otherwise.
        if(app.getUserInfo()==null||app.getUserInfo().getAudittype()==1){
            itemProductShowViewAdapter.setShowPrice(true);
        }else{
            itemProductShowViewAdapter.setShowPrice(false);
        }
        itemProductShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        itemProductShowViewAdapter.setSupportBuy(app.isSupportBuy());
        itemProductShowViewAdapter.setHomeShow(true);
        itemProductShowViewAdapter.setShowscqy(app.isMergeCompany());
        StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        categoryProductRv.setLayoutManager(manager);
        StaggerDecoration staggerDecoration=new StaggerDecoration();
        categoryProductRv.addItemDecoration(staggerDecoration);
        itemProductShowViewAdapter.notifyDataSetChanged();
        categoryProductRv.setAdapter(itemProductShowViewAdapter);

        //上拉滚动---加载更多的
        homeThree_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more only requests when page 1 produced items.
                if(categoryProductList.size()>0){
                    loadPage++;
                    final int requestGeneration=loadGeneration;
                    // The user id is sent as 0 when nobody is logged in.
                    HttpDataRequest.getCategoryAllProduct(loadPage,app.getUserInfo() == null ? 0 : app.getUserInfo().getId(),app.getAdminBean().getId(),
                            categoryId, new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String json, int orderId) {
                                    // The reply belongs to a load that a reset has replaced, so it
                                    // is discarded.
                                    if(requestGeneration!=loadGeneration){
                                        homeThree_smart.finishLoadMore();
                                        return;
                                    }
                                    JsonResultData jsonResultData=JSON.parseObject(json,JsonResultData.class);
                                    if(jsonResultData.getState()==1){
                                        List<ProductInfoBean> categoryProductList2=JSON.parseArray(jsonResultData.getData(),ProductInfoBean.class);
                                        if(categoryProductList2.size()>0){
                                            // Insert position is the old size: with 20 items and
                                            // 10 arriving, rows 20–29 are reported as inserted.
                                            int dataSize=categoryProductList.size();
                                            categoryProductList.addAll(categoryProductList2);
                                            itemProductShowViewAdapter.notifyItemRangeInserted(dataSize,categoryProductList2.size());
                                            homeThree_smart.finishLoadMore(true);
                                        }else{
                                            // An empty page ends paging until resetNoMoreData in
                                            // the next startLoadData; loadPage returns to the last
                                            // page that had data.
                                            homeThree_smart.finishLoadMoreWithNoMoreData();
                                            loadPage--;
                                        }
                                    }else{
                                        loadPage--;
                                        homeThree_smart.finishLoadMore(false);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int taskId) {
                                    Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                                    // After a reset, loadPage was already set back to 1 for the
                                    // new load, so lowering it here would corrupt it.
                                    if(requestGeneration==loadGeneration){
                                        loadPage--;
                                    }
                                    homeThree_smart.finishLoadMore(false);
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
        // Each time the fragment is shown it reloads from page 1 and republishes its
        // subcategories.
        if(!hidden){//显示的时候，刷新显示
            startLoadData();
        }
    }

    /**
     * Posts one EventOfUpdateCategory for each top-level category whose id matches categoryId, and
     * none if no id matches or the list is null.
     */
    private void updateCategory(){
        if(mainCategotyList==null){
            return;
        }
        for (CategoryBean firstCategory : mainCategotyList) {
            if(firstCategory.getId()==categoryId){
                List<CategoryBean> categoryBeanList=firstCategory.getSecondCategorys();
                EventOfUpdateCategory eventOfUpdateCategory=new EventOfUpdateCategory();
                eventOfUpdateCategory.categoryList=categoryBeanList;
                eventOfUpdateCategory.categoryType=2;
                eventOfUpdateCategory.showParentName=false;
                EventBus.getDefault().post(eventOfUpdateCategory);
            }
        }
    }

    private void startLoadData(){
        loadPage=1;//初始时
        // Must change before the new request so replies from older load-more requests are
        // recognised as stale.
        loadGeneration++;
        homeThree_smart.resetNoMoreData();
        mainCategotyList=mainActivity.getProductCategotyList();
        updateCategory();
        // The old products are cleared and the change announced before the request, so they do not
        // stay on screen while page 1 loads.
        categoryProductList.clear();
        categoryProductRv.getAdapter().notifyDataSetChanged();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getCategoryAllProduct(loadPage,app.getUserInfo() == null ? 0 : app.getUserInfo().getId(),app.getAdminBean().getId(),
                this.categoryId, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String json, int orderId) {
                        // This callback has no generation check; a state other than 1 leaves the
                        // list empty and shows the empty view.
                        JsonResultData jsonResultData=JSON.parseObject(json,JsonResultData.class);
                        if(jsonResultData.getState()==1){
                            List<ProductInfoBean> categoryProductList2=JSON.parseArray(jsonResultData.getData(),ProductInfoBean.class);
                            categoryProductList.addAll(categoryProductList2);
                        }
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
                    public void error(Call call, Exception e, int taskId) {
                        // A failed page-1 load always ends on the empty view, whatever was shown
                        // before.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        categoryProductRv.setVisibility(View.GONE);
                        secondProductEmptyLy.setVisibility(View.VISIBLE);
                    }
                });
    }
    @Override
    public void initData() {
        // A load starts here only when arguments exist; otherwise the first load waits for the
        // fragment to be shown or for an update event.
        Bundle bundle=getArguments();
        if(bundle!=null){
            categoryId=bundle.getInt("firstCategoryId");
            startLoadData();
        }
    }




    /**
     * Delivered on the main thread because startLoadData touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome eventofUpdataHome){
        startLoadData();
    }


    @Override
    public void onDestroy() {
        // Unregistering here stops events from reaching a destroyed fragment whose views are gone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }



}
