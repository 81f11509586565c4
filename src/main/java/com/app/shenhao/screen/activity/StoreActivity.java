/*
 * Shows the products of one store's promotion in a RecyclerView placed inside a ScrollView; a
 * company id and an action type ("discount" or "fullre") choose the promotion. Paging is driven by
 * the refresh layout's load-more callback, which raises loadPage and calls updateLoadData. That
 * method's callback replaces the list for page 1 and appends for later pages. It also rolls
 * loadPage back when the server reports failure. A ScrollView listener switches the toolbar
 * between a white and a transparent background around a scroll position of 200.
 */
package com.app.shenhao.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemTejiaHorAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.TextSwitchView;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//店铺活动专区
public class StoreActivity extends BaseActivity {

    ScrollView action_ScrollView;
    SmartRefreshLayout action_refresh;
    RecyclerView mainActionProductRv;
    EnjoyshopToolBar action_toolBar;
    TextSwitchView actionMainDes;
    List<ProductInfoBean> activityProductList = new ArrayList<>();
    /**
     * Tracks the toolbar's current look, so the background changes only when the threshold is
     * crossed and not on every scroll event.
     */
    boolean hasToolBarBg = false;
    int activityId;
    /**
     * Shared by the load-more listener and the request callback; it holds the page the latest
     * request asked for.
     */
    int loadPage = 1;
    int companyID;
    String actionType;
    /**
     * initData reads back the store id and promotion type passed here. The type gets a heading
     * only if it is one of the two strings initData matches.
     */
    public static void actionStart(Activity srcActivity, int companyID,String actionType) {
        Intent intent = new Intent(srcActivity, StoreActivity.class);
        intent.putExtra("companyID", companyID);
        intent.putExtra("actionType",actionType);
        srcActivity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.storeactivity_layout;
    }

    @Override
    protected void init() {
        action_ScrollView = (ScrollView) findViewById(R.id.action_ScrollView);
        action_refresh = (SmartRefreshLayout) findViewById(R.id.action_refresh);
        mainActionProductRv = (RecyclerView) findViewById(R.id.mainActionProductRv);
        action_toolBar = (EnjoyshopToolBar) findViewById(R.id.action_toolBar);
        actionMainDes = (TextSwitchView) findViewById(R.id.actionMainDes);

        initTejiaRv();

        action_ScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down past 200 turns the bar white with a black back button, and
                // scrolling up below 200 removes it again. Going down from 190 to 210 turns it
                // white; going back up from 210 to 150 clears it.
                if(scrollY>oldScrollY && scrollY>200&&!hasToolBarBg) {
                    action_toolBar.setBackgroundColor(Color.parseColor("#ffffff"));
                    action_toolBar.setLeftButtonColor(Color.BLACK);
                    hasToolBarBg = true;
                }
                if(scrollY < oldScrollY && scrollY < 200&&hasToolBarBg) {
                    action_toolBar.setBackground(null);
                    action_toolBar.setLeftButtonColor(Color.WHITE);
                    hasToolBarBg = false;
                }
            }
        });

        action_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pull-down refresh is off, so loading more at the bottom is the only gesture offered.
        action_refresh.setEnableRefresh(false);
        action_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request and is rolled back if the
                // request fails.
                loadPage++;
                updateLoadData(actionType);
            }
        });
        initData();
    }


    private void initData() {
        Intent intent = getIntent();
        // A missing id becomes 0.
        companyID = intent.getIntExtra("companyID", 0);
        actionType = intent.getStringExtra("actionType");
        List<String> adsDesList = new ArrayList<>();
        if(actionType.equals("discount")){
            adsDesList.add("限时特价专区");
        }else if(actionType.equals("fullre")){
            adsDesList.add("店铺折扣满减专区");
        }
        actionMainDes.setResources(adsDesList);
        if(adsDesList.size()>1){
            actionMainDes.setTextStillTime(4000);
        }
        actionMainDes.setVisibility(View.VISIBLE);
        // Reset to page one so updateLoadData shows the loading dialog and replaces the list.
        loadPage = 1;
        updateLoadData(actionType);
    }

    private void initTejiaRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mainActionProductRv.setLayoutManager(linearLayoutManager);
        ItemTejiaHorAdapter tejiaHorAdapter = new ItemTejiaHorAdapter(mContext,activityProductList);
        tejiaHorAdapter.setUser(app.getUserInfo());
        tejiaHorAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, int position) {
                ProductInfoBean info = (ProductInfoBean)object;
                ProductManageActivity.actionStartToProductDetail(StoreActivity.this,app.getUserInfo(), 0,info);
            }
        });
        mainActionProductRv.setAdapter(tejiaHorAdapter);
    }


    private void updateLoadData(String type) {
        // Only the first page shows the blocking dialog; later pages show just the refresh
        // layout's load-more indicator.
        if(loadPage<=1){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        }
        HttpDataRequest.getStoreActivityProductList(loadPage, app.getUserInfo().getId(),companyID,type,
                new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData dataResultData = JSON.parseObject(response, JsonResultData.class);
                        if (dataResultData.getState() == 1) {
                            if (dataResultData.getData() != null) {
                                List<ProductInfoBean> array = JSON.parseArray(dataResultData.getData(), ProductInfoBean.class);
                                // Page 1 replaces the whole list. Later pages append and notify
                                // only the inserted range: 20 items plus 15 new inserts 15 rows at
                                // position 20.
                                if(loadPage==1){
                                    activityProductList.clear();
                                    activityProductList.addAll(array);
                                    mainActionProductRv.getAdapter().notifyDataSetChanged();
                                }else{
                                    int position = activityProductList.size();
                                    activityProductList.addAll(array);
                                    mainActionProductRv.getAdapter().notifyItemRangeInserted(position,array.size());
                                    // A later page of 20 items or fewer ends loading more, so the
                                    // 15 above would stop further loads. Page 1 never reaches this
                                    // check.
                                    if(array.size()<=20) action_refresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }else if(loadPage>1) loadPage--;
                        // Reached after every success response to stop the load-more animation.
                        // The dialog is closed even for later pages, where none was shown.
                        action_refresh.finishLoadMore();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        // Same rollback as for a failed state; finishLoadMore(false) marks this
                        // load as unsuccessful.
                        if(loadPage>1) loadPage--;
                        action_refresh.finishLoadMore(false);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }
}
