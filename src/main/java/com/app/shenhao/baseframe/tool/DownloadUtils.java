/*
 * Fetches a URL into a named file in the cache folder and reports progress, success or failure to
 * an OnDownloadListener. download registers a progress listener for the URL with ProgressManager,
 * then enqueues the call on a client wrapped by the same manager, so reading the body drives
 * onProgress. The response is copied to disk on OkHttp's worker thread. Success and failure are
 * posted to the main thread, and a failure deletes the partial file.
 */
package com.app.shenhao.baseframe.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with OkHttp into the app's disk cache folder (FileUtils.getDiskCacheDir) under
 * the given name, replacing any earlier file of that name. Every callback runs on the main thread.
 */
public class DownloadUtils {

    public interface OnDownloadListener {
        /** path: absolute path of the downloaded file. */
        void onDownloadSuccess(String path);

        void onDownloading(ProgressInfo progressInfo);

        /** value: percent done (0-100); speed: KB per second since the last report. */
        void onDownloadingValue(int value, int speed);

        void onDownloadFailed();
    }

    private static DownloadUtils instance;
    /**
     * Wrapping the builder with ProgressManager is what lets the listeners added by URL see the
     * bytes as they are read.
     */
    private final OkHttpClient client = ProgressManager.getInstance().with(new OkHttpClient.Builder()).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Made lazily on the first call; synchronized so two threads can't create two instances.
     */
    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void download(Context context, String url, String fileName, final OnDownloadListener listener) {
        final File file = new File(FileUtils.getDiskCacheDir(context), fileName);
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger.e("download: bad url " + url);
            listener.onDownloadFailed();
            return;
        }
        ProgressManager.getInstance().addResponseListener(url, new ProgressListener() {
            long lastBytes;
            // The first speed is measured from registration, so it includes the connect time.
            long lastTime = SystemClock.elapsedRealtime();

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                long now = SystemClock.elapsedRealtime();
                long interval = Math.max(now - lastTime, 1);
                // New bytes times 1000 over the elapsed ms, divided by 1024: 512000 more bytes
                // over 1000 ms gives 512000 * 1000 / 1000 / 1024 = 500 KB/s. The interval is held
                // at 1 ms or more, so it never divides by zero.
                int speedKb = (int) ((progressInfo.getCurrentbytes() - lastBytes) * 1000 / interval / 1024);
                lastBytes = progressInfo.getCurrentbytes();
                lastTime = now;
                listener.onDownloading(progressInfo);
                listener.onDownloadingValue(progressInfo.getPercent(), speedKb);
            }

            @Override
            public void onError(long id, Exception e) {
                Logger.e("download progress: " + e);
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("download failed: " + e);
                fail(file, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the response on every path, including the early failure return.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        Logger.e("download failed: HTTP " + r.code() + " " + url);
                        fail(file, listener);
                        return;
                    }
                    // FileOutputStream truncates an existing file of that name. Both streams close
                    // before success is posted, so the file is complete by then.
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    final String path = file.getAbsolutePath();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(path);
                        }
                    });
                } catch (IOException e) {
                    Logger.e("download failed: " + e);
                    fail(file, listener);
                }
            }
        });
    }

    private void fail(File file, final OnDownloadListener listener) {
        // Removes any partial file, so a failed download leaves nothing under that name.
        file.delete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }
}
