/*
 * Shows a modal advertisement image over the current screen. The caller sets the image path and an
 * optional click callback before showing it. onCreateDialog builds a transparent, dimmed,
 * full-width window that cannot be cancelled. onCreateView loads the image with Glide and wires
 * the image and close buttons.
 */
package com.app.shenhao.screen.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;

public class AdvertisementFragment extends DialogFragment {
    private String imagePath;
    private ImageView imgMain, imgClose;
    Dialog dialog;
    /**
     * Called when the user taps the advertisement image.
     */
    public interface ClickEvent {
        void clickImageView();
    }

    ClickEvent clickEvent;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims what is behind the dialog to half strength. The transparent background lets only
        // the layout's own content show.
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        dialog.getWindow().setLayout(-1, -2);
        // Back presses and outside touches do not close the dialog. Only the close button or a tap
        // on the image with a callback set closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so the dialog field is already
        // set here. The title feature has to be removed before any content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.advertisement_layout, container);
        imgMain = (ImageView) view.findViewById(R.id.imgMain);
        // With no image path, Glide is not called and the image view stays empty.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(getActivity()).load(imagePath).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imgMain.setImageDrawable(resource);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) { }
            });
        }
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, tapping the image does nothing and the dialog stays open.
                if (clickEvent != null) {
                    clickEvent.clickImageView();
                    dialog.dismiss();
                }
            }
        });
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return view;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public AdvertisementFragment() {
    }

    /**
     * submit().get() blocks the calling thread until Glide has the bitmap. Glide does not allow
     * this on the main thread. Any failure, including that one, makes this return null.
     */
    public Bitmap getImageViewBit(Context context, String url) {
        Bitmap resource = null;
        try {
            resource = Glide.with(context)
                    .asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
        return resource;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }
}
