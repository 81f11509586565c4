/*
 * Shows a product's detail images, one per row, where each list entry is an image name loaded
 * against the app server URL through ProductInfoBean.glideProductImage. Tapping a row passes that
 * image name to the optional listener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemProductDetailImgAdapter extends BaseRecyclerViewAdapter<String> {

    private IItemProductDetailImageClickListener productDetailImageClickListener;

    public ItemProductDetailImgAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public void setProductDetailImageClickListener(IItemProductDetailImageClickListener productDetailImageClickListener) {
        this.productDetailImageClickListener = productDetailImageClickListener;
    }


    @Override
    public void convert(BaseRecyclerViewHolder helper, String item, int position) {
        // The row layout must contain productdetail_img, since the view is cast to ImageView
        // without a check.
        ImageView imageView= (ImageView) helper.getView(R.id.productdetail_img);

        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),item,imageView);
    }

    @Override
    public void itemViewClickListener(String item, int position) {
        // Without a listener, taps are ignored.
        if (productDetailImageClickListener!=null){
            productDetailImageClickListener.onClick(item);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailimg;
    }


    public interface IItemProductDetailImageClickListener{
        /**
         * Receives the tapped row's image name, the same string that was used to load it.
         */
        void onClick(String item);
    }
}
