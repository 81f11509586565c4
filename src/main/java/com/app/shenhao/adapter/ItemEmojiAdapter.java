/*
 * Shows emoji images as square cells whose side is derived from the first measured cell width. The
 * side is cached in imageW for all later binds. While imageW is still 0, binding posts a runnable
 * so the width is read after layout. Once imageW is set, binding sizes the view directly. Both
 * paths then load the emoji from the server path with Glide, or hide the cell when the name is
 * empty or the activity is destroyed.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemEmojiAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * Square side length in pixels, shared by every cell. It is 0 until the first posted
     * measurement completes; every bind made while it is 0 posts its own runnable.
     */
    int imageW = 0;
    public ItemEmojiAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final String data, int position) {

        final ImageView imageView = (ImageView) holder.getView(R.id.itemEmojiImg);

        // The margin is applied on all four sides, so twice this value is removed from the width.
        // For example, a 200 px cell with a 16 px margin gives 200 - 32 = 168 px per side.
        final int margins = DensityUtil.dp2px(mContext,8);
        if(imageW == 0){
            //首次需等待布局完成后才能取得宽度
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageW = imageView.getWidth() - margins * 2;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageW,imageW);
                    layoutParams.setMargins(margins,margins,margins,margins);
                    imageView.setLayoutParams(layoutParams);

                    // The context must be an Activity for this cast. A destroyed activity skips
                    // the Glide load and hides the image, as an empty emoji name does.
                    if(TextUtils.isEmpty(data) || CommonUtil.isDestroy((Activity)mContext)){
                        imageView.setVisibility(View.GONE);
                    }else{
                        // The URL is the server base plus the sendPicture/emoji/ path plus the
                        // emoji name held in this row's data.
                        String url = getApp().getAppServerUrl() + "sendPicture/emoji/"+ data;
                        Glide.with(mContext).load(url).into(imageView);
                        imageView.setVisibility(View.VISIBLE);
                    }


                }
            });
        }else{
            // Later binds reuse the cached side length, so every cell gets the same square size
            // without waiting for layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageW,imageW);
            layoutParams.setMargins(margins,margins,margins,margins);
            imageView.setLayoutParams(layoutParams);

            if(TextUtils.isEmpty(data) || CommonUtil.isDestroy((Activity)mContext)){
                imageView.setVisibility(View.GONE);
            }else{
                String url = getApp().getAppServerUrl() + "sendPicture/emoji/"+ data;
                Glide.with(mContext).load(url).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_emoji;
    }

    @Override
    public void itemViewClickListener(String data, int position) {

    }
}
