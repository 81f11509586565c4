/*
 * Shows each SpinnerData as a drop-down row, using its type as the hint and its content as the
 * options, and reports each selection through ISpinnerClickListener.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.SpinnerData;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class ItemSpinnerAdapter extends BaseRecyclerViewAdapter<SpinnerData> {

    /**
     * Optional; selections are dropped while it is null.
     */
    ISpinnerClickListener spinnerClickListener;
    public void setSpinnerClickListener(ISpinnerClickListener spinnerClickListener) {
        this.spinnerClickListener = spinnerClickListener;
    }

    public ItemSpinnerAdapter(Context context, List<SpinnerData> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_spinner;
    }

    /**
     * A new selection listener is attached on each bind, so the callback uses the type of the item
     * currently shown in that row.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, SpinnerData item, int position) {
        NiceSpinner niceSpinner=holder.getView(R.id.spinnerContent);
        niceSpinner.setHint(item.getSpinnerType());
        // With null content the spinner only gets its hint, no data is attached on this bind, and any
        // listener from an earlier bind is removed.
        if (item.getSpinnerContent()!=null){
            niceSpinner.attachDataSource(item.getSpinnerContent());
            niceSpinner.setOnSpinnerItemSelectedListener(
                    new OnSpinnerItemSelectedListener() {
                        @Override
                        public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                            //当点击其中某一选项后的操作
                            if (spinnerClickListener!=null){
                                // The type string tells which spinner changed, and position is the
                                // index of the chosen option.
                                spinnerClickListener.OnSpinnerSelected(item.getSpinnerType(),position);
                            }
                        }
                    }
            );
        } else {
            niceSpinner.setOnSpinnerItemSelectedListener(null);
        }
    }

    /**
     * Row clicks produce no callback; only spinner selections are reported.
     */
    @Override
    public void itemViewClickListener(SpinnerData data, int position) {

    }

    public interface ISpinnerClickListener{
        void OnSpinnerSelected(String modeType,int modePosition);
    }
}
