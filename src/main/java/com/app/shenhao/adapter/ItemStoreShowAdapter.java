/*
 * Binds a list of stores; each row shows the store avatar, its name, an optional activity title
 * and a three-column grid of recommended products. Taps inside the nested grid send the product to
 * an optional ItemClickListener, and taps on the title bar send the store bean with its position.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemStoreShowAdapter extends BaseRecyclerViewAdapter<TbAdminBean> {

    private ItemClickListener itemClickListener;

    public ItemStoreShowAdapter(Context mContext, List<TbAdminBean> mDatas) {
        super(mContext, mDatas);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_storeshow;
    }

    @Override
    public void itemViewClickListener(TbAdminBean object, int position) {
    }

    /**
     * Every bind resets the avatar, the title visibility and the nested grid, since the row view
     * may have shown another store before.
     */
    @Override
    public void convert(BaseRecyclerViewHolder helper, TbAdminBean data, int position) {
        ImageView headimg = helper.getView(R.id.storeHeadImg);
        LinearLayout titleLy = helper.getView(R.id.storeTitleLy);
        TextView storeName = helper.getView(R.id.storeNameTv);
        TextView storeActivityTitle = helper.getView(R.id.storeActivityTitle);
        RecyclerView productrv = helper.getView(R.id.storeProductRv);
        String avatarName = data.getAvatarName();
        // The image loads only for a non-empty avatarName, from the server URL plus
        // "avatar/admin/". Otherwise any earlier load into headimg is cleared.
        if(avatarName!=null && !TextUtils.isEmpty(avatarName)){
            //  店铺头像
            String imgUrl = getApp().getAppServerUrl() + "avatar/admin/"+avatarName;
            Glide.with(mContext).load(imgUrl)
                    .into(headimg);
        }else{
            Glide.with(mContext).clear(headimg);
        }
        storeName.setText(data.getFullname());
        // A null or empty activity title hides the view instead of leaving the previous store's
        // text visible.
        if(!TextUtils.isEmpty(data.getActivityTitle())){
            storeActivityTitle.setText(data.getActivityTitle());
            storeActivityTitle.setVisibility(View.VISIBLE);
        }else{
            storeActivityTitle.setVisibility(View.GONE);
        }
        //RecycleView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        productrv.setLayoutManager(gridLayoutManager);
        // A fresh recommendation adapter, with prices shown, is built over this store's
        // recommended products on every bind.
        ItemDetailRecommandAdapter recommandAdapter = new ItemDetailRecommandAdapter(mContext, data.getStoreRemmendProducts());
        recommandAdapter.setShowPrice(true);
        productrv.setAdapter(recommandAdapter);
        recommandAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object object, int position) {
                if(itemClickListener!=null){
                    // The nested adapter hands back a plain Object, which is cast to
                    // ProductInfoBean here; the cast runs only when a listener is set.
                    ProductInfoBean productInfoBean = (ProductInfoBean) object;
                    itemClickListener.OnClickProductListener(productInfoBean);
                }
            }
        });
        // The title bar click captures this bind's store bean and position.
        titleLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onClickTitleListener(data, position);
                }
            }
        });

    }

    public interface ItemClickListener{
        //点击商品后跳转商品详情
        void OnClickProductListener(ProductInfoBean productInfoBean);

        //跳转商品店铺
        void onClickTitleListener(TbAdminBean tbAdminBean,int position);
    }
}
