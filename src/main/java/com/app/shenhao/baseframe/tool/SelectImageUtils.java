/*
 * A picture request spans two calls on the same instance: toCamera or toAlbum starts an outside
 * activity and records the state it will need (target file, crop flag, file-name tag) in fields,
 * then dealImageData reads that state when the result comes back. A crop request adds a third
 * round trip through REQUEST_CROP before the picture is delivered. Every path ends in deliver,
 * which decodes, shrinks and overwrites an app-owned cache file before calling the listener. The
 * permission helpers only show the explanation dialog; the callback they receive decides whether
 * to open the camera or the gallery.
 */
package com.app.shenhao.baseframe.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.app.shenhao.baseframe.widget.MyPermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the gallery through intents. The caller's
 * onActivityResult hands the result to dealImageData, which reports a scaled bitmap and a JPEG
 * file of it (ready to upload) through takePictureListener, or failed().
 */
public class SelectImageUtils {

    /**
     * The caller passes its onActivityResult requestCode on unchanged, and dealImageData picks its
     * branch by comparing against these three distinct values.
     */
    public static final int REQUEST_CAMERA = 0x701;
    public static final int REQUEST_ALBUM = 0x702;
    public static final int REQUEST_CROP = 0x703;
    /** Longest side of the picture handed back, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * For a completed pick exactly one of the two methods is called; a cancelled pick calls
     * neither.
     */
    public interface takePictureListener {
        void pictureResult(Bitmap bitmap, File file);

        void failed();
    }

    private final takePictureListener listener;
    /**
     * Set when a capture or crop starts and read when its result arrives, so the same instance
     * must receive the result.
     */
    private File cameraFile;
    private File cropFile;
    /**
     * Prefix for every new file name; toAlbum leaves it unchanged, so gallery copies reuse the
     * last camera tag or "picture".
     */
    private String fileTag = "picture";
    private boolean crop;

    public SelectImageUtils(takePictureListener listener) {
        this.listener = listener;
    }

    public void cameraPermissionsRequest(Activity activity, View view, RequestCallback callback) {
        // The cast requires the caller to be a FragmentActivity.
        MyPermissionX.showPermissonX((FragmentActivity) activity, view, "相机权限说明：", "用于拍摄照片",
                new String[]{Manifest.permission.CAMERA}, "拍照需要相机权限", "确定", "取消", callback);
    }

    public void pictureSelectPermission(Activity activity, View view, RequestCallback callback) {
        // From API 33 (TIRAMISU), gallery reads need READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        MyPermissionX.showPermissonX((FragmentActivity) activity, view, "相册访问权限说明：", "用于选择照片",
                new String[]{permission}, "选择照片需要相册访问权限", "确定", "取消", callback);
    }

    /** Opens the camera; the photo is written to a new file named after fileTag. */
    public void toCamera(Activity activity, String fileTag, boolean crop) {
        this.fileTag = fileTag;
        this.crop = crop;
        cameraFile = newFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo to this FileProvider uri, and the grant flags
        // let it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void toAlbum(Activity activity, boolean crop) {
        this.crop = crop;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void dealImageData(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers return quietly, without failed().
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The camera can report success without having written the file, so its existence
                // is checked.
                if (cameraFile == null || !cameraFile.exists()) {
                    listener.failed();
                } else if (crop) {
                    toCrop(activity, cameraFile);
                } else {
                    deliver(cameraFile);
                }
            } else if (requestCode == REQUEST_ALBUM) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.failed();
                    return;
                }
                // The gallery item is copied into an app-owned cache file, so deliver can decode
                // it and overwrite it and the crop app can be given a FileProvider uri for it.
                File file = newFile(activity);
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                if (crop) {
                    toCrop(activity, file);
                } else {
                    deliver(file);
                }
            } else if (requestCode == REQUEST_CROP) {
                // The crop app wrote into cropFile; if it wrote nothing, decoding returns null and
                // deliver reports failed().
                deliver(cropFile);
            }
        } catch (Exception e) {
            Logger.e("dealImageData: " + e);
            listener.failed();
        }
    }

    /**
     * Asks for a square crop written to a new cache file through EXTRA_OUTPUT; return-data false
     * means no bitmap comes back in the result extras.
     */
    private void toCrop(Activity activity, File source) {
        cropFile = newFile(activity);
        Uri out = uriOf(activity, cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(activity, source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Scales the picture down to MAX_SIDE, rewrites the file as that JPEG and reports both. */
    private void deliver(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's dimensions into options, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample while halving would still leave the long side at or above MAX_SIDE.
        // For a 4000x3000 photo, 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 < 1280 stops
        // there. An unreadable file reports -1 sizes, so the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            listener.failed();
            return;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sampled 2000x1500 picture is scaled by 1280/2000 = 0.64 to 1280x960; Math.max(1, …)
        // keeps each side at one pixel or more.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the source itself, which must not be recycled because
            // it is kept.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Overwrites the source file with the shrunk JPEG at quality 80, so the file handed back
        // matches the bitmap.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        listener.pictureResult(bitmap, file);
    }

    private File newFile(Activity activity) {
        // Names are tag_millis.jpg in the disk cache directory.
        return new File(FileUtils.getDiskCacheDir(activity), fileTag + "_" + System.currentTimeMillis() + ".jpg");
    }

    private static Uri uriOf(Activity activity, File file) {
        // The authority must match a FileProvider declared by the app, and the file must lie in
        // one of its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(activity, CommonUtil.getFileProviderName(activity), file);
    }
}
