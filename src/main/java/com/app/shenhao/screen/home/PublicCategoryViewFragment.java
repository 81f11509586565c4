/*
 * Shows a two-level category browser: a vertical list of top-level categories and a three-column
 * grid of the selected category's children. initGetData fills the top list from the fragment
 * arguments and selects the position passed in. updateSecondCategoryData then requests the
 * children of that category's id, refills the grid, and switches between the grid container and an
 * empty-state layout. Tapping a different top item repeats the request, and tapping a child opens
 * the public product list for it. Both adapters must exist before initGetData runs, because it and
 * the request callback notify them.
 */
package com.app.shenhao.screen.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemPublicFirstCategoryAdapter;
import com.app.shenhao.adapter.ItemSecondCategoryAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.data.CategoryShop;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PublicCategoryViewFragment extends BaseFragment{
    LinearLayout secondCategoryLy;
    LinearLayout catgory_empty_ly;
    RecyclerView secondcategoryRV;

    private RecyclerView categoryTopRv;

    /**
     * Top-level category currently selected, taken from topCategoryDataList at selectCategotypos;
     * its id drives the child request.
     */
    CategoryShop selectCategory;
    ItemPublicFirstCategoryAdapter firstCategoryAdapter;
    private ItemSecondCategoryAdapter secondCategoryAdapter;

    MainActivity qixinMainActivity;

    /**
     * Both lists are cleared and refilled in place and never reassigned, so they stay the same
     * objects that were handed to the adapters when those were built.
     */
    private List<CategoryShop> topCategoryDataList = new ArrayList<>();
    private List<CategoryShop> secondCategoryList = new ArrayList<>();

    /**
     * Position (not id) of the selected top-level item; it starts at 0 and is overwritten from the
     * "categotyId" argument.
     */
    private int selectCategotypos = 0;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.publiccategory_layout;
    }

    @Override
    public void initView(View view) {
        qixinMainActivity = (MainActivity) getActivity();
        categoryTopRv =view.findViewById(R.id.categoryTopRv);
        secondcategoryRV =view.findViewById(R.id.secondcategoryRV);
        secondCategoryLy = view.findViewById(R.id.secondCategoryLy);
        // The child grid and the empty-state layout both start hidden and stay hidden until a
        // child request succeeds.
        secondCategoryLy.setVisibility(View.GONE);

        catgory_empty_ly = view.findViewById(R.id.catgory_empty_ly);
        catgory_empty_ly.setVisibility(View.GONE);

        initFirstCategoryRv();
        initSecondCategoryRv();
    }

    private void initFirstCategoryRv(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryTopRv.setLayoutManager(linearLayoutManager);

        firstCategoryAdapter = new ItemPublicFirstCategoryAdapter(mContext,topCategoryDataList);
        categoryTopRv.setAdapter(firstCategoryAdapter);

        //单击
        firstCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object item, int position) {
                // Tapping the item that is already selected does nothing, so no repeated request
                // is sent for it.
                if(selectCategotypos != position){
                    selectCategotypos = position;
                    firstCategoryAdapter.setSelection(position);
                    selectCategory = topCategoryDataList.get(position);
                    firstCategoryAdapter.notifyDataSetChanged();
                    // Hides both child views while the new request runs, so children of the
                    // previous category are not shown; they stay hidden if the request fails or
                    // returns a state other than 1.
                    secondCategoryLy.setVisibility(View.GONE);
                    catgory_empty_ly.setVisibility(View.GONE);
                    updateSecondCategoryData(selectCategory.getId());
                }
            }
        });
    }
    /**
     * Loads the children of the top-level category with the given id for the current company,
     * behind a loading dialog that both callbacks close.
     */
    private void updateSecondCategoryData(int categoryid){

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

        HttpDataRequest.getChildCategory(app.getBasicCompanyID(), categoryid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int code) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 replaces the child list; for example, an empty data array clears
                // the grid and shows the empty-state layout instead.
                if (jsonResultData.getState() == 1) {
                    List<CategoryShop> categoryShops = JSON.parseArray(jsonResultData.getData(), CategoryShop.class);
                    secondCategoryList.clear();
                    secondCategoryList.addAll(categoryShops);
                    if(secondCategoryList.size()>0){
                        secondCategoryLy.setVisibility(View.VISIBLE);
                        catgory_empty_ly.setVisibility(View.GONE);
                    }else{
                        secondCategoryLy.setVisibility(View.GONE);
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for any state, so the grid is refreshed even when the list was left
                // unchanged.
                secondCategoryAdapter.notifyDataSetChanged();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int code) {
                // Failures show the exception message as a toast and leave the child views hidden.
                Toast.makeText(mContext,e.getMessage(), Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
    private void initSecondCategoryRv(){
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3){
            @Override
            public boolean canScrollVertically() {
                // The child grid never scrolls vertically on its own; its rows are three children
                // wide.
                return false;
            }
        };
        secondcategoryRV.setLayoutManager(layoutManager);

        secondCategoryAdapter = new ItemSecondCategoryAdapter(mContext,secondCategoryList);
        secondCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object item, int position) {
                // The adapter reports the clicked CategoryShop as the item, and it is passed whole
                // to the product list screen.
                CategoryShop selectCategory2 = (CategoryShop)item;
                Logger.e("点击了二级分类"+selectCategory2.getName());
                ProductManageActivity.actionStartToPublicProductList(qixinMainActivity,selectCategory2);
            }
        });
        secondcategoryRV.setAdapter(secondCategoryAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible, the host activity's radioBtnVis is given 0 and the
        // category button id, and the arguments are read again.
        if(hidden == false){
            qixinMainActivity.radioBtnVis(0,R.id.categoryBtn);
            initGetData();
        }
    }
    private void initGetData(){
        // Cleared first, so with no arguments or an empty list the top list ends empty and the
        // notify below shows nothing.
        topCategoryDataList.clear();
        Bundle budle = getArguments();
        if(budle!=null){
            List<CategoryShop> lscategoryShop = (List<CategoryShop>)budle.getSerializable("categoryList");
            // The "categotyId" value is used as an index into the list, not as a category id: 2
            // selects the third entry, and a value at or beyond the list size makes get throw
            // IndexOutOfBoundsException.
            selectCategotypos = budle.getInt("categotyId");
            if(lscategoryShop != null && lscategoryShop.size()>0){
                topCategoryDataList.addAll(lscategoryShop);
                firstCategoryAdapter.setSelection(selectCategotypos);
                selectCategory = topCategoryDataList.get(selectCategotypos);
                secondCategoryLy.setVisibility(View.GONE);
                catgory_empty_ly.setVisibility(View.GONE);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                updateSecondCategoryData(selectCategory.getId());
            }
        }
        // Runs whether or not arguments were found, which needs firstCategoryAdapter to have been
        // created in initView.
        firstCategoryAdapter.notifyDataSetChanged();
    }
    @Override
    public void initData() {
        initGetData();
    }
}
