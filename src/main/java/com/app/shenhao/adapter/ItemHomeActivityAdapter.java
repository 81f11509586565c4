/*
 * Binds one promotion activity per row: the theme name, with a text size chosen by its length, the
 * activity's date range, a rotating text of promotion labels, and a two-column nested grid of
 * products. The products come only from the first discount entry and the first full-reduction
 * entry. How many are shown depends on how many rows the outer list holds. Two or fewer rows show
 * up to four products, and more rows show up to two. A tap on a nested product cell goes to the
 * listener set through setOnViewClickListener, together with the row's activity and the cell's
 * position in the nested grid.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.TextSwitchView;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemHomeActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {

    /**
     * Optional listener; while it is null, taps in the nested product grid are ignored.
     */
    private onViewClickListener onViewClickListener;

    public ItemHomeActivityAdapter(Context context, List<ActivityData> datas) {
        super(context, datas);
    }

    public void setOnViewClickListener(ItemHomeActivityAdapter.onViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData data, int position) {
        TextView thmeNameTv = holder.getView(R.id.homeActivityThemeName);
        TextView activityTimeTv = holder.getView(R.id.activityTimeTv);
        TextSwitchView actionSwitchView = holder.getView(R.id.ActionTextSwitchView);
        RecyclerView productShowRv = holder.getView(R.id.activityProductShowRv);

        // Names longer than five characters get size 10 instead of 12, so a six-character name is
        // drawn at 10.
        if(data.getActivityname().length()>5)
            thmeNameTv.setTextSize(10);
        else
            thmeNameTv.setTextSize(12);
        thmeNameTv.setText(data.getActivityname());

        // Start and end dates are parsed as yyyy-MM-dd and shown as month and day only, with no
        // year and no zero padding. If either date fails to parse, the date text is cleared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
        try
        {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = f.parse(data.getStartdate());
            Date date2 = f.parse(data.getEnddate());
            activityTimeTv.setText("("+simpleDateFormat.format(date1)+"-"+simpleDateFormat.format(date2)+")");
        } catch (Exception e) {
            activityTimeTv.setText("");
        }
        List<ActivityDiscount> activityDiscountList = data.getActivityDiscountList();
        List<ActivityFullreduction> activityFullreductionList = data.getActivityFullList();

        // Labels are ordered with the fixed limited-time label first, added once when any discount
        // entry exists, then one description for each full-reduction entry; an empty or null
        // reduction list adds nothing.
        List<String> resources = new ArrayList<>();
        if(activityDiscountList!=null&&activityDiscountList.size()>0)
            resources.add("限时特价");
        if(activityFullreductionList!=null) {
            for (ActivityFullreduction activityFullreduction : activityFullreductionList) {
                resources.add(activityFullreduction.getFullDesContent());
            }
        }
        // A single label gets no still time set, while two or more labels get 8 * 1000 = 8000;
        // with no labels the switcher is hidden.
        if(resources.size()>0){
            actionSwitchView.setResources(resources);
            if(resources.size()>1)
                actionSwitchView.setTextStillTime(8 * 1000);
            actionSwitchView.setVisibility(View.VISIBLE);
        }
        else
            actionSwitchView.setVisibility(View.GONE);

        // A new two-column layout manager is attached on every bind.
        productShowRv.setLayoutManager(new GridLayoutManager(mContext,2));

        List<ProductInfoBean> showList = new ArrayList<>();
        // When both lists are present, discount products come first. With two or fewer rows, up to
        // two are taken from the first discount entry and then reduction products fill up to four.
        // With one discount product, for example, three reduction products follow. With more rows,
        // one product of each kind is taken.
        if(activityDiscountList!=null&&activityDiscountList.size()>0&&activityFullreductionList!=null&&activityFullreductionList.size()>0)
        {
            // getItemCount is this outer adapter's row count, so every row switches to the smaller
            // product count once the list holds three or more activities.
            if(getItemCount()<=2)
            {
                for(ProductInfoBean productInfoBean: activityDiscountList.get(0).getProductList())
                {
                    if(showList.size()<2)
                        showList.add(productInfoBean);
                }
                for(ProductInfoBean productInfoBean: activityFullreductionList.get(0).getProductList())
                {
                    if(showList.size()<4)
                        showList.add(productInfoBean);
                }
            }else{
                for(ProductInfoBean productInfoBean: activityDiscountList.get(0).getProductList())
                {
                    if(showList.size()<1)
                        showList.add(productInfoBean);
                }
                for(ProductInfoBean productInfoBean: activityFullreductionList.get(0).getProductList())
                {
                    if(showList.size()<2)
                        showList.add(productInfoBean);
                }
            }
        }else if(activityDiscountList!=null&&activityDiscountList.size()>0)
        {
            if(getItemCount()<=2)
            {
                for(ProductInfoBean productInfoBean: activityDiscountList.get(0).getProductList())
                {
                    if(showList.size()<4)
                        showList.add(productInfoBean);
                }
            }else{
                for(ProductInfoBean productInfoBean: activityDiscountList.get(0).getProductList())
                {
                    if(showList.size()<2)
                        showList.add(productInfoBean);
                }
            }
        }else if(activityFullreductionList!=null&&activityFullreductionList.size()>0){
            if(getItemCount()<=2)
            {
                for(ProductInfoBean productInfoBean: activityFullreductionList.get(0).getProductList())
                {
                    if(showList.size()<4)
                        showList.add(productInfoBean);
                }
            }else{
                for(ProductInfoBean productInfoBean: activityFullreductionList.get(0).getProductList())
                {
                    if(showList.size()<2)
                        showList.add(productInfoBean);
                }
            }
        }

        // A new nested adapter is created on every bind, so its click position is an index into
        // showList, not the outer row position.
        ItemHomeActionManjianAdapter itemHomeActionManjianAdapter = new ItemHomeActionManjianAdapter(mContext,showList);
        itemHomeActionManjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object obj, int position) {
                if(onViewClickListener!=null)
                    onViewClickListener.OnClick(data,position);
            }
        });
        productShowRv.setAdapter(itemHomeActionManjianAdapter);

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactivity;
    }

    @Override
    public void itemViewClickListener(ActivityData obj, int position) {

    }

    /**
     * Callback for nested product taps: data is the row's activity and position is the index of
     * the tapped product in that row's grid.
     */
    public interface onViewClickListener
    {
        void OnClick(ActivityData data,int position);
    }
}
