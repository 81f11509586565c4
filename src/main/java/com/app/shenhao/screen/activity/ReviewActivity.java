/*
 * Lets the user review every product of one order at once. The order items and the order id arrive
 * in the launching Intent, and each item gets a Review preset to five stars. The rows are shown
 * through an adapter that shares the same list object. The two order-wide rating bars copy their
 * score into every item's Review. A row's image button opens a camera/album popup, and the picture
 * comes back through onActivityResult and pictureResult to the row saved in selectPosition.
 * Submitting sends one request per item; once all have succeeded, a Handler message opens the
 * success page and closes this one.
 */
package com.app.shenhao.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.adapter.ItemProductToReviewAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.SelectImageUtils;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.RatingBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.Review;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.popup.SelectPhotoPopup;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//晒单多商品评价的页面
public class ReviewActivity extends BaseActivity implements SelectImageUtils.takePictureListener {

    private EnjoyshopToolBar review_toolBar;
    private RecyclerView reviewOrderitemsRv;
    /**
     * Row index of the last image-button tap. pictureResult attaches the returned picture to the
     * item at this index, so it must be set before the camera or album is opened.
     */
    int selectPosition;
    RatingBar reviewStarts_company;
    RatingBar reviewStarts_logistics;
    ItemProductToReviewAdapter productReviewAdapter;
    /**
     * Same list instance that initRv hands to the adapter, so items added in initData appear after
     * a notify without giving the adapter a new list.
     */
    private List<OrderItemBean> orderProductList = new ArrayList<>();
    private UserBean userInfo;
    private int oid;
    SelectImageUtils selectImageUtils;

    /**
     * Packs the items as a Serializable inside a Bundle stored under the "review" extra, and
     * initData reads the same keys back. The cast only works if the list passed in is itself
     * serializable, as an ArrayList is.
     */
    public static void actionStartState(Activity srcActivity, List<OrderItemBean> orderitems,int orderId) {
        Intent intent = new Intent(srcActivity, ReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderitems", (Serializable) orderitems);
        bundle.putInt("oid", orderId);
        intent.putExtra("review", bundle);
        srcActivity.startActivity(intent);
    }


    @Override
    protected int getContentViewResourseId() {
        return R.layout.reviews_layout;
    }

    @Override
    protected void init() {
        // Built with this activity, which implements the picture listener, so pictureResult and
        // failed here receive the outcome of dealImageData.
        selectImageUtils = new SelectImageUtils(this);
        review_toolBar = findViewById(R.id.review_toolBar);
        reviewOrderitemsRv = findViewById(R.id.reviewOrderitemList);
        reviewStarts_company = findViewById(R.id.reviewStarts_company);
        reviewStarts_logistics = findViewById(R.id.reviewStarts_logistics);
        // The bars start at five to match the five-point scores initData gives every Review, so
        // untouched bars and stored scores agree.
        reviewStarts_company.setStar(5);
        reviewStarts_logistics.setStar(5);
        userInfo = app.getUserInfo();
        // initRv must run before initData because initData notifies the adapter installed there.
        // The rating listeners are set afterwards and assume every item already has its Review.
        initRv();
        initData();
        initClickListener();
    }


    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        reviewOrderitemsRv.setLayoutManager(linearLayoutManager);
        productReviewAdapter = new ItemProductToReviewAdapter(mContext, orderProductList);
        reviewOrderitemsRv.setAdapter(productReviewAdapter);
        productReviewAdapter.setProductToReviewClickListener(new ItemProductToReviewAdapter.IProductToReviewClickListener() {
            @Override
            public void onProductItemSelectImageClick(OrderItemBean orderItemBean, int position) {
                // Remember which row asked for a picture, since the result arrives later through
                // onActivityResult.
                selectPosition = position;
                showSelectPhotoPopup(reviewOrderitemsRv);
            }
        });
    }


    //弹出选择拍照或者选取图库的选项卡
    private void showSelectPhotoPopup(View view) {
        SelectPhotoPopup selectPhotoPopup = new SelectPhotoPopup(mContext, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() throws IOException {
                // 申请权限 CAMERA
                selectImageUtils.cameraPermissionsRequest((Activity) mContext,view,new RequestCallback() {
                    @Override
                    public void onResult(boolean b, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // True only when the requested permissions were granted; otherwise the
                        // denied ones are listed in the toast.
                        if (b) {
                            //获得权限后实现的逻辑
                            selectImageUtils.toCamera((Activity)mContext, "registerLicence",false);
                        } else {
                            Toast.makeText(mContext, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            @Override
            public void selectPhotoClick() {
                // 申请权限 external storage
                selectImageUtils.pictureSelectPermission((Activity) mContext,view, new RequestCallback() {
                    @Override
                    public void onResult(boolean b, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if(b){
                           //获取权限执行逻辑
                            selectImageUtils.toAlbum((Activity) mContext,false);
                        }else {
                            Toast.makeText(mContext,"您拒绝了如下权限："+deniedList,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        // Shown at the bottom, lifted by the navigation bar height so it is not drawn behind that
        // bar.
        selectPhotoPopup.showAtLocation(view, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
    }


    private void initClickListener() {
        review_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends one request per order item, all at once. Only when every request has succeeded
        // does it move on to the success page. Each failure shows its own toast and closes the
        // loading dialog.
        review_toolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // One-element arrays let the anonymous callbacks change these counters, which
                // captured local variables could not do. With three items the message is sent only
                // on the third success, and never once an error has set the flag.
                final int[] succeeded = {0};
                final boolean[] failed = {false};
                for(int i = 0;i<orderProductList.size();i++){
                    HttpDataRequest.commitOrderItemReview(orderProductList.get(i), oid, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int id) {
                            succeeded[0]++;
                            if(!failed[0] && succeeded[0] == orderProductList.size()){
                                handler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            failed[0] = true;
                            Toast.makeText(mContext,"提交失败",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            }
        });


        //企业评分
        reviewStarts_company.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Fractional stars are truncated, so 3.5 becomes 3. The score is written into
                // every item's Review because this rating covers the whole order.
                int count = (int) RatingCount;
                for(OrderItemBean orderItemBean:orderProductList){
                    orderItemBean.getReview().setServescore(count);
                }
            }
        });

        reviewStarts_logistics.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                int count = (int) RatingCount;
                for(OrderItemBean orderItemBean:orderProductList){
                    orderItemBean.getReview().setLogisticsscore(count);
                }
            }
        });
    }


    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the activity. Message 1 is the only one acted on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Intent intent = new Intent(ReviewActivity.this,ReviewSuccessActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };


    private void initData() {
        if (getIntent().hasExtra("review")) {
            Bundle bundleExtra = getIntent().getBundleExtra("review");
            // Without the "review" extra the list stays empty and no item request is made on
            // submit.
            List<OrderItemBean> orderitems = (List<OrderItemBean>) bundleExtra.getSerializable("orderitems");
            oid = bundleExtra.getInt("oid");
            // The Reviews below are set on the same item objects just added, so the adapter's rows
            // see them too.
            orderProductList.addAll(orderitems);
            for(OrderItemBean orderItemBean:orderitems){
                Review review = new Review();
                review.setProductscore(5);
                review.setLogisticsscore(5);
                review.setServescore(5);
                orderItemBean.setReview(review);
            }
        }
        reviewOrderitemsRv.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the closing transition, including when the success page
        // replaces this one.
        overridePendingTransition(0,0);
    }

    @Override
    public void pictureResult(Bitmap bitmap, File file) {
        // Wraps the bitmap and stores it with its file on the selected item. The adapter is then
        // refreshed as a whole rather than for one row.
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        orderProductList.get(selectPosition).addImagetoView(drawable,file);
        productReviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void failed() {
        Toast.makeText(mContext,"图片获取异常",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded. A cancelled camera or album returns here without
        // dealImageData being called.
        if(resultCode == RESULT_OK) {
            selectImageUtils.dealImageData(this, requestCode, resultCode, data);
        }
    }
}
