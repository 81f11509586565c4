/*
 * Builds a white, round-cornered card in code, with a ring view above a message line, and makes it
 * the dialog's content. setProgress clamps the value, stores it in the ring and redraws it; the
 * ring's grey track, coloured arc and centred percent text all come from that one field. setMsg
 * only replaces the message text. Back presses and outside taps do not close the dialog, so the
 * code that shows it must also dismiss it.
 */
package com.app.shenhao.baseframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.tool.DensityUtil;

/**
 * The update download's dialog: a ring filling with the percent done, the percent in its middle
 * and a message under it. It cannot be cancelled by the user.
 */
public class DownloadCircleDialog extends Dialog {

    private final RingView ring;
    private final TextView msgView;

    public DownloadCircleDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dp2px(context, 20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtil.dp2px(context, 10));
        root.setBackground(bg);
        ring = new RingView(context);
        int size = DensityUtil.dp2px(context, 90);
        root.addView(ring, new LinearLayout.LayoutParams(size, size));
        msgView = new TextView(context);
        msgView.setText("正在下载...");
        msgView.setTextColor(Color.DKGRAY);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, pad / 2, 0, 0);
        root.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A GradientDrawable with no colour set draws nothing, so the window's default frame is
        // replaced and only the card's own rounded background shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }

    /** percent done, 0 to 100 */
    public void setProgress(int progress) {
        // Clamping keeps the arc from sweeping past a full circle and the label from leaving 0% to
        // 100%; for example, 130 becomes 100 and -5 becomes 0.
        ring.progress = Math.max(0, Math.min(100, progress));
        ring.invalidate();
    }

    private static class RingView extends View {
        /**
         * Written directly by the enclosing dialog's setProgress and read only in onDraw.
         */
        int progress;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        RingView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke is a twelfth of the width (7.5dp at the dialog's 90dp size). The oval is
            // inset by one stroke, and the stroke is centred on the oval's edge, so the ring's
            // outer edge sits half a stroke inside the view.
            float stroke = getWidth() / 12f;
            oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.rgb(230, 230, 230));
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(Color.rgb(0, 150, 136));
            // The arc starts at -90 degrees (the top) and runs clockwise; progress 25 gives 360 *
            // 25 / 100 = 90 degrees, from twelve to three o'clock.
            canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(getHeight() / 5f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The ascent is negative, so subtracting the mean of descent and ascent moves the
            // baseline down far enough to centre the glyphs vertically rather than leave their
            // baseline on the centre line.
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
