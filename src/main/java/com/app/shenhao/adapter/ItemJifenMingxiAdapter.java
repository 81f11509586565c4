/*
 * Binds points-log rows: each shows the log's content, its date text and its points value with a
 * plus sign in front; rows do not react to taps.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ActivityIntegrallog;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemJifenMingxiAdapter extends BaseRecyclerViewAdapter<ActivityIntegrallog> {
    public ItemJifenMingxiAdapter(Context rContext, List<ActivityIntegrallog> datas) {
        super(rContext, datas);

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityIntegrallog activityIntegrallog, int i) {
        TextView jifenContent = holder.getView(R.id.jifenContent);
        TextView jifenTime = holder.getView(R.id.jifenTime);
        TextView jifenTotal = holder.getView(R.id.jifenTotal);
        jifenContent.setText(activityIntegrallog.getContent());
        jifenTime.setText(activityIntegrallog.getGetdate());
        // The plus sign is added to every value as it is, without looking at the value.
        jifenTotal.setText("+"+activityIntegrallog.getIntegral());

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_jifenmingxi;
    }

    @Override
    public void itemViewClickListener(ActivityIntegrallog accountDetail, int i) {

    }
}
