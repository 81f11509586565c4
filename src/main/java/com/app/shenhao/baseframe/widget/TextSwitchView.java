/*
 * Keeps a list of texts and an index. The Runnable next advances the index, wrapping around, sets
 * the text with the slide animations and schedules itself again. schedule is the only method that
 * posts it: it always removes a pending post first, and posts again only when stillTime is
 * positive, there are at least two texts and the view is attached. Attaching restarts the rotation
 * and detaching stops it. Subclasses change the default size and the styling of each line through
 * two hooks.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotating one-line text (hot searches, notices): setResources gives the texts, the first shows
 * at once, and after setTextStillTime each text stays that long before the next slides in from
 * below. android:textSize and android:textColor of the layout style the lines.
 */
public class TextSwitchView extends TextSwitcher {

    private final List<String> resources = new ArrayList<>();
    private int index;
    private long stillTime;
    private float textSizePx;
    private int textColor;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (resources.size() > 1) {
                // With three texts, index 2 wraps to 0.
                index = (index + 1) % resources.size();
                setText(resources.get(index));
            }
            schedule();
        }
    };

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attribute ids in ascending order, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // getDimension returns pixels. The fallback converts the default sp size to pixels as
        // well, so makeView can always use COMPLEX_UNIT_PX.
        textSizePx = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSizeSp(), getResources().getDisplayMetrics()));
        textColor = a.getColor(1, Color.GRAY);
        a.recycle();
        // TextSwitcher builds its two child views when the factory is set, so the size and colour
        // above must already be read. defaultTextSizeSp and styleLine are overridable calls made
        // from this constructor: an override runs before its subclass's own constructor body and
        // must not rely on that subclass's fields.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                tv.setTextColor(textColor);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                styleLine(tv);
                return tv;
            }
        });
        // Each new text enters from one view-height below, and the old one leaves to one
        // view-height above, both over 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    protected float defaultTextSizeSp() {
        return 14;
    }

    /** Hook for variants that style each line further. */
    protected void styleLine(TextView tv) {
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(500);
        return anim;
    }

    public void setResources(List<String> texts) {
        resources.clear();
        if (texts != null) {
            resources.addAll(texts);
        }
        index = 0;
        // setCurrentText shows the first text without animation; an empty or null list shows an
        // empty line.
        setCurrentText(resources.isEmpty() ? "" : resources.get(0));
        // The timer restarts, so the new first text stays the full still time.
        schedule();
    }

    /** How long, in ms, each text stays before the next; 0 or less stops the rotation. */
    public void setTextStillTime(long time) {
        stillTime = time;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (stillTime > 0 && resources.size() > 1 && isAttachedToWindow()) {
            postDelayed(next, stillTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending post is removed so it does not run after the view leaves its window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
