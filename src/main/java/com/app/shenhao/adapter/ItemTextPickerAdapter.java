/*
 * Shows a list of strings as pickable text rows and passes the chosen string and its position to
 * an optional ITextPickerClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.Logger;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemTextPickerAdapter extends BaseRecyclerViewAdapter<String> {

    private ITextPickerClickListener textPickerClickListener;

    public void setTextPickerClickListener(ITextPickerClickListener textPickerClickListener) {
        this.textPickerClickListener = textPickerClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_text_picker;
    }


    @Override
    public void convert(BaseRecyclerViewHolder helper, String mdata, int position) {
        TextView textContent = helper.getView(R.id.textContent);
        textContent.setText(mdata);
        // Logs the bound position on every bind.
        Logger.e("position==="+position);
    }

    /**
     * Forwards the clicked string and its position only when a listener has been set; otherwise
     * the click does nothing.
     */
    @Override
    public void itemViewClickListener(String object, int position) {
        if(textPickerClickListener!=null){
            textPickerClickListener.onItemSelectClick(object, position);
        }
    }

    /**
     * Implemented by the picker's host to receive the selected string and its position.
     */
    public interface ITextPickerClickListener{
        void onItemSelectClick(String object, int postion);
    }

    public ItemTextPickerAdapter(Context mContext, List<String> mDatas) {
        super(mContext, mDatas);
    }
}
