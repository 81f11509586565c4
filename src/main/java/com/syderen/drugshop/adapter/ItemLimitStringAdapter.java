/*
 * Adapter that loops a list of strings endlessly. getCount reports Integer.MAX_VALUE, and each
 * position wraps back into the list by modulo, so scrolling never reaches an end. Row views are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemLimitStringAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private List<String> textStrs = null;
    private Context context;

    /**
     * Leaves the inflater and list null, so getView only works on instances made with the
     * two-argument constructor.
     */
    public ItemLimitStringAdapter() {
    }

    public ItemLimitStringAdapter(Context context, List<String> data) {
        this.context = context;
        this.textStrs = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the string shown there.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.item_limitstring, null);
            vh.text = (TextView) view.findViewById(R.id.tvText);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The position wraps by modulo: with 3 strings, position 7 gives 7 % 3 = 1, the second
        // string. An empty list makes the modulo throw ArithmeticException, so the list needs at
        // least one entry.
        vh.text.setText(textStrs.get(i % textStrs.size()));
        return view;
    }

    @Override
    public int getCount() {
        // The effectively unbounded count is what makes the list seem to loop without end.
        return Integer.MAX_VALUE;
    }

}
