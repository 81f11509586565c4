package org.angmarch.views;

import android.view.View;

/**
 * Stand-in for NiceSpinner's OnSpinnerItemSelectedListener (org.angmarch.views is served by no
 * registry).
 */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
