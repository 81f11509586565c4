/*
 * Shows company qualification images in a vertical list. initView sets up the RecyclerView with an
 * adapter built over imageBitList. initData clears that list and, when arguments are present,
 * requests the honor records for the app's company ID. Each record with an image path is loaded by
 * Glide as a Bitmap and appended to the list, after which the adapter is notified. A loading
 * dialog opens before the request and is closed on the request error, after the response is
 * handled, and in each image callback.
 */
package com.app.shenhao.screen.userset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemImagePicAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Lunbotu;
import com.app.shenhao.data.UserBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserZizhiFragment extends BaseFragment {

    EnjoyshopToolBar userZizhiToolbar;
    RecyclerView zizhiRv;
    UserBean user;

    /**
     * Shared by the adapter and the Glide callbacks: bitmaps are added here and the adapter is
     * then notified to redraw.
     */
    List<Bitmap> imageBitList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userzizhi_layout;
    }

    @Override
    public void initView(View parentView) {
        userZizhiToolbar = (EnjoyshopToolBar) parentView.findViewById(R.id.userZizhiToolbar);
        userZizhiToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        zizhiRv = (RecyclerView) parentView.findViewById(R.id.zizhiRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        zizhiRv.setLayoutManager(linearLayoutManager);
        ItemImagePicAdapter adapter = new ItemImagePicAdapter(mContext,imageBitList);
        // The adapter also receives the host activity through setActivity.
        adapter.setActivity(getActivity());
        zizhiRv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Cleared before reloading so that running initData again does not repeat images.
        imageBitList.clear();
        // No request is made without arguments; the request itself is keyed by the app's company
        // ID, not by the user.
        if(bundle!=null){
            user = (UserBean) bundle.getSerializable("user");
            getHonorData();
        }
    }

    private void getHonorData() {
        // Shown before the request starts; every later exit path closes it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getCompanyhonor(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int tagId) {
                JsonResultData resultData = JSON.parseObject(result,JsonResultData.class);
                // Only state 1 is parsed; any other state goes straight to closing the dialog.
                if(resultData.getState()== 1){
                    List<Lunbotu> lunbotuList = JSON.parseArray(resultData.getData(),Lunbotu.class);
                    String imagePat = app.getAppServerUrl()+"lunbotu/";
                    for(Lunbotu imageB:lunbotuList){
                        // Records without an image path are skipped, so the list can hold fewer
                        // images than records.
                        if(!TextUtils.isEmpty(imageB.getImgpath())){
                            String path = imagePat+imageB.getImgpath();
                            // Loads run asynchronously, so bitmaps are appended in the order they
                            // finish, not in record order.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(path)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            imageBitList.add(resource);
                                            // notifyDataSetChanged redraws the whole list after
                                            // each single image arrives.
                                            zizhiRv.getAdapter().notifyDataSetChanged();
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            // Also closes the dialog when Glide clears the target.
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        }
                                    });
                        }
                    }
                }
                // Reached for every response, including non-1 states and empty lists, so the
                // dialog never stays open waiting on images that were not requested.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int tagId) {
                // A failed request closes the dialog and leaves the list empty.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
