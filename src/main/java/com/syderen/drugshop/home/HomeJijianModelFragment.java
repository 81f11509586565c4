/*
 * Shows a paged product list filtered by two category ids, an area and a keyword, driven by
 * EventBus events and by load-more. EventOfUpdateJijianProduct stores the filters in fields that
 * every later request reuses. EventofUpdataHome and initData reload page 1, and
 * EventOfUpdateProduct patches matching rows in place. getJijianProductList clears and restarts
 * when asked for page 1 and appends otherwise, stepping the shared loadPage back on failure. The
 * EventBus registration made in initView is removed in onDestroy.
 */
package com.syderen.drugshop.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.adapter.ItemHomeProductListAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.event.EventOfUpdateJijianProduct;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.product.ProductManageActivity;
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

public class HomeJijianModelFragment extends BaseFragment {
    SmartRefreshLayout homeJijian_smart;
    RecyclerView jijianProductRv;
    LinearLayout jijianProductEmptyLy;
    ShopMainActivity mainActivity;

    List<ProductInfoBean> productDataList=new ArrayList<>();
    /**
     * Next page to request, shared by load-more and every response callback.
     */
    int loadPage=1;
    //搜索用
    int firstCategoryId;
    /**
     * These start at 0 and empty strings and are sent as they are until a search event replaces
     * them.
     */
    int secondCategoryId;
    String selectArea="";
    String searchKeyword="";
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homejijian_layout;
    }

    @Override
    public void initView(View view) {
        mainActivity=(ShopMainActivity)getActivity();
        //注册EventBus事件
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        homeJijian_smart=view.findViewById(R.id.homeJijian_smart);
        // Pull-to-refresh is off, so page 1 is reloaded only by initData and by events.
        homeJijian_smart.setEnableRefresh(false);
        jijianProductRv=view.findViewById(R.id.jijianProductRv);
        jijianProductEmptyLy=view.findViewById(R.id.jijianProductEmptyLy);
        jijianProductEmptyLy.setVisibility(View.GONE);
        initProductListRv();
        initListener();
    }

    private void initProductListRv(){
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(RecyclerView.VERTICAL);
        jijianProductRv.setLayoutManager(llm);
        // Only the RecyclerView holds this adapter; the rest of the class reaches it through
        // getAdapter().
        ItemHomeProductListAdapter listAdapter = new ItemHomeProductListAdapter(mContext, productDataList);
        listAdapter.setUser(app.getUserInfo());
        jijianProductRv.setAdapter(listAdapter);
        listAdapter.setItemProductClickListener(new ItemHomeProductListAdapter.ItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean bean) {
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,bean);
            }
        });
    }

    private void initListener(){
        homeJijian_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; the callbacks lower it again if that page fails.
                loadPage++;
                getJijianProductList(loadPage);
            }
        });
    }

    @Override
    public void initData() {
        getJijianProductList(1);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome home){
        // Reloads page 1 with whatever filters are currently stored.
        getJijianProductList(1);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event){
        // Every event product is compared with every row by id, so the cost is event size times
        // list size, and every matching row is redrawn.
        for(ProductInfoBean productInfoBean:event.products){
            for(int i=0;i<productDataList.size();i++){
                if(productDataList.get(i).getId()==productInfoBean.getId()){
                    // "all" copies the cart count and each stock field, while "cartnum" copies
                    // only the cart count.
                    if(event.updateType.equals("all")){
                        productDataList.get(i).setCartNumber(productInfoBean.getCartNumber());
                        productDataList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                        productDataList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                        productDataList.get(i).setSjzStock(productInfoBean.getSjzStock());
                        // The combined stock is taken for the app's current sale price type.
                        productDataList.get(i).setStock(productInfoBean.getStock(app.getSalePriceType()));
                    }else if(event.updateType.equals("cartnum")){
                        productDataList.get(i).setCartNumber(productInfoBean.getCartNumber());
                    }else if(event.updateType.equals("cartnum")){
                        productDataList.get(i).setAnguoStock(productInfoBean.getAnguoStock());
                        productDataList.get(i).setShenyangStock(productInfoBean.getShenyangStock());
                        productDataList.get(i).setSjzStock(productInfoBean.getSjzStock());
                        productDataList.get(i).setStock(productInfoBean.getStock(app.getSalePriceType()));
                    }
                    jijianProductRv.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Set by a search event and cleared by any response, including load-more responses.
     */
    boolean isSearching;

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void searchUpdate(EventOfUpdateJijianProduct event){
        // Search events that arrive while a search is running are dropped, not queued, so their
        // filters are lost.
        if(!isSearching){
            firstCategoryId=event.getFirstCid();
            secondCategoryId=event.getSecondCid();
            selectArea=event.getAreaStr();
            searchKeyword=event.getSearchNameKeyword();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            isSearching=true;
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
            getJijianProductList(1);
        }
    }

    private void getJijianProductList(int loadPage){
        // Page 1 resets the counter and the no-more-data flag, so load-more works again, and
        // empties the list before the request.
        if(loadPage==1){
            this.loadPage=1;
            homeJijian_smart.resetNoMoreData();
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
        }
        HttpDataRequest.getConditionProductList(loadPage, app.getUserInfo().getId(), app.getScreenCompanyID(),firstCategoryId, secondCategoryId, selectArea, searchKeyword,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String s, int code) {
                JsonResultData jsonData = JSON.parseObject(s, JsonResultData.class);
                if (jsonData.getState() == 1) {
                    List<ProductInfoBean> productList = JSON.parseArray(jsonData.getData(), ProductInfoBean.class);
                    // Only page 1 switches between the list and the empty layout; later pages
                    // leave visibility alone.
                    if(loadPage==1){
                        if(productList.size()>0){
                            productDataList.addAll(productList);
                            jijianProductEmptyLy.setVisibility(View.GONE);
                            jijianProductRv.setVisibility(View.VISIBLE);
                        }else{
                            jijianProductEmptyLy.setVisibility(View.VISIBLE);
                            jijianProductRv.setVisibility(View.GONE);
                        }
                        jijianProductRv.getAdapter().notifyDataSetChanged();
                    }else{
                        if(productList.size()>0){
                            // Appends after the old size: 10 rows plus 10 new ones announce rows
                            // 10 to 19.
                            int start=productDataList.size();
                            productDataList.addAll(productList);
                            jijianProductRv.getAdapter().notifyItemRangeInserted(start,productList.size());
                            homeJijian_smart.finishLoadMore(true);
                        }else{
                            homeJijian_smart.finishLoadMoreWithNoMoreData();
                        }
                    }
                }else{
                    // Checks the field, not the page parameter. A failed later page steps the
                    // field back, say from 3 to 2, and marks load-more failed, while a failed
                    // first page shows the server's errmsg.
                    if(HomeJijianModelFragment.this.loadPage>1){
                        HomeJijianModelFragment.this.loadPage-=1;
                        homeJijian_smart.finishLoadMore(false);
                    }else{
                        Toast.makeText(mContext, jsonData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Cleared on every response, so the next search event is accepted.
                isSearching=false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                // Rolls back the same way, but a failed first page shows no message.
                if(HomeJijianModelFragment.this.loadPage>1){
                    HomeJijianModelFragment.this.loadPage-=1;
                    homeJijian_smart.finishLoadMore(false);
                }
                isSearching=false;
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the registration made in initView so events stop reaching a destroyed fragment.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
