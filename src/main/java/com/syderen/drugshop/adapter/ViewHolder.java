/*
 * Holds one TextView reference so a row view can be reused.
 */
package com.syderen.drugshop.adapter;

import android.widget.TextView;

class ViewHolder {
    public TextView text;
}
