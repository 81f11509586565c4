/*
 * Binds each string as the label of a framed button row; row clicks are not handled here.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemFrameButtonAdapter extends BaseRecyclerViewAdapter<String> {
    public ItemFrameButtonAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_framebutton;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, String aString, int position) {
        TextView textView = (TextView) holder.getView(R.id.frameButtonTv);
        textView.setText(aString);

    }

    /**
     * Does nothing, so a row click calls no callback from this adapter.
     */
    @Override
    public void itemViewClickListener(String s, int position) {

    }
}
