/*
 * Binds one posted review per row: seller name, product image, name and specification, star score,
 * text, and a horizontal strip of the review's photos. The photos are fetched with Glide into
 * drawables and appended to a list owned by a nested ItemImageAddAdapter. That adapter is created
 * anew on each bind and shown without delete icons. Tapping a photo opens it in a bottom popup
 * through showPhoto. Taps on the seller area or the product area go to the listener set through
 * setReviewedItemClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.RatingBar;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.Review;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemReviewedItemAdapter extends BaseRecyclerViewAdapter<Review> {


    /**
     * Optional receiver for seller and product taps, checked for null at click time.
     */
    private IReviewedItemClickListener reviewedItemClickListener;

    public ItemReviewedItemAdapter(Context context, List<Review> mDatas) {
        super(context, mDatas);
    }

    public void setReviewedItemClickListener(IReviewedItemClickListener clickListener) {
        this.reviewedItemClickListener = clickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final Review data, int position) {
        LinearLayout companyLy = holder.getView(R.id.companyLy);
        TextView orderCompanyNameTv = (TextView) holder.getView(R.id.orderCompanyName);
        ImageView reviewItemPic = (ImageView) holder.getView(R.id.review_item_pic);
        TextView productNameTv = (TextView) holder.getView(R.id.review_product_name);
        TextView reviewItemGuigeTv = (TextView) holder.getView(R.id.review_item_guige);
        RatingBar reviewRatingBar = (RatingBar) holder.getView(R.id.item_review_starts);
        TextView reviewItemContent = (TextView) holder.getView(R.id.reviewItem_content);
        RelativeLayout productItemLy = holder.getView(R.id.product_item_Ly);
        RecyclerView reviewImageRv = holder.getView(R.id.reviewedImageRv);
        orderCompanyNameTv.setText(data.getFullname());
        final ProductInfoBean productInfo = data.getProduct();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), productInfo.getFirstProductImageName(), reviewItemPic);
        productNameTv.setText(productInfo.getSyntheticalName(getApp().getPackshowName(), false));
        boolean showCommonName = false;
        if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
            showCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
        }
        reviewItemGuigeTv.setText(productInfo.getGuige(showCommonName));
        reviewRatingBar.setStar(data.getProductscore());
        // Null content is replaced with an empty string before display.
        reviewItemContent.setText(data.getContent() == null ? "" : data.getContent());
        // Starts empty and is filled asynchronously, so the strip first binds with no images and
        // grows as each download completes.
        final List<Drawable> addImgList = new ArrayList<>();
        final ItemImageAddAdapter imageAddAdapter = new ItemImageAddAdapter(mContext, addImgList);
        List<String> picNames = data.reviewPicList();
        if (picNames != null) {
            for (String imgUrl : picNames) {
                // Each name is joined to the server URL and the review/ path; for example, a.jpg
                // becomes the server URL followed by review/a.jpg.
                String photoUrl = getApp().getAppServerUrl() + "review/" + imgUrl;
                // Caches the decoded resource on disk and turns off Glide's fade animation.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate();
                Glide.with(mContext)
                        .load(photoUrl)
                        .apply(options)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                addImgList.add(resource);
                                // A full refresh after each arrival, so with three photos the
                                // strip is redrawn three times.
                                imageAddAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reviewImageRv.setLayoutManager(layoutManager);
        // Delete icons are hidden and the delete callback is empty, so the strip can only be
        // viewed.
        imageAddAdapter.setHideDeleteIcon(true);
        reviewImageRv.setAdapter(imageAddAdapter);
        imageAddAdapter.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            @Override
            public void onClickItemView(Drawable drawable) {
                // The tapped drawable itself is shown, so no new download happens.
                showPhoto(drawable, reviewImageRv);
            }

            @Override
            public void onClickDelete(int pos) {

            }
        });

        companyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reviewedItemClickListener != null) {
                    // Seller taps pass only the review's company id, while product taps pass the
                    // product object.
                    reviewedItemClickListener.onCompanyClick(data.getCompanyid());
                }
            }
        });
        productItemLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reviewedItemClickListener != null) {
                    reviewedItemClickListener.onProductClick(productInfo);
                }
            }
        });
    }


    /**
     * Creates a new popup on each call and anchors it to the given view at the bottom, with a
     * vertical offset equal to the navigation bar height.
     */
    private void showPhoto(Drawable imgDrawable, View view) {
        ImageViewShowPopup imageViewShowPopup = new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImgDrawable(imgDrawable);
        imageViewShowPopup.showAtLocation(view, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));

    }


    /**
     * Whole-row taps are ignored.
     */
    @Override
    public void itemViewClickListener(Review bean, int position) {

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_revieweditem;
    }

    public interface IReviewedItemClickListener {
        public void onCompanyClick(int companyid);

        public void onProductClick(ProductInfoBean productInfo);
    }

}
