/*
 * Hooks a global layout listener onto the first child of the activity's content frame. After each
 * layout it compares the bottom of the window's visible frame with the root view's height, and
 * when more than a quarter is covered it shrinks that child to the visible height. Otherwise it
 * restores the height captured at the first layout. The listener keeps the instance alive, so
 * assistActivity needs no reference to it.
 */
package com.app.shenhao.baseframe.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Lets a full-screen (transparent status bar) activity shrink its content above the soft
 * keyboard, which adjustResize alone does not do in that mode: the content's height follows the
 * window's visible area.
 */
public class SoftHideKeyBoardUtil {

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;
    private int contentHeight;
    private boolean isFirst = true;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirst) {
                    // The first layout fixes the keyboard-free height used for restoring.
                    contentHeight = childOfContent.getHeight();
                    isFirst = false;
                }
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // The previous value starts at 0, so the first layout always applies; an unchanged bottom
        // skips the relayout and stops requestLayout from looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a 2400 px root and a visible bottom of 1500, the difference of 900 exceeds 600,
            // so the child becomes 2400 − 900 = 1500 px tall.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard shown
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = contentHeight;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
