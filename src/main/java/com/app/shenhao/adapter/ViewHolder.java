/*
 * Holds a single TextView reference named text for one row.
 */
package com.app.shenhao.adapter;

import android.widget.TextView;

class ViewHolder {

    /**文本**/
    public TextView text;
}
