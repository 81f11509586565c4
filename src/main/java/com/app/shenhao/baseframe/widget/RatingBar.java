/*
 * The rating is held as a float, clamped to 0 to 5. onMeasure asks for five stars with gaps
 * between them plus padding. onDraw builds one star path per slot, draws it grey, then clips it to
 * the filled fraction of its width and draws it again in orange. A touch turns its x position into
 * a whole star count. The listener is called only from touches, never from setStar, so setting a
 * rating in code does not echo back.
 */
package com.app.shenhao.baseframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.shenhao.baseframe.tool.DensityUtil;

/**
 * Five stars drawn in code, filled up to the rating (halves drawn as half stars). While
 * clickable, a touch sets a whole rating of 1 to 5 by the star under the finger and tells the
 * listener; setClickable(false) makes it display only.
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int starPadding;
    private float rating;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = DensityUtil.dp2px(context, 18);
        starPadding = DensityUtil.dp2px(context, 4);
        setClickable(true);
    }

    public void setStar(float star) {
        // For example, 7 becomes 5 and -1 becomes 0, so onDraw never fills more or fewer than the
        // five stars.
        rating = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At 18dp stars with 4dp gaps the wanted width is 5 * 18 + 4 * 4 = 106dp plus horizontal
        // padding, and the height is 18dp plus vertical padding; resolveSize then fits both to the
        // parent's spec.
        int w = STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding + getPaddingLeft() + getPaddingRight();
        int h = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            float top = getPaddingTop();
            starPath(left, top);
            paint.setColor(Color.rgb(221, 221, 221));
            canvas.drawPath(star, paint);
            // The fraction of star i to fill is rating minus i, clamped to 0 to 1. A rating of 3.5
            // fills the fourth star (i = 3) by 0.5 and the fifth (i = 4) by nothing, since -0.5
            // clamps to 0. Other fractions fill in proportion, so 3.2 fills a fifth of the fourth
            // star.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // save and restore confine the clip to this one star, so the next star's grey
                // outline is drawn in full.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                paint.setColor(Color.rgb(255, 170, 0));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void starPath(float left, float top) {
        star.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart,
            // starting at 90 degrees. Because y is subtracted, as screen y grows downward, the
            // first point is the top tip.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            // Returning false when the bar is display-only or disabled lets the touch go on to the
            // views underneath.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Each slot is one star plus one gap wide, and the float result is truncated. With 22
            // px slots, x = 50 past the padding gives 50 / 22 = 2.27, so 3 stars. A touch in the
            // gap after a star counts for that star, and one left of the padding truncates toward
            // 0 and gives 1.
            int count = (int) ((event.getX() - getPaddingLeft()) / (starSize + starPadding)) + 1;
            count = Math.max(1, Math.min(STAR_COUNT, count));
            // An int is compared with the float rating, so dragging within one star fires the
            // listener once, while a touch on a half rating such as 3.5 always replaces it.
            if (count != rating) {
                setStar(count);
                if (listener != null) {
                    listener.onRatingChange(count);
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // Keeps a scrolling parent from taking over a horizontal drag across the stars.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }
}
