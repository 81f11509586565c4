package com.app.shenhao.baseframe.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code bitmaps (zxing), optionally with a logo in the middle.
 */
public class QRCodeUtil {

    /**
     * A size x size QR code of content, with logo drawn in its centre at logoScale of its width
     * (no logo when null). Returns null for empty content or a size of 0 or less.
     */
    public static Bitmap createQRCodeBitmap(String content, int size, Bitmap logo, float logoScale) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            Logger.e("QR code: " + e);
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null && logoScale > 0 && logo.getWidth() > 0 && logo.getHeight() > 0) {
            float w = size * Math.min(logoScale, 1f);
            float h = w * logo.getHeight() / logo.getWidth();
            float left = (size - w) / 2f;
            float top = (size - h) / 2f;
            new Canvas(bitmap).drawBitmap(logo, null, new RectF(left, top, left + w, top + h), null);
        }
        return bitmap;
    }
}
