/*
 * Shows a full-width popup with three actions, take photo, pick photo and cancel, and forwards the
 * first two to a listener given by the caller. The constructor stores the context and listener,
 * then inflates and configures the window, then attaches click handlers to the views found during
 * inflation. Each action closes the popup once its listener call returns.
 */
package com.app.shenhao.screen.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

import java.io.IOException;

public class SelectPhotoPopup extends PopupWindow {

    private Context mContext;
    private onSelectClickListener clickListener;
    private TextView takePhoto,selectPhoto,photoCancel;

    public SelectPhotoPopup(Context context, onSelectClickListener selectClickListener) {
        super(context);
        this.mContext=context;
        this.clickListener=selectClickListener;
        initView();
        initListener();
    }

    private void initView() {
        View pop_view = View.inflate(mContext, R.layout.selectphoto_layout, null);
        setContentView(pop_view);
        // Gives the window an empty bitmap drawable as its background, so the popup has a
        // background set without drawing an image.
        setBackgroundDrawable(new BitmapDrawable());

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width, with the height following the inflated layout's content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3) {
            this.setClippingEnabled(false);
            setOutsideTouchable(false);
        }

        setAnimationStyle(R.style.PopupWindow);

        // These lookups must finish before initListener runs, because it sets click handlers on
        // these three views.
        takePhoto = pop_view.findViewById(R.id.takePhoto);
        selectPhoto = pop_view.findViewById(R.id.selectPhoto);
        photoCancel = pop_view.findViewById(R.id.photoCancel);
    }

    private void initListener() {
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If takePhotoClick throws IOException, the stack trace is printed and dismiss is
                // skipped, so the popup stays open.
                try {
                    clickListener.takePhotoClick();
                    dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.selectPhotoClick();
                dismiss();
            }
        });

        photoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * takePhotoClick may throw IOException, which the popup catches; selectPhotoClick declares no
     * checked exception.
     */
    public interface onSelectClickListener{
        void takePhotoClick() throws IOException;
        void selectPhotoClick();
    }
}
