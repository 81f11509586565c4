/*
 * Binds express-delivery route entries into a vertical timeline. Only the first row hides the
 * short connecting line, and it picks its icon by whether its title marks the parcel as signed
 * for. Every later row shows the line and the in-progress icon. Tapping a row does nothing.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ExpressRoutes;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemLogisticsAdapter extends BaseRecyclerViewAdapter<ExpressRoutes> {
    public ItemLogisticsAdapter(Context context, List<ExpressRoutes> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_logistics;
    }

    @Override
    public void itemViewClickListener(ExpressRoutes bean, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ExpressRoutes item, int position) {
        View shortLine = holder.getView(R.id.v_short_line);
        ImageView ivFinish = holder.getView(R.id.iv_finish);
        ImageView ivProcess = holder.getView(R.id.iv_process);

        TextView tvTitle = holder.getView(R.id.tv_Title);
        TextView tvRemark = holder.getView(R.id.tv_Remark);
        TextView tvTime = holder.getView(R.id.tv_time);
        // Position 0 is the top entry, the newest step. Only its title decides between the
        // finished icon and the in-progress icon.
        if (position == 0) {
            shortLine.setVisibility(View.GONE);
            // This is a substring test, so any title that contains the signed-for text counts as
            // finished.
            if (item.getStateTitle().contains("已签收")) {
                ivFinish.setVisibility(View.VISIBLE);
                ivProcess.setVisibility(View.GONE);
            } else {
                ivFinish.setVisibility(View.GONE);
                ivProcess.setVisibility(View.VISIBLE);
            }
        } else {
            // Later rows set both icons and the line every time, because a reused holder may still
            // carry the first row's settings.
            shortLine.setVisibility(View.VISIBLE);
            ivFinish.setVisibility(View.GONE);
            ivProcess.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(item.getStateTitle());
        tvRemark.setText(item.getStateRemark());
        tvTime.setText(item.getStateTime());
    }
}
