package com.app.shenhao.baseframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A translucent dark mask laid over part of a screen; while visible it takes every touch, so
 * what is under it cannot be used. A background from the layout replaces the default shade.
 */
public class Mongolian extends View {

    public Mongolian(Context context) {
        this(context, null);
    }

    public Mongolian(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0x80000000);
        }
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
