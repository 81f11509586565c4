/*
 * Shows each string of a list in a row and reports the tapped text and its position to the
 * registered ITextPickerClickListener.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemTextPickerAdapter extends BaseRecyclerViewAdapter<String> {

    private ITextPickerClickListener textPickerClickListener;
    public ItemTextPickerAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_text_picker;
    }

    public void setTextPickerClickListener(ITextPickerClickListener textPickerClickListener) {
        this.textPickerClickListener = textPickerClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, String item, int position) {
        TextView textContent = holder.getView(R.id.textContent);
        textContent.setText(item);
    }

    /**
     * Passes the tapped string and its position to the listener; while none is set, the tap is
     * ignored.
     */
    @Override
    public void itemViewClickListener(String item, int position) {
        if(textPickerClickListener != null){
            textPickerClickListener.onItemSelectClick(item,position);
        }
    }

    /**
     * Implemented by the screen that owns the picker to receive the chosen text.
     */
    public interface ITextPickerClickListener{
        void onItemSelectClick(String textItem,int position);
    }

}
