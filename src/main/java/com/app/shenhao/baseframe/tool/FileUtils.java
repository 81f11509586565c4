package com.app.shenhao.baseframe.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps downloaded files.
 */
public class FileUtils {

    /**
     * The app's external cache folder when external storage is mounted, else its internal cache
     * folder. Downloads (the update apk, invoice PDFs) go there.
     */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
