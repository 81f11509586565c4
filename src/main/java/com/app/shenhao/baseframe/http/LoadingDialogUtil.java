/*
 * Keeps at most one loading dialog in a shared instance: showing a new one first closes the old,
 * and closeLoadingDialog or onPause dismisses it and clears the reference. The dialog is built in
 * code as a centred column of an image and an optional white message on a transparent window. The
 * picture dialog is made fresh on each call and is not tracked, so closeLoadingDialog leaves it
 * open.
 */
package com.app.shenhao.baseframe.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The one loading dialog of the app (an image with an optional message), and the dialog that
 * shows a picture with a close button.
 */
public class LoadingDialogUtil {
    private static final LoadingDialogUtil instance = new LoadingDialogUtil();
    private Dialog loadingDialog;

    public static LoadingDialogUtil getInstance() {
        return instance;
    }

    public void showLoadingDialog(Context context, int drawableRes) {
        showLoadingDialog(context, null, drawableRes);
    }

    public void showLoadingDialog(Context context, String msg, int drawableRes) {
        // Without this the earlier dialog would lose its only reference and could no longer be
        // dismissed.
        closeLoadingDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        layout.addView(imageView);
        if (msg != null) {
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
        }
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(layout);
        // The back key cancels it; a touch outside does not.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            // If show fails, the reference is dropped so a later close doesn't dismiss a dialog
            // that never appeared.
            loadingDialog = null;
        }
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            try {
                // A dismiss that throws is ignored; the reference is cleared either way, so the
                // next show starts clean.
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            loadingDialog = null;
        }
    }

    /**
     * The screen is going away: the dialog goes with it.
     */
    public void onPause() {
        closeLoadingDialog();
    }

    public void showImageViewWithColse(Context context, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, 24, 0, 24);
        // The text view under the picture closes the dialog on click.
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
    }
}
