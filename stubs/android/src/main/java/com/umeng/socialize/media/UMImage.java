package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng share's UMImage (the share SDK is served by no registry). Sharing is not
 * rebuilt, so the image and its thumbnail are not uploaded anywhere.
 */
public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
