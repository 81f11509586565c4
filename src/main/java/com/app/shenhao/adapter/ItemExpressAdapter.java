/*
 * Shows express companies grouped by initial letter: each row holds one initial and a nested
 * vertical RecyclerView that lists that group's company names through an ItemTextPickerAdapter. A
 * tap on a name in any nested list reaches the single IExpressClickListener as the name string
 * only. Taps on the outer rows themselves do nothing.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ExpressDataBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递公司选择列表
 */
public class ItemExpressAdapter extends BaseRecyclerViewAdapter<ExpressDataBean> {

    private IExpressClickListener expressClickListener;

    public ItemExpressAdapter(Context context, List<ExpressDataBean> expressDataBeans) {
        super(context, expressDataBeans);

    }

    public void setExpressClickListener(IExpressClickListener expressClickListener) {
        this.expressClickListener = expressClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_express;
    }

    @Override
    public void itemViewClickListener(ExpressDataBean expressDatas, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ExpressDataBean data, int position) {
        TextView initialsText = (TextView) holder.getView(R.id.expressInitials);//字母
        RecyclerView textRV = (RecyclerView) holder.getView(R.id.expressNameRV);//字母中包含的信息
        initialsText.setText(data.getInitia());
        List<ExpressDataBean.ExpressCompany> company = data.getCompany();
        // A new layout manager and inner adapter are created on every bind, so a recycled row's
        // nested list is replaced rather than updated.
        LinearLayoutManager ll = new LinearLayoutManager(mContext);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        textRV.setLayoutManager(ll);
        List<String> comNames = new ArrayList<>();
        // Only names are passed down, so the listener cannot tell which company object was picked,
        // only its name.
        for (ExpressDataBean.ExpressCompany companyd : company) {
            comNames.add(companyd.getName());
        }
        ItemTextPickerAdapter ipa = new ItemTextPickerAdapter(mContext, comNames);
        ipa.setTextPickerClickListener(new ItemTextPickerAdapter.ITextPickerClickListener() {
            @Override
            public void onItemSelectClick(String name, int position) {
                // The inner position is dropped; when no listener is set, the tap is ignored.
                if (expressClickListener != null) {
                    expressClickListener.onItemTextClick(name);   //点击调用
                }
            }
        });
        textRV.setAdapter(ipa);
    }

    public interface IExpressClickListener {
        void onItemTextClick(String name);
    }

}
