/*
 * Feeds a marquee-style list with text rows. It reports an almost endless item count and maps each
 * position back onto the string list by remainder, so the strings repeat in order as the list
 * scrolls. Row views are reused through a holder kept in the view's tag.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**跑马灯字符适配器
 */
public class ItemLimitStringAdapter extends BaseAdapter {

    private Context context;
    private List<String> textStrs = null;
    LayoutInflater inflater = null;

    public ItemLimitStringAdapter() {
    }

    public ItemLimitStringAdapter(Context context, List<String> strs) {
        this.context = context;
        textStrs = strs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An almost endless count lets the list keep scrolling; positions past the list's end wrap
        // around in getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_limitstring, null);
            holder.text = (TextView) convertView.findViewById(R.id.tvText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Maps the position by remainder: with 3 strings, position 7 shows index 1. The list must
        // not be empty, since a remainder by zero throws.
        holder.text.setText(textStrs.get(position % textStrs.size()));
        return convertView;
    }
}
