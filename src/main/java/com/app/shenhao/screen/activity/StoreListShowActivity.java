/*
 * Lists the stores with their promotion products for the current user in a vertical RecyclerView.
 * A tap on a store title opens that store's main page, and a tap on one of its products opens the
 * product detail. The data is fetched once in init through getStoreListShowData, and the callback
 * fills the list the adapter holds.
 */
package com.app.shenhao.screen.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemStoreShowAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//查看所有店铺的活动专区
public class StoreListShowActivity extends BaseActivity {
    EnjoyshopToolBar storeListTool;
    RecyclerView storeListRv;
    /**
     * Same list instance the adapter receives, so the request callback can clear and refill it and
     * then notify.
     */
    List<TbAdminBean> adminDataList = new ArrayList<>();

    @Override
    protected int getContentViewResourseId() {
        return R.layout.storelist_layout;
    }

    @Override
    protected void init() {
        storeListTool = findViewById(R.id.storeListTool);
        storeListRv = findViewById(R.id.storeListRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        storeListRv.setLayoutManager(linearLayoutManager);
        ItemStoreShowAdapter itemStoreShowAdapter = new ItemStoreShowAdapter(mContext,adminDataList);
        storeListRv.setAdapter(itemStoreShowAdapter);
        itemStoreShowAdapter.setItemClickListener(new ItemStoreShowAdapter.ItemClickListener() {
            @Override
            public void onClickTitleListener(TbAdminBean adminBean, int position) {
                // Both targets receive the current user info, and the store page is identified by
                // the bean's id.
                StoreMainActivity.actionStart(StoreListShowActivity.this,app.getUserInfo(),adminBean.getId());
            }

            @Override
            public void OnClickProductListener(ProductInfoBean productInfoBean) {
                ProductManageActivity.actionStartToProductDetail(StoreListShowActivity.this, app.getUserInfo(), 0, productInfoBean);
            }
        });
        initData();

        initClickListener();
    }

    private void initClickListener() {
        storeListTool.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        // With no user info no request is made and the list stays empty.
        if(app.getUserInfo()!=null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getStoreListShowData(app.getUserInfo().getId(),
                    new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            JsonResultData dataResultData = JSON.parseObject(response, JsonResultData.class);
                            // Any state other than 1 leaves the existing list unchanged; the
                            // dialog is still closed below.
                            if (dataResultData.getState() == 1) {
                                List<TbAdminBean> array = JSON.parseArray(dataResultData.getData(), TbAdminBean.class);
                                // Cleared before adding, so a repeated load replaces the rows
                                // instead of appending duplicates.
                                adminDataList.clear();
                                adminDataList.addAll(array);
                                storeListRv.getAdapter().notifyDataSetChanged();
                            }
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            // A network failure only closes the dialog; no message is shown and
                            // the list stays as it was.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
        }
    }
}
