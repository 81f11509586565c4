/*
 * Builds a long-duration Snackbar on the given view and replaces its default look with an inflated
 * layout showing a title and a tip, pinned to the top with a 28-pixel margin. It is shown only on
 * devices whose manufacturer matches one of two fixed names. Any exception while building it is
 * caught, and the call then does nothing.
 */
package com.app.shenhao.baseframe.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtil {
    public static void show(Activity context, View view, String title, String tip) {
        try {
            Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                snackbar.getView().setElevation(0);
            }
            // A transparent background, zero padding and zero elevation leave only the inflated
            // layout visible.
            snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
            snackbar.getView().setPadding(0, 0, 0, 0);

            // Snackbar的位置
            Snackbar.SnackbarLayout snackBarLayout =  (Snackbar.SnackbarLayout) snackbar.getView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.CENTER_HORIZONTAL |Gravity.TOP;
            // This margin is in raw pixels, so its visible size changes with screen density.
            params.topMargin = 28;
            snackBarLayout.setLayoutParams(params);

            // 给Snackbar绑定自定义的视图
            View inflate = LayoutInflater.from(context).inflate(R.layout.snack_bar_layout, null);
            TextView titleTv = inflate.findViewById(R.id.snacl_bar_title);
            TextView tipsTv = inflate.findViewById(R.id.snacl_bar_tip);
            titleTv.setText(title);
            tipsTv.setText(tip);
            snackBarLayout.addView(inflate);

            if ("huawei".equals(Build.MANUFACTURER.toLowerCase()) || "honor".equals(Build.MANUFACTURER.toLowerCase())) {
                snackbar.show();
            }
        } catch (Exception e) {
        }
    }
}
