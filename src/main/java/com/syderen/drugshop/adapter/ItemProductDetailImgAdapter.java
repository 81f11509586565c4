/*
 * Shows product detail images from a list of image names; each is loaded against the app server
 * URL through ProductInfoBean.glideProductImage, and a tap passes the tapped name to the listener.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemProductDetailImgAdapter extends BaseRecyclerViewAdapter<String> {

    private IItemProductDetailImageClickListener productDetailImageClickListener;
    public ItemProductDetailImgAdapter(Context mContext, List<String> datas) {
        super(mContext, datas);
    }

    public void setProductDetailImageClickListener(IItemProductDetailImageClickListener listener){
        this.productDetailImageClickListener=listener;
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, String data, int position) {
        ImageView imageView=(ImageView)holder.getView(R.id.productdetail_img);
        ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),data,imageView);
    }

    /**
     * The listener gets the same string the row was loaded with; the server URL is not added here.
     * Without a listener the tap does nothing.
     */
    @Override
    public void itemViewClickListener(String data, int position) {
        if(productDetailImageClickListener!=null){
            productDetailImageClickListener.onClick(data);
        }

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailimg;
    }

    public interface IItemProductDetailImageClickListener{
        void onClick(String url);
    }
}
