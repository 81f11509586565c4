/*
 * Builds one home-page card per activity: its name, date range, rotating promotion labels, and a
 * two-column grid of a few products. Products are taken only from the first discount entry and the
 * first full-reduction entry. How many are taken depends on the total card count: up to four with
 * two cards or fewer, up to two with more. A tap on a product in the nested grid is passed on as
 * the whole ActivityData plus the product's index in that grid.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.TextSwitchView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页活动
 */

public class ItemHomeActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {
    public ItemHomeActivityAdapter(Context context, List<ActivityData> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactivity;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityData activityData, int i) {
        TextView activityThemeName = (TextView) holder.getView(R.id.homeActivityThemeName);
        TextView activityTimeTv = (TextView) holder.getView(R.id.activityTimeTv);
        TextSwitchView textSwitchView = (TextSwitchView) holder.getView(R.id.ActionTextSwitchView);
        RecyclerView productRecycler = (RecyclerView) holder.getView(R.id.activityProductShowRv);
        activityThemeName.setText(activityData.getActivityname());

        // Dates arrive as "yyyy-MM-dd" and are shown as month and day. A parse failure or a null
        // date clears the time text.
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
        try {
            // A new parser is made on each bind; if either date fails to parse, the catch below
            // clears the whole range.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(activityData.getStartdate());
            Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(activityData.getEnddate());
            // Shows start and end as month and day, joined by a dash inside parentheses.
            activityTimeTv.setText("(" + formatter.format(startDate) + "-" + formatter.format(endDate) + ")");
        } catch (Exception e) {
            activityTimeTv.setText("");
        }
        List<ActivityDiscount> activityDiscountList = activityData.getActivityDiscountList();
        List<ActivityFullreduction> activityFullList = activityData.getActivityFullList();
        // Labels for the switch view: one shared discount label, then one line per full-reduction
        // entry.
        List<String> stringList = new ArrayList<>();
        // 判断是不特价还是满减还是都有
        if (activityDiscountList != null && activityDiscountList.size() > 0) {
            // Added once however many discount entries there are.
            stringList.add("限时特价");
        }
        // Each full-reduction entry adds its own description, so two entries give two labels.
        if (activityFullList != null) {
            for (ActivityFullreduction full : activityFullList) {
                stringList.add(full.getFullDesContent());
            }
        }
        // With no labels the switch view is left as it is; a still time of 8000 is set only when
        // there is more than one label to rotate.
        if (stringList.size() > 0) {
            textSwitchView.setResources(stringList);
            if (stringList.size() > 1)
                textSwitchView.setTextStillTime(8000);
        }

        // 放置显示数据
        productRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Filled from only the first entry of each activity list; products of later entries never
        // appear.
        List<ProductInfoBean> productInfos = new ArrayList<>();

        // Both kinds present. With two cards or fewer, up to two discount products are taken, then
        // full-reduction products fill up to four. If the discount list holds only one product,
        // three full-reduction products follow.
        if (activityDiscountList != null && activityDiscountList.size() > 0 && activityFullList != null && activityFullList.size() > 0) {
            // 都有
            if (getItemCount() <= 2) {
                // 两个或两个以内，两个都有的情况下，每个列表各取两个展示
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    // The loop keeps going after the cap is reached but adds nothing more.
                    if (productInfos.size() < 2) {
                        productInfos.add(productInfoBean);
                    }
                }

                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()) {
                    // The cap counts products already taken, so the full-reduction share is four
                    // minus the discount products taken.
                    if (productInfos.size() < 4) {
                        productInfos.add(productInfoBean);
                    }
                }
            } else {
                // 多于两个，特价和满减各取一个
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    // With more than two cards, one discount product is taken, then full-reduction
                    // products fill up to two. If the discount list is empty, two full-reduction
                    // products are shown.
                    if (productInfos.size() < 1) {
                        productInfos.add(productInfoBean);
                    }
                }
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()) {
                    if (productInfos.size() < 2) {
                        productInfos.add(productInfoBean);
                    }
                }
            }

        } else if (activityDiscountList != null && activityDiscountList.size() > 0) {
            // 有特价无满减
            if (getItemCount() <= 2) {
                // 两个或两个以内，最多取四个展示
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    // Discount only, with two cards or fewer: the first four products of the first
                    // discount entry.
                    if (productInfos.size() < 4) {
                        productInfos.add(productInfoBean);
                    }
                }
            } else {
                // 多于两个，取两个展示
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    // Discount only, with more than two cards: the first two products.
                    if (productInfos.size() < 2) {
                        productInfos.add(productInfoBean);
                    }
                }
            }

        } else if (activityFullList != null && activityFullList.size() > 0) {
            // 无特价有满减
            if (getItemCount() <= 2) {
                // 两个或两个以内，最多取四个展示
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()) {
                    if (productInfos.size() < 4) {
                        productInfos.add(productInfoBean);
                    }
                }
            } else {
                // 多于两个，取两个展示
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()) {
                    if (productInfos.size() < 2) {
                        productInfos.add(productInfoBean);
                    }
                }
            }
        }

        // The full-reduction adapter is used for every product, since it picks for each product
        // between description and discount price.
        ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, productInfos);

        // The index i given here is the product's position in the nested grid, not the card's
        // position.
        manjianAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object o, int i) {
                if (onViewClickListener != null) {
                    // Passes the card's activity data together with the tapped product's index.
                    onViewClickListener.OnClick(activityData, i);
                }
            }
        });
        productRecycler.setAdapter(manjianAdapter);
    }

    @Override
    public void itemViewClickListener(ActivityData activityData, int i) {

    }

    /**
     * Read on each product tap, so it may be set after the cards are bound; while it is null, taps
     * are ignored.
     */
    private onViewClickListener onViewClickListener;

    public interface onViewClickListener {
        void OnClick(ActivityData activityData, int index);
    }

    public void setOnViewClickListener(ItemHomeActivityAdapter.onViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
