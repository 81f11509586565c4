/*
 * Shows published reviews on a product detail page: reviewer avatar, masked name, date, star
 * score, text and a read-only horizontal strip of review pictures. Each bind builds a new drawable
 * list and a nested ItemImageAddAdapter with delete icons hidden. It then starts one Glide request
 * per stored picture name. Each finished request appends its drawable and refreshes that strip.
 * Tapping a picture opens it in a bottom popup.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.CircleImageView;
import com.app.shenhao.baseframe.widget.RatingBar;
import com.app.shenhao.data.Review;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemProductdetailReviewAdapter extends BaseRecyclerViewAdapter<Review> {
    public ItemProductdetailReviewAdapter(Context context, List<Review> infos) {
        super(context, infos);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_productdetailreview;
    }

    @Override
    public void itemViewClickListener(Review bean, int position) {
    }

    @Override
    public void convert(BaseRecyclerViewHolder hvp, final Review data, int position) {
        CircleImageView userHead = (CircleImageView) hvp.getView(R.id.userHead);
        TextView userName = (TextView) hvp.getView(R.id.userName);
        TextView reviewTime = (TextView) hvp.getView(R.id.reviewTime);
        RatingBar item_starts = (RatingBar) hvp.getView(R.id.item_starts);
        TextView reviewContent = (TextView) hvp.getView(R.id.reviewContent);
        final RecyclerView reviewImageRv = (RecyclerView) hvp.getView(R.id.reviewImageRv);

        // The review must carry a user; its avatar name and full name are read without a null
        // check on the user.
        UserBean user = data.getUser();
        String avatarname = user.getAvatarname();
        //显示用户头像
        if (avatarname != null && !TextUtils.isEmpty(avatarname)) {
            String avatarUrl = getApp().getAppServerUrl() + "avatar/user/";
            String url = avatarUrl + avatarname;
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(url)
                        .into(userHead);
            }
        } else {
            // Clearing cancels any avatar request still pending from a recycled row before the
            // image is emptied, so an earlier reviewer's picture cannot land here.
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                Glide.with(mContext).clear(userHead);
            }
            userHead.setImageDrawable(null);
        }

        //处理用户名，显示第一个和最后一个字，其他显示为*号
        String fullname = user.getFullname();
        // Keeps the first and last characters and masks the rest: "张三丰" becomes "张*丰". Names of
        // one or two characters stay unchanged, and an empty name gives an empty string.
        StringBuilder sbas = new StringBuilder();
        for (int i = 0; i < fullname.length(); i++) {
            if (i == 0 || i == fullname.length() - 1) {
                sbas.append(fullname.charAt(i));
            } else {
                sbas.append("*");
            }
        }
        userName.setText(sbas.toString());//设置-用户名
        //提交时间
        reviewTime.setText(data.getCreatedate());
        //星级评分
        item_starts.setStar(data.getProductscore());
        reviewContent.setText(data.getContent());//评论内容

        //评价图片列表
        final List<Drawable> addImgList = new ArrayList<>();
        List<String> picList = data.reviewPicList();
        LinearLayoutManager mgr = new LinearLayoutManager(mContext);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        reviewImageRv.setLayoutManager(mgr);
        ItemImageAddAdapter addAdapter = new ItemImageAddAdapter(mContext, addImgList);
        // Read-only display, so the delete icons are hidden and the delete callback below does
        // nothing.
        addAdapter.setHideDeleteIcon(true);
        reviewImageRv.setAdapter(addAdapter);
        addAdapter.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            @Override
            public void onClickItemView(Drawable drawable) {
                //点击事件监听
                showPhoto(drawable, reviewImageRv);
            }

            @Override
            public void onClickDelete(int pos) {
            }
        });

        // A null picture list leaves the strip empty; otherwise the count and each URL are logged.
        if (picList != null) {
            Logger.e("picList==" + picList.size());
            for (String nameStr : picList) {
                String view1ImageUrl = getApp().getAppServerUrl() + "review/" + nameStr;
                Logger.e("view1ImageUrl==" + view1ImageUrl);
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate();//不显示加载渐变效果
                //显示加载的图片
                Glide.with(mContext)
                        .load(view1ImageUrl)
                        .apply(options)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                // Appends in completion order, which can differ from the order of
                                // the stored names.
                                addImgList.add(drawable);
                                // Refreshes whichever adapter is attached to the strip when the
                                // picture arrives.
                                reviewImageRv.getAdapter().notifyDataSetChanged();
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {
                            }
                        });
            }
        }
    }

    private void showPhoto(Drawable drawable, View parentView) {
        ImageViewShowPopup viewPopup = new ImageViewShowPopup(mContext);
        viewPopup.setImgDrawable(drawable);
        viewPopup.showAtLocation(parentView, Gravity.BOTTOM, 0,
                CommonUtil.getNavigationBarHeight(mContext));
    }
}
