/*
 * Centre-crops Glide's bitmap to the target size, then draws the crop into a pooled ARGB_8888
 * bitmap through a BitmapShader shaped as a rounded rectangle. For each excepted corner it paints
 * a square patch of the same shader to restore the corner. equals, hashCode and the disk cache key
 * all come from one string made of the class id, the pixel radius and the four flags, so instances
 * set up differently get separate cache entries. The key is built again on every call, so changing
 * the flags after a load changes it.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.app.shenhao.baseframe.tool.DensityUtil;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops the image and rounds its corners by a radius in dp;
 * setExceptCorner keeps chosen corners square.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.app.shenhao.baseframe.widget.GlideRoundTransform";
    private final float radius;
    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    public GlideRoundTransform(Context context, int radiusDp) {
        radius = DensityUtil.dp2px(context, radiusDp);
    }

    /** true keeps that corner square */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // Alpha is needed so the pixels outside the rounded shape stay transparent rather than
        // being drawn opaque.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader is not moved, so each point of the rounded rectangle takes the source pixel
        // at the same coordinates.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        if (exceptLeftTop) {
            // A radius-sized square painted with the same shader puts back exactly the image
            // pixels that the rounding trimmed from that corner; with a 16 px radius it covers 0
            // to 16 on both axes.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(w - radius, 0, w, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, h - radius, radius, h, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(w - radius, h - radius, w, h, paint);
        }
        return result;
    }

    private String key() {
        // For example, a 16 px radius with only the left-top corner excepted gives the id followed
        // by "16.0truefalsefalsefalse".
        return ID + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
