package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Stand-in for NiceSpinner (org.angmarch.views, served by no registry): a text view that shows
 * the selected item (the first one once the items are attached, the hint while there are none),
 * lists the items in a dialog when tapped, and reports the chosen position (an index into the
 * attached list) to the OnSpinnerItemSelectedListener.
 */
public class NiceSpinner extends AppCompatTextView {
    private String[] items = new String[0];
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
    }

    public <T> void attachDataSource(List<T> list) {
        items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(list.get(i));
        }
        setText(items.length > 0 ? items[0] : "");
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (items.length > 0) {
            new AlertDialog.Builder(getContext()).setItems(items, (dialog, which) -> {
                setText(items[which]);
                if (listener != null) {
                    listener.onItemSelected(this, this, which, which);
                }
            }).show();
        }
        return true;
    }
}
