/*
 * Runs an exchange area: it first loads the exchange activities for the admin account, then the
 * products of one selected activity, page by page. The first activity is selected by default, and
 * one radio button per activity is added only when there is more than one. Each product response
 * holds exchange products, shown in a horizontal list and replaced only on page 1, and main
 * products, shown in a vertical list and appended on later pages. The shared page and
 * selectExchangeId fields are read by getProductData when it runs. Radio clicks and load-more
 * change those fields before calling it.
 */
package com.app.shenhao.screen.homemenu;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemDetailExchangeProductAdapter;
import com.app.shenhao.adapter.ItemMainExchangeProductAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.widget.AnimationNestedScrollView;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.ActivityExchange;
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

/**活动兑换专区*/
public class ExchangeMainProductFragment extends BaseFragment {
    EnjoyshopToolBar exchangeToobal;
    LinearLayout productLy;
    RelativeLayout noneData;
    RadioGroup exchangeRadioGroup;
    SmartRefreshLayout exchange_refresh;
    RecyclerView exchangeItemRv;
    RecyclerView exchangeMainRv;
    AnimationNestedScrollView exchangeScrollView;
    /**
     * Raised before each load-more request and lowered again when that request fails, so a retry
     * asks for the same page.
     */
    int page = 1;
    /**
     * Stays 0 until the activity list arrives; getActivityExchangeList then sets it to the first
     * activity's id.
     */
    int selectExchangeId = 0;
    /**
     * Both lists are handed to their adapters and are only changed in place, followed by adapter
     * notifications.
     */
    List<ProductInfoBean> exchangeProductList = new ArrayList<>();
    List<ProductInfoBean> mainProductList = new ArrayList<>();
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.activityexchangemain_layout;
    }

    @Override
    public void initView(View rootView) {
        productLy = (LinearLayout) rootView.findViewById(R.id.productLy);
        // The product area stays hidden until a page-1 response contains main products.
        productLy.setVisibility(View.GONE);
        exchange_refresh = (SmartRefreshLayout) rootView.findViewById(R.id.exchange_refresh);
        exchangeScrollView = (AnimationNestedScrollView) rootView.findViewById(R.id.exchangeScrollView);
        exchangeRadioGroup = (RadioGroup)rootView.findViewById(R.id.exchangeRadioGroup);
        exchangeItemRv = (RecyclerView) rootView.findViewById(R.id.exchangeItemRv);
        exchangeMainRv = (RecyclerView) rootView.findViewById(R.id.exchangeMainRv);
        exchangeToobal = (EnjoyshopToolBar) rootView.findViewById(R.id.exchangeToobal);
        noneData = (RelativeLayout) rootView.findViewById(R.id.noneData);
        noneData.setVisibility(View.GONE);
        // Adapters are attached here, before initData fetches, so the response callbacks can call
        // getAdapter() on both RecyclerViews.
        initActivityExchange();
        initClickListener();
    }
    /**初始化换购列表*/
    private void initActivityExchange(){
        //换购专区
        LinearLayoutManager linearLayoutLh = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false);
        exchangeItemRv.setLayoutManager(linearLayoutLh);
        ItemDetailExchangeProductAdapter exchangeProductAdapter = new ItemDetailExchangeProductAdapter(mContext, exchangeProductList);
        exchangeProductAdapter.setSatisfy(false);
        exchangeItemRv.setAdapter(exchangeProductAdapter);
        // Prices in the exchange strip are shown only when audittype is 1.
        if (app.getUserInfo().getAudittype() != 1) {
            exchangeProductAdapter.setShowPrice(false);
        } else {
            exchangeProductAdapter.setShowPrice(true);
        }
        exchangeProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object dataBean, int position) {
                ProductInfoBean buyBean = (ProductInfoBean) dataBean;
                // Assumes mContext is an Activity so the product detail screen can be started from
                // it.
                ProductManageActivity.actionStartToProductDetail((Activity) mContext,app.getUserInfo(),0,buyBean);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeMainRv.setLayoutManager(linearLayoutManager);
        ItemMainExchangeProductAdapter mainProductAdapter = new ItemMainExchangeProductAdapter(mContext, mainProductList);
        mainProductAdapter.setUser(app.getUserInfo());
        mainProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object dataBean, int position) {
                ProductInfoBean buyBean = (ProductInfoBean) dataBean;
                ProductManageActivity.actionStartToProductDetail((Activity) mContext,app.getUserInfo(),0,buyBean);
            }
        });
        exchangeMainRv.setAdapter(mainProductAdapter);
    }

    private void initClickListener(){
        exchangeToobal.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Pull-to-refresh is off, so the only way to fetch again is load-more or picking another
        // activity.
        exchange_refresh.setEnableRefresh(false);

        exchange_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: if page 2 fails, the callbacks lower page back to 1, and the next
                // load-more asks for page 2 again.
                page++;
                getProductData();
            }
        });
    }
    @Override
    public void initData() {
        super.initData();
        // Restarts paging so the first product fetch after the activity list loads is page 1.
        page = 1;
        getActivityExchangeList();
    }

    /**获取换购活动列表*/
    private void getActivityExchangeList() {
        HttpDataRequest.getActivityExchangeList(app.getAdminBean().getId(),new HttpRequestManage.httpCallback(){
            @Override
            public void success(String resultData, int id) {
               JsonResultData data = JSON.parseObject(resultData,JsonResultData.class);
               if(data.getState()==1){
                  List<ActivityExchange> list = JSON.parseArray(data.getData(),ActivityExchange.class);
                  if(list!=null&&list.size()>0){
                      // The first activity becomes the selection even when it is the only one.
                      selectExchangeId = list.get(0).getId();
                      // With a single activity the radio group is hidden, since there is nothing
                      // to switch between.
                      if(list.size()>1){
                          for(int i=0;i<list.size();i++){
                              RadioButton radioBtn=new RadioButton(mContext);
                              // Each button gets the activity id as its view id and in its click
                              // handler.
                              setRaidBtnAttribute(radioBtn,list.get(i).getActivityname(),list.get(i).getId());
                              if(i==0){
                                  /**默认选中第一个活动*/
                                  radioBtn.setChecked(true);
                              }
                              exchangeRadioGroup.addView(radioBtn);
                          }
                          exchangeRadioGroup.setVisibility(View.VISIBLE);
                      }else {
                          exchangeRadioGroup.setVisibility(View.GONE);
                      }
                      // Loads page 1 for the default activity; with an empty list, no product
                      // request is made.
                      getProductData();
                  }else {
                     noneData.setVisibility(View.VISIBLE);
                  }
               }
            }
            @Override
            public void error(Call call, Exception e, int id) {
            }
        });
    }
    /**获取换购商品数据*/
    private void getProductData(){
        // userId stays 0 when no user info is set.
        int userId = 0;
        if(app.getUserInfo()!=null){
            userId = app.getUserInfo().getId();
        }
        // The dialog is shown on every product fetch, including load-more, and both callbacks
        // close it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getMainExchangeProductList(page, selectExchangeId, userId,new HttpRequestManage.httpCallback(){
            @Override
            public void success(String resultData, int id) {
                JsonResultData data = JSON.parseObject(resultData,JsonResultData.class);
                if(data.getState()==1){
                    ActivityExchange activityExchange = JSON.parseObject(data.getData(),ActivityExchange.class);
                    // Page 1 replaces both lists; the exchange strip is filled only here, and
                    // later pages update only main products.
                    if(page==1){
                        exchangeProductList.clear();
                        mainProductList.clear();
                        exchangeProductList.addAll(activityExchange.getExchangeProductList());
                        List<ProductInfoBean> mainListData = activityExchange.getMainProductList();
                        if(mainListData!=null){
                            mainProductList.addAll(mainListData);
                        }
                        exchangeItemRv.getAdapter().notifyDataSetChanged();
                        exchangeMainRv.getAdapter().notifyDataSetChanged();
                        // Visibility depends only on the main product list; an activity with
                        // exchange products but no main products shows the empty view.
                        if(mainListData==null||mainListData.size()==0){
                            noneData.setVisibility(View.VISIBLE);
                            productLy.setVisibility(View.GONE);
                        }else {
                            productLy.setVisibility(View.VISIBLE);
                            noneData.setVisibility(View.GONE);
                        }
                    }else {
                        List<ProductInfoBean> mainListData = activityExchange.getMainProductList();
                        if(mainListData!=null&&mainListData.size()>0){
                            // Example: 10 rows present and 5 new ones inserts positions 10 to 14.
                            int positionStart = mainProductList.size();
                            mainProductList.addAll(mainListData);
                            exchange_refresh.finishLoadMore(true);
                            exchangeMainRv.getAdapter().notifyItemRangeInserted(positionStart,mainListData.size());
                        }else{
                            // page is not lowered here. The no-more state is cleared again when
                            // another activity is clicked.
                            exchange_refresh.finishLoadMoreWithNoMoreData();
                        }
                    }
                }else if(page>1){
                    // A non-success state on a later page rolls back page and reports the
                    // load-more as failed. On page 1 nothing changes apart from closing the
                    // dialog.
                    page--;
                    exchange_refresh.finishLoadMore(false);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int id) {
                // Same rollback as a non-success state, so the failed page number can be retried.
                if(page>1){
                    page--;
                    exchange_refresh.finishLoadMore(false);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void setRaidBtnAttribute(RadioButton radioBtn, String activityName, final int id) {
        if (radioBtn == null) return;
        // getResources() needs the fragment to be attached; the callback may arrive after it is
        // detached.
        if (!isAdded()) return;
        radioBtn.setBackgroundResource(R.drawable.btn_title_windowbg_selector);
        radioBtn.setPadding(30, 0, 30, 0);// 设置之间的间隔
        radioBtn.setTextColor(getResources().getColorStateList(R.drawable.btn_title_text_selector));
        // The one-argument setTextAppearance exists only from API 23, so older devices keep the
        // default text style.
        if (Build.VERSION.SDK_INT >= 23) {
            radioBtn.setTextAppearance(R.style.text_big16_bold);/**设置字体样式*/
        }
        radioBtn.setId(id);
        radioBtn.setText(activityName);
        // Removing the button drawable hides the radio circle, leaving the background selector to
        // show the checked state.
        radioBtn.setButtonDrawable(null);
        radioBtn.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the buttons share the row equally, at a fixed height of 48dp
        // converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(mContext,48));
        params.weight = 1;
        radioBtn.setLayoutParams(params);
        radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching activity restarts paging at 1, clears the no-more-data flag, and hides
                // the product area until the new page-1 response decides what to show.
                selectExchangeId = id;
                page = 1;
                exchange_refresh.setNoMoreData(false);
                productLy.setVisibility(View.GONE);
                getProductData();
            }
        });
    }
}
