/*
 * Shows the user's orders awaiting review and the reviews already written, as two RecyclerViews of
 * which only one is visible at a time. reviewSelect records which one is visible. Radio clicks and
 * EventOfUpdateReview events posted on EventBus both switch it. Both lists reload from the server
 * in onResume, so coming back from another screen refreshes them. The fragment registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.app.shenhao.screen.order;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemReviewOrderAdapter;
import com.app.shenhao.adapter.ItemReviewedItemAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.Review;
import com.app.shenhao.data.ReviewOrderResult;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfUpdateReview;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderReviewListFragment extends BaseFragment {


    EnjoyshopToolBar reviewOrders_toolBar;

    RadioButton review_wait,review_finish;

    RecyclerView reivewOrderRv,reivewedOrderRv;

    int reviewSelect = 0; // 0 待评价选中 1 已评价选中

    /**
     * Both lists are the instances handed to their adapters; updateReviewOrder clears and refills
     * them rather than replacing them.
     */
    List<UserOrderInfoBean> reviewOrderList = new ArrayList<>();

    List<Review> reviewedList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.revieworderlist_layout;
    }

    @Override
    public void initView(View rootView) {
        // The check stops a second registration when initView runs again while the fragment is
        // still registered, which EventBus would reject with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        reviewOrders_toolBar = rootView.findViewById(R.id.reviewOrders_toolBar);
        review_wait = rootView.findViewById(R.id.review_wait);
        review_finish = rootView.findViewById(R.id.review_finish);
        reivewOrderRv = rootView.findViewById(R.id.reivewOrderRv);
        reivewedOrderRv = rootView.findViewById(R.id.reivewedOrderRv);

        initReviewList();
        initClickListener();
    }

    private void initReviewList(){
        LinearLayoutManager itemLayoutManger = new LinearLayoutManager(mContext);
        itemLayoutManger.setOrientation(RecyclerView.VERTICAL);
        reivewOrderRv.setLayoutManager(itemLayoutManger);
        ItemReviewOrderAdapter itemOrderAdapter = new ItemReviewOrderAdapter(mContext, reviewOrderList);
        itemOrderAdapter.setActivity(getActivity());
        reivewOrderRv.setAdapter(itemOrderAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        reivewedOrderRv.setLayoutManager(layoutManager);
        ItemReviewedItemAdapter reviewedItemAdapter = new ItemReviewedItemAdapter(mContext, reviewedList);
        reivewedOrderRv.setAdapter(reviewedItemAdapter);

        // Taps on a written review open the store page by company id or the product detail, both
        // for the current user.
        reviewedItemAdapter.setReviewedItemClickListener(new ItemReviewedItemAdapter.IReviewedItemClickListener() {
            @Override
            public void onCompanyClick(int companyID) {
                StoreMainActivity.actionStart(getActivity(), app.getUserInfo(), companyID);
            }

            @Override
            public void onProductClick(ProductInfoBean storeBean) {
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, storeBean);
            }
        });

        // Each view creation resets to the awaiting-review list, whatever tab was shown before.
        reviewSelect = 0;
        reivewOrderRv.setVisibility(View.VISIBLE);
        reivewedOrderRv.setVisibility(View.GONE);
    }

    private void initClickListener(){
        reviewOrders_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        review_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab already shown leaves the visibility unchanged.
                if (reviewSelect != 0){
                    reviewSelect = 0;
                    reivewOrderRv.setVisibility(View.VISIBLE);
                    reivewedOrderRv.setVisibility(View.GONE);
                }
            }
        });

        review_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reviewSelect != 1){
                    reviewSelect = 1;
                    reivewOrderRv.setVisibility(View.GONE);
                    reivewedOrderRv.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Called from onResume, so it runs each time the fragment returns to the foreground.
     */
    private void updateReviewOrder(){
        if(app.getUserInfo() != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getReviewOrderData(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                    if(jsonResultData.getState() == 1){
                        // The lists are cleared only on state 1, so a failed or rejected request
                        // leaves the last loaded rows on screen.
                        reviewOrderList.clear();
                        reviewedList.clear();
                        ReviewOrderResult result = JSON.parseObject(jsonResultData.getData(),ReviewOrderResult.class);
                        // If data parses to null, both lists stay empty after the clear above.
                        if(result != null){
                            reviewOrderList.addAll(result.getWaitReviewOrderList());
                            reivewOrderRv.getAdapter().notifyDataSetChanged();
                            reviewedList.addAll(result.getFinishReviewList());
                            reivewedOrderRv.getAdapter().notifyDataSetChanged();
                        }
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after initView in the fragment lifecycle, so both adapters exist when the
        // response arrives.
        updateReviewOrder();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whatever thread posted it, so the
     * view changes below are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSelectRadio(EventOfUpdateReview eventbus){
        // Calling setChecked in code does not fire the radio's click listener, so this method sets
        // reviewSelect and the visibility itself. Any value other than 0 or 1 is ignored.
        if(eventbus.selectReviewRadio == 0){
            if(reviewSelect != 0){
                review_wait.setChecked(true);
                reviewSelect = 0;
                reivewOrderRv.setVisibility(View.VISIBLE);
                reivewedOrderRv.setVisibility(View.GONE);
            }
        }
        if(eventbus.selectReviewRadio == 1){
            if(reviewSelect != 1){
                review_finish.setChecked(true);
                reviewSelect = 1;
                reivewOrderRv.setVisibility(View.GONE);
                reivewedOrderRv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to this fragment and calling
        // changeSelectRadio after it is destroyed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
