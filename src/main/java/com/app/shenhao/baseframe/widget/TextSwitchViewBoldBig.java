/*
 * Overrides the two hooks TextSwitchView calls while building its lines: an 18sp size used only
 * when the layout gives no android:textSize, and a bold typeface on each line.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextSwitchView with bold, larger (18sp unless the layout says otherwise) lines.
 */
public class TextSwitchViewBoldBig extends TextSwitchView {

    public TextSwitchViewBoldBig(Context context) {
        super(context);
    }

    public TextSwitchViewBoldBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float defaultTextSizeSp() {
        return 18;
    }

    @Override
    protected void styleLine(TextView tv) {
        tv.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
