/*
 * Shows a full-width popup with a title and a text body given to the constructor, and a close icon
 * that dismisses it. The constructor runs initView before initListener, because the close view is
 * found in initView.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

/**
 * 内容说明
 */
public class ContentDesPopup extends PopupWindow {
    TextView content_title;
    TextView content_des;
    ImageView content_close;
    Activity mContext;
    String titleName;
    String contentDes;

    public ContentDesPopup(Activity mContext,String titleName,String contentDes) {
        this.mContext = mContext;
        this.titleName = titleName;
        this.contentDes = contentDes;
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.contentdes_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // CUPCAKE is API level 3, so on every device clipping is off and outside touches do not
        // close the popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);

        content_title = view.findViewById(R.id.content_title);
        content_close = view.findViewById(R.id.content_close);
        content_des = view.findViewById(R.id.content_des);

        // The text is set once here; changing titleName or contentDes later does not update the
        // views.
        content_title.setText(titleName);
        content_des.setText(contentDes);

    }

    private void initListener() {
        content_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
