/*
 * Lists the reviews of one product, fetched 40 per page, with pull-up loading of further pages.
 * initData reads the product id from the arguments and requests page 1. The load-more listener
 * raises page and calls getReviewData again. Its callback replaces the list on page 1 and appends
 * to it on later pages. A failed later page steps page back so the same page is retried.
 */
package com.app.shenhao.screen.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemProductdetailReviewAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Productreview;
import com.app.shenhao.data.Review;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//评价中心
public class ProductReviewCenterFragment  extends BaseFragment{
    EnjoyshopToolBar review_Toolbar;
    SmartRefreshLayout reviewSmart;
    RecyclerView reviewListRv;
    private List<Review> reviewList = new ArrayList<>();
    /**
     * Current page: reset to 1 in initView, raised before each load-more request, and lowered by
     * failLoadMore when that request fails.
     */
    int page=1; //页码
    int productId;


    @Override
    public void initView(View view) {
        review_Toolbar=view.findViewById(R.id.review_Toolbar);
        reviewSmart=view.findViewById(R.id.reviewSmart);
        reviewListRv=view.findViewById(R.id.reviewListRv);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewListRv.setLayoutManager(manager);
        // The adapter is not kept in a field; the callbacks reach it through
        // reviewListRv.getAdapter().
        ItemProductdetailReviewAdapter reviewAdapter=new ItemProductdetailReviewAdapter(mContext,reviewList);
        reviewListRv.setAdapter(reviewAdapter);
        page=1;
        reviewSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page=page+1;
                getReviewData();
            }
        });
        review_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getReviewData() {
        // 40 is the page size, and the no-more-data check below compares against the same number.
        HttpDataRequest.getProductReview(productId, page,40, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int t) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1 && jsonResultData.getData() != null) {
                    Productreview review = JSON.parseObject(jsonResultData.getData(), Productreview.class);
                    // This local list shadows the field, so the field is reached through
                    // ProductReviewCenterFragment.this.
                    List<Review> reviewList = review.getReviewList();//获取评论数据
                    if (page == 1) {//第一页
                        reviewSmart.resetNoMoreData();//重置上拉加载数据
                        ProductReviewCenterFragment.this.reviewList.clear();//清除数据
                        ProductReviewCenterFragment.this.reviewList.addAll(reviewList);//填充数据
                        reviewListRv.getAdapter().notifyDataSetChanged();//刷新RecyclerView
                    } else if (page > 1) {
                        // Appends after the old end: with 40 rows shown and 15 returned, rows 40
                        // to 54 are inserted, and because 15 is under 40 paging stops.
                        int currentRv = ProductReviewCenterFragment.this.reviewList.size();
                        ProductReviewCenterFragment.this.reviewList.addAll(reviewList);//填充数据
                        reviewListRv.getAdapter().notifyItemRangeInserted(currentRv, reviewList.size());//刷新recyclerView
                        if (reviewList.size() < 40) {//没有更多数据
                            reviewSmart.finishLoadMoreWithNoMoreData();//没有更多数据
                        } else {
                            reviewSmart.finishLoadMore();
                        }
                    }
                } else {
                    // Covers a non-success state or a missing data field, handled like a network
                    // error but without the toast.
                    failLoadMore();
                }
            }

            @Override
            public void error(Call call, Exception e, int i) {
                Toast.makeText(mContext, "获取商品评价失败", Toast.LENGTH_SHORT).show();
                failLoadMore();
            }
        });
    }

    private void failLoadMore() {
        // Only later pages are rolled back; a failed first page leaves page at 1 and the footer
        // untouched.
        if (page > 1) {
            page = page - 1;
            reviewSmart.finishLoadMore(false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        //获取传过来的bundle数据
        Bundle bundle = getArguments();
        // Without arguments no request is made and the list stays empty.
        if (bundle != null) {
            productId = bundle.getInt("productId");
            getReviewData();
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.reviewcenter_layout;
    }
}
