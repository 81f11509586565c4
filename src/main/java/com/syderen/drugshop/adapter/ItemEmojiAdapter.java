package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemEmojiAdapter extends BaseRecyclerViewAdapter<String> {

    /**
     * Zero means the side has not been measured yet; it is shared by all rows once it is set.
     */
    int imageW=0;

    public ItemEmojiAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public void convert(BaseRecyclerViewHolder vh, String data, int position) {
        ImageView itemEmojiImg =vh.getView(R.id.itemEmojiImg);
        int margins = DensityUtil.dp2px(mContext,8);
        // The width is only known after layout, so the first item measures it once
        if (imageW==0){
            // The measurement waits for a post to the view. Rows bound before the first post runs
            // also see zero and each schedule their own measurement, so the last one to run sets
            // imageW.
            itemEmojiImg.post(new Runnable() {
                @Override
                public void run() {
                    // For example, a 300px-wide view at density 3 has 24px margins, so imageW is
                    // 300 - 48 = 252.
                    imageW=itemEmojiImg.getWidth()-margins*2;
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imageW,imageW);
                    params.setMargins(margins,margins,margins,margins);
                    itemEmojiImg.setLayoutParams(params);
                    if (!TextUtils.isEmpty(data)) {
                        // The adapter must be built with an Activity context, because mContext is
                        // cast to Activity here. Glide is called only while that Activity is still
                        // alive.
                        if (!CommonUtil.isDestroy((Activity) mContext)) {
                            String smallUrl = getApp().getAppServerUrl() + "sendPicture/emoji/" + data;
                            Glide.with(mContext).load(smallUrl).into(itemEmojiImg);
                            itemEmojiImg.setVisibility(View.VISIBLE);
                        }else {
                            itemEmojiImg.setVisibility(View.GONE);
                        }
                    }else {
                        itemEmojiImg.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            // Once imageW is known the square size is applied at once, with no post and no wait
            // for layout.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imageW,imageW);
            params.setMargins(margins,margins,margins,margins);
            itemEmojiImg.setLayoutParams(params);
            // The same load and hide rules as the measured path, so a recycled cell with an empty
            // name is hidden and does not show the previous emoji.
            if (!TextUtils.isEmpty(data)) {
                if (!CommonUtil.isDestroy((Activity) mContext)) {
                    String smallUrl = getApp().getAppServerUrl() + "sendPicture/emoji/" + data;
                    Glide.with(mContext).load(smallUrl).into(itemEmojiImg);
                    itemEmojiImg.setVisibility(View.VISIBLE);
                }else {
                    itemEmojiImg.setVisibility(View.GONE);
                }
            }else {
                itemEmojiImg.setVisibility(View.GONE);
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
