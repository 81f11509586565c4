/*
 * Shows a product list that pages in from the server, filtered by two category ids, an area and a
 * keyword, with pull-to-refresh off and only load-more on. Page 1 comes from initData, from an
 * EventofUpdataHome event, or from an EventOfUpdateJijianProduct search event, which first stores
 * new filters. Later pages come from the load-more listener. Every page goes through
 * getJijianProductList, which fills the list the adapter reads. EventOfUpdateProduct events patch
 * cart counts and stock in rows already shown, so the list stays in step with other screens
 * without a reload.
 */
package com.app.shenhao.screen.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemHomeProductListAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.event.EventOfUpdateJijianProduct;
import com.app.shenhao.event.EventOfUpdateProduct;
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

public class HomeJijianModelFragment extends BaseFragment {
    SmartRefreshLayout homeJijian_smart;
    RecyclerView jijianProductRv;
    LinearLayout jijianProductEmptyLy;

    /**
     * The adapter is built on this same list object, so every change here must be followed by a
     * notify call on the adapter.
     */
    List<ProductInfoBean> productDataList = new ArrayList<>();
    /**
     * This is the last page asked for. Load-more raises it before the request, and a failed later
     * page lowers it again.
     */
    int loadPage = 1;
    MainActivity mainActivity;
    /**
     * These filters, with selectArea and searchKeyword, are set only by a search event and are
     * sent with every page request after that.
     */
    int firstCategoryId, secondCategoryId;
    String selectArea = "";
    String searchKeyword = "";
    /**
     * This is true from when a search starts until its response or error arrives, so search events
     * that come in meanwhile are dropped.
     */
    boolean isSearching;

    @Override
    public void initView(View view) {
        mainActivity = (MainActivity) getActivity();
        // The guard stops a second registration if the view is built again while the fragment is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        homeJijian_smart = view.findViewById(R.id.homeJijian_smart);
        // Pull-down refresh is turned off, so new data comes only from load-more and from events.
        homeJijian_smart.setEnableRefresh(false);
        jijianProductRv=view.findViewById(R.id.jijianProductRv);
        jijianProductEmptyLy=view.findViewById(R.id.jijianProductEmptyLy);
        // The empty view starts hidden until the first response says whether page 1 has any rows.
        jijianProductEmptyLy.setVisibility(View.GONE);
        initProductListRv();
        initListener();
    }

    private void initProductListRv(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jijianProductRv.setLayoutManager(linearLayoutManager);
        ItemHomeProductListAdapter productListAdapter=new ItemHomeProductListAdapter(mContext,productDataList);
        productListAdapter.setUser(app.getUserInfo());
        jijianProductRv.setAdapter(productListAdapter);
        productListAdapter.setItemProductClickListener(new ItemHomeProductListAdapter.ItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean obj) {
                // The clicked product opens the detail screen with the current user and a fixed
                // argument of 0.
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(),0,obj);
            }
        });
    }

    private void initListener(){
        homeJijian_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised first, so the request asks for the next page. On failure the
                // callbacks take it back.
                loadPage++;
                getJijianProductList(loadPage);
            }
        });
    }

    @Override
    public void initData() {
       getJijianProductList(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome event) {
        getJijianProductList(1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event){
        // Each event product is checked against every row, so rows with the same id are all
        // updated. A product with no matching row is ignored.
        for(ProductInfoBean product:event.products){
            for (int i=0;i<productDataList.size();i++){
                if(productDataList.get(i).getId()==product.getId()){
                    // "all" copies the cart count and the four stock fields. "cartnum" copies only
                    // the cart count. Any other type copies only the stock fields.
                    if(event.updateType.equals("all")){
                        productDataList.get(i).setCartNumber(product.getCartNumber());
                        productDataList.get(i).setAnguoStock(product.getAnguoStock());
                        productDataList.get(i).setShenyangStock(product.getShenyangStock());
                        productDataList.get(i).setSjzStock(product.getSjzStock());
                        productDataList.get(i).setStock(product.getStock());
                    }else if(event.updateType.equals("cartnum")){
                        productDataList.get(i).setCartNumber(product.getCartNumber());
                    }else{
                        productDataList.get(i).setAnguoStock(product.getAnguoStock());
                        productDataList.get(i).setShenyangStock(product.getShenyangStock());
                        productDataList.get(i).setSjzStock(product.getSjzStock());
                        productDataList.get(i).setStock(product.getStock());
                    }
                    // Only the changed row is redrawn, so the scroll position is kept.
                    jijianProductRv.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchUpdate(EventOfUpdateJijianProduct event){
        if(!isSearching){
            firstCategoryId=event.getFirstCid();
            secondCategoryId=event.getSecondCid();
            selectArea=event.getAreaStr();
            searchKeyword=event.getSearchNameKeyword();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            isSearching=true;
            // The list is cleared and the adapter told at once, so old results don't show while
            // the dialog is up.
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
            getJijianProductList(1);
        }
    }

    private void getJijianProductList(final int loadP){
        // Page 1 starts a new list, so the counter goes back to 1. The no-more-data flag is reset
        // so load-more works again after an earlier list was used up.
        if(loadP==1){
            loadPage=1;
            homeJijian_smart.resetNoMoreData();
            productDataList.clear();
            jijianProductRv.getAdapter().notifyDataSetChanged();
        }
        // The user id and the screen company id are read fresh from the app on each call. The last
        // argument is passed as 0.
        HttpDataRequest.getConditionProductList(loadP, app.getUserInfo().getId(), app.getScreenCompanyID(),
                firstCategoryId, secondCategoryId, selectArea, searchKeyword, 0, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String json, int requestCode) {
                        final JsonResultData resultData = JSON.parseObject(json, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            List<ProductInfoBean>productInfoBeanList= JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                            // For page 1, the empty view and the list swap visibility based on
                            // whether any rows came back.
                            if(loadP==1){
                                if(productInfoBeanList.size()>0){
                                    productDataList.addAll(productInfoBeanList);
                                    jijianProductEmptyLy.setVisibility(View.GONE);
                                    jijianProductRv.setVisibility(View.VISIBLE);
                                }else{
                                    jijianProductEmptyLy.setVisibility(View.VISIBLE);
                                    jijianProductRv.setVisibility(View.GONE);
                                }
                                jijianProductRv.getAdapter().notifyDataSetChanged();
                            }else{
                                if(productInfoBeanList.size()>0){
                                    // The old size is where the new rows start. For example, 20
                                    // rows plus 10 more gives notifyItemRangeInserted(20, 10).
                                    int num=productDataList.size();
                                    productDataList.addAll(productInfoBeanList);
                                    jijianProductRv.getAdapter().notifyItemRangeInserted(num,productInfoBeanList.size());
                                    homeJijian_smart.finishLoadMore(true);
                                }else{
                                    // An empty later page ends paging, and loadPage stays on that
                                    // empty page number.
                                    homeJijian_smart.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                }
                            }
                        }else{
                            // A failed later page takes back the increment, so the next load-more
                            // asks for the same page again. For example, a failed page 3 sets
                            // loadPage back to 2, and the next swipe asks for 3 again. A failed
                            // first page shows the server's message instead.
                            if(loadPage>1){
                                loadPage--;
                                homeJijian_smart.finishLoadMore(false);
                            }else{
                                Toast.makeText(mContext,resultData.getErrmsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                        // These two steps run after every response, so a search can start again
                        // and the dialog is closed even when this call had not opened it.
                        isSearching=false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        if(loadPage>1){
                            loadPage--;
                            homeJijian_smart.finishLoadMore(false);
                        }
                        isSearching=false;
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The fragment is unregistered before super runs, so events posted after this don't reach
        // it.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homejijian_layout;
    }
}
