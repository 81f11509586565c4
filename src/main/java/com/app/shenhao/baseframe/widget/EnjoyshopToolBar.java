/*
 * Builds one FrameLayout in code, holding a back button, a centred title, a hidden search box, a
 * hidden right text button and a hidden right icon button, and adds it as the Toolbar's child with
 * zero content insets. Title calls go through Toolbar's own storage until titleView exists; the
 * constructor then moves any title set from the layout into the TextView. One colour set through
 * setTitleTextColor tints the title and, until their own colour is given, the left button and both
 * right buttons; leftColorSet and rightColorSet record that. Each part is shown or hidden by its
 * own setter.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.app.shenhao.baseframe.tool.DensityUtil;

/**
 * The screens' title bar: a back button on the left, a centred title (or a search box), and on
 * the right a text button and an icon button. Its child views are built in code. The left
 * button shows by default; the right ones and the search box show once they are given a text or
 * a listener. From a layout: app:title gives the title, android:icon the right icon button's
 * image (a search icon when absent).
 */
public class EnjoyshopToolBar extends Toolbar {

    /**
     * Still null while Toolbar's constructor runs; setTitle, getTitle and setTitleTextColor test
     * it to tell whether the child views exist yet.
     */
    private TextView titleView;
    private TextView searchView;
    private ImageButton leftButton;
    private TextView rightTextButton;
    private ImageButton rightButton;
    /**
     * Set once setLeftButtonColor runs; from then on setTitleTextColor leaves the back button's
     * tint alone. rightColorSet does the same for both right buttons through setRightTextColor.
     */
    private boolean leftColorSet;
    private boolean rightColorSet;

    public EnjoyshopToolBar(Context context) {
        this(context, null);
    }

    public EnjoyshopToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public EnjoyshopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any app:title was stored by Toolbar itself, because titleView was still null. It is read
        // out here, and clearing Toolbar's copy keeps the built-in title from showing beside the
        // custom one; the last line of the constructor applies it again.
        CharSequence pendingTitle = super.getTitle();
        super.setTitle(null);
        // Without zero insets, Toolbar's default start inset would push the content frame, and
        // with it the back button, away from the left edge.
        setContentInsetsAbsolute(0, 0);
        int pad = DensityUtil.dp2px(context, 10);
        FrameLayout content = new FrameLayout(context);

        leftButton = new ImageButton(context);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setPadding(pad, 0, pad, 0);
        leftButton.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        leftButton.setContentDescription("返回");
        content.addView(leftButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 60dp margins keep a long title, which is cut off with an ellipsis at its end,
        // clear of the left and right buttons while keeping it centred.
        titleLp.leftMargin = titleLp.rightMargin = DensityUtil.dp2px(context, 60);
        content.addView(titleView, titleLp);

        searchView = new TextView(context);
        searchView.setText("搜索商品");
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchView.setTextColor(Color.GRAY);
        searchView.setGravity(Gravity.CENTER_VERTICAL);
        searchView.setPadding(pad, 0, pad, 0);
        searchView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_search_api_material), null, null, null);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.parseColor("#F0F0F0"));
        box.setCornerRadius(DensityUtil.dp2px(context, 16));
        searchView.setBackground(box);
        searchView.setVisibility(GONE);
        FrameLayout.LayoutParams searchLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32), Gravity.CENTER);
        // The search box spans the bar's width less 50dp on each side and is shown only by
        // setSearchViewOnClickListener.
        searchLp.leftMargin = searchLp.rightMargin = DensityUtil.dp2px(context, 50);
        content.addView(searchView, searchLp);

        rightTextButton = new TextView(context);
        rightTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextButton.setGravity(Gravity.CENTER);
        rightTextButton.setPadding(pad, 0, pad, 0);
        rightTextButton.setVisibility(GONE);
        content.addView(rightTextButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        rightButton = new ImageButton(context);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setPadding(pad, 0, pad, 0);
        // android:icon is the right icon button's image; android:text shows the right text button.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.icon, android.R.attr.text});
        Drawable icon = a.getDrawable(0);
        CharSequence rightText = a.getText(1);
        a.recycle();
        // With no android:icon, the appcompat search icon is used. In both cases the button stays
        // hidden until setmRightButtonOnClickListener gives it a listener.
        rightButton.setImageDrawable(icon != null ? icon : AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_search_api_material));
        rightButton.setVisibility(GONE);
        // rightTextButton already exists at this point, so a layout's android:text can show the
        // right text button during construction.
        if (rightText != null) setRightButtonText(rightText.toString());
        content.addView(rightButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        addView(content, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This runs after every child exists and before either colour flag can be set, so it tints
        // the title, the back button and both right buttons black.
        setTitleTextColor(Color.BLACK);
        // titleView now exists, so this goes through the override and puts the layout's title into
        // the centred TextView.
        setTitle(pendingTitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // called by Toolbar's constructor (app:title): kept there and moved over above
            super.setTitle(title);
            return;
        }
        titleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        // Before the child views exist, this returns Toolbar's stored title; the constructor
        // depends on that when it reads the title at its start.
        return titleView == null ? super.getTitle() : titleView.getText();
    }

    /** Also the left button's and the right text's colour until they are set on their own. */
    @Override
    public void setTitleTextColor(int color) {
        // Toolbar's own constructor can call this before the child views exist. That call is
        // dropped, and the black set at the end of this constructor takes its place.
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(color);
        if (!leftColorSet) {
            leftButton.setColorFilter(color);
        }
        if (!rightColorSet) {
            rightTextButton.setTextColor(color);
            rightButton.setColorFilter(color);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Setting the flag first keeps any later setTitleTextColor call from replacing this tint.
     */
    public void setLeftButtonColor(int color) {
        leftColorSet = true;
        leftButton.setColorFilter(color);
    }

    /**
     * Only makes the back button visible again; its icon stays the same.
     */
    public void setLeftIcon() {
        leftButton.setVisibility(VISIBLE);
    }

    public void hideLeftIcon() {
        leftButton.setVisibility(GONE);
    }

    public void setRightButtonText(String text) {
        rightTextButton.setText(text);
        rightTextButton.setVisibility(VISIBLE);
    }

    public void hideRightButtonText() {
        rightTextButton.setVisibility(GONE);
    }

    public void setRightButtonTextSize(int sp) {
        rightTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Sets the flag so that later title colours no longer tint either right button; the text and
     * the icon both take this colour.
     */
    public void setRightTextColor(int color) {
        rightColorSet = true;
        rightTextButton.setTextColor(color);
        rightButton.setColorFilter(color);
    }

    public void setRightButtonTextOnClickListener(View.OnClickListener listener) {
        rightTextButton.setOnClickListener(listener);
    }

    /** Shows the right icon button and sets its click listener. */
    public void setmRightButtonOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    /** Shows the search box in place of the title and sets its click listener. */
    public void setSearchViewOnClickListener(View.OnClickListener listener) {
        searchView.setOnClickListener(listener);
        searchView.setVisibility(VISIBLE);
        // No method in this class makes the title visible again once the search box replaces it.
        titleView.setVisibility(GONE);
    }
}
