/*
 * Shows each SpinnerData as a NiceSpinner whose hint is the spinner type and whose entries are the
 * spinner content. A choice goes to ISpinnerClickListener as the type string plus the chosen
 * index, so the caller tells rows apart by type rather than by row position.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.SpinnerData;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class ItemSpinnerAdapter extends BaseRecyclerViewAdapter<SpinnerData> {
    /**
     * Null until set; while it is null, choices are dropped.
     */
    ISpinnerClickListener spinnerClickListener;

    public ItemSpinnerAdapter(Context context, List<SpinnerData> list) {
        super(context, list);
    }

    public void setSpinnerClickListener(ISpinnerClickListener spinnerClickListener) {
        this.spinnerClickListener = spinnerClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_spinner;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, SpinnerData spinnerData, int position) {

        NiceSpinner niceSpinner = holder.getView(R.id.spinnerContent);
        niceSpinner.setHint(spinnerData.getSpinnerType());
        // A row with null content shows only its hint and is disabled, and its listener is cleared
        // so a reused view cannot report a choice for an earlier row's data.
        niceSpinner.setEnabled(spinnerData.getSpinnerContent() != null);
        if (spinnerData.getSpinnerContent() != null) {
            niceSpinner.attachDataSource(spinnerData.getSpinnerContent());
            niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                    if (spinnerClickListener != null) {
                        spinnerClickListener.OnSpinnerSelected(spinnerData.getSpinnerType(), position);
                    }
                }
            });
        } else {
            niceSpinner.setOnSpinnerItemSelectedListener(null);
        }
    }

    @Override
    public void itemViewClickListener(SpinnerData item, int position) {

    }

    public interface ISpinnerClickListener {

        void OnSpinnerSelected(String spinnerType, int position);
    }
}
