package com.app.shenhao.baseframe.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling and saving.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to width x height pixels.
     */
    public static Bitmap compass(Bitmap bitmap, double width, double height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (width / bitmap.getWidth()), (float) (height / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the app's files folder, lowering the quality
     * until the file is at most maxSizeKb kilobytes (down to quality 10). Returns its absolute
     * path, or null when it could not be written.
     */
    public static String savePicture(Context context, String fileName, Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getFilesDir(), new File(fileName).getName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("savePicture: " + e);
            return null;
        }
    }
}
