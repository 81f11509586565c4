/*
 * Builds one store activity row. A non-empty discount list sets the special-price icon and title;
 * otherwise a non-empty full-reduction list sets the full-reduction ones. At most three products
 * from the chosen list show in a fixed three-column grid through ItemDetailRecommandAdapter with
 * prices on, and a tap on any of them reports the whole activity.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemStoreActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {


    private ItemStoreProductClickListener clickListener;

    public ItemStoreActivityAdapter(Context context, List<ActivityData> list) {
        super(context, list);
    }

    public void setClickListener(ItemStoreProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_storeactivity;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData activityData, int position) {
        List<ActivityDiscount> activityDiscountList = activityData.getActivityDiscountList();
        List<ActivityFullreduction> activityFullreductionList = activityData.getActivityFullList();
        ImageView storeActivityIco = holder.getView(R.id.storeActivityIcon);
        TextView storeActivityName = holder.getView(R.id.storeActivityName);
        RecyclerView storeActivityProductlistRv = holder.getView(R.id.storeActivitrRv);
        LinearLayout storeActivityMoreLy = holder.getView(R.id.storeActivityMoreLy);
        List<ProductInfoBean> productInfoBeanList = new ArrayList<>();
        // Discounts win; the full-reduction list is used only when the discount list is null or
        // empty. If both are empty, the icon and title are not set here and the grid gets an empty
        // list.
        if (activityDiscountList != null && activityDiscountList.size() > 0) {
            storeActivityIco.setImageResource(R.drawable.storetejiaicon);
            storeActivityName.setText("限时特价专区");
            for (ActivityDiscount activityDiscount :
                    activityDiscountList) {
                for (ProductInfoBean productInfoBean :
                        activityDiscount.getProductList()) {
                    // The loop uses continue, not break, so it runs to the end but adds nothing
                    // once three products are held; the cap spans all activities, so activities
                    // with 2 and 4 products give the first 2 plus the first product of the second.
                    if (productInfoBeanList.size() >= 3) continue;
                    productInfoBeanList.add(productInfoBean);
                }
            }
        } else if (activityFullreductionList != null && activityFullreductionList.size() > 0) {
            storeActivityIco.setImageResource(R.drawable.storemjicon);
            storeActivityName.setText("超级满减");
            for (ActivityFullreduction activityFullreduction :
                    activityFullreductionList) {
                for (ProductInfoBean productInfoBean :
                        activityFullreduction.getProductList()) {
                    if (productInfoBeanList.size() >= 3) continue;
                    productInfoBeanList.add(productInfoBean);
                }
            }
        }

        // Three columns with vertical scrolling turned off, so the grid only lays out its few
        // items inside the outer list instead of scrolling on its own.
        storeActivityProductlistRv.setLayoutManager(new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new inner adapter is built on every bind from the freshly collected list.
        ItemDetailRecommandAdapter recommandAdapter = new ItemDetailRecommandAdapter(mContext, productInfoBeanList);
        recommandAdapter.setShowPrice(true);
        storeActivityProductlistRv.setAdapter(recommandAdapter);
        recommandAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener<ProductInfoBean>() {
            @Override
            public void onItemViewClick(ProductInfoBean item, int position1) {
                if (clickListener != null) {
                    // The inner index position1 is not used; the outer row's activity and position
                    // are reported instead.
                    clickListener.OnClickItemViewListener(activityData, position);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(ActivityData item, int position) {

    }

    public interface ItemStoreProductClickListener {

        void OnClickItemViewListener(ActivityData activityData, int position);
    }
}
