/*
 * Binds browsing history grouped by day. Each row shows its date, or 今天 when it matches today,
 * above a nested vertical list of products. The nested adapter gets the current add-to-cart and
 * edit flags. Its checkbox, cart and item taps are forwarded to the listener set by
 * setBrowseClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.BrowseLog;
import com.app.shenhao.data.BrowseTimeData;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *  浏览记录时间分类
 */
public class ItemBrowseAdapter extends BaseRecyclerViewAdapter<BrowseTimeData> {
    private boolean showAddCart;
    private boolean isEdit;
    private ItemBrowseClickListener browseClickListener;

    public interface ItemBrowseClickListener{
        void onClickCheckBoxListener(BrowseLog browseLog, int positionSon,boolean ischeck);
        void OnClickCartListener(ProductInfoBean productInfoBean);
        void OnClickItemViewListener(ProductInfoBean productInfoBean,int position);
    }

    public ItemBrowseAdapter(Context mContext, List<BrowseTimeData> mItems) {
        super(mContext, mItems);
    }

    public void setBrowseClickListener(ItemBrowseClickListener browseClickListener){
        this.browseClickListener=browseClickListener;
    }

    public void setShowAddCart(boolean showAddCart) {
        this.showAddCart = showAddCart;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_browselog;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, BrowseTimeData data, int position) {
        TextView textView=(TextView)holder.getView(R.id.browse_data);
        RecyclerView recyclerView=(RecyclerView)holder.getView(R.id.item_browse_list);
        // Today is formatted as yyyy-MM-dd in the device's default time zone, so the row's time
        // must use that same form to show 今天.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = simpleDateFormat.format(date);
        if (time.equals(data.getTime())){
            textView.setText("今天");
        }else {
            textView.setText(data.getTime());
        }
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // A new nested adapter is made on each bind. Changes to showAddCart or isEdit therefore
        // take effect only once the rows are bound again.
        ItemBrowseProductAdapter itemBrowseProductAdapter=new ItemBrowseProductAdapter(mContext,data.getBrowseLogList());
        itemBrowseProductAdapter.setShowAddcart(showAddCart);
        itemBrowseProductAdapter.setItemClickListener(new ItemBrowseProductAdapter.ItemBrowseProductClickListener() {
            @Override
            public void onClickCheckBoxListener(BrowseLog browseLog, int positionSon, boolean ischeck) {
                // The check state is stored on the log entry before forwarding, so it is kept even
                // when no listener is set.
                browseLog.setChose(ischeck);
                if (browseClickListener != null) {
                    browseClickListener.onClickCheckBoxListener(browseLog,positionSon,ischeck);
                }
            }

            @Override
            public void OnClickCartListener(ProductInfoBean productInfoBean) {
               if (browseClickListener!=null){
                   browseClickListener.OnClickCartListener(productInfoBean);
               }
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean productInfoBean, int positionSon) {
                if (browseClickListener!=null){
                    browseClickListener.OnClickItemViewListener(productInfoBean,positionSon);
                }
            }
        });
        // In edit mode the nested list shows its edit controls; the flag comes from setEdit.
        itemBrowseProductAdapter.setEditList(isEdit);
        recyclerView.setAdapter(itemBrowseProductAdapter);
    }

    @Override
    public void itemViewClickListener(BrowseTimeData data, int position) {

    }
}
