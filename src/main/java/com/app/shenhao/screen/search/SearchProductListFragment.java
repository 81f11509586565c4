/*
 * Shows one company's product search results in a single list. The list's contents come from one
 * of three request helpers, chosen by the "search_type" string read from the fragment arguments.
 * initView wraps the shared searchProductList in a ProductListShowView and routes its load-more
 * callbacks back to the same helpers. initData reads the arguments and requests the first page,
 * and it uses views and the list wrapper that initView creates, so initView has to run first.
 * Every successful response fills searchProductList in place. It then either notifies the appended
 * range or re-initialises the list, and it switches between the list view and the empty layout.
 */
package com.app.shenhao.screen.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.view.ProductListShowView;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchProductListFragment extends BaseFragment {

    private ImageView searchview_back; //回到商城搜索
    private TextView searchlist_searchcontent; //搜索框内容
    private LinearLayout search_Ly; //搜索框
    private SearchViewManageActivity mainActivity;
    private int companyID;                    //药企ID
    /**
     * Shared result buffer, handed to ProductListShowView at construction and never reassigned. It
     * is only cleared and appended to, so the list display and the request callbacks always work
     * on the same instance.
     */
    private List<ProductInfoBean> searchProductList = new ArrayList<ProductInfoBean>();
    View search_productListView;
    private LinearLayout product_emptyLy;
    ProductListShowView productShowLayout;
    String searchContent;
    /**
     * One of "search_product", "search_storeproduct", "search_category" or
     * "search_shopcidcategory". Any other value makes initData and load-more issue no request.
     */
    private String searchType; //搜索形式 搜索商品 搜索分类

    /**
     * Category filters, passed straight into the requests. Each one is reset to 0 whenever its key
     * is absent from the arguments, so values from an earlier argument set never carry over.
     */
    private int firstCid = 0;
    private int secondCid= 0;
    private int shopcid = 0;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.searchproductlist_layout;
    }

    @Override
    public void initView(View view) {
        mainActivity=(SearchViewManageActivity) getActivity();
        searchview_back=(ImageView)view.findViewById(R.id.searchlist_back);
        searchlist_searchcontent= (TextView) view.findViewById(R.id.searchlist_searchcontent);
        search_Ly=(LinearLayout)view.findViewById(R.id.search_Ly);
        search_productListView=view.findViewById(R.id.searchProductListView);
        // Both the list and the empty layout start hidden. Only a successful first-page or store
        // response decides which one becomes visible.
        search_productListView.setVisibility(View.GONE);
        product_emptyLy=(LinearLayout)view.findViewById(R.id.product_emptyLy);
        product_emptyLy.setVisibility(View.GONE);
        // Receives the logged-in user as it is at this point. The request helpers later re-read
        // app.getUserInfo() on every call.
        productShowLayout=new ProductListShowView(search_productListView,app,mContext,app.getUserInfo(),searchProductList);
        productShowLayout.setItemListener(new ProductListShowView.IProductItemListener() {
            @Override
            public void OnClickItemViewListener(ProductInfoBean pib) {
                // Opens the detail screen for the tapped product, passing the current user and a
                // fixed 0 as the third argument.
                ProductManageActivity.actionStartToProductDetail(getActivity(),app.getUserInfo(),0,pib);
            }

            @Override
            public void loadMoreProductListener(int pageindex) {
                // Pages after the first are routed by searchType. Here the store search ignores
                // pageindex.
                if(searchType.equals("search_product")){
                    searchProduct(pageindex,companyID,searchContent,firstCid,secondCid);
                }
                else if(searchType.equals("search_storeproduct")){
                    searchStoreProduct(searchContent,companyID);
                }
                else if(searchType.equals("search_category")){

                    // Category search uses the same request as plain product search. It differs
                    // only through the firstCid and secondCid values taken from the arguments.
                    searchProduct(pageindex,companyID,searchContent,firstCid,secondCid);
                }
                else if(searchType.equals("search_shopcidcategory")){

                    searchPublicCategoryProduct(pageindex,companyID,searchContent,shopcid);
                }
            }
        });
        initListener();
    }

    @Override
    public void initData() {
        super.initData();
        // Without arguments nothing is read, the search text stays unset and no request is made.
        Bundle bundle=getArguments();
        if(bundle!=null){
            companyID=bundle.getInt("companyID");
            searchContent=bundle.getString("searchContent");
            searchType=bundle.getString("search_type");
            if(bundle.containsKey("firstCid")){
                firstCid=bundle.getInt("firstCid");
            }
            else{
                firstCid=0;
            }
            if(bundle.containsKey("secondCid")){
                secondCid=bundle.getInt("secondCid");
            }
            else{
                secondCid=0;
            }
            if(bundle.containsKey("shopcid")){
                shopcid=bundle.getInt("shopcid");
            }
            else{
                shopcid=0;
            }

            searchlist_searchcontent.setText(searchContent);
            // Clears the list's no-more-data state before page 1. Otherwise a previous search that
            // reached its last page would block load-more for this one.
            productShowLayout.resetNoMoreData();
            if(searchType.equals("search_product")){
                // Every paged search starts at page 1. The list wrapper supplies later page
                // numbers through loadMoreProductListener.
                searchProduct(1,companyID,searchContent,firstCid,secondCid);
            }
            else if(searchType.equals("search_storeproduct")){
                searchStoreProduct(searchContent,companyID);
            }
            else if(searchType.equals("search_category")){
                searchProduct(1,companyID,searchContent,firstCid,secondCid);
            }
            else if(searchType.equals("search_shopcidcategory")){
                searchPublicCategoryProduct(1,companyID,searchContent,shopcid);
            }
        }
    }

    private void initListener() {
        searchview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is the BaseFragment's handler for leaving the result screen.
                onBackPressed();
            }
        });

        search_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the search input screen with the text currently shown. The category-id
                // pair or the shop category id is forwarded according to searchType, so the new
                // search keeps the same filter. Both branches use app.getScreenCompanyID() instead
                // of the companyID argument.
                if(searchType.equals("search_shopcidcategory")){
                    SearchTitleActivity.actionShopcidStart(mainActivity,app.getScreenCompanyID(),searchlist_searchcontent.getText().toString(),searchType,shopcid);
                }
                else{
                    SearchTitleActivity.actionStart(mainActivity,app.getScreenCompanyID(),searchlist_searchcontent.getText().toString(),searchType,firstCid,secondCid);
                }
                // Finishes the hosting activity straight after starting the search screen.
                // overridePendingTransition(0, 0) suppresses the switch animation.
                mainActivity.finish();
                mainActivity.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * 按店铺分类搜索指定药企下的商品
     * @param page
     * @param screenCompanyID
     * @param searchContent
     * @param shopcid
     */
    private void searchPublicCategoryProduct(final int page, final int screenCompanyID, final String searchContent, final int shopcid) {
        // With no logged-in user the method returns before touching the list, so the current
        // results stay on screen.
        if(app.getUserInfo()==null){
            return;
        }
        // A page of 1 or less starts a new result set. The buffer is emptied and the blocking
        // loading dialog is shown. Later pages only append and show no dialog.
        if(page<=1){
            searchProductList.clear();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        HttpDataRequest.searchShopcidProduct(page,searchContent, app.getUserInfo().getId(), screenCompanyID, shopcid, new HttpRequestManage.httpCallback(){
            @Override
            public void error(Call call, Exception error, int responseIndex) {
                // On a network error only the dialog is closed. The list and the visibility of
                // both layouts stay as they were.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void success(String result, int responseIndex) {
                JsonResultData jrd = JSON.parseObject(result, JsonResultData.class);
                // A state other than 1 is treated as a failed search, and only the dialog is
                // closed.
                if(jrd.getState()==1){
                    List<ProductInfoBean> list=JSON.parseArray(jrd.getData(), ProductInfoBean.class);
                    // Append path. With 20 items already shown and 10 returned, start is 20, the
                    // list grows to 30, and the wrapper is told that 10 items were inserted at
                    // position 20. An empty page marks the end so that load-more stops.
                    if(page>1){
                        if(list.size()>0){
                            int start=searchProductList.size();
                            searchProductList.addAll(list);
                            productShowLayout.updateNotifyDataSetChanged(start,list.size());
                        }
                        else{
                            productShowLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    else{
                        // First page. Because the buffer was cleared before the request, this list
                        // replaces the previous results.
                        searchProductList.addAll(list);
                        if(searchProductList.size()>0){
                            // The second initData argument is true only when the user's audittype
                            // is exactly 1. Every other value passes false.
                            if(app.getUserInfo().getAudittype()!=1){
                                productShowLayout.initData(0,false,app.isMergeCompany(),app.isSupportBuy());
                            }
                            else{
                                productShowLayout.initData(0,true,app.isMergeCompany(),app.isSupportBuy());
                            }
                            search_productListView.setVisibility(View.VISIBLE);
                            product_emptyLy.setVisibility(View.GONE);
                        }
                        else{
                            // An empty first page hides the list and shows the empty layout.
                            search_productListView.setVisibility(View.GONE);
                            product_emptyLy.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs for every response, including state failures and pages above 1 where no
                // dialog was opened.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * 搜索指定药企下的商品
     * @param page
     * @param companyID
     * @param searchContent
     * @param firstCid
     * @param secondCid
     */
    private void searchProduct(final int page, final int companyID, final String searchContent, final int firstCid,final int secondCid) {
        if(app.getUserInfo()==null){
            return;
        }
        // Same paging rules as searchPublicCategoryProduct. Page 1 or below clears the buffer and
        // shows the dialog. Later pages append or signal the end of the results.
        if(page<=1){
            searchProductList.clear();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        HttpDataRequest.searchProduct(page,searchContent, app.getUserInfo().getId(), companyID, firstCid, secondCid, new HttpRequestManage.httpCallback(){

            @Override
            public void error(Call call, Exception error,int responseIndex) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void success(String result,int responseIndex) {
                JsonResultData jrd = JSON.parseObject(result, JsonResultData.class);
                if(jrd.getState()==1){
                    List<ProductInfoBean> list=JSON.parseArray(jrd.getData(), ProductInfoBean.class);

                    // Appended items are reported as a range so that existing rows are not
                    // rebuilt. An empty later page calls finishLoadMoreWithNoMoreData.
                    if(page>1){
                        if(list.size()>0){
                            int start=searchProductList.size();
                            searchProductList.addAll(list);
                            productShowLayout.updateNotifyDataSetChanged(start,list.size());
                        }
                        else{
                            productShowLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    else{
                        // On the first page the whole list is re-initialised through initData
                        // instead of a range notification.
                        searchProductList.addAll(list);
                        if(searchProductList.size()>0){
                            if(app.getUserInfo().getAudittype()!=1){
                                productShowLayout.initData(0,false,app.isMergeCompany(),app.isSupportBuy());
                            }
                            else{
                                productShowLayout.initData(0,true,app.isMergeCompany(),app.isSupportBuy());
                            }
                            search_productListView.setVisibility(View.VISIBLE);
                            product_emptyLy.setVisibility(View.GONE);
                        }
                        else{
                            search_productListView.setVisibility(View.GONE);
                            product_emptyLy.setVisibility(View.VISIBLE);
                        }
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * 搜索店铺商品（不分页）
     */
    private void searchStoreProduct(final String searchContent,final int companyID) {
        // Store search needs both a non-empty search text and a non-zero company. If either is
        // missing, it returns without showing a dialog or changing the list.
        if(TextUtils.isEmpty(searchContent) || companyID==0)
            return;
        if(app.getUserInfo()==null){
            return;
        }
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Uses the same request as searchProduct with page 0 and both category ids 0, so the store
        // results arrive as one unfiltered, unpaged set.
        HttpDataRequest.searchProduct(0,searchContent, app.getUserInfo().getId(), companyID, 0, 0, new HttpRequestManage.httpCallback(){

            @Override
            public void error(Call call, Exception error,int responseIndex) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void success(String result,int responseIndex) {
                JsonResultData jrd = JSON.parseObject(result, JsonResultData.class);
                if(jrd.getState()==1){
                    // Unlike the paged searches, the buffer is cleared only after a successful
                    // response. A failed request leaves the previous results visible.
                    searchProductList.clear();
                    List<ProductInfoBean> list=JSON.parseArray(jrd.getData(), ProductInfoBean.class);
                    searchProductList.addAll(list);
                    // A repeated load-more call runs this whole replacement again. It
                    // re-initialises the list instead of appending.
                    if(searchProductList.size()>0){
                        if(app.getUserInfo().getAudittype()!=1){
                            productShowLayout.initData(0,false,app.isMergeCompany(),app.isSupportBuy());
                        }
                        else{
                            productShowLayout.initData(0,true,app.isMergeCompany(),app.isSupportBuy());
                        }
                        search_productListView.setVisibility(View.VISIBLE);
                        product_emptyLy.setVisibility(View.GONE);
                    }
                    else{
                        search_productListView.setVisibility(View.GONE);
                        product_emptyLy.setVisibility(View.VISIBLE);
                    }
                }
                // Closes the dialog opened at the start of this method, whatever the response
                // state was.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
