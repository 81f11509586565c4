/*
 * Shows each Lunbotu as a store card: an image loaded with Glide from the server's lunbotu/
 * folder, and the full name of the entry's admin.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.Lunbotu;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemStoreAdAdapter extends BaseRecyclerViewAdapter<Lunbotu> {


    public ItemStoreAdAdapter(Context context, List<Lunbotu> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_sotread;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Lunbotu lunbotu, int position) {
        ImageView storeImg = holder.getView(R.id.storeImg);
        TextView storeName = holder.getView(R.id.storename);
        // An entry without an admin is not bound, so its row keeps whatever the reused view showed
        // before.
        if (lunbotu.getAdmin() != null) {
            // The image URL is the app server URL, then "lunbotu/", then the entry's image path.
            String imageUrl = getApp().getAppServerUrl() + "lunbotu/";
            // An empty path clears any earlier image.
            if (!TextUtils.isEmpty(lunbotu.getImgpath())) {
                Glide.with(mContext).load(imageUrl + lunbotu.getImgpath()).into(storeImg);
            } else {
                Glide.with(mContext).clear(storeImg);
            }
            storeName.setText(lunbotu.getAdmin().getFullname());
        }
    }

    @Override
    public void itemViewClickListener(Lunbotu item, int position) {

    }
}
