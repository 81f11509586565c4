package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (com.bm.library, served by no registry): an ImageView that, once
 * enable() is called, zooms about its centre with a two-finger pinch, between its normal size
 * and the maximum scale. Taps and long presses reach the click listeners as usual.
 */
public class PhotoView extends AppCompatImageView {
    private final ScaleGestureDetector detector;
    private boolean zoomEnabled;
    private float maxScale = 2.5f;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                applyScale(scale * d.getScaleFactor());
                return true;
            }
        });
    }

    /** Turns pinch zoom on. */
    public void enable() {
        zoomEnabled = true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        applyScale(scale);
    }

    private void applyScale(float s) {
        scale = Math.max(1f, Math.min(maxScale, s));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            detector.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                // A pinch is no tap: cancel the press so lifting the fingers does not click.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
