/*
 * Builds the store's activity rows, turning each ActivityData into an icon, a title and a
 * non-scrolling three-column grid of at most three products taken from its discount or
 * full-reduction activities. A nested ItemDetailRecommandAdapter, created anew on every bind with
 * prices shown, draws the products. A tap on any product is reported to
 * ItemStoreProductClickListener as the whole activity together with its row position.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemStoreActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {

    private ItemStoreProductClickListener clickListener;

    public void setClickListener(ItemStoreProductClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public ItemStoreActivityAdapter(Context context, List<ActivityData> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_storeactivity;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData item, final int position) {
        final List<ActivityDiscount> discountList=item.getActivityDiscountList();
        final List<ActivityFullreduction> fullList=item.getActivityFullList();
        ImageView icon=holder.getView(R.id.storeActivityIcon);
        TextView tv_title=holder.getView(R.id.storeActivityName);
        RecyclerView recyclerView=holder.getView(R.id.storeActivitrRv);
        LinearLayout ll_more=holder.getView(R.id.storeActivityMoreLy);

        // The loops visit every product but keep only the first three; e.g. two discount
        // activities with two products each give both products of the first and the first product
        // of the second.
        List<ProductInfoBean> dataList=new ArrayList<>();
        // Discount activities take precedence, and full reduction is used only when the discount
        // list is null or empty. With neither, the icon and title are cleared and the
        // grid is empty.
        if (discountList!=null && discountList.size()>0){
            icon.setImageResource(R.drawable.storetejiaicon);
            tv_title.setText("限时特价专区");
            for (ActivityDiscount activityDiscount:discountList){
                for (ProductInfoBean product:activityDiscount.getProductList()){
                    if (dataList.size()<3) {
                        dataList.add(product);
                    }
                }
            }
        }else if (fullList!=null && fullList.size()>0){
            icon.setImageResource(R.drawable.storemjicon);
            tv_title.setText("超级满减");
            for (ActivityFullreduction activityFullreduction:fullList){
                for (ProductInfoBean product:activityFullreduction.getProductList()){
                    if (dataList.size()<3) {
                        dataList.add(product);
                    }
                }
            }
        }else {
            icon.setImageDrawable(null);
            tv_title.setText("");
        }


        // Three columns match the cap of three products, so the preview fits in a single grid row.
        // The grid never scrolls vertically by itself.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,3){
            @Override
            public boolean canScrollVertically() {//不允许子条目滚动
                return false;
            }
        });

        // Rebuilt from the trimmed list on every bind; when the activity has neither list, this
        // adapter is empty.
        ItemDetailRecommandAdapter adapter=new ItemDetailRecommandAdapter(mContext,dataList);
        adapter.setShowPrice(true);
        recyclerView.setAdapter(adapter);
        // The tapped product and its index are ignored; the callback receives the enclosing
        // activity and the outer row position.
        adapter.setRecycleViewCliclListener(
                new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object o, int pos) {
                        if (clickListener!=null) {
                            clickListener.OnClickItemViewListener(item,position);
                        }
                    }
                }
        );
    }

    /**
     * Row clicks produce no callback; only product taps inside the grid do.
     */
    @Override
    public void itemViewClickListener(ActivityData activityData, int position) {
    }

    public interface ItemStoreProductClickListener{
        void OnClickItemViewListener(ActivityData item, int position);//大项中itemViewClick响应
    }
}
