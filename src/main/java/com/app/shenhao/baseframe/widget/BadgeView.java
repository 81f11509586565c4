/*
 * The constructor styles the text, hides the badge and, when given a target, wraps that target in
 * a new FrameLayout and adds itself as the frame's second child. applyLayoutParams turns the
 * position constant and the two margins into gravity and margins, and every setter calls it again.
 * The rounded background is made only on the first show() and only if no background was set, and
 * setBadgeBackgroundColor recolours it afterwards.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.tool.DensityUtil;

/**
 * A small count badge over a target view. The target is moved into a FrameLayout that takes its
 * place (and layout parameters) in its parent, and the badge sits in that frame at the chosen
 * position, hidden until show().
 */
public class BadgeView extends TextView {

    /**
     * Any value other than these four non-default positions falls to the default branch, which is
     * top-right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;
    private int badgeColor = Color.RED;
    private GradientDrawable defaultBackground;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Padding is 4 dp on each side and the default margins are 5 dp, both converted to pixels
        // for this screen.
        int pad = DensityUtil.dp2px(context, 4);
        setPadding(pad, 0, pad, 0);
        horizontalMargin = verticalMargin = DensityUtil.dp2px(context, 5);
        setVisibility(GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        // Before the swap, the target's index and layout params are read so the container can take
        // its exact slot; a target without a parent leaves the container detached.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, lp);
        }
        // The target fills the whole container, so the frame keeps the target's size and the badge
        // overlaps its edge area.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top.
        container.addView(this);
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        // Replacing the params of a view already in the frame makes the new gravity and margins
        // apply at the next layout.
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
        // Before the first show() there is no default drawable, and the stored colour is used when
        // it is made; a background set by the caller is not recoloured.
        if (defaultBackground != null) {
            defaultBackground.setColor(color);
        }
    }

    /** Shows the badge, on a rounded background of the badge colour unless one was set. */
    public void show() {
        // A background set earlier is kept, and a second show() reuses the default made the first
        // time.
        if (getBackground() == null) {
            defaultBackground = new GradientDrawable();
            defaultBackground.setCornerRadius(DensityUtil.dp2px(getContext(), 8));
            defaultBackground.setColor(badgeColor);
            setBackground(defaultBackground);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
