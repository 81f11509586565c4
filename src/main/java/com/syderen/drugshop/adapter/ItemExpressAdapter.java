/*
 * Shows express companies grouped by initial. Each row binds the group's initial and a nested
 * vertical list of its company names, shown with ItemTextPickerAdapter. Picking a name in any
 * nested list passes that name to the one IExpressClickListener, if one is set. Clicks on the
 * group row itself do nothing.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ExpressDataBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递公司列表适配器
 */

public class ItemExpressAdapter extends BaseRecyclerViewAdapter<ExpressDataBean> {


    public ItemExpressAdapter(Context context, List<ExpressDataBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_express;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ExpressDataBean expressDataBean, int position) {
        TextView expressInitials = (TextView) holder.getView(R.id.expressInitials);
        RecyclerView expressNameRV = (RecyclerView) holder.getView(R.id.expressNameRV);
        expressInitials.setText(expressDataBean.getInitia());
        expressDataBean.getCompany();


        // A new layout manager and nested adapter are built on every bind, because the inner list
        // depends on the group being bound.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        expressNameRV.setLayoutManager(manager);

        // Names are copied in company order, so each picker index matches a company's position in
        // the group.
        List<String> stringList = new ArrayList<>();
        for (ExpressDataBean.ExpressCompany express : expressDataBean.getCompany()) {
            stringList.add(express.getName());
        }
        ItemTextPickerAdapter adapter = new ItemTextPickerAdapter(mContext, stringList);
        adapter.setTextPickerClickListener(new ItemTextPickerAdapter.ITextPickerClickListener() {
            @Override
            public void onItemSelectClick(String text, int index) {
                if (expressClickListener != null) {
                    // Only the text is passed on and the index is dropped, so the listener must
                    // find the company by its name.
                    expressClickListener.onItemTextClick(text);
                }
            }
        });
        expressNameRV.setAdapter(adapter);


    }

    /**
     * Clicks on the group row are ignored; selection comes only from the nested lists.
     */
    @Override
    public void itemViewClickListener(ExpressDataBean data, int position) {

    }

    public interface IExpressClickListener {
        void onItemTextClick(String s);
    }

    /**
     * Read each time a name is picked, so it may be set after the rows are bound.
     */
    private IExpressClickListener expressClickListener;

    public void setExpressClickListener(IExpressClickListener expressClickListener) {
        this.expressClickListener = expressClickListener;
    }
}
